/*
 * Starts removing the member shown on the details screen from its location: the progress bar is
 * shown, leaveSector is sent with that member's email, and LeaveMemberCallback hides the bar
 * again.
 */
package app.location.listeners;

import android.view.View;

import app.core.AppState;

import no.elletor.led.ui.location.MemberDetailsActivity;

public class LeaveMemberClickListener implements View.OnClickListener {
    public final MemberDetailsActivity.MemberDetailsAdapter holder;

    public LeaveMemberClickListener(MemberDetailsActivity.MemberDetailsAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.activity.progressBar.setVisibility(View.VISIBLE);
        AppState.gatewayNetworkManager.leaveSector(
                holder.activity.sectorUuid, holder.activity.currentMember.email,
                new LeaveMemberCallback(this));
    }
}
