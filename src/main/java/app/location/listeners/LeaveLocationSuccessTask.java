/*
 * Completes a successful leave from the member list: removes the current user from the activity's
 * members on the calling thread, then on the UI thread calls requestDownload, hides progress,
 * refreshes the adapter and closes the activity.
 */
package app.location.listeners;

import app.core.AppState;

import no.elletor.led.ui.location.MemberListActivity;

public class LeaveLocationSuccessTask implements Runnable {
    public final MemberListLeaveCallback holder;

    public LeaveLocationSuccessTask(MemberListLeaveCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.members.remove(this.holder.activity.currentUser);
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.gatewayNetworkManager.requestDownload();
                MemberListActivity.hideProgress(holder.activity);
                holder.activity.memberAdapter.notifyDataSetChanged();
                holder.activity.finish();
            }
        });
    }
}
