/*
 * Shows one member of a location and edits their access to it. onCreate reads the intent extras
 * and asks SectorMemberViewModel to load the member. It then observes three LiveData: the member
 * account, which sets isAdminRole; the member's own groups; and all groups of the location. The
 * last two meet in syncSelectedUuids, which ticks selectedUuids. The adapter draws every row from
 * these activity fields, and group checkbox clicks write back into selectedUuids. Save sends the
 * role and selectedUuids through updateSectorAccess, and ResultDialogCallback reports the outcome.
 */
package no.elletor.led.ui.location;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.automation.viewmodel.SectorMemberViewModel;
import app.core.AppState;
import app.db.entity.Account;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.SectorMemberGroup;
import app.home.NoMenuActivity;
import app.location.listeners.FinishOnClickListener;
import app.location.listeners.FinishOnClickListenerAlt;
import app.location.listeners.LeaveMemberClickListener;
import app.location.listeners.MemberAccessCheckedListener;
import app.location.listeners.MemberNoAccessCheckedListener;

import no.elletor.core.network.NetworkManager;

/**
 * One member of a location, opened from MemberListActivity: the role (admin, or user with access
 * to the checked groups), saved with the save action, and a row that removes the member.
 */
public class MemberDetailsActivity extends NoMenuActivity {

    public final String logTag = "MemberDetailsActivity";
    public ProgressBar progressBar;
    public RecyclerView recyclerView;

    /**
     * These four values come from the launching intent, under the keys MemberListActivity puts
     * them with.
     */
    public String sectorUuid;
    public long sectorId;
    public String email;
    public Account currentMember;
    /**
     * All groups of the location, replaced whole by its observer. The adapter's row count is this
     * size plus 2, so it starts empty rather than null and the role and remove rows show before
     * any data arrives.
     */
    public List<Group> groups = new ArrayList<>();
    /**
     * The groups the member already belongs to, matched to groups by groupId against
     * Group.serverId.
     */
    public List<SectorMemberGroup> memberGroups = new ArrayList<>();
    /**
     * Uuids of the groups the member may use; sent as is with the save.
     */
    public List<String> selectedUuids = new ArrayList<>();
    /**
     * Decides both the role sent on save and whether the group boxes are forced checked and
     * locked. It is first set from the loaded member.
     */
    public boolean isAdminRole = false;
    /**
     * While true, Back asks before discarding; a group checkbox click sets it.
     */
    public boolean isDirty = false;
    public MemberDetailsAdapter accessList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.member_details_list);

        sectorUuid = getIntent().getStringExtra("sector uuid");
        // Falls back to -1 when the extra is missing; the same default applies to the member id
        // below.
        sectorId = getIntent().getLongExtra("sector id", -1L);
        email = getIntent().getStringExtra("email");
        long memberId = getIntent().getLongExtra("sector member id", -1L);
        setTitle(email);

        accessList = new MemberDetailsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(accessList);

        SectorMemberViewModel viewModel = new ViewModelProvider(this).get(SectorMemberViewModel.class);
        // Loading starts before the observers are attached. LiveData hands each observer its
        // latest value once it becomes active, so an early result is not lost.
        viewModel.loadSectorMember(memberId, sectorId, email);
        // Despite its name, timer carries the member's Account. A null value is ignored, so a
        // member already shown stays. The whole list is refreshed because the group rows also
        // depend on isAdminRole.
        viewModel.timer.observe(this, new Observer<Account>() {
            @Override
            public void onChanged(Account member) {
                if (member != null) {
                    currentMember = member;
                    isAdminRole = member.role == Household.MemberRole.Admin;
                    accessList.notifyDataSetChanged();
                }
            }
        });
        viewModel.groups.observe(this, new Observer<List<SectorMemberGroup>>() {
            @Override
            public void onChanged(List<SectorMemberGroup> list) {
                memberGroups = list;
                syncSelectedUuids();
            }
        });
        viewModel.sectorMembers.observe(this, new Observer<List<Group>>() {
            @Override
            public void onChanged(List<Group> list) {
                groups = list;
                syncSelectedUuids();
            }
        });
    }

    /**
     * Checks the groups the member already has; both lists may arrive in either order.
     */
    public final void syncSelectedUuids() {
        // Runs on every change of either list, so it only adds. It never removes a uuid, and the
        // contains check keeps out duplicates. Example: groups A (serverId 3) and B (serverId 5)
        // with one member group of groupId 5 give [B.uuid]; a second call adds nothing.
        for (Group group : groups) {
            for (SectorMemberGroup memberGroup : memberGroups) {
                if (group.serverId == memberGroup.groupId && !selectedUuids.contains(group.uuid)) {
                    selectedUuids.add(group.uuid);
                }
            }
        }
        accessList.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.member_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A user without any group would have no access at all.
            if (!isAdminRole && selectedUuids.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.share_no_group_warning)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return true;
            }
            // The progress bar stays visible until ResultDialogCallback hides it.
            progressBar.setVisibility(View.VISIBLE);
            Household.MemberRole role = isAdminRole ? Household.MemberRole.Admin : Household.MemberRole.Member;
            // selectedUuids is sent for an admin too, holding whatever was ticked before the role
            // changed.
            AppState.gatewayNetworkManager.updateSectorAccess(sectorUuid, email, role, true, selectedUuids,
                    new ResultDialogCallback());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isDirty) {
            // Not cancelable, so only Yes (close without saving) or No (stay) ends the prompt.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.discard_edit_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Result of the save: a message whose OK button closes the screen.
     */
    public class ResultDialogCallback implements NetworkManager.ResultCallback {
        /**
         * The outer activity, used as the dialog's context.
         */
        public final MemberDetailsActivity activity = MemberDetailsActivity.this;

        @Override
        public void onResult(Object result, Exception exception) {
            progressBar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // On success a download is requested so local data picks up the change on the server.
            if (exception == null) {
                AppState.gatewayNetworkManager.requestDownload();
                builder.setMessage(R.string.success);
                builder.setPositiveButton(R.string.ok, new FinishOnClickListener(this));
            } else {
                // The dialog shows the exception's own localized text.
                builder.setMessage(exception.getLocalizedMessage());
                builder.setPositiveButton(R.string.ok, new FinishOnClickListenerAlt(this));
            }
            builder.show();
        }
    }

    /**
     * Row 0 is the role, then one row per group (view type 77), then the remove row (66).
     */
    public class MemberDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MemberDetailsActivity activity = MemberDetailsActivity.this;

        @Override
        public int getItemCount() {
            // Two extra rows, the role row and the remove row; with no groups loaded yet the count
            // is 2.
            return groups.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 55;
            }
            // Example: with 3 groups, positions 1 to 3 are groups (77) and position 4, which is
            // groups.size() + 1, is the remove row (66).
            return position == groups.size() + 1 ? 66 : 77;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 55) {
                return new RoleViewHolder(inflater.inflate(R.layout.recycler_view_member_role_item, parent, false));
            } else if (viewType == 66) {
                View view = inflater.inflate(R.layout.recycler_view_member_details_bottom_item, parent, false);
                // The listener is set once here, since onBindViewHolder never binds this row.
                view.findViewById(R.id.delete_button).setOnClickListener(new LeaveMemberClickListener(this));
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the
                // remove row.
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new GroupViewHolder(inflater.inflate(R.layout.recycler_view_share_location_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RoleViewHolder) {
                ((RoleViewHolder) holder).bind();
            } else if (holder instanceof GroupViewHolder) {
                // Minus 1 skips the role row at position 0.
                Group group = groups.get(position - 1);
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                groupHolder.groupName.setText(group.name);
                // An admin has every group; the boxes show checked and cannot be changed.
                groupHolder.checkbox.setChecked(isAdminRole || selectedUuids.contains(group.uuid));
                groupHolder.checkbox.setEnabled(!isAdminRole);
                // Names are greyed out when the boxes are locked for an admin.
                groupHolder.groupName.setTextColor(getResources().getColor(
                        isAdminRole ? R.color.disable_checkbox : R.color.able_checkbox));
            }
        }
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        public final MemberDetailsActivity activity = MemberDetailsActivity.this;
        public final RadioButton admin;
        public final RadioButton user;

        public RoleViewHolder(View view) {
            super(view);
            admin = view.findViewById(R.id.admin);
            user = view.findViewById(R.id.user);
        }

        public void bind() {
            // Listeners go on after the state, so showing the role does not count as an edit.
            admin.setOnCheckedChangeListener(null);
            user.setOnCheckedChangeListener(null);
            admin.setChecked(isAdminRole);
            user.setChecked(!isAdminRole);
            admin.setOnCheckedChangeListener(new MemberAccessCheckedListener(this));
            user.setOnCheckedChangeListener(new MemberNoAccessCheckedListener(this));
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView groupName;
        public final CheckBox checkbox;

        public GroupViewHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.group_name);
            checkbox = view.findViewById(R.id.checkbox);
            // A click listener is used, not a checked-change listener, so the setChecked calls in
            // onBindViewHolder never alter selectedUuids.
            checkbox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            isDirty = true;
            // Minus 1 skips the role row. By the time onClick runs, the click has already toggled
            // the box, so isChecked is the new state.
            String uuid = groups.get(getAdapterPosition() - 1).uuid;
            if (checkbox.isChecked()) {
                if (!selectedUuids.contains(uuid)) {
                    selectedUuids.add(uuid);
                }
            } else {
                // Removes the first equal string; since additions are guarded against duplicates,
                // that is the only copy.
                selectedUuids.remove(uuid);
            }
        }
    }
}
