/*
 * Lets the user share a sector, loaded as a Household, with an e-mail address, or edit the role
 * and locations of an existing member. The intent's e-mail extra picks the mode. Without it, the
 * address is typed in. With it, the address is fixed, and view-model LiveData loads the member's
 * role, the governing account's role, the member's groups and the sector's locations. Location
 * uuids chosen for access gather in selectedUuids, from the loaded member groups and from row
 * checkbox clicks, and a menu item sends them with the chosen role. Any typing, pressed radio
 * button or checkbox click sets edited, and then back asks before leaving.
 */
package no.elletor.led.ui.location;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.GroupDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.entity.Account;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.SectorMemberGroup;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.location.listeners.LocationAccessActionClickListener;
import app.location.listeners.LocationAccessCancelListener;
import app.location.listeners.LocationAccessDismissListener;
import app.location.listeners.LocationAccessExitListener;
import app.location.listeners.LocationAccessFinishListener;
import app.location.listeners.LocationAccessLeaveClickListener;
import app.location.listeners.LocationAccessNoOpListener;
import app.location.listeners.LocationAccessRetryListener;
import app.automation.viewmodel.SectorMemberViewModel;
import app.automation.viewmodel.SectorViewModel;

import no.elletor.core.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class LocationAccessControlActivity extends NoMenuActivity {

    @BindView(R.id.location_list) public RecyclerView locationList;
    @BindView(R.id.email) public TextInputEditText emailText;
    @BindView(R.id.admin) public RadioButton admin;
    @BindView(R.id.user) public RadioButton user;

    public List<Group> locations = new ArrayList<Group>();
    public List<SectorMemberGroup> members = new ArrayList<SectorMemberGroup>();
    /**
     * Entries are added by syncSelectedUuids and by checking a row, and removed only by unchecking
     * a row. The contains checks keep each uuid in it at most once.
     */
    public List<String> selectedUuids = new ArrayList<String>(); // don't re-assign!

    /**
     * Overwritten in onCreate from the e-mail extra before anything reads it.
     */
    public AccessMode mode = AccessMode.Modify;
    /**
     * Starts true, but Share mode checks the user button in onCreate. If that changes the button's
     * state, its listener sets this to false.
     */
    public boolean adminSelected = true;
    /**
     * Read only by onBackPressed, to decide whether leaving needs a discard prompt.
     */
    public boolean edited = false;

    /**
     * The account of the member being edited, delivered by vm.timer. Its role sets the radio
     * buttons.
     */
    public Account membership;
    /**
     * The account whose role gates the controls. Member disables both role buttons, and only Admin
     * enables the delete button in the bottom row.
     */
    public Account ownMembership;

    public long memberId;
    public long sectorId;
    public String sectorUuid;
    public String email;
    public LoadingDialog loader;
    public LocationListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_access_control);
        ButterKnife.bind(this);
        loader = new LoadingDialog(this);

        // -1 marks a missing extra. Only Modify mode passes memberId to the view model.
        memberId = getIntent().getLongExtra("sector member id", -1L);
        email = getIntent().getStringExtra("email");
        sectorUuid = getIntent().getStringExtra("sector uuid");
        sectorId = getIntent().getLongExtra("sector id", -1L);

        // A missing e-mail means no existing member, so the screen shares with an address typed
        // in.
        if (email == null) {
            mode = AccessMode.Share;
        } else {
            mode = AccessMode.Modify;
        }
        
        admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates real taps from setChecked calls in code, such as the
                // membership observer's, so loading the current role does not count as an edit.
                if (buttonView.isPressed()) {
                    edited = true;
                }
                // The listener also fires on the button being unchecked. Only the newly checked
                // button updates the role.
                if (isChecked) {
                    adminSelected = true;
                    // Rebinds every row so the checkboxes lock (admin) or unlock (user) at once.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        
        user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    edited = true;
                }
                if (isChecked) {
                    adminSelected = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Fires on every change, including setText from code, which is why Modify mode resets
        // edited after filling the field.
        emailText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable editable) {
                edited = true;
            }
        });
        
        // Must exist before the setChecked calls below, because both radio listeners call
        // adapter.notifyDataSetChanged.
        adapter = new LocationListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        locationList.setLayoutManager(manager);
        locationList.setAdapter(adapter);

        if (mode == AccessMode.Modify) {
            // In Modify mode the address comes from the intent and cannot be changed.
            emailText.setEnabled(false);
            emailText.setText(email);

            // setText above fired afterTextChanged and set edited. This clears it, so an untouched
            // screen can be left without a prompt.
            edited = false;
            SectorMemberViewModel vm = new ViewModelProvider(this).get(SectorMemberViewModel.class);
            vm.loadSectorMember(memberId, sectorId, email);
            
            SectorDaoImpl sectorDao = (SectorDaoImpl)DataModelManager.INSTANCE.getSectorDao();
            // The title follows the sector's name whenever the stored sector changes.
            sectorDao.observeByUuid(sectorUuid).observe(this, new Observer<Household>() {
                @Override public void onChanged(Household household) {
                    LocationAccessControlActivity.this.setTitle(household.name);
                }
            });
        
            // Sets both buttons explicitly, so the UI shows the loaded role whatever was checked
            // before. These calls are not presses, so edited stays false, and adminSelected is set
            // here too.
            vm.timer.observe(this, new Observer<Account>() {
                @Override public void onChanged(Account membershipObj) {
                    if (membershipObj != null) {
                        membership = membershipObj;
                        if (membershipObj.role.equals(Household.MemberRole.Admin)) {
                            admin.setChecked(true);
                            user.setChecked(false);
                            adminSelected = true;
                        } else {
                            admin.setChecked(false);
                            user.setChecked(true);
                            adminSelected = false;
                        }
                    }
                }
            });
        
            // Rows are redrawn only when both lists exist, because the bottom row's delete button
            // depends on this account's role.
            vm.sectorTimer.observe(this, new Observer<Account>() {
                @Override public void onChanged(Account accountObj) {
                    ownMembership = accountObj;
                    if (locations != null && members != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (ownMembership.role.equals(Household.MemberRole.Member)) {
                        user.setEnabled(false);
                        admin.setEnabled(false);
                    }
                }
            });
            
            // Both list observers run syncSelectedUuids, because either list may arrive first and
            // the match needs both. A second run adds nothing thanks to the contains check.
            vm.groups.observe(this, new Observer<List<SectorMemberGroup>>() {
                @Override public void onChanged(List<SectorMemberGroup> memberGroupList) {
                    members = memberGroupList;
                    syncSelectedUuids(LocationAccessControlActivity.this);
                    // Waits for ownMembership so the first full draw already shows the right
                    // delete-button state.
                    if (locations != null && ownMembership != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        
            vm.sectorMembers.observe(this, new Observer<List<Group>>() {
                @Override public void onChanged(List<Group> groupList) {
                    locations = groupList;
                    syncSelectedUuids(LocationAccessControlActivity.this);
                    if (members != null && ownMembership != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            
        } else if (mode == AccessMode.Share) {
            // A new share has no stored membership, so the address is typed and nothing is
            // preselected.
            emailText.setEnabled(true);
            // The default role for a new share is user, which leaves the location checkboxes
            // editable.
            user.setChecked(true);

            SectorViewModel vm = new ViewModelProvider(this).get(SectorViewModel.class);

            SectorDaoImpl sectorDao = (SectorDaoImpl)DataModelManager.INSTANCE.getSectorDao();
            sectorDao.observeByUuid(sectorUuid).observe(this, new Observer<Household>() {
                @Override public void onChanged(Household household) {
                    LocationAccessControlActivity.this.setTitle(household.name);
                }
            });
            
            GroupDaoImpl groupDao = (GroupDaoImpl)DataModelManager.INSTANCE.groupDao();
            // In Share mode the rows are the sector's groups looked up by sectorId. No member
            // groups are loaded, so the selection starts empty.
            groupDao.observeBySectorId(sectorId).observe(this, new Observer<List<Group>>() {
                @Override public void onChanged(List<Group> furnitureGroups) {
                    locations = furnitureGroups;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    // Marks every location the member already belongs to as selected
    public static void syncSelectedUuids(LocationAccessControlActivity activity) {
        // Compares every location with every member group. For example, with locations of serverId
        // 5 and 8 and member groups of groupId 8, only location 8's uuid is added. Uuids are never
        // removed here, so choices the user already made survive a reload.
        for (Group location : activity.locations) {
            for (SectorMemberGroup member : activity.members) {
                if (location.serverId == member.groupId) {
                    if (!activity.selectedUuids.contains(location.uuid)) {
                        activity.selectedUuids.add(location.uuid);
                    }
                }
            }
        }
    }

    /**
     * Each mode inflates its own menu resource. The save and share actions below are told apart by
     * item id.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (mode == AccessMode.Modify) {
            inflater.inflate(R.menu.member_details_menu, menu);
        } else if (mode == AccessMode.Share) {
            inflater.inflate(R.menu.share_location_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save :
                // hasSelectedGroups shows its own error dialog, so nothing more is needed before
                // returning.
                if (!hasSelectedGroups()) {
                    return false;
                }
                // The loader stays up until the result callback dismisses it.
                loader.show();
                final Household.MemberRole role = adminSelected ? Household.MemberRole.Admin : Household.MemberRole.Member;
                // Sends the intent's e-mail rather than the text field, which Modify mode
                // disables. selectedUuids is passed as the live list.
                AppState.gatewayNetworkManager.updateSectorAccess(sectorUuid, email, role, true, selectedUuids, new LoadCallback() {
                    @Override public void onResult(Object value, Exception exception) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LocationAccessControlActivity.this);
                        
                        // On success a download is requested before the message shows. Both
                        // outcomes give OK the same LocationAccessExitListener, built from this
                        // callback, whose activity field points back at the screen.
                        if (exception == null) {
                            AppState.gatewayNetworkManager.requestDownload();
                            builder.setMessage(getResources().getString(R.string.success));
                            builder.setPositiveButton(LocationAccessControlActivity.this.getResources().getString(R.string.ok), new LocationAccessExitListener(this));
                        } else {
                            builder.setMessage(new StringBuilder("Share error: ").append(exception.getLocalizedMessage()).toString());
                            builder.setPositiveButton(LocationAccessControlActivity.this.getResources().getString(R.string.ok), new LocationAccessExitListener(this));
                        }
                        // The loader is dismissed before the result dialog is shown, in both
                        // cases.
                        loader.dismiss();
                        builder.show();
                    }
                });
                // Breaks out to the shared return, so the result comes from
                // super.onOptionsItemSelected.
                break;

            case R.id.share :
                boolean canShare = true;
                // An address made only of spaces counts as blank, since it is trimmed first.
                if (emailText.getText().toString().trim().length() <= 0) {
                    canShare = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.error);
                    builder.setMessage(R.string.blank_email_warning);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new LocationAccessDismissListener(this));
                    builder.show();
                }
                // Short-circuit: hasSelectedGroups runs only for a non-blank address, so at most
                // one error dialog appears.
                if (canShare && hasSelectedGroups()) {
                    // Partial is true only for a proper, non-empty subset. With 3 locations, 3
                    // selected gives false, 1 selected gives true, and 0 selected gives false,
                    // which is reachable only with admin chosen. The notify flag is false on this
                    // first attempt.
                    shareLocation(emailText.getText().toString().trim(), adminSelected ? Household.MemberRole.Admin : Household.MemberRole.Member, false,
                        selectedUuids.size() == locations.size() ? false : selectedUuids.size() > 0);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty selection is an error only for the user role. Admin passes with none selected,
     * because admin rows are all shown checked and locked.
     */
    public final boolean hasSelectedGroups() {
        if (selectedUuids.size() <= 0 && !adminSelected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.share_no_group_warning);
            builder.setCancelable(false);
            // OK only closes the dialog, leaving the screen as it is.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Shows the loader, then sends the share. The ShareCallback keeps the e-mail, role and partial
     * flag for any retry.
     */
    public final void shareLocation(String eMail, Household.MemberRole role, boolean notify, boolean partial) {
        loader.show();
        AppState.gatewayNetworkManager.shareSector(sectorUuid, eMail, role, selectedUuids, notify, partial, new ShareCallback(eMail, role, partial) {
            @Override public void onResult(Object value, Exception exception) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationAccessControlActivity.this);
                
                if (exception == null) {
                    // On success a download is requested, and OK goes to
                    // LocationAccessFinishListener, built from this callback.
                    AppState.gatewayNetworkManager.requestDownload();
                    builder.setMessage(getResources().getString(R.string.request_sent));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new LocationAccessFinishListener(this));
                    loader.dismiss();
                    builder.show();
                    
                } else {
                    // status 497: no account exists for this e-mail yet
                    if (exception instanceof NetworkManager.SGNetworkException
                            && ((NetworkManager.SGNetworkException)exception).apiStatus == 497) {
                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.user_doesnt_exist);
                        // Both listeners get this callback, so they can reach its stored e-mail,
                        // role and partial flag and the activity.
                        builder.setPositiveButton(R.string.share_anyway, new LocationAccessRetryListener(this));
                        builder.setNegativeButton(R.string.cancel, new LocationAccessCancelListener(this));
                    } else {
                        builder.setMessage(new StringBuilder("Share error: ").append(exception.getLocalizedMessage()).toString());
                        // A null listener just closes the dialog, and the screen stays open for
                        // another try.
                        builder.setPositiveButton(LocationAccessControlActivity.this.getResources().getString(R.string.ok), null);
                    }
                    loader.dismiss();
                    builder.show();
                }
            }
        });
    }

    /**
     * Asks before discarding only when something was edited. Otherwise back goes straight on.
     */
    @Override public void onBackPressed() {
        if (edited) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.discard_edit_message);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                    // Goes through exitActivity, which calls the dispatcher directly rather than
                    // this onBackPressed, so the prompt does not show again.
                    exitActivity(LocationAccessControlActivity.this);
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.show();
        } else {
            // Without edits there is no prompt, and back goes straight to the dispatcher.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

	/**
	 * Leaves through the back dispatcher, skipping the edited check in onBackPressed.
	 */
	public static void exitActivity(LocationAccessControlActivity activity) {
		activity.getOnBackPressedDispatcher().onBackPressed();
	}

	/**
	 * Its invite argument becomes shareLocation's notify, and its fullAccess argument becomes
	 * partial.
	 */
	public static void shareLocationFor(LocationAccessControlActivity activity, String email,
			Household.MemberRole role, boolean invite, boolean fullAccess) {
		activity.shareLocation(email, role, invite, fullAccess);
	}

	/**
	 * Yes goes to LocationAccessLeaveClickListener and cancel to LocationAccessNoOpListener. Both
	 * get the activity, and the dialog cannot be dismissed by tapping outside it.
	 */
	public static void confirmRemoveMember(LocationAccessControlActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.warning);
		builder.setMessage("Are you sure to remove user from this location?");
		builder.setCancelable(false);
	    builder.setPositiveButton(R.string.yes, new LocationAccessLeaveClickListener(activity));
	    builder.setNegativeButton(R.string.cancel, new LocationAccessNoOpListener(activity));
	    builder.show();
	}

	/**
	 * Result of saving the member's access; the dialog buttons close the screen through activity.
	 */
	public abstract class LoadCallback implements NetworkManager.ResultCallback {
		/**
		 * Gives listeners built from this callback a handle on the screen.
		 */
		public final LocationAccessControlActivity activity = LocationAccessControlActivity.this;
	}

	/**
	 * Result of sharing. The e-mail, role and partial flag let "share anyway" send the same share
	 * again.
	 */
	public abstract class ShareCallback implements NetworkManager.ResultCallback {
		public final LocationAccessControlActivity activity = LocationAccessControlActivity.this;
		/**
		 * Kept with role and partial so a second shareSector call can repeat the first one's
		 * values.
		 */
		public final String email;
		public final Household.MemberRole role;
		public final boolean partial;

		public ShareCallback(String email, Household.MemberRole role, boolean partial) {
			this.email = email;
			this.role = role;
			this.partial = partial;
		}
	}

	/**
	 * Share is used when the intent has no e-mail extra, and Modify when it does.
	 */
	public enum AccessMode {
    	Share, Modify
    }

	// View type 66 is the bottom item with the delete button, 77 a location row
	public class LocationListAdapter extends RecyclerView.Adapter {
	    /**
	     * Gives listeners built from this adapter a handle on the screen.
	     */
	    public final LocationAccessControlActivity activity = LocationAccessControlActivity.this;

        /**
         * Modify mode adds one bottom row after the locations. For example, 4 locations give 5
         * items, with the bottom row at position 4. Share mode shows only the locations.
         */
        @Override public int getItemCount() {
            int count = 0;
            if (mode == AccessMode.Modify) {
                count = 1;
            }
            return count + ((locations == null) ? 0 : locations.size());
        }

        /**
         * In Modify mode the position just past the last location is the bottom row. If locations
         * is null, every position is treated as the bottom row.
         */
        @Override public int getItemViewType(int position) {
            int type = 77;
            if (mode == AccessMode.Modify) {
                if (locations == null || position == locations.size()) {
                    type = 66;
                }
            }
            return type;
        }

        /**
         * Both view types use MemberDetailsViewHolder. The two layouts differ, which is why
         * groupName is looked up optionally and checkbox is checked for null.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == 66) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_member_details_bottom_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_share_location_item, parent, false);
            }
            MemberDetailsViewHolder holder = new MemberDetailsViewHolder(view);
            return holder;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            MemberDetailsViewHolder holder = (MemberDetailsViewHolder) rawHolder;
            
            if (holder.getItemViewType() == 66) {
                // The listener is set again on every bind and is built from this adapter.
                holder.deleteButton.setOnClickListener(new LocationAccessActionClickListener(this));
                // A null ownMembership, meaning not yet loaded, disables delete, as does any role
                // other than Admin.
                if (ownMembership != null && ownMembership.role == Household.MemberRole.Admin) {
                    holder.deleteButton.setEnabled(true);
                    holder.deleteButton.setTextColor(LocationAccessControlActivity.this.getResources().getColor(R.color.able_checkbox));
                } else {
                    holder.deleteButton.setEnabled(false);
                    holder.deleteButton.setTextColor(LocationAccessControlActivity.this.getResources().getColor(R.color.disable_checkbox));
                }

            } else {
                // Location rows come before the bottom row, so position indexes locations
                // directly.
                Group location = locations.get(position);
                holder.groupName.setText(location.name);
                // Admin shows every row checked, whatever selectedUuids holds. The user role shows
                // only the stored selection.
                holder.checkbox.setChecked(adminSelected || selectedUuids.contains(location.uuid));

                // An admin's rows are greyed and locked. A user's rows stay editable.
                if (adminSelected) {
                    holder.groupName.setTextColor(LocationAccessControlActivity.this.getResources().getColor(R.color.disable_checkbox));
                    holder.checkbox.setEnabled(false);
                } else if (adminSelected) {
                    holder.groupName.setTextColor(LocationAccessControlActivity.this.getResources().getColor(R.color.disable_checkbox));
                    holder.checkbox.setEnabled(false);
                } else {
                    holder.groupName.setTextColor(LocationAccessControlActivity.this.getResources().getColor(R.color.able_checkbox));
                    holder.checkbox.setEnabled(true);
                }

                // Reads the enabled state set just above, so the tint must come after that step.
                CompoundButtonCompat.setButtonTintList(holder.checkbox, LocationAccessControlActivity.this.getResources().getColorStateList(holder.checkbox.isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));
            }
        }
    }

    public class MemberDetailsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_name) public TextView groupName;
        @BindView(R.id.delete_button) public TextView deleteButton;
        @BindView(R.id.checkbox) public AppCompatCheckBox checkbox;

        public MemberDetailsViewHolder(final View itemView) {
            super(itemView);
            // Fills groupName, checkbox and deleteButton through the activity's holder binding.
            ButterKnife.bind(this, itemView);
            
            // Needed because the checkbox may be absent from a row's layout.
            if (checkbox != null) {
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        edited = true;
                        // By the time onClick runs, the checkbox has already toggled, so isChecked
                        // is the new state.
                        if (checkbox.isChecked()) {
                            // getAdapterPosition maps the click to its location. No redraw is
                            // needed, because the checkbox already shows the change.
                            if (!selectedUuids.contains(locations.get(getAdapterPosition()).uuid)) {
                                selectedUuids.add(locations.get(getAdapterPosition()).uuid);
                            }
                        } else {
                            if (selectedUuids.contains(locations.get(getAdapterPosition()).uuid)) {
                                // remove(Object) drops the first match, and the contains checks
                                // ensure there is only one.
                                selectedUuids.remove(locations.get(getAdapterPosition()).uuid);
                            }
                        }
                    }
                });
            }
        }
    }
}
