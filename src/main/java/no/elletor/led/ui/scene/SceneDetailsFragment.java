/*
 * Edits which devices belong to one scene and the level, power, warm-white, preset or heating mode
 * each device takes, keeping one SceneSetting per device in deviceSettings, keyed by device
 * serverId. buildGroupItems turns the devices, groups and groupMembers fields into expandable
 * SceneGroupItem headers with DeviceItem rows and sets them on a new GroupAdapter. Row and header
 * handlers change settings, set modified, and refresh all rows with REFRESH_PAYLOAD. In live mode
 * these handlers also send power and levels to the devices, and slider drags are throttled through
 * pendingSeek and pollRunnable every 500 ms. Saving commits the name, restores devices first when
 * live mode is on, then saveScene starts a SetSceneJob whose progress, success and failure arrive
 * as EventBus events checked against job.
 */
package no.elletor.led.ui.scene;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import app.core.DataModelManager;
import app.core.AppState;
import app.core.TimerLock;
import app.control.HeatingMode;
import app.control.NamedValue;
import app.control.PowerState2;
import app.control.RangeMode;
import app.control.RangeSettings;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.SetSceneJob;
import app.db.dao.GroupPhotoDao;
import app.db.schema.SceneNumberPool;
import app.db.dao.SceneDao;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.control2.UserDeviceManager;
import app.home.CallbackFragment;
import app.home.PendingState;
import app.scene.detail.listeners.DeviceListLoadObserver;
import app.scene.detail.listeners.DeviceListObserver;
import app.scene.detail.listeners.DevicePresetClickListener;
import app.scene.detail.listeners.DeviceSetLevelRunnable;
import app.scene.detail.listeners.GroupPhotoObserver;
import app.scene.detail.listeners.PowerToggleTask;
import app.scene.detail.listeners.PresetClickListener;
import app.scene.detail.listeners.SceneListObserver;
import app.scene.detail.listeners.SceneObserver;
import app.scene.detail.listeners.SceneRefreshTask;
import app.scene.detail.listeners.SceneUpdateTask;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.SceneDetailViewModel;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.widget.LiveViewAlertImage;

import org.greenrobot.eventbus.ThreadMode;
import app.util.SeekBarUtils;
import com.warkiz.widget.OnSeekChangeListener;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.widget.CompoundButtonCompat;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.warkiz.widget.SeekParams;

public class SceneDetailsFragment extends CallbackFragment {
   private static final String TAG = "SceneDetailsFragment";
   /**
    * Given as the payload of notifyItemRangeChanged. When SceneGroupItem.bindViewHolder sees a
    * payload list equal to it, it only recomputes the header check state instead of rebinding the
    * name and icon.
    */
   public static final List<Object> REFRESH_PAYLOAD = new ArrayList<>(Arrays.asList(-1, -1, -1));

   @BindView(R.id.root)
   public ViewGroup rootLayout;
   @BindView(R.id.scene_list)
   public RecyclerView recyclerView;
   @BindView(R.id.scene_name)
   public EditText sceneNameEditText;
   @BindView(R.id.live_view_switch)
   public SwitchCompat liveViewSwitch;
   @BindView(R.id.live_view_alert_image)
   public LiveViewAlertImage liveViewAlertImage;
  
   /**
    * Created in onCreateView, so it is null before the view exists. It shows the save and restore
    * progress text and the error messages.
    */
   public LoadingDialog progress;
   public GroupAdapter adapter;
   /**
    * Keeps 0 when the fragment has no arguments, and becomes -1 when arguments exist but lack
    * sector_id. saveScene uses it with the scene number to find the other scenes in the same slot.
    */
   public long sectorId = 0;
   public int pendingSyncCount;
   public int slot = -1;
   public boolean busy = false;
   /**
    * Created with the no-argument Handler constructor, so it runs work on the looper of the thread
    * that builds the fragment. restoreDevices and the delayed warm-white sends are scheduled on
    * it.
    */
   public Handler uiHandler = new Handler();
   /**
    * Keyed by the Device object itself, so lookups depend on Device equality. The other per-device
    * maps are keyed by serverId.
    */
   public Map<Device, List<NamedValue>> presetsByDevice = new HashMap<>();
   public HashMap<Long, DeviceSetting> circadianByDevice = new HashMap<>();
   public List<Device> devices = new ArrayList<>();
   /**
    * Devices whose state restoreDevices puts back when live mode ends. Their saved levels come
    * from originalLevels, keyed by serverId.
    */
   public List<Device> restorableDevices = new ArrayList<>();
   public Map<Long, RangeSettings> originalLevels = new HashMap<>();
   public Scene scene = null;
   /**
    * A device that has an entry here is treated as a thermostat. The entry makes its row show
    * heating modes, and a newly checked setting defaults to Comfort.
    */
   public Map<Long, ThermostatSettings> thresholds = new HashMap<>();
   /**
    * The central edit state. An entry is created the first time a device or its group is checked.
    * The modified and settingFailed flags decide what saveScene sends.
    */
   public Map<Long, SceneSetting> deviceSettings = new HashMap<>();
   public List<Group> groups = new ArrayList<>();
   public HashMap<Group, List<GroupDevice>> groupMembers = new HashMap<>();
   public List<SceneGroupItem> groupItems = new ArrayList<>();
   public boolean showSave;
   public boolean liveMode;
   public Handler handler = new Handler();
   /**
    * Holds the latest slider value during a drag. onStartTrackingTouch and onSeeking write it, and
    * pollRunnable reads and clears it.
    */
   public PendingState pendingSeek = new PendingState();
   public long tickCount = 0;
   /**
    * The job currently being run. Progress, success and failure events for any other job instance
    * are ignored.
    */
   public SetSceneJob job;
   /**
    * Filled with the records of failure events for the current job, and cleared at the start of
    * each save.
    */
   public List<Device> failedDevices = new ArrayList<>();
   public boolean saveInProgress = false;
   /**
    * When it is set, saveScene sends only this setting. onFailedIconClicked sets it and the save
    * menu item clears it.
    */
   public SceneSetting retryTarget = null;
   /**
    * Counts the devices that restoreDevices schedules for restoring. It is also the total shown in
    * the restore progress text.
    */
   public int restoreCount = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle args = getArguments();

      // Without arguments the fields keep their initial values: showSave false, slot -1 and
      // sectorId 0.
      if (args != null) {
         showSave = args.getBoolean("show_save", false);
         slot = args.getInt("slot", -1);
         sectorId = args.getLong("sector_id", -1);
      }

      // The view model is scoped to the activity, so it is shared with the activity. The four
      // observers are tied to this fragment's lifecycle and stop when it is destroyed.
      SceneDetailViewModel viewModel = ViewModelProviders.of(getActivity()).get(SceneDetailViewModel.class);
      viewModel.sceneScenesByGroup.observe(this, new DeviceListObserver(this, viewModel));
      SceneNumberPool.instance.refreshAvailable();
      viewModel.sceneLiveData.observe(this, new SceneObserver(this, viewModel));
      viewModel.sceneDevicesByGroup.observe(this, new DeviceListLoadObserver(this, viewModel));
      viewModel.sceneActionsByGroup.observe(this, new SceneListObserver(this));

      // Must be paired with the unregister in onDestroy, or events would keep arriving at a
      // destroyed fragment.
      app.eventbus.EventBus.getDefault().register(this);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.group_details_menu, menu);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_scene_details, container, false);
      // Fills the @BindView fields. They are null before this call, and commitName and
      // updateLiveViewState depend on them.
      ButterKnife.bind(this, view);

      setHasOptionsMenu(true);

      // Needs the activity context, so it is created here rather than in onCreate.
      progress = new LoadingDialog(getActivity());
      
      LinearLayoutManager llm = new LinearLayoutManager(getContext());
      // The adapter is not set here. buildGroupItems sets it once the data has arrived.
      recyclerView.setLayoutManager(llm);

      return view;
   }

   @Override
   public void onDestroy() {
      app.eventbus.EventBus.getDefault().unregister(this);

      if (job != null) {
         // Cancels the running save job so that its events are not handled after the fragment is
         // gone.
         job.cancel();
      }

      super.onDestroy();
   }

   /**
    * Returns true for an empty string, and for a string made only of space characters (0x20). Any
    * other character, such as a tab, makes it return false.
    */
   public final boolean isBlank(String str) {
      for (int j = 0; j < str.length(); j++) {
         if (str.charAt(j) != 0x20) {
            return false;
         }
      }

      return true;
   }

   @Override
   public void onDetach() {
      super.onDetach();
  
      if (job != null) {
         job.cancel();
      }

      // When the fragment was opened with show_save, detaching it also closes the hosting
      // activity.
      if (showSave) {
         getActivity().finish();
      }
   }

   @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
   public void onJobSuccess(MapParamCommand result) {
      // Events carry their job, and the identity check drops events from a job this fragment has
      // replaced or never started.
      if (result.job == job) {
         AppState.runInBackground(new PowerToggleTask(this,true));
      }
   }

   @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
   public void onJobFailed(GroupRecordsTask result) {
      if (result.job == job) {
         // The failed records are kept before the background task is queued, so the task sees
         // them.
         failedDevices.addAll(result.records);
         AppState.runInBackground(new PowerToggleTask(this,false));
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.save) {
         // Cleared so that a save from the menu covers every modified or failed setting, not just
         // the one retried last.
         retryTarget = null;

         // An empty name stops the save. commitName has already shown the error.
         if (!commitName()) {
            return false;
         }

         // When the device manager has no pending requests and any setting is still modified or
         // failed, the error dialog is shown and nothing is saved.
         if(!UserDeviceManager.getInstance().hasPendingRequests()) {
            boolean devicesWithFailedSettings = false;
            for (SceneSetting setting : deviceSettings.values()) {
               if (setting.modified || setting.settingFailed) {
                  devicesWithFailedSettings = true;
                  break;
               }
            }

            if (devicesWithFailedSettings) {
               AntennaIconErrorDialogFragment.newInstance().show(getFragmentManager(), "dialog");

               return false;
            }
         }

         // A visible progress dialog means a save or restore is already running, so a second save
         // only shows a toast.
         if (progress != null && progress.isShowing()) {
            Toast.makeText(getContext(), getString(R.string.already_saving), Toast.LENGTH_LONG).show();
         } else if (liveMode){
            // leave live mode and restore the devices first
            restoreDevices(new SceneRefreshTask(this));
            // restoreDevices has already set liveMode to false, so the switch is unchecked after
            // live mode has ended.
            liveViewSwitch.setChecked(false);
         } else {
            saveScene();
         }
      }

      // Returns the superclass result after a handled save. Only the two early exits return false.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      super.onPause();

      // The result is ignored. A blank name is only reported here, not enforced.
      commitName();

      // Replacing the object throws away a drag value that was not yet sent, so it is not sent
      // after resuming.
      pendingSeek = new PendingState();

      // Stops the poll loop. onResume starts it again after 500 ms.
      handler.removeCallbacks(pollRunnable);
   }

   @Override
   public void onResume() {
      super.onResume();

      handler.postDelayed(pollRunnable, 500);
   }

   public Runnable pollRunnable = new Runnable() {
      @Override
      public void run() {
         // Counts poll runs, whether or not anything is sent.
         tickCount++;

         if (liveMode && pendingSeek.hasValue) {
            UserDeviceManager networkManager = UserDeviceManager.getInstance();

            PendingState state = pendingSeek;
            // The flag is cleared before sending, so each recorded value goes out once. onSeeking
            // sets it again only when the index changes.
            state.hasValue = false;

            // onStopTrackingTouch sets value to null, so a value still pending when the drag ends
            // is dropped. That method sends the final value itself.
            if (state.value instanceof Device) {
               Device device = (Device)state.value;

               // visible is true for the warm-white slider, which gets setLevelNow. The level
               // slider's value goes through queueLevelChange.
               if (state.visible) {
                  networkManager.setLevelNow(device, state.selectedIndex);
               } else {
                  networkManager.queueLevelChange(device, state.selectedIndex);
               }
            }
         }

         // Reschedules itself on every run, so it keeps polling every 500 ms until onPause removes
         // it.
         handler.postDelayed(this, 500);
      }
   };

   @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
   public void onRetry(TimerLock finished) {
      // Any TimerLock event starts a save. retryTarget decides whether it resends one setting or
      // all changed ones.
      saveScene();
   }

   /**
    * Replays each enabled device's original state three times, 100 ms apart, then dismisses the
    * progress dialog and posts runnable. For example, two plain devices are sent at 0, 100 and 200
    * ms and at 300, 400 and 500 ms, and the dismiss runs at 600 ms. An RGBCCT device that is on
    * adds a warm-white send 100 ms after each level send.
    */
   public final void restoreDevices(final Runnable runnable) {
      // live mode ends while the original device states are restored
      liveMode = false;

      progress.setMessage(getString(R.string.restoring_device_status));
      restoreCount = 0;

      long delay = 0;

      for (int j = 0; j < restorableDevices.size(); j++) {
         final Device device = restorableDevices.get(j);
         final RangeSettings original = originalLevels.get(device.serverId);

         if (original == null) {
            Log.w(TAG, "cannot find original level, cannot restore");
         } else {
            SceneSetting s = deviceSettings.get(device.serverId);
            if (s != null && s.enabled) {
               // cnt keeps this device's place in the order. restoreCount is read inside the
               // runnable only after the loop has finished, so it holds the total, giving text
               // such as "2/3".
               final int cnt = restoreCount;

               for (int t = 0; t < 3; t++) {
                  uiHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        progress.setMessage(String.format("%s %d/%d", getString(R.string.restoring_device_status), cnt + 1, restoreCount));
                        if (original.setting.powerOn()) {
                           // An original level of 0 is restored as 50. A level of 30 is restored
                           // as 30.
                           int lowerBound = original.lowerBound == 0 ? 50 : original.lowerBound;

                           UserDeviceManager.getInstance().setLevelChecked(device, lowerBound);
                        } else {
                           UserDeviceManager.getInstance().setPower(device, original.setting);
                        }
                     }
                  }, delay);

                  delay += 100;

                  // The RGBCCT and power checks use the device state when the sends are scheduled,
                  // not when they run.
                  if (device.isRgbcctDevice() && device.getPowerState().powerOn()) {
                     uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           // The original upperBound is sent as the warm-white value, with a
                           // minimum of 1.
                           UserDeviceManager.getInstance().setWarmWhite(device, Math.max(original.upperBound, 1));
                        }
                     }, delay);

                     delay += 100;
                  }
               }

               restoreCount++;
            }
         }
      }

      // delay now points 100 ms past the last scheduled send, so the dialog closes only after
      // every restore has run.
      uiHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            progress.dismiss();

            if (runnable != null) {
               uiHandler.post(runnable);
            }
         }
      }, delay);
   }

   /**
    * Counts enabled settings and returns false as soon as the count passes 20. For example, 20
    * enabled settings pass and 21 fail. An empty map returns true.
    */
   public final boolean isWithinDeviceLimit() {
      int count = 0;

      for (Map.Entry<Long, SceneSetting> entry : deviceSettings.entrySet()) {
         SceneSetting s = entry.getValue();

         if (s.enabled) {
            count++;
         }

         if (count > 20) {
            return false;
         }
      }

      return true;
   }

   public final void saveScene() {
      // A scene whose sceneNumber is -2 gets an error and nothing is saved.
      if ((scene != null) && (scene.sceneNumber == -2)) {
          progress.showError(getString(R.string.cannot_set_more_than_80_scenes),getString(R.string.error));
          return;
      }

      saveInProgress = true;

      pending = false;

      // Filled on the background thread and read by the UI runnable that the background task posts
      // once it has filled the list.
      final List<SceneSetting> list = new ArrayList<>();

      AppState.runInBackground(new Runnable() {
         @Override
         public void run() {
            boolean enabled = false;

            for (SceneSetting s : deviceSettings.values()) {
               if (s.enabled) {
                  enabled = true;
                  break;
               }
            }

            // The scene is marked enabled only if at least one device setting is enabled.
            scene.enabled = enabled;
            scene.setSyncAction(SyncableEntity.SyncAction.Sync);

            SceneDao sceneDao = DataModelManager.INSTANCE.sceneDao();

            // Other scenes in the same sector with the same scene number are marked deleted with
            // their children, unless they are enabled or are this scene.
            for (Scene s : sceneDao.getBySectorAndSceneNumber(sectorId, scene.sceneNumber)) {
               if (!s.enabled && s.serverId != scene.serverId) {
                  s.markDeletedWithChildren();
               }
            }

            failedDevices.clear();
            pendingSyncCount = 0;

            // A retry sends only retryTarget. Otherwise every setting that is modified or failed
            // is sent.
            if (retryTarget != null) {
               list.add(retryTarget);
            } else {
               for (SceneSetting s : deviceSettings.values()) {
                  if (s.modified || s.settingFailed) {
                     list.add(s);
                  }
               }
            }

            for (SceneSetting s : list) {
               s.sceneId = scene.serverId;
               // Each sent setting is marked failed before sending, so a setting that does not
               // succeed stays marked and keeps its failed icon.
               s.settingFailed = true;

               s.setSyncAction(SyncableEntity.SyncAction.Sync);
            }

            if (job != null) job.cancel();
            // The job gets its own copy of the list. Any earlier job is cancelled first, so its
            // events no longer match job.
            job = UserDeviceManager.getInstance().createSceneTask(new ArrayList<>(list));

            AppState.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  int size = list.size();

                  if (size > 0) {
                     // Starts the progress text at 1 of N. onJobProgressChanged updates it as the
                     // job moves through its stages.
                     progress.setMessage(String.format("%d/%d", 1, size));
                  } else {
                     // called when save doesn't update any device settings
                     AppState.gatewayNetworkManager.requestUpload();
                     saveInProgress = false;

                     progress.dismiss();
                     getActivity().finish();
                  }
               }
            });
         }
      });
   }

   @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
   public void onJobProgressChanged(PlainCommand update) {
      if (update.job == job) {
         // update.stage is shown as stage + 1, so stage 0 of 4 reads "1/4".
         progress.setMessage(String.format("%d/%d", update.stage + 1, update.total));
      }
   }

   /**
    * Commits the name and ignores the result, then uses the sector activity's own back handling
    * when it hosts the fragment, or the default back press otherwise.
    */
   public static void closeScreen(SceneDetailsFragment fragment) {
      fragment.commitName();

      ComponentActivity activity = fragment.getActivity();

      if (activity instanceof SectorSceneDetailsActivity) {
         ((SectorSceneDetailsActivity)activity).handleBackPress();
      } else {
         activity.onBackPressed();
      }
   }

   /**
    * Rebuilds groupItems from groups, groupMembers and devices, then sets a new GroupAdapter. Each
    * DeviceItem's position is the index its group header will take. A device in two groups gets a
    * row in each, and member ids with no matching device are skipped.
    */
   public static void buildGroupItems(SceneDetailsFragment fragment) {
      ArrayList<Device> groupedDevices = new ArrayList<>();
      fragment.groupItems.clear();

      for (Group group : fragment.groups) {
         SceneGroupItem groupItem = fragment.new SceneGroupItem(group);
         List<GroupDevice> members = fragment.groupMembers.get(group);

         if (members != null) {
            for (GroupDevice member : members) {
               // Matches group members to loaded devices by serverId.
               for (Device device : fragment.devices) {
                  if (device.serverId == member.deviceId) {
                     DeviceItem deviceItem = device.isRgbcctDevice()
                           ? fragment.new DeviceItem(device, fragment.groupItems.size())
                           : fragment.new DeviceItem(device, fragment.groupItems.size());
                     groupedDevices.add(device);
                     groupItem.addSubItem(deviceItem);
                  }
               }
            }
         }

         fragment.groupItems.add(groupItem);
      }

      SceneGroupItem ungrouped = fragment.new SceneGroupItem(null);

      for (Device device : fragment.devices) {
         // Devices that appear in no group are collected under a header with a null group.
         if (!groupedDevices.contains(device)) {
            ungrouped.addSubItem(device.isRgbcctDevice()
                  ? fragment.new DeviceItem(device, fragment.groupItems.size())
                  : fragment.new DeviceItem(device, fragment.groupItems.size()));
         }
      }

      // The ungrouped header is added only when it has at least one device.
      if (ungrouped.getSubItemsCount() != 0) {
         fragment.groupItems.add(ungrouped);
      }

      // A new adapter replaces the old one on every rebuild, and the holders refer to it through
      // the adapter field.
      GroupAdapter groupAdapter = fragment.adapter = fragment.new GroupAdapter(fragment.groupItems);
      fragment.recyclerView.setAdapter(groupAdapter);
   }

   /**
    * Copies the edited name into scene only when it differs. Text made only of spaces becomes
    * "(Untitled)", for example "   " becomes "(Untitled)". Empty text restores the old name, shows
    * an error and returns false. scene must be set before this is called.
    */
   public final boolean commitName() {
      CharSequence s = sceneNameEditText.getText();

      if ((scene.name == null) || !scene.name.equals(s.toString())) {
         if ((s.length() == 0) || isBlank(s.toString())) {
            if ((s.length() != 0) && isBlank(s.toString())) {
               scene.name = "(Untitled)";
               notifyDone();
            } else {
               progress.showError(getString(R.string.error_message_name_empty), null);
               sceneNameEditText.setText(scene.name);

               return false;
            }
         } else {
            scene.name = s.toString();
            notifyDone();
         }
      }

      return true;
   }

   /**
    * One expandable header row. A null group stands for the ungrouped devices, and the sub-items
    * are the DeviceItems added by buildGroupItems.
    */
   public class SceneGroupItem extends AbstractExpandableItem {
       public final SceneDetailsFragment fragment = SceneDetailsFragment.this;
      public final Group group;

      public SceneGroupItem(Group group) {
         this.group = group;
         this.mExpanded = false;
      }

      @Override
      public int getLayoutRes() {
         return R.layout.recycler_view_timer_group_item;
      }

      @Override
      public RecyclerView.ViewHolder createViewHolder(View v, FlexibleAdapter adapter) {
         return new GroupViewHolder(v, adapter);
      }

      @Override
      public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holderBase, int position, List payloads) {
         // The tag lets the header checkbox listener find this item and its sub-items from the
         // clicked view.
         holderBase.itemView.setTag(this);

         GroupViewHolder h = (GroupViewHolder)holderBase;
         // The arrow is hidden but keeps its space when the group has no devices.
         h.expandIndicator.setVisibility((getSubItemsCount() > 0) ? View.VISIBLE : View.INVISIBLE);
         h.expandIndicator.setImageResource(mExpanded ? R.drawable.collapse : R.drawable.expand);

         // A refresh payload only updates the check state and name color. A full bind also sets
         // the name and the icon.
         if (payloads.equals(REFRESH_PAYLOAD)) {
            updateGroupHeader(h);
         } else {
            if (this.group == null) {
               h.name.setText(R.string.ungrouped);
            } else {
               h.name.setText(this.group.name);
            }

            updateGroupHeader(h);

            if (this.group == null) {
               h.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity().getApplicationContext(), 0));
            } else if (this.group.usePhoto) {
               // Observes the group's stored photo with the activity as lifecycle owner.
               // GroupPhotoObserver gets this holder so it can fill the icon.
               ViewModelProviders.of(getActivity()).get(SceneDetailViewModel.class);
               ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(group.serverId).observe(getActivity(), new GroupPhotoObserver(this, h));
            } else {
               h.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity().getApplicationContext(), this.group.iconId));
            }
         }
      }

      @Override
      public boolean equals(Object o) {
         // Two headers are equal when both groups are null or the groups are equal.
         return (o instanceof SceneGroupItem) && (((SceneGroupItem)o).group == null ? this.group == null : ((SceneGroupItem)o).group.equals(this.group));
      }

      /**
       * Sets the tri-state header checkbox from the sub-items. For example, one enabled device and
       * two devices with no setting give able and allEnabled both true, so checkValue is -1 and
       * the box becomes indeterminate (null). All enabled gives TRUE and none enabled gives FALSE.
       */
      public final void updateGroupHeader(GroupViewHolder h) {
         boolean able = false;

         int checkValue = 0;
         boolean allEnabled = false;
         List<DeviceItem> items = mSubItems;

         if (items != null) {
            for (DeviceItem item : items) {
               Device d = item.device;
               SceneSetting s = deviceSettings.get(d.serverId);
               if (s != null && s.enabled && !able) {
                  able = true;
               }

               // allEnabled becomes true when any sub-item has no setting or a disabled one.
               if (s == null || (!s.enabled && !allEnabled)) {
                  allEnabled = true;
               }
            }

            if (able && allEnabled) {
               checkValue = -1;
            } else if (able) {
               checkValue = 1;
            } else {
               checkValue = 0;
            }
         }

         boolean isStoredLive = false;
         List<DeviceItem> items2 = mSubItems;
         if (items2 != null) {
            for (DeviceItem item : items2) {
               Device device = item.device;
               if (device.isStoredLive()) {
                  isStoredLive = true;
                  break;
               }
            }
         }
         
         List<DeviceItem> items3 = mSubItems;
         int size = 0;

         if (items3 != null) {
            size = items3.size();
         }

         // A group with no devices gets the disabled tint and a disabled checkbox.
         CompoundButtonCompat.setButtonTintList(h.checkBox, getResources().getColorStateList(size > 0 ? R.color.able_checkbox : R.color.disable_checkbox));
         Boolean checkState = checkValue < 0 ? null : (checkValue > 0 ? Boolean.TRUE : Boolean.FALSE);
         // The state is remembered so that the checkbox listener can ignore the change event
         // caused by setState.
         h.checkState = checkState;
         h.checkBox.setState(checkState);
         h.checkBox.setEnabled(size > 0);
         // The group name is highlighted when any of its devices isStoredLive.
         h.name.setTextColor(isStoredLive ? getResources().getColor(R.color.able_checkbox) : getResources().getColor(R.color.disable_checkbox));
      }
   }

   public class GroupViewHolder extends ExpandableViewHolder {
      @BindView(R.id.group_icon)
      public ImageView icon;
      @BindView(R.id.group_name)
      public TextView name;
      @BindView(R.id.expand_arrow)
      public ImageView expandIndicator;
      @BindView(R.id.group_checkbox)
      public IndeterminateCheckBox checkBox;
      public Boolean checkState;

      public GroupViewHolder(final View v, final FlexibleAdapter adapter) {
         super(v, adapter);
         ButterKnife.bind(this, this.itemView);

         // The holder is the click listener for the whole row, which the expandable view holder
         // uses for expanding and collapsing.
         v.setOnClickListener(this);

         checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            @Override
            public void onStateChanged(IndeterminateCheckBox box, Boolean state) {
               // Only presses by the user act. State set during binding returns here.
               if (!checkBox.isPressed())
                  return;
                  
               if (checkState == state)
                  return;
                  
               boolean enable = false;
               List<DeviceItem> items = ((SceneGroupItem)v.getTag()).mSubItems;
               
               if (checkState == null) {
                  // If there are any disabled items then we want to enable everything, otherwise disable.
                  for (DeviceItem h : items) {
                     SceneSetting s = deviceSettings.get(h.device.serverId);
                     
                     if (s == null || !s.enabled) {
                        enable = true;
                        break;
                     }
                  }
                  
               } else if (!checkState) {
                  // Coming from FALSE, everything is enabled. Coming from TRUE, enable stays
                  // false, so everything is disabled.
                  enable = true;
               }
               
               if (items != null) {
                  for (DeviceItem h : items) {
                     SceneSetting ss = deviceSettings.get(h.device.serverId);
                     
                     // Devices without a setting get one, bound to the scene's serverId when it is
                     // non-zero and otherwise to the scene number only. An RGBCCT device starts
                     // with warm white 1.
                     if (ss == null) {
                        if (scene.serverId == 0) {
                           ss = SceneSetting.createForScene(h.device.serverId, scene.sceneNumber);
                        } else {
                           ss = SceneSetting.createWithScene(h.device.serverId, scene.serverId, scene.sceneNumber);
                        }
                        
                        if (h.device.isRgbcctDevice()) {
                           ss.setWarmWhite(1);
                        }
                        
                        deviceSettings.put(h.device.serverId, ss);
                     }
                     
                     // Every device in the group gets the same enabled value and is marked
                     // modified, even if its value did not change.
                     ss.enabled = enable;
                     ss.modified = true;
                     
                     notifyDone();
                  }
                  
                  // Checking a whole group can push the enabled count past 20, which disables the
                  // live-view switch before anything is sent.
                  updateLiveViewState(SceneDetailsFragment.this);

                  if (isWithinDeviceLimit() && liveMode) {
                    for (DeviceItem item : items) {
                      Device device = item.device;

                      SceneSetting setting = deviceSettings.get(device.serverId);

                      if (setting == null) {
                        setting = SceneSetting.createForScene(device.serverId, scene.sceneNumber);
                        deviceSettings.put(device.serverId, setting);
                      }

                      // In live mode, each enabled device that isStoredLive gets its scene value.
                      // A smart plug gets its power state. A device that is on gets its level, and
                      // if RGBCCT, its warm white 500 ms later with a minimum of 1. A device that
                      // is off is switched off.
                      if (device.isStoredLive() && setting.enabled) {
                        if (device.deviceType == Device.DeviceType.SmartPlug) {
                          UserDeviceManager manager = UserDeviceManager.getInstance();
                          manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, device, setting.power));
                        } else if (setting.power == PowerState2.On) {
                          UserDeviceManager manager = UserDeviceManager.getInstance();
                          manager.callbackThread.getHandler().post(new UserDeviceManager.SetLevelTask(manager, device, setting.level));
                          if (device.isRgbcctDevice()) {
                            final int warmWhiteLevel = Math.max(setting.warmWhite, 1);

                            uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                       UserDeviceManager.getInstance().setLevelNow(device, warmWhiteLevel);
                                    }
                                 }, 500);
                          }
                        } else {
                          UserDeviceManager manager = UserDeviceManager.getInstance();
                          manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, device, PowerState2.Off));
                        }
                      }
                    }
                  }
               }
               
               // The adapter refresh is posted to a new Handler so that it runs after this
               // listener returns, not while the checkbox is still dispatching its change.
               new Handler().post(new Runnable() {
                  @Override
                  public void run() {
                     GroupAdapter groupAdapter = SceneDetailsFragment.this.adapter;
                     groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), REFRESH_PAYLOAD);
                  }
               });
            }
         });
      }

      @Override
      public void collapseView(int p1) {
         GroupViewHolder vh = this;
         // The arrow image is swapped before the adapter collapses or expands the group.
         vh.expandIndicator.setImageResource(R.drawable.expand);
         super.collapseView(p1);
      }

      @Override
      public void expandView(int p1) {
         GroupViewHolder vh = this;
         vh.expandIndicator.setImageResource(R.drawable.collapse);
         super.expandView(p1);
      }
   }
   
   /**
    * One device row. position is the index of its group header, so the same device under two
    * groups gives two unequal items.
    */
   public class DeviceItem extends AbstractFlexibleItem {
      public final Device device;
      public final int position;

      public DeviceItem(Device device, int position) {
         this.device = device;
         this.position = position;
      }

      /**
       * The layout depends on the device type: a warm-white dimmer layout for RGBCCT devices, a
       * thermostat layout, or the plain level layout. Which optional views are bound depends on
       * this choice.
       */
      @Override
      public int getLayoutRes() {
         if (device.isRgbcctDevice()) {
            return R.layout.recycler_view_scene_details_twdimmer_item;
         }

         return Device.isThermostatAlt(device.deviceType)
               ? R.layout.recycler_view_scene_details_thermostat_item
               : R.layout.recycler_view_scene_details_item;
      }

      @Override
      public boolean equals(Object o) {
         return (o instanceof DeviceItem) && (((DeviceItem)o).position == position) && ((DeviceItem)o).device.equals(device);
      }

      @Override
      public RecyclerView.ViewHolder createViewHolder(View v, FlexibleAdapter adapter) {
         // No SceneUpdateTask is passed.
         return new DeviceViewHolder(v, adapter, null);
      }

      @Override
      public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holderBase, int position, List payloads) {
         DeviceViewHolder h = (DeviceViewHolder)holderBase;
         h.itemView.setTag(this);

         final long serverId = device.serverId;
         final List<NamedValue> presets = presetsByDevice.get(device);
         final DeviceSetting circadian = circadianByDevice.get(device.serverId);

         boolean enabled = false;
         // Devices that are not isStoredLive get the secondary text color for the name and
         // percentage.
         int textViewHighlightTextColor = device.isStoredLive() ?
                 getResources().getColor(R.color.colorMainText) : getResources().getColor(R.color.colorSecondaryText);

         if (deviceSettings.containsKey(serverId)) {
            enabled = deviceSettings.get(serverId).enabled;
         }

         h.deviceName.setText(device.name);
         h.deviceName.setTextColor(textViewHighlightTextColor);
         h.checkBox.setChecked(enabled);
         CompoundButtonCompat.setButtonTintList(h.checkBox, getResources().getColorStateList(R.color.able_checkbox));
         
         // Controls are hidden first and shown again only for enabled devices, because recycled
         // holders may still show another device's state.
         h.sceneControlsLayout.setVisibility(View.GONE);

         if (h.presetsLayout != null) {
            h.presetsLayout.setVisibility(View.GONE);
         }

         SceneSetting s = deviceSettings.get(serverId);
         h.failedIcon.setVisibility((s != null && s.settingFailed) ? View.VISIBLE : View.GONE);

         // enabled is true only when deviceSettings has an entry, so s is non-null in this branch.
         if (enabled) {
            int level = 0;
            // Relay devices keep the slider and percentage INVISIBLE, so the row layout keeps its
            // spacing.
            final int visible = device.isNonRelayDevice() ? View.VISIBLE : View.INVISIBLE;

            // A setting that is off shows level 0, while s.level keeps the stored level.
            if (s.power.powerOn()) {
               level = s.level;
            }

            h.sceneControlsLayout.setVisibility(View.VISIBLE);

            // Thermostats
            ThermostatSettings thresholdsForDeviceId = thresholds.get(serverId);

            if (thresholdsForDeviceId != null) {
               // Binding writes Comfort into the setting itself when no heating mode is chosen.
               if (s.targetThreshold == null) {
                  s.targetThreshold = HeatingMode.Comfort;
               }

               // The chosen mode is shown at full opacity and the other two at half.
               h.comfortButton.setAlpha(s.targetThreshold == HeatingMode.Comfort ? 1.0f : 0.5f);
               h.ecoButton.setAlpha(s.targetThreshold == HeatingMode.Eco ? 1.0f : 0.5f);
               h.minButton.setAlpha(s.targetThreshold == HeatingMode.Min ? 1.0f : 0.5f);
               // The comfort, eco and min labels show the device's home, night and away
               // thresholds.
               h.comfortTemperature.setText(UiHelper.formatDegrees(thresholdsForDeviceId.homeThreshold));
               h.ecoTemperature.setText(UiHelper.formatDegrees(thresholdsForDeviceId.nightThreshold));
               h.minTemperature.setText(UiHelper.formatDegrees(thresholdsForDeviceId.awayThreshold));

            } else {
               h.seekBar.setVisibility(visible);
               SeekBarUtils.setSeekBarValue(h.seekBar, level,false);
               h.percentage.setVisibility(visible);
               h.percentage.setTextColor(textViewHighlightTextColor);
               h.percentage.setText(level + "%");
               h.powerButton.setSelected(s.power.powerOn());

               // RGBCCT Devices
               if (device.isRgbcctDevice()) {
                  // selectedIndex is the setting's level. Presets are matched against it by their
                  // index.
                  final int warmWhite = s.warmWhite;
                  final int selectedIndex = s.level;

                  h.presetsLayout.setVisibility(View.VISIBLE);
                  // The warm-white slider listener is set again on each bind.
                  h.twSeekbar.setOnSeekChangeListener(h);

                  SeekBarUtils.setSeekBarValue(h.twSeekbar, warmWhite,true);
                  h.colorTemperature.setText(device.getKelvinForIndex(warmWhite)+"K");
                  // Selection is cleared before presets and circadian are evaluated, so a recycled
                  // row keeps no old highlight.
                  h.clearPresetSelection();

                  // Each preset maps to the button with the same index, so at most four presets
                  // can be shown. A preset is highlighted only when its index equals the level,
                  // power is On, and the warm-white values compare equal after SeekBarUtils.getWarmWhiteColor.
                  if (presets != null) {
                     for (int j = 0; j < presets.size(); j++) {
                        NamedValue preset = presets.get(j);

                        h.presetBtns.get(j).setText(preset.label);

                        if ((preset.index == selectedIndex) && (s.power == PowerState2.On) && (SeekBarUtils.getWarmWhiteColor(warmWhite) == SeekBarUtils.getWarmWhiteColor(preset.order))) {
                           h.clearPresetSelection();
                           h.presetBtns.get(j).setSelected(true);
                        }
                     }
                  }

                  // The circadian button shows only when the device has an enabled circadian
                  // setting. Selecting it clears any preset highlight.
                  if ((circadian != null) && circadian.enabled) {
                     h.circadianBtn.setVisibility(View.VISIBLE);
                     h.circadianBtn.setText(R.string.circadian);

                     if (s.circadianEnabled) {
                        h.clearPresetSelection();
                        h.circadianBtn.setSelected(true);
                     } else {
                        h.circadianBtn.setSelected(false);
                     }
                  } else {
                     h.circadianBtn.setVisibility(View.GONE);
                  }
               }
            }
         }
      }
   }

   /**
    * Holder for a device row, listening to both sliders and the checkbox. Its handlers edit the
    * row's SceneSetting in deviceSettings, mark it modified, and in live mode send the change to
    * the device.
    */
   public class DeviceViewHolder extends FlexibleViewHolder implements OnSeekChangeListener, CompoundButton.OnCheckedChangeListener {
       public final SceneDetailsFragment fragment = SceneDetailsFragment.this;
      @BindView(R.id.device_name)
      public TextView deviceName;
      @BindView(R.id.percentage)
      public TextView percentage;
      @BindView(R.id.seekbar)
      public IndicatorSeekBar seekBar;
      @BindView(R.id.tw_temperature)
      public TextView colorTemperature;
      @BindView(R.id.tw_seekbar)
      public IndicatorSeekBar twSeekbar;
      @BindView(R.id.checkbox)
      public CheckBox checkBox;
      @BindView(R.id.failed_icon)
      public ImageView failedIcon;
      @BindView(R.id.scene_controls_layout)
      public ConstraintLayout sceneControlsLayout;
      @BindView(R.id.preset_controls_layout)
      public ConstraintLayout presetsLayout;
      @BindView(R.id.circadian_button)
      public TextView circadianBtn;
      @BindView(R.id.power_button)
      public Button powerButton;
      @BindViews({R.id.preset1_button, R.id.preset2_button, R.id.preset3_button, R.id.preset4_button})
      public List<TextView> presetBtns;
      @BindView(R.id.comfort_button)
      public ConstraintLayout comfortButton;
      @BindView(R.id.eco_button)
      public ConstraintLayout ecoButton;
      @BindView(R.id.min_button)
      public ConstraintLayout minButton;
      @BindView(R.id.comfort_temp)
      public TextView comfortTemperature;
      @BindView(R.id.eco_temp)
      public TextView ecoTemperature;
      @BindView(R.id.min_temp)
      public TextView minTemperature;

      public DeviceViewHolder(final View view, final FlexibleAdapter pres, SceneUpdateTask sceneClick) {
         super(view, pres);
         ButterKnife.bind(this, view);

         // The checkbox is always bound. The sliders, circadian button and preset buttons may be
         // absent from the layout, so they are checked for null.
         checkBox.setOnCheckedChangeListener(this);

         if (seekBar != null) {
            seekBar.setOnSeekChangeListener(this);
         }

         if (twSeekbar != null) {
            twSeekbar.setOnSeekChangeListener(this);
         }

         if (circadianBtn != null) {
            circadianBtn.setOnClickListener(new PresetClickListener(this, SceneDetailsFragment.this, view));
         }

         if (presetBtns != null) {
            for (int i = 0; i < presetBtns.size(); i++) {
               presetBtns.get(i).setOnClickListener(new DevicePresetClickListener(this, SceneDetailsFragment.this, view));
            }
         }
      }

      /**
       * Unselects all preset buttons and, when present, the circadian button.
       */
      public void clearPresetSelection() {
         for (TextView b : presetBtns) {
            b.setSelected(false);
         }

         if (circadianBtn != null) {
            circadianBtn.setSelected(false);
         }
      }

      @Override
      public void onIndicatorSetup(IndicatorSeekBar seekBar) {
         // The last argument tells SeekBarUtils whether this is the warm-white slider, which is
         // any bar other than the level seekBar.
         SeekBarUtils.setTuningMode(seekBar, true, seekBar != this.seekBar);
      }

      @Override
      public String formatIndicatorText(IndicatorSeekBar seekBar, float progress) {
         // The rounded progress is turned into a Kelvin value, using the low-range table for
         // LowerRange devices. For example, 3.6 rounds to 4.
         int rounded = Math.round(progress);
         Device d = ((DeviceItem)itemView.getTag()).device;
         return String.valueOf((d.ledType == RangeMode.LowerRange) ? Device.getKelvinLowRange(rounded) : Device.getKelvinStandard(rounded));
      }

      @Override
      public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
         DeviceItem item = ((DeviceItem)itemView.getTag());
         pendingSeek.value = item.device;
         // visible marks a warm-white drag. pollRunnable uses it to choose setLevelNow over
         // queueLevelChange.
         pendingSeek.visible = (seekBar != this.seekBar);
         pendingSeek.enabled = true;
         SeekBarUtils.setTuningMode(seekBar, false, seekBar != this.seekBar);

         // Dragging the level slider shows the power button as on, matching the power state set
         // when the drag ends.
         if (seekBar == this.seekBar) {
            powerButton.setSelected(true);
         }

         if (circadianBtn != null) {
            clearPresetSelection();
         }
      }

      @Override
      public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
         // The value is cleared so pollRunnable sends nothing more for this drag. The final value
         // is applied below.
         pendingSeek.enabled = false;
         pendingSeek.value = null;

         notifyDone();
         
         DeviceItem vh = (DeviceItem)itemView.getTag();
         Device device = vh.device;
         List<NamedValue> presets = presetsByDevice.get(device);
         int level = seekBar.getProgress();

         SceneSetting s = deviceSettings.get(device.serverId);
         // The setting must exist. The sliders are visible only for enabled devices, which always
         // have a setting. Any manual change turns circadian off.
         s.circadianEnabled = false;

         if (seekBar == this.seekBar) {
            // The level slider never ends below 1. Dropping it at 0 stores level 1, shows "1%" and
            // turns power on.
            if (level < 1) {
               seekBar.setProgress(1);
               SeekBarUtils.setProgress(seekBar, 1);
               level = 1;
            }

            percentage.setText(level + "%");

            s.level = level;

            if (s.power != PowerState2.On) {
               s.power = PowerState2.On;
            }

            if (liveMode) {
               UserDeviceManager manager = UserDeviceManager.getInstance();
               manager.callbackThread.getHandler().post(new UserDeviceManager.SetLevelTask(manager, device, level));
            }
         } else {
            // In live mode, the warm-white value is sent only while the power button shows the
            // device as on.
            s.setWarmWhite(level);

            if (liveMode && powerButton.isSelected()) {
               UserDeviceManager.getInstance().setLevelNow(device, level);
            }
         }
         
         deviceSettings.get(device.serverId).modified = true;

         if (device.isRgbcctDevice()) {
            clearPresetSelection();

            // After a change, the first preset whose index equals the level slider and whose
            // warm-white color equals the warm-white slider's is highlighted.
            for (int j = 0; j < presets.size(); j++) {
               NamedValue preset = presets.get(j);

               // select the preset that matches both sliders
               if ((SeekBarUtils.getWarmWhiteColor(preset.order) == SeekBarUtils.getWarmWhiteColor(twSeekbar.getProgress())) && (preset.index == this.seekBar.getProgress())) {
                  presetBtns.get(j).setSelected(true);
                  break;
               }
            }
         }

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         // Refreshes all rows with the header payload so the group check states follow the change.
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);
      }

      @Override
      public void onSeeking(SeekParams params) {
         int progress = params.progress;
         IndicatorSeekBar seekBar = params.seekBar;

         // hasValue is set only when the index changes, so pollRunnable sends nothing for repeated
         // identical positions.
         if (pendingSeek.selectedIndex != progress) {
            pendingSeek.hasValue = true;
            pendingSeek.selectedIndex = progress;
         }

         View view = itemView;

         // Only the row's text and slider look are updated here. The setting is written in
         // onStopTrackingTouch.
         if (seekBar == this.seekBar) {
            SeekBarUtils.setProgress(seekBar, progress);
            percentage.setText(progress + "%");
         } else {
            SeekBarUtils.setWarmWhiteProgress(seekBar, progress);
            Device d = ((DeviceItem)view.getTag()).device;
            colorTemperature.setText(d.getKelvinForIndex(progress) + "K");
         }
      }

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         // Ignores changes that are not presses, such as setChecked during bindViewHolder.
         if (!buttonView.isPressed())
            return;

         notifyDone();
                  
         View v = itemView;
         DeviceItem item = (DeviceItem)v.getTag();
         Device d = item.device;
         SceneSetting ss = deviceSettings.get(d.serverId);
         
         // The first check creates the setting. Thermostats default to Comfort, RGBCCT devices
         // start with warm white 1, and the power button shows the new setting's power.
         if (ss == null) {
            if (scene.serverId == 0) {
               ss = SceneSetting.createForScene(d.serverId, scene.sceneNumber);
            } else {
               ss = SceneSetting.createWithScene(d.serverId, scene.serverId, scene.sceneNumber);
            }

            if (d.isRgbcctDevice()) {
               ss.setWarmWhite(1);
            }

            if (thresholds.get(d.serverId) != null) {
               ss.targetThreshold = HeatingMode.Comfort;
            }

            deviceSettings.put(d.serverId, ss);

            if (powerButton != null) {
               powerButton.setSelected(ss.power.powerOn());
            }
         }

         ss.enabled = checkBox.isChecked();
         ss.modified = true;

         // a new setting that was unchecked is removed from the list
         if (ss.serverId == 0 && !ss.enabled) {
            deviceSettings.remove(d.serverId);
         }

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);

         // Live values are sent only when a device is checked while live mode is on and at most 20
         // devices are enabled. Unchecking sends nothing.
         if (isWithinDeviceLimit() && liveMode && isChecked) {
           if (d.deviceType == Device.DeviceType.SmartPlug) {
             UserDeviceManager manager = UserDeviceManager.getInstance();
             manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, d, ss.power));
           } else {
             UserDeviceManager manager = UserDeviceManager.getInstance();
             manager.callbackThread.getHandler().post(new UserDeviceManager.SetLevelTask(manager, d, ss.level));
             if (d.isRgbcctDevice()) {
               // The warm-white value is sent 500 ms after the level, with a minimum of 1.
               final int warmWhiteLevel = ss.warmWhite >= 1 ? ss.warmWhite : 1;

               uiHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                   UserDeviceManager.getInstance().setLevelNow(d, warmWhiteLevel);
                 }
               }, 500);
             }
           }
         }

         // Enable/Disable Live View switch according to the number of devices selected for scene.
         updateLiveViewState(SceneDetailsFragment.this);

         // Rebinds this row so its controls appear or disappear with the new enabled state.
         adapter.notifyItemChanged(getAdapterPosition());
      }

      /**
       * Toggles power for the row. Turning it off shows level 0 but keeps setting.level, so
       * turning it on again restores that level. Any preset highlight is cleared.
       */
      public void onPowerButtonClicked(Button button) {
         notifyDone();

         Device device = ((DeviceItem)itemView.getTag()).device;
         SceneSetting setting = deviceSettings.get(device.serverId);
         int level;

         if (button.isSelected()) {
            button.setSelected(false);
            setting.power = PowerState2.Off;
            level = 0;
         } else {
            button.setSelected(true);
            level = setting.level;
            setting.power = PowerState2.On;
         }

         SeekBarUtils.setSeekBarValue(seekBar, level, false);
         percentage.setText(level + "%");
         setting.modified = true;

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);

         if (presetBtns != null) {
            clearPresetSelection();
         }

         // button.isSelected already holds the new state here. A smart plug gets the power state.
         // Other devices that are now on get their level, plus warm white 500 ms later for RGBCCT.
         // Devices now off get a power-off.
         if (liveMode) {
            if (device.deviceType == Device.DeviceType.SmartPlug) {
               UserDeviceManager manager = UserDeviceManager.getInstance();
               manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, device, setting.power));
            } else if (button.isSelected()) {
               UserDeviceManager manager = UserDeviceManager.getInstance();
               manager.callbackThread.getHandler().post(new UserDeviceManager.SetLevelTask(manager, device, setting.level));

               if (device.isRgbcctDevice()) {
                  uiHandler.postDelayed(new DeviceSetLevelRunnable(this, device, setting.warmWhite), 500);
               }
            } else {
               UserDeviceManager manager = UserDeviceManager.getInstance();
               manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, device, PowerState2.Off));
            }
         }
      }

      /**
       * If done is set, the user is asked to apply the new setting. Otherwise this device's
       * setting becomes retryTarget, so a save started through onRetry resends only it. The save
       * menu clears retryTarget.
       */
      public void onFailedIconClicked() {
         Device device = ((DeviceItem)itemView.getTag()).device;
         device.reset();

         if (done) {
            progress.showError(getString(R.string.apply_new_setting), null);
         } else {
            // If the device has no setting, retryTarget becomes null and the next save falls back
            // to all modified or failed settings.
            retryTarget = deviceSettings.get(device.serverId);

            ArrayList<Device> list = new ArrayList<>();
            list.add(device);

            String message = String.format("%s \n\n%s", UiHelper.joinDeviceNames(getActivity(), list, 5),
                  getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message)
                  .show(getFragmentManager(), "dialog");
         }
      }

      /**
       * The comfort, eco and min handlers expect the row's setting to exist. Their buttons are
       * shown only for enabled devices, which always have a setting.
       */
      public void onComfortSelected() {
         notifyDone();

         Device device = ((DeviceItem)itemView.getTag()).device;
         SceneSetting setting = deviceSettings.get(device.serverId);
         setting.targetThreshold = HeatingMode.Comfort;
         setting.modified = true;

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);
      }

      public void onEcoSelected() {
         notifyDone();

         Device device = ((DeviceItem)itemView.getTag()).device;
         SceneSetting setting = deviceSettings.get(device.serverId);
         setting.targetThreshold = HeatingMode.Eco;
         setting.modified = true;

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);
      }

      public void onMinSelected() {
         notifyDone();

         Device device = ((DeviceItem)itemView.getTag()).device;
         SceneSetting setting = deviceSettings.get(device.serverId);
         setting.targetThreshold = HeatingMode.Min;
         setting.modified = true;

         GroupAdapter adapter = SceneDetailsFragment.this.adapter;
         adapter.notifyItemRangeChanged(0, adapter.getItemCount(), REFRESH_PAYLOAD);
      }
   }

   /**
    * Typed to SceneGroupItem headers. The device rows are their expandable sub-items.
    */
   public class GroupAdapter extends FlexibleAdapter<SceneDetailsFragment.SceneGroupItem> {
      public GroupAdapter(List<SceneDetailsFragment.SceneGroupItem> itemList) {
         super(itemList);
      }
   }

   /**
    * Over 20 enabled devices shows the alert, unchecks and disables the live-view switch.
    * Otherwise it hides the alert and enables the switch but leaves it unchecked.
    */
   public static void updateLiveViewState(SceneDetailsFragment fragment) {
      if (!fragment.isWithinDeviceLimit()) {
         fragment.liveViewAlertImage.setVisibility(View.VISIBLE);
         fragment.liveViewSwitch.setChecked(false);
         fragment.liveViewSwitch.setEnabled(false);
      } else {
         fragment.liveViewAlertImage.setVisibility(View.GONE);
         fragment.liveViewSwitch.setEnabled(true);
      }
   }
}
