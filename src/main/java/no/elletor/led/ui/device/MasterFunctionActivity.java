/*
 * Lets the user pick which devices follow one master device, shown as expandable group rows with
 * device rows beneath, and saves the choice in the background. onCreate sets up database observers
 * that fill masterDevice, masterGroup, groups, groupDevices and allDevices, and rebuildItems turns
 * these into GroupItem and DeviceItem rows. The checkbox handlers edit selectedDevices and each
 * row's masterNames, then refresh every row with checkChangedPayload. Saving compares
 * selectedDevices with initialMasterDevices and queues MasterRefreshRunnable. EventBus events for
 * currentJob update the progress and failure state, and the master-function events end the save
 * through onSaveFinished.
 */
package no.elletor.led.ui.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import app.group.RowPhoto;
import app.core.AppState;
import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.mesh.sync.GroupRecordsLoader;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.GroupSetJob;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupDeviceLiveData;
import app.db.dao.GroupLiveData;
import app.db.dao.GroupPhotoDao;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.GroupPhoto;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import app.device.listeners.GroupMemberListUpdater;
import app.device.listeners.MasterDeviceMapObserver;
import app.device.listeners.MasterListObserver;
import app.device.listeners.MasterRefreshRunnable;
import app.device.listeners.MasterStatusObserver;
import app.device.listeners.MasterSyncRunnable;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.GroupDeviceViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sgas.leddimapp.R;
import com.skydoves.balloon.Balloon;

import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.BalloonAnimation;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

public class MasterFunctionActivity extends NoMenuActivity {
  public Boolean saving = false;//true while saving, no more action can be performed
  public boolean loaded = false;
  public enum PhotoSourceType {URL, URI, OTHER}//where a group photo is loaded from
  public GroupAdapter adapter;
  public GroupDeviceViewModel viewModel;
  public SafeLinearLayoutManager layoutManager;

  /**
   * Compared with event.job so that only this job's events have any effect; it is cancelled on a
   * confirmed back press and in onDestroy.
   */
  public GroupSetJob currentJob;
  public Group masterGroup;
  /**
   * Member rows for each non-master group; the devices observer builds rows only when this map has
   * one entry per entry in groups.
   */
  public HashMap<Group, List<GroupDevice>> groupDevices = new HashMap<>();
  public List<GroupItem> groupItems = new ArrayList<>();
  public List<Device> allDevices=new ArrayList<>();
  public List<Group> groups=new ArrayList<>();
  public int maxSelection = 4;

  /**
   * Devices that follow the master as loaded; compared with selectedDevices to detect edits and to
   * fill the two save lists.
   */
  public List<Device> initialMasterDevices = new ArrayList<>();
  public List<Device> selectedDevices = new ArrayList<>();
  /**
   * Failed settings keyed by device serverId. Any key shows the failed icon on that row and keeps
   * both saving and the back-press confirmation active.
   */
  public Map<Long, GroupDevice> failedSettings = new HashMap<>();
  public List<Device> errorDevices = new ArrayList<>();

  public Device masterDevice;
  public Device pendingDevice = null;//device picked from its failed icon
  public long deviceId;
  public LoadingDialog progressView;

  public boolean saveFailed = false;
  public boolean edited;//set once the user changes the selection

  public List<Device> devicesToAdd = new ArrayList<>();
  public List<Device> devicesToRemove = new ArrayList<>();
  /**
   * Step count from the latest progress event, used for the final n/n text.
   */
  public int jobTotal;

  @BindView(R.id.rv)
  public RecyclerView recyclerView;

  /**
   * Compares the two lists as sets, ignoring order and repeats, and relies on Device.equals. For
   * example, initial [A,B] against selected [B,A] gives false, while against [A] or [A,B,C] it
   * gives true.
   */
  public final boolean hasSelectionChanged() {
    return !initialMasterDevices.containsAll(selectedDevices) || !selectedDevices.containsAll(initialMasterDevices);
  }

  /**
   * Ends a save attempt. It counts as a failure when saveFailed was set by a job event or
   * jobSuccess is false, so a success event still reports failure after onJobFailed. The error
   * dialog appears only if errorDevices is non-empty. On success with a pendingDevice, only that
   * device's failed entry is cleared and the screen stays open; otherwise the activity finishes.
   */
  public final void onSaveFinished(boolean jobSuccess) {
    if (saveFailed || !jobSuccess) {
      if (errorDevices != null && errorDevices.size() > 0) {
        String msg = String.format("%s \n\n%s", UiHelper.joinDeviceNames(this, errorDevices,
            5), getString(R.string.setting_failed_error_msg));
        AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), msg).show(getSupportFragmentManager(), "dialog");
      }
    } else {//save success
      if (pendingDevice != null) {
        failedSettings.remove((pendingDevice.serverId));
        pendingDevice = null;
      } else {//saved and finish;
        finish();
      }
    }

    // Runs on every outcome: it unlocks saveChanges, asks the gateway for an upload, hides the
    // loading dialog and rebinds all rows so the failed icons follow failedSettings.
    saving = false;
    AppState.gatewayNetworkManager.requestUpload();
    progressView.hideLoading();
    adapter.notifyDataSetChanged();
  }

  /**
   * The saving guard drops repeated taps and retry events while a save is running. Work starts
   * only if the selection changed, failed settings remain, or the master itself failed last time.
   * Otherwise the screen just closes and saving stays true.
   */
  public final void saveChanges() {
    // don't do anything if already saving
    if (saving)
      return;

    saving = true;
    saveFailed = false;

    if (hasSelectionChanged() || failedSettings.size() > 0 || errorDevices.contains(masterDevice)) {
      // errorDevices is replaced only after the condition above has read it, so a failure of the
      // master still triggers this retry.
      errorDevices = new ArrayList<>();
      progressView.showLoading();
      // differences between the initial and the current selection
      List<Device> toAdd = new ArrayList<>();
      // devicesToAdd receives initial devices that are no longer selected, and devicesToRemove
      // receives newly selected ones. For example, initial [A,B] and selected [B,C] give
      // devicesToAdd [A] and devicesToRemove [C]. Both lists are stored in fields before
      // MasterRefreshRunnable is queued with the activity.
      for (Device d : initialMasterDevices) {
        if (!selectedDevices.contains(d))
          toAdd.add(d);
      }
      devicesToAdd = toAdd;
      List<Device> toRemove = new ArrayList<>();
      for (Device d : selectedDevices) {
        if (!initialMasterDevices.contains(d))
          toRemove.add(d);
      }
      devicesToRemove = toRemove;
      AppState.runInBackground(new MasterRefreshRunnable(this));
    } else
      finish();
  }

  @Override
  public void onBackPressed() {
    // Asks for confirmation when there are unsaved edits, failed settings or a failed save. The
    // dialog cannot be cancelled by back or an outside tap; "Yes" cancels any running job before
    // leaving, and "No" keeps the screen open.
    if (hasSelectionChanged() || failedSettings.size() > 0 || saveFailed) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder.setMessage(saveFailed ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message);
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          if (currentJob != null)//if the job is running, cancel it
            currentJob.cancel();
          MasterFunctionActivity.super.onBackPressed();
        }
      });
      alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {

        }
      });
      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
    } else {
      if (currentJob != null)//if the job is running, cancel it
        currentJob.cancel();
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_master_function);
    ButterKnife.bind(this);
    edited = false;

    // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
    // events only between these two calls.
    EventBus.getDefault().register(this);

    progressView = new LoadingDialog(this);

    layoutManager = new SafeLinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    Intent intent = getIntent();
    // Defaults to -1 when the intent carries no device_id.
    deviceId = intent.getLongExtra("device_id", -1);
    viewModel = new ViewModelProvider(this).get(GroupDeviceViewModel.class);
    ((DeviceDaoImpl) DataModelManager.INSTANCE.database.deviceDao()).observeById(deviceId).observe(this, new Observer() {
      @Override
      public void onChanged(Object o) {
        // The observer detaches after its first value and fills masterDevice only while it is
        // unset, so later database edits to this device are not reflected. Device rows read
        // masterDevice.name when they bind, so it must be set before then.
        Device m = (Device) o;
        ((DeviceDaoImpl) DataModelManager.INSTANCE.database.deviceDao()).observeById(deviceId).removeObserver(this);
        if (masterDevice == null)
          masterDevice = m;
      }
    });//get current device

    GroupDaoImpl groupDao = (GroupDaoImpl) DataModelManager.INSTANCE.database.groupDao();
    // Selects the non-deleted group in which this device is a member flagged as master.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select SGGroup.* from SGGroup inner join GroupDevice on SGGroup.id = GroupDevice.groupId where GroupDevice.deviceId = ? and GroupDevice.isMaster=1 and GroupDevice.markDeleted = 0",
        1);
    Long masterId = deviceId;
    if (masterId == null) {
      query.bindNull(1);
    } else {
      query.bindLong(1, masterId);
    }
    new GroupLiveData(groupDao, groupDao.database.getQueryExecutor(), query).getLiveData().observe(this, new MasterLoader() {
      @Override
      public void onChanged(Object o) {
        Group g = (Group) o;
        // Only the first non-null group is kept. While none exists, each null emission queues
        // MasterSyncRunnable with this observer. Once a group is found, its devices feed
        // MasterListObserver and its failed non-master settings feed MasterDeviceMapObserver.
        if (masterGroup == null) {
          if (g == null) {
            AppState.runInBackground(new MasterSyncRunnable(this));

          } else {
            masterGroup = g;
            ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.database.groupDeviceDao()).observeDevicesInGroup(g.serverId)
                .observe(MasterFunctionActivity.this, new MasterListObserver(this));

            long groupId = g.serverId;
            ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.database.groupDeviceDao()).observeSettingFailedNonMasters(groupId).observe(MasterFunctionActivity.this,
                new MasterDeviceMapObserver(this, groupId));
          }
        }
      }
    });//get master function group

    viewModel.devices.observe(this, new Observer() {
      @Override
      public void onChanged(Object o) {
        List<Device> devices = (List<Device>) o;
        // allDevices is taken only from an emission that arrives while the list is still empty.
        // Rows are built here only if groupDevices already has as many entries as groups and there
        // is at least one group, for example 3 groups with 3 member lists.
        if (allDevices.size() <= 0) {
          allDevices = devices;
          if (groupDevices.size() == groups.size() && groups.size() != 0)
            rebuildItems(MasterFunctionActivity.this);
        }
      }
    });//get all devices and make the items

    viewModel.sectorMembers.observe(this, new GroupLoader() {
      @Override
      public void onChanged(Object o) {
        List<Group> groups = (List<Group>) o;
        // groups is filled only by an emission that finds the list empty, and master groups are
        // skipped. Each remaining group gets its own query for members that are not marked deleted
        // and whose device has relayMode 0, and the results go to MasterStatusObserver along with
        // the group.
        if (MasterFunctionActivity.this.groups.size() <= 0) {
          for (Group g : groups) {
            if (!g.isMaster) {
              MasterFunctionActivity.this.groups.add(g);
              GroupDeviceDaoImpl memberDao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.database.groupDeviceDao();
              RoomSQLiteQuery memberQuery = RoomSQLiteQuery.acquire("select GroupDevice.* from GroupDevice inner join Device on Device.id = GroupDevice.deviceId where GroupDevice.groupId = ? and GroupDevice.markDeleted = 0 and Device.relayMode = 0",
                  1);
              Long groupId = g.serverId;
              if (groupId == null) {
                memberQuery.bindNull(1);
              } else {
                memberQuery.bindLong(1, groupId);
              }
              new GroupDeviceLiveData(memberDao, memberDao.database.getQueryExecutor(), memberQuery).getLiveData().observe(MasterFunctionActivity.this
                  , new MasterStatusObserver(this, g));//get all groupdevices in groups
            }
          }
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.device_details_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (currentJob != null)
      currentJob.cancel();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // pendingDevice is cleared so that a successful save finishes the screen instead of only
    // clearing one failed entry. Saving goes ahead only when hasPendingRequests returns true;
    // otherwise the antenna error dialog is shown and false is returned without calling super.
    if (item.getItemId() == R.id.save) {
      pendingDevice = null;

      if (!UserDeviceManager.getInstance().hasPendingRequests()) {
        AntennaIconErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
        return false;
      }

      saveChanges();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Rebuilds all rows from groups, groupDevices and allDevices and installs a new adapter, which
   * resets expansion; it does nothing while saving. The master device itself never gets a row. A
   * device under several groups gets one row per group, and a device under none goes into a
   * trailing ungrouped header that is added only if it has rows.
   */
  public static void rebuildItems(MasterFunctionActivity activity) {//function that build items
    if (!activity.saving) {
      ArrayList<Device> grouped = new ArrayList<>();//device that are grouped
      activity.groupItems.clear();
      //the grouped devices
      for (Group g : activity.groups) {
        GroupItem groupItem = activity.new GroupItem(g);
        List<GroupDevice> master = activity.groupDevices.get(g);

        if (master != null) {
          for (Device d : activity.allDevices) {
            for (GroupDevice gd : master) {
              if (d.serverId == gd.deviceId && d.serverId != activity.deviceId) {
                // groupItems.size() is the index this group's item takes when it is added below,
                // e.g. 0 for the first group. This lets DeviceItem.equals tell apart the same
                // device under different groups.
                DeviceItem deviceItem = activity.new DeviceItem(d, activity.groupItems.size());
                grouped.add(d);
                groupItem.addSubItem(deviceItem);
                // A new observer is added on every rebuild, and each one is tied to the activity
                // lifecycle.
                activity.viewModel.getSharedDevices(d.serverId).observe(activity,
                    new GroupMemberListUpdater(activity, deviceItem, d));
              }
            }
          }
        }

        activity.groupItems.add(groupItem);
      }

      //Ungrouped
      GroupItem ungroupItem = activity.new GroupItem(null);
      for (Device d : activity.allDevices) {
        if (!grouped.contains(d) && d.serverId != activity.deviceId) {
          DeviceItem deviceItem = activity.new DeviceItem(d, activity.groupItems.size());
          ungroupItem.addSubItem(deviceItem);
          activity.viewModel.getSharedDevices(d.serverId).observe(activity,
              new GroupMemberListUpdater(activity, deviceItem, d));
        }
      }

      if (ungroupItem.getSubItemsCount() != 0)
        activity.groupItems.add(ungroupItem);


      activity.adapter = activity.new GroupAdapter(activity.groupItems);
      activity.recyclerView.setAdapter(activity.adapter);

    }//end of !saving if statement
  }//end rebuildItems

  // swallows IndexOutOfBoundsException thrown while laying out children
  public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
      super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      // An IndexOutOfBoundsException from the layout pass is logged and dropped, so that pass
      // stays incomplete and the activity does not crash.
      try {
        super.onLayoutChildren(recycler, state);
      } catch (IndexOutOfBoundsException e) {
        Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
      }
    }
  }


  /**
   * Shared payload for refreshes driven by the checkboxes. GroupItem.bindViewHolder takes its
   * lighter branch, which recomputes the checkbox and name color but not the name text or icon,
   * only when the payloads it receives equal this list by content.
   */
  public static final List<Object> checkChangedPayload = new ArrayList<>(Arrays.asList(-1, -1, -1));

  public class GroupAdapter extends FlexibleAdapter<GroupItem> {
    public GroupAdapter(@Nullable List<GroupItem> items) {
      super(items);
    }
  }

  public class GroupItem extends AbstractExpandableItem {
    public final Group group;

    /**
     * Starts collapsed; a null group stands for the ungrouped header.
     */
    public GroupItem(Group g) {
      group = g;
      mExpanded = false;
    }

    @Override
    public boolean equals(Object o) {
      // Items compare by their group; the ungrouped header's is null.
      return o instanceof GroupItem && (((GroupItem) o).group == null ? group == null : ((GroupItem) o).group.equals(group));
    }

    @Override
    public int getLayoutRes() {
      return R.layout.recycler_view_timer_group_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
      return new GroupViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int position,
                  @Nullable List payloads) {
      ((ExpandableViewHolder) viewHolder).itemView.setTag(this);
      // The item is kept as the row tag so the holder's state listener can reach the current
      // sub-items.
      final GroupViewHolder holder = (GroupViewHolder) viewHolder;

      // show/hide expand indicator
      holder.expandIndicator.setVisibility(getSubItemsCount() > 0 ? View.VISIBLE : View.INVISIBLE);

      // set expand indicator state
      holder.expandIndicator.setImageResource(mExpanded ? R.drawable.collapse : R.drawable.expand);

      // update
      if (payloads.equals(checkChangedPayload)) {
        // update states and indicator
        boolean hasItems = false;
        boolean hasCanSelect = false;
        Boolean checkState = null;

        // Derives the tri-state box. With sub-items [A,B], both selected gives true, neither gives
        // false, and only A gives null (indeterminate). An empty list also gives null but disables
        // the box, and a missing list gives false. The name is drawn in the enabled color if any
        // sub-item can be selected.
        List<DeviceItem> g = this.mSubItems;

        if (g != null) {
          hasItems = !g.isEmpty();
          boolean isAllSelected = true;
          boolean isNoSelected = true;
          for (DeviceItem i : g) {
            if (i.canSelect())
              hasCanSelect = true;
            if (selectedDevices.contains(i.device))
              isNoSelected = false;
            else
              isAllSelected = false;
          }
          // stays null (indeterminate) when partly selected or empty
          if (isAllSelected != isNoSelected)
            checkState = isAllSelected;
        } else {
          checkState = false;
        }

        holder.checkBox.setButtonTintList(getResources().getColorStateList(hasItems ? R.color.able_checkbox : R.color.disable_checkbox));
        holder.lastState = checkState;
        holder.checkBox.setState(checkState);
        holder.checkBox.setEnabled(hasItems);
        holder.name.setTextColor(hasCanSelect ? getResources().getColor(R.color.able_checkbox) : getResources().getColor(R.color.disable_checkbox));
      } else {
        if (group == null)
          holder.name.setText(R.string.ungrouped);
        else
          holder.name.setText(group.name);

        // update states and indicator
        boolean hasItems = false;
        boolean hasCanSelect = false;
        Boolean checkState = null;

        List<DeviceItem> g = this.mSubItems;
        if (g != null) {
          hasItems = !g.isEmpty();
          boolean isAllSelected = true;
          boolean isNoSelected = true;
          for (DeviceItem i : g) {
            if (i.canSelect())
              hasCanSelect = true;
            if (selectedDevices.contains(i.device))
              isNoSelected = false;
            else
              isAllSelected = false;
          }
          // stays null (indeterminate) when partly selected or empty
          if (isAllSelected != isNoSelected)
            checkState = isAllSelected;
        } else {
          checkState = false;
        }

        holder.checkBox.setButtonTintList(getResources().getColorStateList(hasItems ? R.color.able_checkbox : R.color.disable_checkbox));
        holder.lastState = checkState;
        holder.checkBox.setState(checkState);
        holder.checkBox.setEnabled(hasItems);
        holder.name.setTextColor(hasCanSelect ? getResources().getColor(R.color.able_checkbox)
            : getResources().getColor(R.color.disable_checkbox));

        /** Icon part, check photo or icon are in a group */
        holder.photo.release();
        // The ungrouped header uses icon 0. Photo groups observe their GroupPhoto by serverId and
        // reload on each change, and the other groups use their iconId.
        if (group == null) {
          holder.icon.setImageDrawable(UiHelper.getGroupIcon(MasterFunctionActivity.this.getApplicationContext(), 0));
        } else if (group.usePhoto) {
          holder.photo.observe(MasterFunctionActivity.this, ((GroupPhotoDao) DataModelManager.INSTANCE.database.groupPhotoDao()).getByGroupId(group.serverId), new Observer<GroupPhoto>() {
            @Override
            public void onChanged(@Nullable GroupPhoto photo) {
              loadPhoto(holder, photo);
            }
          });
        } else {
          holder.icon.setImageDrawable(UiHelper.getGroupIcon(MasterFunctionActivity.this.getApplicationContext(), group.iconId));
        }
      }
    }

    /**
     * A photoUrl wins over a photoUri, so a record with both loads the URL, and a record with
     * neither loads the placeholder. With a null record nothing is loaded, and the icon keeps its
     * earlier image.
     */
    public void loadPhoto(final GroupViewHolder holder, GroupPhoto photo) {
      String photoPath;
      Pair<String, PhotoSourceType> photoUrlType;
      if (photo != null) {//if it has photo inside
        if (photo.photoUrl != null) {
          photoUrlType = new Pair(photo.photoUrl, PhotoSourceType.URL);
        } else if (photo.photoUri != null) {
          photoUrlType = new Pair(photo.photoUri, PhotoSourceType.URI);
        } else {
          photoUrlType = new Pair(null, PhotoSourceType.OTHER);
        }

        photoPath = photoUrlType.first;
        switch (photoUrlType.second) {
          case URL:
            Glide.with(holder.getActivity()).load(photoPath).into(holder.icon);
            break;
          case URI:
            Uri uri = Uri.parse(photoPath);
            RequestBuilder<Drawable> request = Glide.with(holder.getActivity()).asDrawable();
            request.load(uri);
            request.into(holder.icon);
            break;
          default:
            Glide.with(holder.getActivity()).load(R.drawable.group_photo_placeholder).into(holder.icon);
        }
      }
    }

  }

  public class GroupViewHolder extends ExpandableViewHolder {
    @BindView(R.id.group_icon)
    public ImageView icon;
    @BindView(R.id.group_name)
    public TextView name;
    @BindView(R.id.group_checkbox)
    public IndeterminateCheckBox checkBox;
    @BindView(R.id.expand_arrow)
    public ImageView expandIndicator;

    /**
     * The state last written by bindViewHolder. The listener compares against it to ignore
     * setState during binding and to choose between selecting and clearing.
     */
    @Nullable public Boolean lastState;
    /**
     * This row's photo observation; release is called on it before each full bind.
     */
    public final RowPhoto photo = new RowPhoto();

    public GroupViewHolder(View itemView, FlexibleAdapter adapter) {
      super(itemView, adapter);
      ButterKnife.bind(this, itemView);

      itemView.setOnClickListener(this);
      checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
        @Override
        public void onStateChanged(IndeterminateCheckBox source, @Nullable Boolean checkedState) {
          // Reacts only to presses whose new state differs from lastState.
          if (checkBox.isPressed() && lastState != checkedState) {
            getActivity().edited = true;
            List<DeviceItem> deviceItems = ((GroupItem) itemView.getTag()).mSubItems;

            // coming from the indeterminate state, select all unless every selectable device is already selected
            boolean isSelectAll = true;
            // From indeterminate, it selects all when the group is empty or some unselected device
            // can still be selected, and otherwise clears. From checked it clears, and from
            // unchecked it selects. For example, with [A,B], only A selected and B selectable, B
            // is added; if B cannot be selected, A is removed instead.
            if (lastState == null) {
              isSelectAll = deviceItems.isEmpty();
              for (DeviceItem i : deviceItems) {
                if (!selectedDevices.contains(i.device) && i.canSelect()) {
                  isSelectAll = true;
                  break;
                }
              }
            } else if (lastState) {
              isSelectAll = false;
            }

            // update all devices
            if (deviceItems != null)
              for (DeviceItem i : deviceItems) {
                if (isSelectAll) {
                  // Only missing devices are added, so selectedDevices gets no duplicates; a
                  // device canSelect refuses (master limit) is left out.
                  if (!selectedDevices.contains(i.device) && i.canSelect())
                    selectedDevices.add(i.device);
                } else {
                  if (selectedDevices.contains(i.device))
                    selectedDevices.remove(i.device);
                }
              }

            // Every row is refreshed, not only this group, because a device can sit under several
            // groups and its count and checkbox depend on selectedDevices.
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), checkChangedPayload);//update UI
          }
        }
      });
    }

    @Override
    public void collapseView(int position) {
      // Swaps the arrow before the adapter performs the collapse; expandView below does the same
      // for expansion.
      expandIndicator.setImageResource(R.drawable.expand);
      super.collapseView(position);
    }

    @Override
    public void expandView(int position) {
      expandIndicator.setImageResource(R.drawable.collapse);
      super.expandView(position);
    }

    @Override
    public void onClick(View v) {
      super.onClick(v);
    }

    /**
     * Gives the listeners and loadPhoto the outer activity, for its edited flag and as the Glide
     * context.
     */
    final MasterFunctionActivity getActivity() {
      return MasterFunctionActivity.this;
    }
  }//end group view holder

  public class DeviceItem extends AbstractFlexibleItem {
    public final Device device;
    /**
     * Index in groupItems of this row's group. Together with device it defines equality, so one
     * device under two groups gives two distinct items.
     */
    public final int groupIndex;
    /**
     * Names shown by the count button. This class and the checkbox handler add or remove only
     * masterDevice.name, and other entries are not touched here.
     */
    public List<String> masterNames = new ArrayList<>();

    public DeviceItem(Device d, int i) {
      device = d;
      groupIndex = i;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof DeviceItem) {
        DeviceItem d = (DeviceItem) o;

        return d.groupIndex == groupIndex && d.device.equals(device);
      } else
        return false;
    }

    @Override
    public int getLayoutRes() {
      return R.layout.recycler_view_master_funciton_device_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
      return new DeviceViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder,
                  int position, @Nullable List payloads) {
      DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
      holder.itemView.setTag(this);
      // Brings masterNames in line with the selection before drawing. A selected device gains the
      // master's name once, and an unselected one loses it.
      if (selectedDevices.contains(device) && !masterNames.contains(masterDevice.name)) {
        masterNames.add(masterDevice.name);
      } else if (!selectedDevices.contains(device) && masterNames.contains(masterDevice.name)) {
        masterNames.remove(masterDevice.name);
      }

      holder.name.setText(device.name);
      int color = getResources().getColor(canSelect() ? R.color.colorMainText : R.color.colorSecondaryText);
      holder.name.setTextColor(color);

      // The count button is hidden at zero names and otherwise shows the count, e.g. 2 for two
      // names.
      holder.button.setVisibility(masterNames.size() == 0 ? View.GONE : View.VISIBLE);
      holder.button.setText(String.valueOf(masterNames.size()));

      holder.checkBox.setChecked(selectedDevices.contains(device));// if the device exist, then checked
      holder.checkBox.setEnabled(canSelect());
      holder.checkBox.setButtonTintList(getResources().getColorStateList((holder.checkBox.isEnabled()) ?
          R.color.able_checkbox : R.color.disable_checkbox));

      /*error handling part*/
      if (failedSettings.containsKey(device.serverId)) {
        holder.failedIcon.setVisibility(View.VISIBLE);
      } else {
        holder.failedIcon.setVisibility(View.GONE);
      }
    }

    /**
     * With maxSelection 4, an unselected device that already has 4 names is refused. A selected
     * device stays selectable so it can be unchecked, and a disabled device is never selectable.
     */
    public boolean canSelect() {
      boolean has4master = masterNames.size() == maxSelection && !selectedDevices.contains(device);
      return device.enabled && !has4master;//selectable and not held back by the master limit
    }


  }//end group device

  public class DeviceViewHolder extends FlexibleViewHolder {
    @BindView(R.id.device_name)
    public TextView name;
    @BindView(R.id.failed_icon)
    public ImageView failedIcon;
    @BindView(R.id.master_num)
    public TextView button;
    @BindView(R.id.device_checkbox)
    public CheckBox checkBox;


    public DeviceViewHolder(View itemView, FlexibleAdapter flexAdapter) {
      super(itemView, flexAdapter);
      ButterKnife.bind(this, itemView);
      itemView.getContext();
    }

    @OnClick(R.id.failed_icon)
    void onFailedIconClicked() {
      // Reads the row's DeviceItem from the tag set in bindViewHolder. After any edit only a
      // message is shown. Without edits, the device becomes pendingDevice and its error dialog
      // opens, so a later successful save clears just its failed entry and keeps the screen open.
      DeviceItem tag = (DeviceItem) itemView.getTag();
      Device device = tag.device;
      device.reset();

      if (edited) {
        progressView.showMessage(getString(R.string.apply_new_setting), null);
      } else {
        pendingDevice = device;
        ArrayList<Device> devices = new ArrayList<>();
        devices.add(pendingDevice);
        String msg = String.format("%s \n\n%s", UiHelper.joinDeviceNames(MasterFunctionActivity.this, devices,
            5), getString(R.string.setting_failed_error_msg));
        AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), msg).show(getSupportFragmentManager(), "dialog");
      }
    }

    @OnClick(R.id.master_num)
    void onButtonClicked(Button view) {
      DeviceItem i = (DeviceItem) itemView.getTag();
      // Joins the names one per line, so [A, B] gives "A\nB". The balloon shows above the count
      // button and is tied to the activity lifecycle.
      String content = "";
      for (String s : i.masterNames) {
        content = new StringBuilder(content).append(content.equals("") ? s : "\n" + s).toString();
      }
      Balloon.Builder balloon = new Balloon.Builder(MasterFunctionActivity.this);
      balloon.setArrowSize(10);
      balloon.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
      balloon.setArrowPosition(0.5f);
      balloon.setWidth(Integer.MIN_VALUE);
      balloon.setHeight(Integer.MIN_VALUE);
      balloon.setTextSize(16f);
      balloon.setCornerRadius(5f);
      balloon.setPaddingLeft(4);
      balloon.setPaddingRight(4);
      balloon.setPaddingTop(8);
      balloon.setPaddingBottom(8);
      balloon.setMarginLeft(20);
      balloon.setMarginRight(20);
      balloon.setText(content);
      balloon.setTextColor(ContextCompat.getColor(MasterFunctionActivity.this, R.color.colorBlack));
      balloon.setTextGravity(Gravity.START);
      balloon.setBackgroundColor(ContextCompat.getColor(MasterFunctionActivity.this, R.color.colorWhite));
      balloon.setBalloonAnimation(BalloonAnimation.FADE);
      balloon.setLifecycleOwner(MasterFunctionActivity.this);
      balloon.build().showAlignTop(view);
    }

    @OnClick(R.id.device_checkbox)
    void onCheckBoxClicked(CheckBox view) {
      DeviceItem i = (DeviceItem) itemView.getTag();

      edited = true;

      // When the box is checked and the master's name is absent, the name is added and the device
      // is selected; otherwise both are removed. All rows then rebind, because group checkboxes
      // and counts depend on selectedDevices.
      if (view.isChecked() && !i.masterNames.contains(masterDevice.name)) {
        i.masterNames.add(masterDevice.name);
        selectedDevices.add(i.device);
      } else {
        i.masterNames.remove(masterDevice.name);
        selectedDevices.remove(i.device);
      }
      mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), checkChangedPayload);//update the master function state, cuz the counter have changed
    }//end onclick

  }//end group device holder

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobSuccess(GroupRecordsLoader event) {
    // Only events for currentJob count. A success clears saveFailed, pushes the circadian value
    // for the master group and shows full progress such as 3/3. Ending the save is left to the
    // master-function events.
    if (event.job == currentJob) {
      saveFailed = false;

      UserDeviceManager.getInstance().setCircadianValue(masterDevice, masterGroup);
      progressView.setProgressText(String.format("%d/%d", jobTotal, jobTotal));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobFailed(GroupRecordsTask event) {
    // A failure sets saveFailed and replaces errorDevices with the failed records, which
    // onSaveFinished then lists in its dialog.
    if (event.job == currentJob) {
      saveFailed = true;

      errorDevices = event.records;
      UserDeviceManager.getInstance().setCircadianValue(masterDevice, masterGroup);
      progressView.setProgressText(String.format("%d/%d", jobTotal, jobTotal));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobProgressChanged(PlainCommand event) {
    if (event.job == currentJob) {
      jobTotal = event.total;
      // stage is shown one-based, so stage 0 of 3 reads 1/3.
      progressView.setProgressText(String.format("%d/%d", event.stage + 1, jobTotal));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEnableMasterFunctionFailed(CountdownDevice event) {
    // Only events for masterDevice count. Adding the master to errorDevices makes the next
    // saveChanges retry even when the selection is unchanged.
    if (event.device != null && event.device.equals(masterDevice)) {
      errorDevices.add(masterDevice);
      saveFailed = true;
      onSaveFinished(false);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEnableMasterFunctionSuccess(AwayDevice event) {
    // A success still passes through the saveFailed check in onSaveFinished, so an earlier job
    // failure is reported.
    if (event.device != null && event.device.equals(masterDevice))
      onSaveFinished(true);
  }

  /**
   * Retries through saveChanges, which ignores the call while a save is running.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRetry(TimerLock e) {
    // save/retry again
    saveChanges();
  }

    /**
     * Receives the sector's members; each group's master status arrives through
     * MasterStatusObserver.
     */
    public abstract class GroupLoader implements Observer {
        /**
         * Exposes the outer activity to the helper that onCreate hands this observer to,
         * MasterStatusObserver.
         */
        public final MasterFunctionActivity activity = MasterFunctionActivity.this;
    }

    /**
     * Receives the master groups; their devices and settings arrive through
     * MasterDeviceMapObserver, MasterListObserver and MasterSyncRunnable.
     */
    public abstract class MasterLoader implements Observer {
        /**
         * Exposes the outer activity to MasterSyncRunnable, MasterListObserver and
         * MasterDeviceMapObserver, which onCreate hands this observer to.
         */
        public final MasterFunctionActivity activity = MasterFunctionActivity.this;
    }
}
