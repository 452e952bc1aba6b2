/*
 * Shows one page of the selected household's groups as a three-column grid, marking each cell's
 * power and heating state from its devices. onCreateView takes this page's slice of the shared
 * groups list and observes a device query LiveData per group, and onBindViewHolder then reads
 * groups, devicesByGroup and household as they stand at bind time. The activity-scoped
 * SectorDetailViewModel holds the cached device queries, the selected member and the current job.
 * startTransfer and the bus handlers compare jobs against that current job by identity. Bus events
 * arrive only between onResume and onPause.
 */
package no.elletor.led.ui;

import app.group.RowPhoto;
import app.core.CommandRunTask;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import no.elletor.led.ui.group.GroupControlActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.control2.UserDeviceManager;
import app.home.GroupHolderObserver;
import app.home.GroupPhotoObserver;
import app.home.GroupSelectObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.SectorDetailViewModel;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.SceneId;
import app.core.SetTimerCommand;
import app.db.dao.GroupPhotoDao;
import app.db.dao.DeviceLiveData4;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.ButtonTransferJob;
import app.control.job.sync.Job;

public class GroupListFragment extends Fragment {

    /**
     * Page number read from the "page" argument; it picks which slotCount-sized slice of the group
     * list this fragment shows.
     */
    public int pageIndex = 0;
    /**
     * The current page's groups, a subList view of the list last delivered by the view model;
     * adapter positions index into it.
     */
    public List<Group> groups = new ArrayList<>();
    /**
     * Device lists keyed by group uuid, cleared whenever the page's groups change;
     * onBindViewHolder treats a missing entry as no devices.
     */
    public HashMap<String, List<Device>> devicesByGroup = new HashMap<>();
    /**
     * Device LiveData observed for the current groups, kept so their observers can be removed
     * before the next set is attached.
     */
    public List<LiveData<List<Device>>> observedDevices = new ArrayList<>();

    public Boolean longPressed = false;

    public SectorDetailViewModel groupViewModel;


    /**
     * Shows the waiting message while a transfer job runs; the bus handlers hide it again.
     */
    public LoadingDialog dialogHelper;
    public GroupAdapter adapter;

    /**
     * Cell view of the last long-pressed group, handed to the transfer job.
     */
    public View anchorView;
    public boolean selectingMode;

    /**
     * The index is stored in the arguments so it survives fragment recreation and is read back in
     * onCreate.
     */
    public static GroupListFragment newInstance(int index) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", index);
        fragment.setArguments(bundle);
        return fragment;
    }



    @BindView(R.id.group_list) public RecyclerView recyclerView;


    /**
     * Selected household member, null until the data model delivers it; while null, transfers do
     * not start, thermostats are skipped and is_admin is false.
     */
    public Household household;

    public GroupListFragment() {
        new Handler();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager();
        dialogHelper = new LoadingDialog(getActivity());
        // Each new household redraws the grid, since thermostat state and the admin flag depend on
        // it; before onCreateView the adapter is still null.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                household = (Household) o;
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });


        Bundle args = getArguments();
        if (args != null) {
            pageIndex = args.getInt("page", 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View card = inflater.inflate(R.layout.fragment_home, container, false);

        ButterKnife.bind(this, card);


        adapter = new GroupAdapter();
        // Must be set before setAdapter, because RecyclerView refuses to change stable-id mode
        // once the adapter has registered observers.
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);


        // Disabling change animations keeps full-data refreshes from cross-fading every cell.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        GridLayoutManager groupGridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(groupGridLayoutManager);


        // Scoped to the activity, so all pages share one view model with its groups, device query
        // cache and current job.
        groupViewModel = ViewModelProviders.of(getActivity()).get(SectorDetailViewModel.class);
        groupViewModel.groups.observe(this, new GroupHolder() {
            @Override
            public void onChanged(@Nullable Object o) {
                List<Group> list = (List<Group>) o;

                // Example: with a slotCount of 6, page 1 and 10 groups, last is min(10, 12) = 10
                // and the page shows groups 6 to 9.
                int index = pageIndex;
                int last = Math.min(list.size(), SectorDetailViewModel.slotCount * (index + 1));

                // With only 4 groups, page 1 gives last = 4, below the start of 6, so the method
                // returns and the previous groups stay shown.
                if (last > list.size() || last < index * SectorDetailViewModel.slotCount) {
                    return;
                }

                groups = list.subList(index * SectorDetailViewModel.slotCount, last);


                // removeObservers drops every observer this fragment registered on each LiveData,
                // so groups no longer on the page stop delivering updates and none is observed
                // twice.
                for (LiveData<List<Device>> liveData : observedDevices) {
                    liveData.removeObservers(GroupListFragment.this);
                }
                observedDevices.clear();

                devicesByGroup.clear();
                for (Group group : groups) {
                    SectorDetailViewModel vm = ViewModelProviders.of(getActivity()).get(SectorDetailViewModel.class);
                    // The query LiveData is built once per group uuid and cached in the view
                    // model, so later deliveries and other pages reuse it.
                    if (!vm.devicesByKey.containsKey(group.uuid)) {
                        GroupDeviceDaoImpl dao = (GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao();
                        Long groupId = group.serverId;
                        // Selects each device linked to the group through a GroupDevice row not
                        // marked deleted, once, ordered by name.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select distinct Device.* from Device inner join GroupDevice on Device.id = GroupDevice.deviceId where GroupDevice.groupId = ? and GroupDevice.markDeleted = 0 order by name",
                                1);
                        // A null serverId binds NULL, and since a comparison with NULL is never
                        // true in SQL the query then returns no devices.
                        if (groupId == null) {
                            query.bindNull(1);
                        } else {
                            query.bindLong(1, groupId);
                        }
                        LiveData<List<Device>> devices = new DeviceLiveData4(dao, dao.database.getQueryExecutor(), query).getLiveData();
                        vm.devicesByKey.put(group.uuid, devices);
                    }

                    LiveData<List<Device>> devices = vm.devicesByKey.get(group.uuid);

                    devices.observe(GroupListFragment.this, new GroupHolderObserver(this, group));
                    observedDevices.add(devices);
                }
                adapter.notifyDataSetChanged();
            }
        });

        return card;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so bus events reach this page only while it is
        // resumed.
        EventBus.getDefault().register(this);

        // Oppdater viste grupper.
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferOption(SceneId event) {
        // Uses the view model's selected member as the transfer source; startTransfer does nothing
        // without a household.
        startTransfer(groupViewModel.selectedMember, event.code);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSettingStarted(SetTimerCommand change) {
        dialogHelper.hide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand change) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand change) {
        // Only the job in currentSelection counts; events from a job that startTransfer has since
        // replaced are ignored by identity comparison.
        if (groupViewModel.currentSelection != change.job) {
            return;
        }
        dialogHelper.hide();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand change) {
        if (groupViewModel.currentSelection != change.job) {
            return;
        }
        dialogHelper.hide();
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }





    /**
     * Cancels any previous job, stores the new one as currentSelection, posts it to the device
     * manager's scan handler, shows a waiting message and redraws the grid.
     */
    public final void startTransfer(Group groupTransferSource, int sceneId) {
        if (household == null) {
            return;
        }
        ButtonTransferJob transferJob = new ButtonTransferJob(groupTransferSource, sceneId, household.householdId, anchorView);
        Job previousJob = this.groupViewModel.currentSelection;
        if (previousJob != null) {
            previousJob.cancel();
        }
        // Set before posting, so a success or failure event for this job already matches
        // currentSelection.
        this.groupViewModel.currentSelection = transferJob;

        DeviceManager deviceManager = UserDeviceManager.getInstance();
        deviceManager.scanHandler.post(new CommandRunTask(deviceManager, transferJob));

        dialogHelper.showLoading(getString(R.string.press_switch_message));

        // Redraw so the source group is dimmed while the job state is Processing.
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid cell holding the bound views and one RowPhoto subscription; its clicks look the group
     * up by adapter position in groups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.group_name) public TextView groupName;
        @BindView(R.id.group_icon) public ImageView groupIcon;
        @BindView(R.id.corner) public ImageView corner;
        @BindView(R.id.heating) public ImageView heating;
        public final RowPhoto photo = new RowPhoto();


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            v.setOnLongClickListener(this);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The holder is no longer tied to an adapter item, for example during removal.
            if (position == RecyclerView.NO_POSITION) return;
            Group group = groups.get(position);

            Context context = view.getContext();
            // gp_id carries the server id; is_admin is true only for a loaded household with the
            // Admin role.
            Intent intent = new Intent(context, GroupControlActivity.class);
            intent.putExtra("gp_id", group.serverId);
            intent.putExtra("is_admin", household != null && household.role == Household.MemberRole.Admin);
            // With these flags an existing GroupControlActivity on top is reused, and any
            // activities above one in the task are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        @Override
        public boolean onLongClick(View v) {
            // Without a connected bridge only an alert is shown and no selection starts.
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                dialogHelper.showAlert(getString(R.string.bridge_not_connected), null);
                return true;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return true;
            Group group = groups.get(position);

            // anchorView is later handed to ButtonTransferJob by startTransfer.
            anchorView = v;
            longPressed = true;
            // Clears any earlier selection; a new GroupSelectObserver on this group's devices is
            // then attached on every long press, tied to the fragment's lifecycle.
            groupViewModel.selectedMember = null;

            //observe if changed at all
            DataModelManager.INSTANCE.getGroupDeviceDao().observeDevicesInGroup(group.serverId).observe(GroupListFragment.this, new GroupSelectObserver(GroupListFragment.this, group));

            // Returning true consumes the long press so onClick does not also fire.
            return true;
        }
    }

    /**
     * Binds each group in groups to a cell; every data change calls notifyDataSetChanged, so all
     * visible cells are rebound.
     */
    public class GroupAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.recycler_view_group_item_grid, container, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            Group group = groups.get(position);

            // Photo groups get a gradient behind the name; others have it cleared, since holders
            // are recycled between groups.
            if (group.usePhoto) {
                holder.groupName.setBackground(getResources().getDrawable(R.drawable.photo_gradient));
            } else {
                holder.groupName.setBackground(null);
            }

            holder.itemView.setTag(position);

            // Only a job in the Processing state dims its group; a finished or failed job leaves
            // all cells at full opacity.
            Group transferingGroup = null;
            if (groupViewModel.currentSelection != null
                    && groupViewModel.currentSelection.state == Job.JobState.Processing) {
                transferingGroup = groupViewModel.currentSelection.group;
            }
            holder.itemView.setAlpha(group.equals(transferingGroup) ? 0.5f : 1.0f);

            holder.groupName.setText(group.name);

            // Power state on/off.
            boolean powerOn = false;
            boolean heatingEnabled = false;

            // A group whose device list has not yet arrived shows as off with no heating icon.
            List<Device> devices = devicesByGroup.get(group.uuid);
            if (devices != null) {
                for (Device device : devices) {

                    // Thermostats count only toward the heating icon, and only when the mesh cache
                    // has a synced entry for them in this household; other devices count toward
                    // power.
                    if (Device.isThermostatAlt(device.deviceType)) {
                        if (household == null) {
                            continue;
                        }
                        CommandSource source = MeshCache.getInstance().getDeviceFor(device, household.householdId);
                        if (source == null) {
                            continue;
                        }

                        if (source.state.isSynced) {
                            heatingEnabled = true;
                        }

                    } else if (device.isStoredLive() && device.getPowerState().powerOn()) {
                        // One live, powered-on device is enough to set the corner to white.
                        powerOn = true;
                    }
                }
            }

            // White corner when any non-thermostat device is on, black otherwise.
            holder.corner.setImageDrawable(powerOn ? getResources().getDrawable(R.drawable.corner_white) : getResources().getDrawable(R.drawable.corner_black));
            holder.heating.setVisibility(heatingEnabled ? View.VISIBLE : View.GONE);

            // Use a photo for the background if enabled, otherwise use the icon
            holder.photo.release();
            // The release just above drops the previous subscription even when this group uses an
            // icon, so a recycled holder gets no late photo from its old group.
            if (group.usePhoto) {
                // The holder keeps one photo observer, replaced on each bind.
                holder.photo.observe(GroupListFragment.this, ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(group.serverId), new GroupPhotoObserver(this, holder));
            } else {
                // The icon comes from the group's iconId through UiHelper.
                holder.groupIcon.setBackground(UiHelper.getGroupIcon(getContext(), group.iconId));
            }
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public long getItemId(int position) {
            // The id depends only on the position, so a cell keeps its id when a different group
            // moves into that position.
            return position + 36;
        }
    }

    /**
     * Receives the groups of the page; each group's devices arrive through GroupHolderObserver.
     */
    public abstract class GroupHolder implements Observer {
        /**
         * Gives code that receives this observer, such as the GroupHolderObserver built with it, a
         * handle on the enclosing fragment.
         */
        public final GroupListFragment fragment = GroupListFragment.this;
    }
}
