/*
 * A screen for editing one group: its name, its icon or photo, four scene slots, and a member list
 * where devices are checked or dragged into order. onCreateView subscribes to the view model, and
 * four one-shot loads (all devices, selected devices, failed devices, group-device records) each
 * set a flag and call tryFinishLoading, which builds the list once the last of them arrives.
 * saveGroup starts SaveGroupTask, which marks the group, its photo and its scenes for sync in the
 * background and then hands off to GroupDetailRefreshTask. Job events arrive over the event bus
 * only between onResume and onPause. A group job result leads to startSceneJobs, and a scene job
 * result leads to finishSave, which either closes the activity or lists the failed devices.
 */
package no.elletor.led.ui.group;

import app.db.dao.GroupDeviceDaoImpl;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.sgas.leddimapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.RoutineDeviceRef;
import app.core.SceneDeviceRef;
import app.core.ScheduleDeviceRef;
import app.core.TimerDeviceRef;
import app.core.TimerLock;
import app.ui.filter.FilterableAdapter;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.GroupSetJob;
import app.control.job.sync.SetSceneJob;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.GroupPhoto;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.control2.UserDeviceManager;
import app.home.CallbackFragment;
import led.app.ui.home.dialog.LoadingDialog;
import app.group.listeners.GroupDetailObserver;
import app.group.listeners.GroupDetailRefreshTask;
import app.group.listeners.SceneSlotDataObserver;
import app.group.listeners.SceneSlotObserver;
import app.util.UiHelper;
import app.automation.viewmodel.SceneManagerViewModel;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.widget.CompoundButtonCompat;

/**
 * done and notifyDone are not declared here; they come from CallbackFragment.
 */
public class GroupDetailFragment extends CallbackFragment {
    @BindView(R.id.group_icon) public ImageView groupIcon;
    @BindView(R.id.group_name) public EditText groupNameEditText;
    /**
     * List index i is scene slot i (0–3), the same index used by sceneSlots and sceneSlotItems.
     */
    @BindViews({R.id.scene_1, R.id.scene_2, R.id.scene_3, R.id.scene_4}) public List<ImageView> sceneImageViews;
    @BindViews({R.id.scene_name_1, R.id.scene_name_2, R.id.scene_name_3, R.id.scene_name_4}) public List<TextView> sceneTextViews;
    @BindView(R.id.segmented_control_checkbox) public ImageButton segmentedControlCheckboxButton;
    @BindView(R.id.segmented_control_reorder) public ImageButton segmentedControlReorderButton;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    public GroupAdapter adapter;
    /**
     * The device settings of each scene slot, keyed by slot index 0–3. The save path and
     * startSceneJobs iterate slots 0–3 directly, so each of those slots needs a list before a
     * save.
     */
    public SparseArray<List<SceneSetting>> sceneSlotItems = new SparseArray<>();
    /**
     * The Scene for each slot 0–3. SaveGroupTask reads fields of all four entries.
     */
    public SparseArray<Scene> sceneSlots = new SparseArray<>();
    public GroupPhoto photo;
    /**
     * Group-device records keyed by device id, filled once from observeNonMasters. When a retry
     * for a single member completes, that member's entry is removed.
     */
    public Map<Long, GroupDevice> membersById = new HashMap<>();
    /**
     * The settings sent in the current scene job. While this is non-empty, saveGroup treats a save
     * as still running and refuses to start another.
     */
    public SparseArray<SceneSetting> pendingItems = new SparseArray<>();
    public int sceneCount;
    public LoadingDialog progressDialog;
    /**
     * Devices that show the failed icon in the list. They are added by the failure events and
     * removed when an add or remove is confirmed.
     */
    public List<Device> failedMembers = new ArrayList<>();
    /**
     * The group's current members as reported by groupSectors. Unlike the other loads, this one
     * keeps updating.
     */
    public List<Device> existingMembers = new ArrayList<>();
    public List<Device> selectedMembers = new ArrayList<>();
    public List<Device> allMembers = new ArrayList<>();
    /**
     * The id of a device to check once loading ends; -1 means none.
     */
    public long pendingMemberId = -1;
    /**
     * Devices whose addition has not been confirmed yet. A confirmation moves the device's id to
     * addedMemberIds.
     */
    public List<Device> addedMembers = new ArrayList<>();
    /**
     * Devices listed in the failed scene job's records; a successful scene job clears this.
     */
    public List<Device> removedMembers = new ArrayList<>();
    /**
     * Ids of devices confirmed as added during this save. startSceneJobs treats them as members
     * even before existingMembers catches up.
     */
    public List<Long> addedMemberIds = new ArrayList<>();
    /**
     * These four flags gate tryFinishLoading, so the list is built only after every load has
     * arrived.
     */
    public boolean membersLoaded = false;
    public boolean selectionLoaded = false;
    public boolean failedLoaded = false;
    public boolean scenesLoaded = false;
    /**
     * The adapter position where the current drag started, or -1 when no drag is in progress.
     */
    public int dragFromPosition = -1;
    /**
     * Job events are matched against these two fields by identity, to tell which job is reporting.
     */
    public SetSceneJob sceneJob;
    public GroupSetJob groupJob;
    public Handler handler = new Handler();
    public Device currentMember = null;
    public static String logTag() {return "GroupDetailFragment";}
    /**
     * Set when a save could not reach every device, cleared when a save completes.
     */
    public boolean notSavedToDevices = false;

    /**
     * Forwards to notifyDone, which is also called on checkbox clicks, completed drags and name
     * changes seen in onPause.
     */
    public void onNameChanged() {
        notifyDone();
    }

    /**
     * Implemented by the host activity and picked up in onAttach; sceneDetails uses it to open a
     * slot.
     */
    public interface SceneDetailsListener {
        void onSceneDetails(int sceneUid, int sceneNumber);
        void onSceneClosed();
    }

    public SceneManagerViewModel viewModel;
    public SceneDetailsListener sceneListener;
    public Group group;

    /**
     * Holds the fragment only weakly, so a pending task does not keep a closed screen alive. Each
     * step returns early if the fragment is gone.
     */
    public static class SaveGroupTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<GroupDetailFragment> fragmentRef;

        public List<GroupDevice> groupSlots = new ArrayList<>();
        public List<Device> addedList;
        public List<Device> removedList;

        public SaveGroupTask(GroupDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GroupDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            // A serverId of 0 is treated as a group not yet saved, which is also when the menu
            // shows Add. Such a group gets a display order one past the current maximum: for
            // example, a maximum of 4 gives 5.
            if (fragment.group.serverId == 0) {
                int order = DataModelManager.INSTANCE.getGroupDao().getMaxDisplayOrder();
                fragment.group.displayOrder = order + 1;
                fragment.group.setSyncAction(SyncableEntity.SyncAction.Sync);
                if (fragment.group.usePhoto) {
                    // In this branch, usePhoto being true requires that photo is set.
                    fragment.photo.groupId = fragment.group.serverId;
                    fragment.photo.setSyncAction(SyncableEntity.SyncAction.Sync);
                }

                // A slot is synced if it exists on the server or is enabled, and slots with
                // sceneNumber -2 are skipped. Other stored scenes with the same device id and
                // scene number that are disabled, and are not this scene, are deleted along with
                // their children.
                for (int i = 0; i < 4; i++) {
                    Scene scene = fragment.sceneSlots.get(i);
                    scene.sceneId = fragment.group.serverId;
                    if (scene.serverId != 0 || scene.enabled) {
                        if (scene.sceneNumber != -2) {
                            scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                            for (Scene setting : DataModelManager.INSTANCE.getSceneDao().getBySectorAndSceneNumber(scene.deviceId, scene.sceneNumber)) {
                                if (!setting.enabled && setting.serverId != scene.serverId) {
                                    setting.markDeletedWithChildren();
                                }
                            }
                        }
                    }
                }
            } else {
                // For an existing group, the photo is synced only if one is present, regardless of
                // usePhoto.
                fragment.group.setSyncAction(SyncableEntity.SyncAction.Sync);
                if (fragment.photo != null) {
                    fragment.photo.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
                for (int i = 0; i < 4; i++) {
                    Scene scene = fragment.sceneSlots.get(i);
                    if (scene.serverId != 0 || scene.enabled) {
                        if (scene.sceneNumber != -2) {
                            scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                            for (Scene setting : DataModelManager.INSTANCE.getSceneDao().getBySectorAndSceneNumber(scene.deviceId, scene.sceneNumber)) {
                                if (!setting.enabled && setting.serverId != scene.serverId) {
                                    setting.markDeletedWithChildren();
                                }
                            }
                        }
                    }
                }
            }
            // Asks the gateway to upload the entities just marked for sync.
            AppState.gatewayNetworkManager.requestUpload();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            GroupDetailFragment fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }
            // The follow-up work runs off the main thread and receives both this task and the
            // fragment.
            AppState.runInBackground(new GroupDetailRefreshTask(this, fragment));
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, sceneDetails does nothing.
        if (context instanceof SceneDetailsListener) {
            sceneListener = (SceneDetailsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the model to the activity shares one instance with the other fragments of the
        // same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(SceneManagerViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.group_details_menu, menu);

        final MenuItem item = menu.findItem(R.id.save);
        // group is never null here: setHasOptionsMenu(true) is only called after the group
        // observer has stored a group.
        item.setTitle(getString(this.group.serverId == 0 ? R.string.add : R.string.save));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_detail, container, false);
        ButterKnife.bind(this, view);

        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Drags start only through startDrag from the reorder icon, because long-press dragging is
        // turned off.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // refreshList re-filters the list only while this dialog is not showing.
        progressDialog = new LoadingDialog(getActivity());

        // Each emission replaces group and turns on the menu. With a photo, the header is filled
        // through groupInfo and GroupDetailObserver; without one, it is bound right away.
        viewModel.deviceLiveData.observe(getViewLifecycleOwner(), new Owner() {
            @Override
            public void onChanged(Object obj) {
                GroupDetailFragment.this.group = (Group) obj;
                GroupDetailFragment.this.setHasOptionsMenu(true);
                if (GroupDetailFragment.this.group.usePhoto) {
                    viewModel.groupInfo.observe(getViewLifecycleOwner(), new GroupDetailObserver(this));
                } else {
                    bindGroupHeader(GroupDetailFragment.this);
                }
            }
        });

        // This load, and those below except groupSectors, are one-shot: only the first value is
        // taken, and the observer then removes itself.
        viewModel.groupDevices.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object objectObject) {
                List membersAll = (List) objectObject;
                if (!membersLoaded) {
                    allMembers = membersAll;
                    membersLoaded = true;
                    tryFinishLoading(GroupDetailFragment.this);
                    viewModel.groupDevices.removeObserver(this);
                }
            }
        });

        viewModel.groupScenes.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object objectObject) {
                List membersSelected = (List) objectObject;
                if (!selectionLoaded) {
                    selectedMembers = membersSelected;
                    selectionLoaded = true;
                    tryFinishLoading(GroupDetailFragment.this);
                    viewModel.groupScenes.removeObserver(this);
                }
            }
        });

        // This observer stays registered, so the offline check and startSceneJobs always see the
        // latest member set.
        viewModel.groupSectors.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object objectObject) {
                List devices = (List) objectObject;
                existingMembers = devices;
            }
        });

        ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).observeNonMasters(viewModel.groupId).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object objectObject) {
                List devices = (List) objectObject;
                if (!scenesLoaded) {
                    // A null result counts as loaded with no records.
                    if (devices == null) {
                        membersById = new HashMap<>();
                    } else {
                        for (GroupDevice device : (List<GroupDevice>)devices) {
                            membersById.put(device.deviceId, device);
                        }
                    }
                    scenesLoaded = true;
                    ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).observeNonMasters(viewModel.groupId).removeObserver(this);
                    tryFinishLoading(GroupDetailFragment.this);
                }
            }
        });

        viewModel.getDevices().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object objectObject) {
                List devices = (List) objectObject;
                if (!failedLoaded) {
                    failedMembers = devices;
                    failedLoaded = true;
                    viewModel.getDevices().removeObserver(this);
                    tryFinishLoading(GroupDetailFragment.this);
                }
            }
        });

        // A nonzero lastSceneId is taken as the id of a device to check. Writing -1 back means the
        // next view creation copies -1, which tryFinishLoading treats as none.
        if (viewModel.lastSceneId != 0) {
            pendingMemberId = viewModel.lastSceneId;
            viewModel.lastSceneId = -1;
        }

        return view;
    }

    /**
     * Each loader calls this, so whichever arrives last triggers the build. The pending device is
     * looked up in allMembers by serverId and checked if it is not already selected. If no device
     * matches, the id stays pending.
     */
    public static void tryFinishLoading(GroupDetailFragment fragment) {
        if (fragment.membersLoaded && fragment.selectionLoaded && fragment.failedLoaded && fragment.scenesLoaded) {
            if (fragment.pendingMemberId != -1) {
                if (fragment.allMembers != null && fragment.selectedMembers != null && fragment.failedMembers != null) {
                    for (Device member : fragment.allMembers) {
                        if (member.serverId == fragment.pendingMemberId) {
                            if (!fragment.selectedMembers.contains(member)) {
                                fragment.selectedMembers.add(member);
                            }
                            fragment.pendingMemberId = -1;
                            break;
                        }
                    }
                }
            }
            fragment.refreshList();
        }
    }

    /**
     * Puts the selected devices first, in selection order, followed by the rest: all [A,B,C] with
     * selected [C] becomes [C,A,B]. The adapter's original and visible lists both point to the
     * result.
     */
    public final void refreshList() {
        List<Device> popup = new ArrayList<>(selectedMembers);
        allMembers.removeAll(selectedMembers);
        popup.addAll(allMembers);
        allMembers = popup;
        adapter.originalItems = allMembers;
        adapter.visibleItems = allMembers;
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                // In reorder mode, the text "filter" is passed; GroupAdapter.matches ignores the
                // text and keeps only selected devices.
                adapter.filter.filter(reorderMode ? "filter" : "");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both onDestroy and onDetach cancel the running jobs, so neither job keeps running after
        // the screen goes away.
        app.eventbus.EventBus.getDefault().unregister(this);
        if (sceneJob != null) {
            sceneJob.cancel();
        }
        if (groupJob != null) {
            groupJob.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sceneListener = null;
        if (sceneJob != null) {
            sceneJob.cancel();
        }
        if (groupJob != null) {
            groupJob.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock event) {
        saveGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberAdded(ScheduleDeviceRef event) {
        // A confirmed add clears the failed mark. If the device was still awaited, its id becomes
        // a confirmed member for startSceneJobs.
        failedMembers.remove(event.device);
        if (addedMembers.remove(event.device)) {
            addedMemberIds.add(event.device.serverId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberRemoved(TimerDeviceRef toggle) {
        failedMembers.remove(toggle.device);
        if (addedMembers.remove(toggle.device)) {
            addedMemberIds.add(toggle.device.serverId);
        }
        // Each enabled setting of the removed device, in every slot, is disabled and marked
        // modified, so the next scene job sends the change.
        for (int i = 0; i < sceneSlotItems.size(); i++) {
            for (SceneSetting settings : sceneSlotItems.get(i)) {
                if (settings.deviceId == toggle.device.serverId && settings.enabled) {
                    settings.modified = true;
                    settings.enabled = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberAddFailed(SceneDeviceRef event) {
        // Adds the device at most once; bindItem then shows its failed icon.
        if (!failedMembers.contains(event.device)) {
            failedMembers.add(event.device);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberRemoveFailed(RoutineDeviceRef event) {
        if (!failedMembers.contains(event.device)) {
            failedMembers.add(event.device);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        // stage counts from zero, so stage 0 of 3 shows the label followed by 1/3.
        if (event.job == groupJob) {
            progressDialog.setProgressText(String.format("%s %d/%d", getString(R.string.group), event.stage + 1, event.total));
        } else if (event.job == sceneJob) {
            progressDialog.setProgressText(String.format("%s %d/%d", getString(R.string.scene), event.stage + 1, event.total));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand event) {
        if (event.job == groupJob) {
            startSceneJobs();
        } else if (event.job == sceneJob) {
            removedMembers.clear();
            finishSave(addedMembers.size() == 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask event) {
        if (event.job == groupJob) {
            startSceneJobs();
        } else if (event.job == sceneJob) {
            // The failed records are kept so that showSaveError can list them.
            removedMembers = new ArrayList<>(event.records);
            finishSave(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // null means the save covers all members rather than a retry for one device.
            currentMember = null;
            // With no device connected, the save is blocked if anything needs sending: a modified
            // or failed setting, a difference between the existing and selected members, or a
            // failed member. The two containsAll checks compare membership while ignoring order.
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                boolean modified = false;
                for (int i = 0; i < 4; i++) {
                    for (SceneSetting setting : sceneSlotItems.get(i)) {
                        if (setting.modified || setting.settingFailed) {
                            modified = true;
                            break;
                        }
                    }
                    if (modified) {
                        break;
                    }
                }
                modified |= !existingMembers.containsAll(selectedMembers) || !selectedMembers.containsAll(existingMembers) || failedMembers.size() > 0;
                if (modified) {
                    AntennaIconErrorDialogFragment.newInstance().show(getFragmentManager(), "dialog");
                    return false;
                }
            }
            saveGroup();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For each slot, this collects the modified or failed settings of devices that are members,
     * either confirmed added or existing. When a single member is being retried, only that
     * device's settings are collected. A slot becomes enabled if any of its settings is enabled.
     */
    public final void startSceneJobs() {
        final List<SceneSetting> settings = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            boolean isEnabled = false;
            for (SceneSetting setting : sceneSlotItems.get(i)) {
                if (setting.enabled) {
                    isEnabled = true;
                }
                if (setting.modified || setting.settingFailed) {
                    if (currentMember == null || setting.deviceId == currentMember.serverId) {
                        boolean isGroupMember = false;
                        for (long id : addedMemberIds) {
                            if (id == setting.deviceId) {
                                isGroupMember = true;
                                break;
                            }
                        }
                        if (!isGroupMember) {
                            for (Device device : existingMembers) {
                                if (device.serverId == setting.deviceId) {
                                    isGroupMember = true;
                                    break;
                                }
                            }
                        }
                        if (isGroupMember) {
                            setting.sceneId = sceneSlots.get(i).serverId;
                            settings.add(setting);
                            // Key example: scene number 1 with device id 5 gives 528 * 31 + 5 =
                            // 16373. A setting whose key is already present replaces the earlier
                            // one, so sceneCount counts distinct keys.
                            int sceneNumber = sceneSlots.get(i).sceneNumber;
                            long deviceId = setting.deviceId;
                            // Key built from the scene number and the device id
                            pendingItems.put((sceneNumber + 527) * 31 + (int) (deviceId ^ deviceId >>> 32), setting);
                        }
                    }
                }

            }
            Scene scene = sceneSlots.get(i);
            if (scene != null) {
                scene.enabled = isEnabled;
            }
        }
        // sceneCount is used only in this first progress text, which shows 1 of the count.
        sceneCount = pendingItems.size();
        if (sceneCount > 0) {
            progressDialog.setProgressText(String.format("%s %d/%d", getString(R.string.scene), 1, sceneCount));
        }
        if (settings.size() > 0) {
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (SceneSetting setting : settings) {
                        // Each setting is marked failed before it is sent. Within this class, that
                        // makes it count as changed for both the offline check and the next
                        // startSceneJobs.
                        setting.settingFailed = true;
                        setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                    for (int i = 0; i < 4; i++) {
                        Scene scene = sceneSlots.get(i);
                        // As in SaveGroupTask, slots with sceneNumber -2 are not synced.
                        if (scene != null && scene.sceneNumber != -2) {
                            scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                    }
                    // A previous scene job is cancelled before the new one replaces it.
                    if (sceneJob != null) {
                        sceneJob.cancel();
                    }
                    sceneJob = UserDeviceManager.getInstance().createSceneTask(settings);
                }
            });
        }
        if (pendingItems.size() == 0) {
            // If nothing is pending while members are still unconfirmed, the save reports an error
            // right away instead of waiting for a scene job.
            if (addedMembers.size() > 0) {
                progressDialog.hideProgress();
                showSaveError();
            } else {
                // The dialog stays open for 2000 ms before the save finishes. A retry for one
                // member then just clears its failed state; a full save closes the activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.hideProgress();
                        }
                        done = false;
                        notSavedToDevices = false;
                        if (currentMember != null) {
                            failedMembers.remove(currentMember);
                            membersById.remove(currentMember.serverId);
                            currentMember = null;
                            adapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
            }
            AppState.gatewayNetworkManager.requestUpload();
        }
    }

    public final void finishSave(boolean success) {
        // An upload is requested on both outcomes.
        AppState.gatewayNetworkManager.requestUpload();
        if (success) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.hideProgress();
                    }
                    done = false;
                    notSavedToDevices = false;
                    // Emptying pendingItems makes saveGroup's in-progress check pass again.
                    pendingItems.clear();
                    if (currentMember != null) {
                        failedMembers.remove(currentMember);
                        membersById.remove(currentMember.serverId);
                        currentMember = null;
                        adapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 2000);
        } else {
            // On failure, the error is shown only if the dialog exists.
            if (progressDialog != null) {
                progressDialog.hideProgress();
                showSaveError();
            }
        }
    }

    public final void showSaveError() {
        // A local list combining the unconfirmed added members and the failed removals without
        // duplicates; the field failedMembers is left untouched.
        List<Device> failedMembers = new ArrayList<>(addedMembers);
        for (Device member : removedMembers) {
            if (!failedMembers.contains(member)) {
                failedMembers.add(member);
            }
        }
        done = true;
        notSavedToDevices = true;
        String message = String.format("%s \n\n%s", UiHelper.joinDeviceNames(getActivity(), failedMembers, 5), getString(R.string.setting_failed_error_msg));
        AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message).show(getFragmentManager(), "dialog");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clearing both lists lets the next saveGroup start.
        addedMembers.clear();
        pendingItems.clear();
    }

    /**
     * A save is refused while members are unconfirmed or settings are pending. The name is
     * trimmed, so "  Hall " is stored as "Hall", and a name that is empty after trimming shows an
     * error. Per-save lists are reset before the task starts.
     */
    public final void saveGroup() {
        if (addedMembers.size() > 0 || pendingItems.size() > 0) {
            Toast.makeText(getContext(), getString(R.string.already_saving), Toast.LENGTH_LONG).show();
            return;
        }
        String name = groupNameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            progressDialog.showError(getString(R.string.error_message_name_empty), null);
            return;
        }
        addedMembers.clear();
        removedMembers.clear();
        addedMemberIds.clear();
        group.name = name;
        new SaveGroupTask(this).execute();
        done = false;
        progressDialog.showProgress();
    }

    /**
     * Photo sources are tried in order: photoUrl, then photoUri, then the placeholder. A group
     * without a photo shows the icon selected by iconId.
     */
    public static void bindGroupHeader(GroupDetailFragment fragment) {
        if (fragment.groupNameEditText != null) {
            fragment.groupNameEditText.setText(fragment.group.name);
        }

        if (fragment.group.usePhoto && fragment.photo != null) {
            String photoUrl = fragment.photo.photoUrl;
            if (photoUrl != null) {
                RequestBuilder<Drawable> request = Glide.with(fragment).asDrawable();
                request.load(photoUrl);
                request.into(fragment.groupIcon);
            } else {
                String photoUri = fragment.photo.photoUri;
                if (photoUri == null) {
                    Glide.with(fragment)
                            .load(R.drawable.group_photo_placeholder).into(fragment.groupIcon);
                } else {
                    Uri uri = Uri.parse(photoUri);
                    RequestBuilder<Drawable> request = Glide.with(fragment).asDrawable();
                    request.load(uri);
                    request.into(fragment.groupIcon);
                }
            }
        } else {
            fragment.groupIcon.setImageDrawable(UiHelper.getGroupIcon(fragment.getContext(), fragment.group.iconId));
        }
    }

    @OnClick
    public void sceneDetails(View view) {
        if (sceneListener != null) {
            // The clicked view's tag holds the slot index as a string from "0" to "3", which also
            // selects the entry in sceneSlots.
            int index = Integer.parseInt((String) view.getTag());
            sceneListener.onSceneDetails(index, sceneSlots.get(index).sceneNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment receives job events only while resumed. updateReorderButtons also rebuilds
        // the list.
        app.eventbus.EventBus.getDefault().register(this);
        getActivity().setTitle(R.string.group);
        updateReorderButtons();
    }

    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // A name edit not yet copied into group is saved here and reported through notifyDone.
        if (group.name == null || !group.name.equals(groupNameEditText.getText().toString())) {
            group.name = groupNameEditText.getText().toString();
            notifyDone();
        }
        app.eventbus.EventBus.getDefault().unregister(this);
        // Stores the current selection in groupScenes, the LiveData it was first loaded from.
        viewModel.groupScenes.setValue(selectedMembers);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observers are tied to the fragment, not to its view. New ones are added on every
        // start, so the old ones are removed first to keep them from piling up.
        for (int i = 0; i < 4; i++) {
            viewModel.getSceneActions(i).removeObservers(this);
            viewModel.getSceneLiveData(i).removeObservers(this);
            viewModel.getSceneActions(i).observe(this, new SceneSlotObserver(this, i));
            viewModel.getSceneLiveData(i).observe(this, new SceneSlotDataObserver(this, i));
        }
    }

    @OnClick
    public void onSegmentControlCheckboxClicked() {
        // Only a real change of mode triggers a redraw; the reorder handler below works the same
        // way.
        if (reorderMode) {
            reorderMode = false;
            updateReorderButtons();
        }
    }

    @OnClick
    public void onSegmentControlReorderClicked() {
        if (!reorderMode) {
            reorderMode = true;
            updateReorderButtons();
        }
    }

    public final void updateReorderButtons() {
        // Reorder mode highlights the right-hand segment, and checkbox mode highlights the left.
        segmentedControlCheckboxButton.setBackground(getResources().getDrawable(reorderMode ? R.drawable.step_left_default : R.drawable.step_left_selected));
        segmentedControlReorderButton.setBackground(getResources().getDrawable(reorderMode ? R.drawable.step_right_selected : R.drawable.step_right_default));
        refreshList();
    }

    // Re-order

    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 3) {

        // Runs when a drag ends. If the item ends where it started, nothing changes. Otherwise the
        // drag is cleared, reported as an edit, and the list is rebuilt so the new selection order
        // comes first.
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            int toPosition = viewHolder.getAdapterPosition();
            if (dragFromPosition == -1 || dragFromPosition == toPosition) {
                return; // not a position change
            }
            dragFromPosition = -1;
            notifyDone();
            dragging = true;
            refreshList();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging only begins through startDrag in reOrder.
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            logTag();
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);

            Collections.swap(selectedMembers, fromPosition, toPosition);

            return true;
        }

        // Swipes leave the data unchanged.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    });

    public boolean reorderMode = false;
    /**
     * Set once a drag changes the order; from then on, checkbox clicks no longer sort the
     * selection by name. Nothing in this class sets it back to false.
     */
    public boolean dragging = false;

    // MARK: View holder

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.device_name) public TextView name;
        @BindView(R.id.checkbox) public AppCompatCheckBox checkBox;
        @BindView(R.id.reorder) public ImageView reorderIcon;
        @BindView(R.id.failed_icon) public ImageView failedIcon;

        /**
         * The checkbox click goes to onClick.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            checkBox.setOnClickListener(this);
        }

        @OnTouch(R.id.reorder)
        public boolean reOrder(View v, MotionEvent event) {
            if (reorderMode) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragFromPosition = getAdapterPosition();
                    itemTouchHelper.startDrag(this);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }

        @OnClick(R.id.failed_icon)
        public void onFailedIconClicked() {
            Device member = allMembers.get(getAdapterPosition());
            member.isPending();
            if (!done) {
                currentMember = member;
                List<Device> failedMembers = new ArrayList<>();
                failedMembers.add(currentMember);
                String message = String.format("%s \n\n%s", UiHelper.joinDeviceNames(getActivity(), failedMembers, 5), getString(R.string.setting_failed_error_msg));
                AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message).show(getFragmentManager(), "dialog");
            } else {
                progressDialog.showError(getString(R.string.apply_new_setting), null);
            }
        }

        @Override
        public void onClick(View v) {
            notifyDone();
            int position = getAdapterPosition();
            // Without an adapter position the toggle is skipped, but the change is still
            // reported.
            if (position != RecyclerView.NO_POSITION) {
                Device member = allMembers.get(position);
                if (selectedMembers.contains(member)) {
                    selectedMembers.remove(member);
                } else {
                    selectedMembers.add(member);
                }
            }
            if (!dragging) {
                Collections.sort(selectedMembers, new Comparator<Device>() {
                    @Override
                    public int compare(Device device1, Device device2) {
                        return device1.name.compareTo(device2.name);
                    }
                });
            }
        }
    }

    /**
     * Filtering keeps only selected devices, whatever the filter text.
     */
    public class GroupAdapter extends FilterableAdapter {

        @Override
        public boolean matches(Object obj, CharSequence filterText) {
            Device device = (Device) obj;
            return selectedMembers.contains(device);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Device device = (Device) obj;

            // INVISIBLE rather than GONE keeps the row layout the same in both modes.
            viewHolder.reorderIcon.setVisibility(reorderMode ? View.VISIBLE : View.INVISIBLE);
            viewHolder.checkBox.setVisibility(reorderMode ? View.INVISIBLE : View.VISIBLE);

            viewHolder.checkBox.setTag(position);
            viewHolder.name.setText(device.name);
            viewHolder.checkBox.setChecked(selectedMembers.contains(device));
            viewHolder.checkBox.setEnabled(true);
            CompoundButtonCompat.setButtonTintList(viewHolder.checkBox, getResources().getColorStateList(R.color.able_checkbox));
            // Devices for which isStoredLive is true get the main text color; the rest get the
            // secondary color.
            if (device.isStoredLive()) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.colorMainText));
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.colorSecondaryText));
            }
            if (failedMembers != null) {
                boolean failed = failedMembers.contains(device);
                // GONE removes the icon's space when the device has not failed.
                viewHolder.failedIcon.setVisibility(failed ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_details_item, parent, false);
            return new ViewHolder(group);
        }
    }

    /**
     * Receives the edited group; its details arrive through GroupDetailObserver.
     */
    public abstract class Owner implements Observer {
        /**
         * Captures the enclosing fragment. The group observer in onCreateView passes itself, as an
         * Owner, to GroupDetailObserver.
         */
        public final GroupDetailFragment fragment = GroupDetailFragment.this;
    }
}
