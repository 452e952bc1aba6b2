/*
 * Stores the account list loaded for one household. Once every sector of the fragment has a list,
 * it rebuilds the sector sections and sets a new adapter on the recycler view. Each sector's
 * non-gateway accounts become member items, with the signed-in user's item placed first. A sector
 * is listed only if at least one of its accounts has the gateway email domain.
 */
package app.gateway.detail;

import androidx.lifecycle.Observer;

import eu.davidea.flexibleadapter.items.AbstractExpandableItem;

import java.util.List;

import app.db.entity.Account;
import app.db.entity.Household;

import no.elletor.led.ui.gateway.GoogleHomeAlexaFragment;
import no.elletor.led.ui.gateway.GoogleHomeAlexaFragment.SectorLoader;

public class GoogleHomeAlexaLoadObserver implements Observer
{
	// region Fields
	
	public final SectorLoader outer;
	public final Household household;
	
	// endregion
	
	// region Constructor
	
	public GoogleHomeAlexaLoadObserver(SectorLoader outer, Household household)
	{
		this.outer = outer;
		this.household = household;
	}
	
	// endregion
	
	@Override
	public void onChanged(Object o)
	{
		List<Account> accounts = (List<Account>)o;
		
		// Store users by sector
		if(outer.fragment.membersBySector.get(household) == null)
		{
			// A household that already has a list keeps its first one; later changes for that
			// household are ignored.
			outer.fragment.membersBySector.put(household, accounts);
			
			// The rebuild waits until the map has as many entries as there are sectors, for
			// example 3 of 3; with no sectors it never runs.
			if(outer.fragment.membersBySector.size() == outer.fragment.sectors.size() && outer.fragment.sectors.size() != 0)
			{
				outer.fragment.sectorItems.clear();
				
				for(Household h : outer.fragment.sectors)
				{
					AbstractExpandableItem s = outer.fragment.new SectorSection(h);
					List<Account> al = outer.fragment.membersBySector.get(h);
					
					if(al != null)
					{
						// Relevance of the sector should be verified here, so if a gateway
						// is detected a flag will be enabled and the section will be added to the list.
						boolean added = false;
						
						for(Account a : al)
						{
							// A gateway account marks the sector for display but gets no member
							// item of its own.
							if(a.email.endsWith("@gw.example.com"))
							{
								added = true;
							}
							else
							{
								// The index passed is the number of sections added so far, which
								// is this section's position if it ends up being added.
								GoogleHomeAlexaFragment.MemberItem c = outer.fragment.new MemberItem(a, outer.fragment.sectorItems.size());
								
								if(a.email.equals(outer.fragment.myEmail))
								{
									// The signed-in user's item is inserted at position 0 when
									// items already exist; otherwise it is simply the first item
									// added.
									if(s.mSubItems != null && s.mSubItems.size() > 0)
									{
										s.mSubItems.add(0, c);
									}
									else
									{
										s.addSubItem(c);
									}
								}
								else
								{
									s.addSubItem(c);
								}
							}
						}
						
						if(added)
						{
							outer.fragment.sectorItems.add(s);
						}
					}
				}
				
				outer.fragment.adapter = outer.fragment.new SectorAdapter(outer.fragment.sectorItems);
				outer.fragment.recyclerView.setAdapter(outer.fragment.adapter);
			}
		}
	}
}
