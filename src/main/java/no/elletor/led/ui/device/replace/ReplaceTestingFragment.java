/*
 * A test screen that holds a fixed list of device pairs, marks which devices of each pair are
 * known, and starts a replace job between them. Known devices come from two sources merged into
 * devicesByMeshId: a Room query for the pairs' mesh ids in the selected household's sector, and
 * devices announced over the event bus. Job events from the bus become status strings keyed by job
 * id. Each status is shown in the row whose first mesh id started that job. onResume raises the
 * scanning flag and sets the generation filter to All. onPause, or replace-all, clears the flag by
 * calling onMeshReady.
 */
package no.elletor.led.ui.device.replace;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.CommandRunTask;
import app.core.DeviceManager.GenerationFilter;
import app.core.PlugDevice;
import app.control.job.sync.Job;
import app.control.job.sync.PrepareJob;
import app.control2.UserDeviceManager;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceLiveData3;
import app.db.entity.Device;
import app.db.entity.Household;
import app.device.replace.MeshIdTargetAPredicate;
import app.device.replace.MeshIdTargetBPredicate;
import app.device.replace.MeshIdTargetCPredicate;
import app.device.replace.MeshIdTargetDPredicate;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.MapParamCommand;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplaceTestingFragment extends Fragment {

  /**
   * The arguments bundle is empty; the screen reads nothing from it.
   */
  public static ReplaceTestingFragment newInstance() {
    ReplaceTestingFragment fragment = new ReplaceTestingFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  /**
   * LTR passes the first device of a pair to PrepareJob ahead of the second, and RTL swaps them.
   * The row button shows > or < to match.
   */
  public enum Direction {
    LTR,
    RTL
  }

  /**
   * Mesh ids and labels are fixed per row. Only direction changes, toggled by the row's button.
   */
  public static class ReplacePair {
    public final int firstMeshId;
    public final int secondMeshId;

    public final String firstLabel;
    public final String secondLabel;

    public Direction direction = Direction.LTR;

    public ReplacePair(int firstMeshId, int secondMeshId, String firstLabel, String secondLabel) {
      this.firstMeshId = firstMeshId;
      this.secondMeshId = secondMeshId;
      this.firstLabel = firstLabel;
      this.secondLabel = secondLabel;
    }
  }

  /**
   * True while the generation filter is widened. It lets onPause and replace-all call onMeshReady
   * at most once between resumes.
   */
  public boolean scanning = false;
  /**
   * Guards the household observer. If it fires before onCreate has filled replacePairs, household
   * is only stored, and the check at the end of onCreate loads the devices instead.
   */
  public boolean ready = false;

  public Household household;

  public LiveData<List<Device>> devices;
  public List<Device> databaseDevices = new ArrayList<>();
  public List<Device> discoveredDevices = new ArrayList<>();
  /**
   * The first device seen for a mesh id wins. Entries are never replaced or removed.
   */
  public Map<Integer, Device> devicesByMeshId = new HashMap<>();
  /**
   * Keyed by the pair's first mesh id whatever the direction. Starting the same pair again
   * replaces the earlier job.
   */
  public Map<Integer, Job> jobsByMeshId = new HashMap<>();
  /**
   * Only the latest event text per job id is kept.
   */
  public Map<Long, String> jobStatuses = new HashMap<>();

  public ReplaceTestAdapter adapter;

  @BindView(R.id.recycler_view) public RecyclerView replaceTestingRecyclerView;

  public List<ReplacePair> replacePairs = new ArrayList<>();

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_replace_testing, container, false);
    ButterKnife.bind(this, view);
    // The adapter is created here, so the event handlers and observers that notify it depend on
    // the view existing first.
    adapter = new ReplaceTestAdapter();
    replaceTestingRecyclerView.setAdapter(adapter);
    replaceTestingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LiveData liveData = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
    // The observer removes itself after the first value, so household is captured once and later
    // sector changes are not followed.
    liveData.observe(this, new Observer<Household>() {
      @Override
      public void onChanged(Household household) {
        ReplaceTestingFragment.this.household = household;
        liveData.removeObserver(this);

        if (ready) {
          loadDevices();
        }
      }
    });

    // This refers to the manager's own list, so devices added in onDeviceDiscovered also go into
    // that list.
    discoveredDevices = UserDeviceManager.getInstance().devices;
    ready = true;

    // Six fixed pairs. Rows show the labels as given and the ids in hex, so 41210 appears as a0fa.
    replacePairs.add(new ReplacePair(41210, 51055, "@MB01D9", "@MB0019"));
    replacePairs.add(new ReplacePair(59001, 60337, "@MM0017", "@MM0016"));
    replacePairs.add(new ReplacePair(47586, 49484, "@MK35E7", "@MK006A"));
    replacePairs.add(new ReplacePair(40930, 40291, "@MK36F6", "@MK0060"));
    replacePairs.add(new ReplacePair(56557, 56484, "@MK0008", "@MK0022"));
    replacePairs.add(new ReplacePair(63359, 46388, "@MD00CB", "@MD00F3"));

    if (household != null) {
      loadDevices();
    }
  }

  /**
   * Dropping the previous LiveData's observers first keeps repeated calls from stacking observers.
   * Without a household, nothing is queried.
   */
  public final void loadDevices() {
    if (devices != null) {
      devices.removeObservers(this);
      devices = null;
    }

    // Two ids per pair, so six pairs give twelve query arguments.
    ArrayList<Integer> meshIds = new ArrayList<>();
    for (ReplacePair pair : replacePairs) {
      meshIds.add(pair.firstMeshId);
      meshIds.add(pair.secondMeshId);
    }

    if(household != null) {
      DeviceDao4 dao = Device.getDatabase();
      long sectorId = household.serverId;
      DeviceDaoImpl deviceDao = (DeviceDaoImpl) dao;

      // Devices of the current sector whose mesh id is one of the pairs' ids
      StringBuilder builder = new StringBuilder("SELECT * From Device where meshId in (");
      int size = meshIds.size();
      StringUtil.appendPlaceholders(builder, size);
      // With twelve ids the SQL gets twelve placeholders for meshId and a thirteenth for sectorId,
      // which is why argCount is size + 1.
      String sql = builder.append(") and sectorId = ").append("?").append(" and markDeleted = 0").toString();
      // SQLite argument indices start at 1.
      int argIndex = 1;
      int argCount = size + 1;
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
      for (Integer meshId : meshIds) {
        if (meshId == null) {
          query.bindNull(argIndex);
        } else {
          query.bindLong(argIndex, meshId.intValue());
        }
        argIndex++;
      }
      // The sector id is bound last, after every mesh id.
      query.bindLong(argCount, sectorId);

      devices = new DeviceLiveData3(deviceDao, deviceDao.database.getQueryExecutor(), query).getLiveData();

      devices.observe(this, new Observer<List<Device>>() {
        @Override
        public void onChanged(List<Device> deviceList) {
          // The list is replaced whole, but indexDevices only adds. A device that drops out of the
          // results stays indexed.
          databaseDevices = deviceList;
          indexDevices();
          adapter.notifyDataSetChanged();
        }
      });
    }
  }

  /**
   * Database devices are added before discovered ones within one pass. A discovered device indexed
   * by an earlier call still keeps its place, because existing keys are skipped.
   */
  public final void indexDevices() {
    for (Device device : databaseDevices) {
      if (devicesByMeshId.containsKey(device.meshId) == false)
        devicesByMeshId.put(device.meshId, device);
    }

    for (Device device : discoveredDevices) {
      if (devicesByMeshId.containsKey(device.meshId) == false)
        devicesByMeshId.put(device.meshId, device);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering in onResume and unregistering in onPause limits bus delivery to the visible
    // screen. MAIN-thread subscribers keep map updates and adapter calls on the UI thread.
    EventBus.getDefault().register(this);
    scanning = true;
    UserDeviceManager.getInstance().setGenerationFilter(GenerationFilter.All);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    // If replace-all already stopped scanning, onMeshReady is not called a second time.
    if (scanning) {
      UserDeviceManager.getInstance().onMeshReady();
      scanning = false;
    }
  }

  /**
   * OptionalMapCommand events are shown as failures. The text replaces any earlier status for the
   * same job id.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobFailed(OptionalMapCommand event) {
    // entryIndex must point inside the job's entries, or get throws before any status is stored.
    Job.TaskEntry te = event.job.getEntries().get(event.job.entryIndex);
    String text = String.format("onJobFailed : job id : %d step : %d, job name : %s, job stage : %d", event.job.jobId, event.step, te.name, event.stage);
    jobStatuses.put(event.job.jobId, text);
    adapter.notifyDataSetChanged();
  }

  /**
   * Same format as the failure text, with a progress prefix.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobProgressChanged(PlainCommand event) {
    Job.TaskEntry te = event.job.getEntries().get(event.job.entryIndex);
    String text = String.format("onJobProgressChanged : job id : %d step : %d, job name : %s, job stage : %d", event.job.jobId, event.step, te.name, event.stage);
    jobStatuses.put(event.job.jobId, text);
    adapter.notifyDataSetChanged();
  }

  /**
   * Same format again, with a success prefix.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJobSuccess(MapParamCommand event) {
    Job.TaskEntry te = event.job.getEntries().get(event.job.entryIndex);
    String text = String.format("onJobSuccess : job id : %d step : %d, job name : %s, job stage : %d", event.job.jobId, event.step, te.name, event.stage);
    jobStatuses.put(event.job.jobId, text);
    adapter.notifyDataSetChanged();
  }

  /**
   * Duplicates are detected by case-insensitive broadcast name. A list entry with a null name
   * never matches. A discovered device whose name is null is added on every event, because
   * equalsIgnoreCase(null) is false.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeviceDiscovered(PlugDevice plugDevice) {
    boolean contains = false;
    for (Device device : discoveredDevices) {
      if (device.broadcastName != null && device.broadcastName.equalsIgnoreCase(plugDevice.device.broadcastName)) {
        contains = true;
        break;
      }
    }
    if (contains == false)
      discoveredDevices.add(plugDevice.device);
    // Indexing and the refresh run even for a duplicate, which is harmless because indexDevices
    // only adds missing keys.
    indexDevices();
    adapter.notifyDataSetChanged();
  }

  /**
   * The holder is an inner class so its click handlers can reach replacePairs, adapter and
   * startReplaceJob.
   */
  public class ReplaceTestViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.status_label) public TextView statusLabel;
    @BindView(R.id.first_device_label) public TextView firstDeviceTextView;
    @BindView(R.id.second_device_label) public TextView secondDeviceTextView;
    @BindView(R.id.transfer_direction_button) public Button transferDirectionButton;

    public ReplaceTestViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.replace)
    public void onReplaceButtonClicked() {
      // The layout position indexes replacePairs directly, since rows map one-to-one onto the
      // pairs in list order.
      int position = getLayoutPosition();
      startReplaceJob(replacePairs.get(position));
    }

    @OnClick(R.id.transfer_direction_button)
    public void onTransferDirectionButtonClicked() {
      int position = getLayoutPosition();
      Direction direction = replacePairs.get(position).direction;
      // Toggles the direction, then rebinds only this row so its arrow updates.
      replacePairs.get(position).direction = (direction == Direction.LTR ? Direction.RTL : Direction.LTR);
      adapter.notifyItemChanged(position);
    }
  }

  /**
   * One row per pair, all of one view type.
   */
  public class ReplaceTestAdapter extends RecyclerView.Adapter {
    @Override
    public int getItemCount() {
      return replacePairs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_cell_test_replace, parent, false);
      return new ReplaceTestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ReplaceTestViewHolder viewHolder = (ReplaceTestViewHolder) holder;

      ReplacePair pair = replacePairs.get(position);
      viewHolder.transferDirectionButton.setText(pair.direction == Direction.LTR ? ">" : "<");
      // For example, the first pair shows "@MB01D9 (a0fa)".
      viewHolder.firstDeviceTextView.setText(String.format("%s (%x)", pair.firstLabel, pair.firstMeshId));
      viewHolder.secondDeviceTextView.setText(String.format("%s (%x)", pair.secondLabel, pair.secondMeshId));

      {
        if(databaseDevices != null) {
          boolean firstExists;
          {
            // A label turns white if the database list or the discovered list has at least one
            // element accepted by its predicate, and red otherwise. The four predicate classes
            // receive the adapter and the pair.
            firstExists = Collections2.filter(databaseDevices, new MeshIdTargetAPredicate(this, pair)).size() > 0;
            firstExists |= Collections2.filter(discoveredDevices, new MeshIdTargetBPredicate(this, pair)).size() > 0;
            viewHolder.firstDeviceTextView.setTextColor(firstExists ? Color.WHITE : Color.RED);
          }

          {
            boolean secondExists = Collections2.filter(databaseDevices, new MeshIdTargetCPredicate(this, pair)).size() > 0;
            secondExists |= Collections2.filter(discoveredDevices, new MeshIdTargetDPredicate(this, pair)).size() > 0;
            viewHolder.secondDeviceTextView.setTextColor(secondExists ? Color.WHITE : Color.RED);
          }
        }
      }

      // The status chain runs from the pair's first mesh id to its job, then to the job id, then
      // to the latest event text. The label is blank until a job has been started for the row.
      Job job = jobsByMeshId.get(pair.firstMeshId);
      if (job != null) {
        viewHolder.statusLabel.setText(jobStatuses.get(job.jobId));
      } else {
        viewHolder.statusLabel.setText("");
      }
    }
  }

  /**
   * Does nothing unless both mesh ids are already indexed and household is set. The job runs on the manager's handler,
   * not on the caller's thread.
   */
  public final void startReplaceJob(ReplacePair pair) {
    // Both lookups use the merged index, so a device is usable from either the database or
    // discovery.
    Device targetA = devicesByMeshId.get(pair.firstMeshId);
    Device targetB = devicesByMeshId.get(pair.secondMeshId);

    if (targetA != null && targetB != null && household != null) {
      PrepareJob job;
      if (pair.direction == Direction.LTR) {
        // The final true argument is the same for both directions. Only the order of the two
        // devices changes.
        job = new PrepareJob(getContext(), targetA, targetB, household.householdId, true);
      } else {
        job = new PrepareJob(getContext(), targetB, targetA, household.householdId, true);
      }
      DeviceManager manager = UserDeviceManager.getInstance();
      manager.scanHandler.post(new CommandRunTask(manager, job));
      // The job is recorded under the first mesh id so the row's status label can find it.
      jobsByMeshId.put(pair.firstMeshId, job);
    }
  }
}
