/*
 * Shows or hides four mode layouts on the home screen, based on the current account and the
 * household's member role.
 */
package app.home;

import android.view.View;

import app.db.entity.Account;
import app.db.entity.Household;

import androidx.lifecycle.Observer;

import no.elletor.led.ui.HomeActivity;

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
		// Layouts are visible for an admin, or for anyone when access control is off, and a null
		// account always hides them. Example: a non-admin whose account has accessControlEnabled
		// true gets GONE on all four.
		if (account != null && (household.role == Household.MemberRole.Admin || !account.accessControlEnabled)) {
			owner.activity.awayLayout.setVisibility(View.VISIBLE);
			owner.activity.welcomeLayout.setVisibility(View.VISIBLE);
			owner.activity.wakeUpLayout.setVisibility(View.VISIBLE);
			owner.activity.nightLayout.setVisibility(View.VISIBLE);
		} else {
			owner.activity.awayLayout.setVisibility(View.GONE);
			owner.activity.welcomeLayout.setVisibility(View.GONE);
			owner.activity.wakeUpLayout.setVisibility(View.GONE);
			owner.activity.nightLayout.setVisibility(View.GONE);
		}
	}
}
