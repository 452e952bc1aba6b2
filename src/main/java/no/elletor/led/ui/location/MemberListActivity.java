/*
 * Lists the members of one location and lets an admin manage them. Each onResume runs
 * MemberListRefreshTask in the background to fill members, currentRole and currentUser, and the
 * adapter draws rows from those fields. A tap on another member's row (admin only) opens
 * MemberDetailsActivity. A long press stores selectedMember and shows the bottom sheet, whose
 * choices return through onMakeAdmin and onRemoveShared. The last row asks for confirmation and
 * then leaves the location for the signed-in user. Each network action shows the progress bar,
 * which its callback hides.
 */
package no.elletor.led.ui.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import no.elletor.core.network.NetworkManager;
import app.db.entity.Account;
import app.db.entity.Household;
import app.home.VersionCheckActivity;
import app.location.listeners.MemberListLeaveCallback;
import app.location.listeners.MemberListRefreshTask;

/**
 * The members of one location (extra "uuid"). An admin opens a member's details; the last row
 * lets the signed-in user leave the location, unless it is their only one.
 */
public class MemberListActivity extends VersionCheckActivity implements MemberListBottomSheetDialogFragment.ActionListener {

    public final String logTag = "MemberListActivity";

    public ProgressBar progressBar;
    public RecyclerView recyclerView;

    public String sectorUuid;
    /**
     * Filled by MemberListRefreshTask: the location (currentRole), its members and the signed-in
     * user's own membership.
     */
    public List<Account> members;
    public Household currentRole;
    public Account currentUser;
    /** The member whose sheet (a long press) is shown. */
    public Account selectedMember;
    public boolean cannotLeave;
    public MemberAdapter memberAdapter;

    /**
     * Static so the callbacks, including MemberListLeaveCallback, can hide the progress bar.
     */
    public static void hideProgress(MemberListActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // The member a sheet was opened for is not kept when the screen is recreated.
            MemberListBottomSheetDialogFragment sheet = (MemberListBottomSheetDialogFragment)
                    getSupportFragmentManager().findFragmentByTag("MemberListBottomSheet");
            // Dismissed because selectedMember, which the sheet's actions need, is not restored.
            if (sheet != null) {
                sheet.dismiss();
            }
        }

        // The location's uuid, passed to every network call and forwarded to the details as
        // "sector uuid".
        sectorUuid = getIntent().getStringExtra("uuid");
        memberAdapter = new MemberAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list stays empty until the refresh sets members, because getItemCount returns 0
        // while it is null.
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so changes made in the member details show.
        AppState.runInBackground(new MemberListRefreshTask(this));
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    /**
     * A null currentUser, as before the first refresh, counts as not admin, so taps and long
     * presses do nothing until loading ends.
     */
    public final boolean isAdmin() {
        return currentUser != null && currentUser.role == Household.MemberRole.Admin;
    }

    public final void confirmLeave() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.leave_location_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Uses currentUser.email; the leave button that leads here is enabled only
                        // when currentUser is set.
                        AppState.gatewayNetworkManager.leaveSector(sectorUuid, currentUser.email,
                                new MemberListLeaveCallback(MemberListActivity.this));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onMakeAdmin() {
        progressBar.setVisibility(View.VISIBLE);
        // An empty group list goes with the admin role, as in the details screen, where an admin's
        // groups are all shown as checked.
        AppState.gatewayNetworkManager.updateSectorAccess(sectorUuid, selectedMember.email, Household.MemberRole.Admin, true,
                new ArrayList<String>(), new MemberActionCallback());
    }

    @Override
    public void onRemoveShared() {
        progressBar.setVisibility(View.VISIBLE);
        // Removing another member reuses leaveSector with that member's email.
        AppState.gatewayNetworkManager.leaveSector(sectorUuid, selectedMember.email, new MemberActionCallback());
    }

    /**
     * Result of a sheet action: a message whose OK reloads the list (the download has brought the
     * change by then).
     */
    public class MemberActionCallback implements NetworkManager.ResultCallback {
        @Override
        public void onResult(Object result, Exception exception) {
            hideProgress(MemberListActivity.this);
            if (exception == null) {
                // The download is requested only on success; OK reloads the list in both cases.
                AppState.gatewayNetworkManager.requestDownload();
            }
            new AlertDialog.Builder(MemberListActivity.this)
                    .setMessage(exception == null ? getString(R.string.success) : exception.getLocalizedMessage())
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppState.runInBackground(new MemberListRefreshTask(MemberListActivity.this));
                        }
                    })
                    .show();
        }
    }

    /**
     * One row per member, then the leave row (view type 66).
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // One more row for leaving. With members null there are no rows at all, not even the
            // leave row.
            return members == null ? 0 : members.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 members, positions 0 to 2 are members (77) and position 3 is the
            // leave row (66). It runs only when members is set, since the count is 0 otherwise.
            return position == members.size() ? 66 : 77;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 66 ? R.layout.recycler_view_member_details_bottom_item : R.layout.recycler_view_member_item;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == 66) {
                holder.deleteButton.setText(R.string.leave);
                // Disabled while cannotLeave is set or the user is unknown; the colour follows the
                // enabled state set here.
                holder.deleteButton.setEnabled(!cannotLeave && currentUser != null);
                holder.deleteButton.setTextColor(getResources().getColor(
                        holder.deleteButton.isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));
            } else {
                Account member = members.get(position);
                holder.email.setText(member.email);
                holder.role.setText(member.role == Household.MemberRole.Admin ? R.string.member_role_admin : R.string.member_role_user);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public final TextView email;
            public final TextView role;
            public final TextView deleteButton;

            public ViewHolder(View view) {
                super(view);
                email = view.findViewById(R.id.email);
                role = view.findViewById(R.id.role);
                deleteButton = view.findViewById(R.id.delete_button);
                // Only the bottom layout has a delete_button, so member rows get row click and
                // long press instead. This lets onClick tell the two apart by the view it
                // receives.
                if (deleteButton != null) {
                    deleteButton.setOnClickListener(this);
                } else {
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                // An admin's actions on another member: make admin, remove shared access.
                Account member = members.get(getAdapterPosition());
                // Returning false leaves the long press unconsumed, so nothing happens for
                // non-admins or one's own row.
                if (!isAdmin() || member.equals(currentUser)) {
                    return false;
                }
                // onMakeAdmin and onRemoveShared read this field once the sheet reports a choice.
                selectedMember = member;
                new MemberListBottomSheetDialogFragment().show(getSupportFragmentManager(), "MemberListBottomSheet");
                return true;
            }

            @Override
            public void onClick(View view) {
                if (view == deleteButton) {
                    confirmLeave();
                    return;
                }
                // Only an admin manages the other members.
                Account member = members.get(getAdapterPosition());
                // An admin's own row does not open the details.
                if (isAdmin() && !member.equals(currentUser)) {
                    Intent intent = new Intent(MemberListActivity.this, MemberDetailsActivity.class);
                    intent.putExtra("sector uuid", sectorUuid);
                    // The location's server id comes from currentRole, which the refresh task
                    // fills.
                    intent.putExtra("sector id", currentRole.serverId);
                    intent.putExtra("sector member id", member.serverId);
                    intent.putExtra("email", member.email);
                    // An instance of MemberDetailsActivity already in the task is brought forward,
                    // with the activities above it cleared, instead of a second one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        }
    }
}
