package app.home;

import android.view.View;

import app.db.entity.Account;
import app.db.entity.Household;

import androidx.lifecycle.Observer;

import no.elletor.led.ui.HomeActivity;

/**
 * Shows the four scene layouts only for a loaded account whose household role is Admin or whose
 * access control is off. A null account hides them.
 */
public class HomeLayoutObserver implements Observer
{
	public final Household household;
	public final HomeActivity.HouseholdObserver owner;

	public HomeLayoutObserver(HomeActivity.HouseholdObserver owner, Household household)
	{
		this.owner = owner;
		this.household = household;
	}

	@Override
	public void onChanged(Object o)
	{
		Account account = (Account) o;
		if (account != null && (household.role == Household.MemberRole.Admin || !account.accessControlEnabled)) {
			owner.this$0.awayLayout.setVisibility(View.VISIBLE);
			owner.this$0.welcomeLayout.setVisibility(View.VISIBLE);
			owner.this$0.wakeUpLayout.setVisibility(View.VISIBLE);
			owner.this$0.nightLayout.setVisibility(View.VISIBLE);
		} else {
			owner.this$0.awayLayout.setVisibility(View.GONE);
			owner.this$0.welcomeLayout.setVisibility(View.GONE);
			owner.this$0.wakeUpLayout.setVisibility(View.GONE);
			owner.this$0.nightLayout.setVisibility(View.GONE);
		}
	}
}
