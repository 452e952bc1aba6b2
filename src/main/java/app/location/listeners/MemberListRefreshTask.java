/*
 * Reloads the member list screen's data from the local DAOs, then refreshes its views on the UI
 * thread. It sets cannotLeave, the matched household, the member list and the signed-in user's own
 * entry in that order, since the later lookups need the household's serverId.
 */
package app.location.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.control.AppPreferences;
import app.core.AppState;
import app.db.dao.SectorDaoImpl;
import app.db.dao.SectorMemberDaoImpl;
import app.db.entity.Account;
import app.db.entity.Household;

import no.elletor.led.ui.location.MemberListActivity;

public class MemberListRefreshTask implements Runnable {

    public final MemberListActivity activity;

    public MemberListRefreshTask(MemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Household> result = ((SectorDaoImpl) Household.householdDao()).getAllActive();
        // cannotLeave is true when at most one active household exists; with 1 active it is true,
        // with 2 it is false.
        activity.cannotLeave = ((ArrayList<Household>) result).size() <= 1;

        activity.currentRole = ((SectorDaoImpl) Household.householdDao()).findByUuid(activity.sectorUuid);
        if (activity.currentRole != null) {
            activity.members = ((SectorMemberDaoImpl) Account.accountDao())
                    .findBySectorId(activity.currentRole.serverId);

            ListIterator<Account> iterator = activity.members.listIterator();
            while (iterator.hasNext()) {
                Account member = iterator.next();
                // Accounts whose email ends with this suffix are removed from the list in place
                // through the iterator.
                if ( member.email.endsWith("@gw.example.com") ) {
                    iterator.remove();
                }
            }
        } else {
            // Without a matching household, members and currentUser both end up null and the title
            // is left unchanged.
            activity.members = null;
        }
        activity.currentUser = activity.currentRole == null ? null : ((SectorMemberDaoImpl) Account.accountDao())
                .findBySectorAndEmail(activity.currentRole.serverId, AppPreferences.instance.getEmail());

        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.memberAdapter.notifyDataSetChanged();
                if (activity.currentRole != null) {
                    activity.setTitle(activity.currentRole.name);
                }
            }
        });
    }
}
