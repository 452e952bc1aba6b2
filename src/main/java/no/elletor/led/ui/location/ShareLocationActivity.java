/*
 * Screen for sharing a sector with another user by e-mail. The user enters an address, picks the
 * admin or user role and, for users, ticks which of the sector's groups to include. The title and
 * the group rows come from live DAO observers keyed by the sector id and uuid taken from the
 * intent. Share in the menu sends one network request with the chosen role and the ticked group
 * uuids. The result dialog offers share anyway for status 497 and shows any other error as text.
 * Back asks before discarding once the form is marked modified.
 */
package no.elletor.led.ui.location;

import app.db.dao.SectorDaoImpl;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.core.AppState;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Household.MemberRole;
import app.model.response.BaseResponse;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.location.listeners.ShareLocationFinishListener;
import app.location.listeners.ShareLocationNoOpListener;
import app.location.listeners.ShareLocationRetryListener;
import app.automation.viewmodel.SectorViewModel;

import no.elletor.core.network.NetworkManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.widget.CompoundButtonCompat;

@Deprecated
public class ShareLocationActivity extends NoMenuActivity {

    @BindView(R.id.location_list)
    public RecyclerView locationList;

    @BindView(R.id.email)
    public TextInputEditText emailText;

    @BindView(R.id.admin)
    public RadioButton admin;

    @BindView(R.id.user)
    public RadioButton user;

    /**
     * Mirrors the role radio buttons and decides how every row is drawn. It starts true to match
     * admin being checked in onCreate.
     */
    public boolean adminSelected = true;

    public ShareLocationAdapter adapter;

    public long sectorId;
    public String sectorUuid;
    public LoadingDialog loadingHelper;
    /**
     * Set by edits to the e-mail field, by role changes and by checkbox clicks. onBackPressed uses
     * it to decide whether to ask before leaving.
     */
    public boolean modified = false;

    public SectorViewModel viewModel;

    /**
     * Null until the first group observer callback; the adapter reports zero rows until then.
     */
    public List<Group> locations;
    /**
     * Uuids of ticked groups, updated by row clicks. They are kept while admin is chosen, so the
     * ticks reappear on switching back to user.
     */
    public List<String> selectedUuids;

    /**
     * Static entry points that take the activity explicitly. navigateBack is what the discard
     * dialog's yes button calls.
     */
    public static void navigateBack(ShareLocationActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public static void shareLocation(ShareLocationActivity activity, String newUserEmail, MemberRole userRole,
            boolean deleteUsers, boolean hasActions) {
        // Passes the given deleteUsers through, unlike the menu path, which always sends false.
        activity.sendShareRequest(newUserEmail, userRole, deleteUsers, hasActions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_access_control);
        ButterKnife.bind(this);

        adapter = new ShareLocationAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        locationList.setLayoutManager(mLayoutManager);
        locationList.setAdapter(adapter);
        // The id is -1 when the intent has no such extra, and the group observer is still
        // registered with that value.
        sectorId = getIntent().getLongExtra("target sector id", -1);
        sectorUuid = getIntent().getStringExtra("target sector uuid");

        selectedUuids = new ArrayList<>();
        loadingHelper = new LoadingDialog(this);

        // Checked before the listeners are attached, so this starting state does not mark the form
        // modified.
        admin.setChecked(true);
        locationList.setEnabled(false);
        admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on both check and uncheck. Switching to user unchecks admin, so this
                // listener also marks the form modified in that case.
                modified = true;
                if (isChecked) {
                    adminSelected = true;
                    // Rebinding every row redraws the checkboxes as disabled or enabled for the
                    // new role.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adminSelected = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence Observer, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence Observer, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable Observer) {
                modified = true;
            }
        });

        viewModel = ViewModelProviders.of(this).get(SectorViewModel.class);
        ((SectorDaoImpl) DataModelManager.INSTANCE.sectorDao()).observeByUuid(sectorUuid).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Each change to the sector row retitles the screen with the sector's name.
                Household sector = (Household) o;
                setTitle(sector.name);
            }
        });
        DataModelManager.INSTANCE.groupDao().observeBySectorId(sectorId).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Replaces the whole list and redraws it each time the sector's groups change.
                locations = (List<Group>) o;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_location_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Trimmed so that spaces typed before or after the address are not sent.
            String newUserEmail = emailText.getText().toString().trim();
            // hasActions is true when any group is ticked: two ticked groups give true, none gives
            // false. The role follows the admin radio alone.
            sendShareRequest(newUserEmail,
                    admin.isChecked() ? MemberRole.Admin : MemberRole.Member,
                    false,
                    selectedUuids.size() != 0);
        }
        return super.onOptionsItemSelected(item);
    }

    public final void sendShareRequest(String newUserEmail, MemberRole userRole, boolean deleteUsers, boolean hasActions) {
        // The loading dialog stays up until onResult, which stops it on every path before showing
        // its alert.
        loadingHelper.startLoading();
        AppState.gatewayNetworkManager.shareSector(
                sectorUuid,
                newUserEmail,
                userRole,
                selectedUuids,
                deleteUsers,
                hasActions,
                new ShareCallback(newUserEmail, userRole, hasActions) {
            @Override
            public void onResult(Object result, Exception error) {
                BaseResponse response = (BaseResponse) result;
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareLocationActivity.this);
                if (error == null) {
                    AppState.gatewayNetworkManager.requestDownload();
                    builder.setMessage(getResources().getString(R.string.request_sent));
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new ShareLocationFinishListener(this));
                    loadingHelper.stopLoading();
                    builder.show();
                } else {
                    // Only an SGNetworkException with apiStatus 497 gets the user_doesnt_exist
                    // dialog with share anyway and cancel. Any other error shows its localized
                    // message with a plain OK.
                    if (error instanceof NetworkManager.SGNetworkException
                            && ((NetworkManager.SGNetworkException) error)
                            .apiStatus == 497) {
                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.user_doesnt_exist);
                        builder.setPositiveButton(R.string.share_anyway,
                                new ShareLocationRetryListener(this));
                        builder.setNegativeButton(R.string.cancel,
                                                new ShareLocationNoOpListener(this));
                    } else {
                        builder.setMessage(new StringBuilder("Share error: ")
                                           .append(error.getLocalizedMessage()).toString());
                        builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    }
                    loadingHelper.stopLoading();
                    builder.show();
                }
            }
        });
    }

    /**
     * Result of a share. The e-mail, role and hasActions let "share anyway" send the same share
     * again.
     */
    public abstract class ShareCallback implements NetworkManager.ResultCallback {
        /**
         * Holds the enclosing activity so that code handed only the callback can reach the screen.
         */
        public final ShareLocationActivity activity = ShareLocationActivity.this;
        public final String email;
        public final MemberRole role;
        public final boolean hasActions;

        public ShareCallback(String email, MemberRole role, boolean hasActions) {
            this.email = email;
            this.role = role;
            this.hasActions = hasActions;
        }
    }

    // return to previous screen, ask if any unsaved data
    @Override
    public void onBackPressed() {
        // Without edits the press goes straight to the dispatcher. With edits, a dialog that
        // cannot be cancelled must be answered: yes leaves, and no does nothing.
        if (modified) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShareLocationActivity.this);
            builder.setMessage(R.string.discard_edit_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareLocationActivity.navigateBack(ShareLocationActivity.this);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public class ShareLocationAdapter extends RecyclerView.Adapter<ShareLocationViewHolder> {
        @Override
        public ShareLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_share_location_item, parent, false);
            return new ShareLocationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ShareLocationViewHolder holder, int position) {
            // locations is non-null here because getItemCount returns zero while it is null.
            Group g = locations.get(position);
            holder.groupName.setText(g.name);

            // Tint and text colour follow the role: admin draws rows in the disabled colour, user
            // in the enabled colour.
            CompoundButtonCompat.setButtonTintList(holder.checkbox, getResources().getColorStateList(adminSelected ?
                    R.color.disable_checkbox : R.color.able_checkbox));
            // For admin, every box shows unticked and disabled without touching selectedUuids. For
            // user, each box shows whether its group uuid is ticked.
            if (adminSelected) {
                holder.checkbox.setChecked(false);
                holder.checkbox.setEnabled(!adminSelected);
                holder.groupName.setTextColor(getResources().getColor(R.color.disable_checkbox));
            } else {
                holder.checkbox.setChecked(selectedUuids.contains(g.uuid));
                holder.checkbox.setEnabled(!adminSelected);
                holder.groupName.setTextColor(getResources().getColor(R.color.able_checkbox));
            }
        }

        @Override
        public int getItemCount() {
            if (locations == null) return 0;
            return locations.size();
        }
    }

    public class ShareLocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_name)
        public TextView groupName;

        @BindView(R.id.checkbox)
        public AppCompatCheckBox checkbox;

        public ShareLocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click has already toggled the box, so isChecked is the new state. Checked adds
            // the row's group uuid; unchecked removes it if present.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modified = true;
                    if (checkbox.isChecked()) {
                        selectedUuids.add(locations.get(getAdapterPosition()).uuid);
                    } else {
                        if (selectedUuids.contains(locations.get(getAdapterPosition()).uuid)) {
                            selectedUuids.remove(locations.get(getAdapterPosition()).uuid);
                        }
                    }
                }
            });
        }
    }
}
