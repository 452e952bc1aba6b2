/*
 * Lists a household's thermostat timer sets, one row per set, showing name, active state and an
 * arc per weekday, and tracks pushes of a set to thermostats. A change of current household builds
 * LiveData for that sector's undeleted timer sets and its thermostat devices. It hands both to
 * callbacks that reach this activity through the loader's activity field. The adapter reads
 * timerSets and timersByDay. Push progress arrives as EventBus events, each handler matching its
 * event's job against currentJob. Events are received only between onStart and onStop.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.SetSpeedCommand;
import app.core.SetVolumeCommand;
import app.core.TimerLock;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.ThermostatTimerJob;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.dao.ThermostatTimerSetLiveData;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerSet2;
import l.a.a.h2.e.thermostat.DeviceThermostatTimers;
import app.control2.UserDeviceManager;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.timer.thermostat.ThermostatMemberMapCallback;
import app.timer.thermostat.ThermostatStartTimeComparator;
import app.timer.thermostat.ThermostatTimerSetClickListener;
import app.timer.thermostat.ThermostatTimerSetLoadCallback;
import app.util.UiHelper;
import app.automation.viewmodel.OverviewViewModel;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("LongLogTag")
public class ThermostatTimerListActivity extends VersionCheckActivity {
    public static final Boolean modified = false;

    /**
     * 基础数据
     */

    //设备列表
    public List<Device> devices = new ArrayList<>();

    //设备定时器设定集列表
    public List<ThermostatTimerSet2> timerSets = new ArrayList<>();

    //设备id与设备实体类列表
    public Map<Long, Device> devicesById = new HashMap<>();

    //定时器设定集id下按星期分组的定时器
    public Map<Long, Map<Integer, List<ThermostatTimer>>> timersByDay = new HashMap<>();

    //ViewModel数据对象
    public OverviewViewModel viewModel;

    //当前家庭id
    public long sectorId;

    //待处理定时器设定集
    public ThermostatTimerSet2 timerSet = null;

    /**
     * 界面数据
     */

    //待处理成员标志
    public boolean pending = false;
    /**
     * Keys are device serverId values, as onRetry fills them; per-device result events remove
     * their device from here.
     */
    public Map<Long, DeviceThermostatTimers> pendingByTimerSet = new HashMap<>();

    //异步发送定时器设定任务
    public ThermostatTimerJob currentJob = null;
    /**
     * onRetry resets both counters, and each counted per-device success or failure adds one to
     * completedJobs.
     */
    public int totalJobs = 0;
    public int completedJobs = 0;

    //定时器消息帮助类
    public LoadingDialog messageHelper;



    @BindView(R.id.list)
    public RecyclerView recyclerView;
    public ThermostatTimerSetAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up recyclerView in it.
        setContentView(R.layout.activity_thermostat_timer_list);

        messageHelper = new LoadingDialog(this);
        ButterKnife.bind(this);

        adapter = new ThermostatTimerSetAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(OverviewViewModel.class);
        //定时器设定集数据观察、设备实体数据观察（复杂）
        viewModel.currentHousehold.observe(this, new TimerSetLoader() {
            @Override
            public void onChanged(Household household) {
                if (household != null) {
                    sectorId = household.serverId;

                    ThermostatTimerSetDaoImpl timerSetDao = (ThermostatTimerSetDaoImpl) ThermostatTimerSet2.getSetDao();
                    // Room binds arguments from index 1, and the query keeps only this sector's
                    // rows with markDeleted = 0.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ThermostatTimerSet where sectorId = ? and markDeleted = 0", 1);
                    query.bindLong(1, household.serverId);
                    viewModel.timerSets = new ThermostatTimerSetLiveData(timerSetDao, timerSetDao.database.getQueryExecutor(), query).getLiveData();
                    // Both thermostat generations are loaded into the same device list.
                    int[] deviceTypes = {Device.DeviceType.Thermostat.getValue(), Device.DeviceType.ThermostatGen3.getValue()};
                    viewModel.devices = ((DeviceDaoImpl) DataModelManager.INSTANCE.database.deviceDao()).loadDevicesBySectorAndTypes(household.serverId, deviceTypes);

                    // Both observers are tied to this activity's lifecycle and are given the
                    // loader, not the activity, as their link back.
                    viewModel.timerSets.observe(ThermostatTimerListActivity.this, new ThermostatTimerSetLoadCallback(this));
                    viewModel.devices.observe(ThermostatTimerListActivity.this, new ThermostatMemberMapCallback(this));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.thermostat_timer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cancels a push still running so it does not outlive the screen.
        if (currentJob != null) {
            currentJob.cancel();
        }
        super.onDestroy();
    }


    //push任务失败事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask event) {
        // Events from any job other than the current one are ignored, compared by identity.
        if (currentJob != event.job) {
            return;
        }
        messageHelper.dismiss();
        adapter.notifyDataSetChanged();

        // devices is replaced by the devices that failed, and onRetry later resends to exactly
        // this list.
        devices = event.records;
        if (devices.size() > 0) {
            String eventMsg = String.format(
                    "%s \n\n%s",
                    UiHelper.joinDeviceNames(this, devices, 5),
                    getString(R.string.setting_failed_error_msg));

            AntennaIconErrorDialogFragment fragment = AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), eventMsg);
            // Runs only if the user cancels the error dialog. The soft delete and pending-task
            // marks happen in the background, one pending task per failed device, then the upload
            // request and list refresh return to the UI thread.
            fragment.cancelAction = new Runnable() {
                @Override
                public void run() {
                    AppState.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            timerSet.softDeleteCascade();
                            for (Device device : devices) {
                                DeviceStatus.addPendingTasks(device, 1);
                            }
                            AppState.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppState.gatewayNetworkManager.requestUpload();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });

                    // Shown at once, without waiting for the background work above.
                    messageHelper.showMessage(getString(R.string.setting_not_saved_to_devices_msg), null);
                }
            };
            fragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    //push任务执行事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        if (currentJob != event.job) {
            return;
        }
        // Shows stage over the job's entry count; for example, stage 2 of 5 entries reads "2/5".
        messageHelper.showProgress(String.format("%d/%d", event.stage, event.job.getEntries().size()));
    }

    //push任务成功事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand event) {
        if (currentJob != event.job) {
            return;
        }
        messageHelper.dismiss();
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The soft delete and the upload request run off the main thread, while the list
                // refresh below runs at once.
                timerSet.softDeleteCascade();
                AppState.gatewayNetworkManager.requestUpload();
            }
        });
        adapter.notifyDataSetChanged();
    }

    //重试任务事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock event) {
        // A retry replaces any running job, and the counters restart against the failed device
        // list from onJobFailed.
        if (currentJob != null) {
            currentJob.cancel();
        }

        completedJobs = 0;
        totalJobs = devices.size();

        List<DeviceThermostatTimers> list = new ArrayList<>();
        for (Device device : devices) {
            list.add(new DeviceThermostatTimers(device, null));
        }
        // A fresh map drops pending entries left from the earlier attempt.
        pendingByTimerSet = new HashMap<>();

        for (DeviceThermostatTimers mapping : list) {
            pendingByTimerSet.put(mapping.device.serverId, mapping);
        }

        // This runs on the thread that runs the job, so the job starts only after currentJob
        // holds it and none of its events are compared against the old job.
        UserDeviceManager.getInstance().scanHandler.post(new Runnable() {
            @Override
            public void run() {
                currentJob = UserDeviceManager.getInstance().sendThermostatTimerSet(timerSet, list);
            }
        });

        // Progress starts as "1/N"; with 3 failed devices it reads "1/3".
        messageHelper.showProgress(String.format("%d/%d", 0 + 1, totalJobs));
    }

    //发送温控定时器设定失败事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatTimerFailed(SetSpeedCommand event) {
        // With no job set, only events for devices still pending count. While a job is set, every
        // event counts.
        if (currentJob == null) {
            if (!pendingByTimerSet.containsKey(event.device.serverId)) {
                return;
            }
        }
        pendingByTimerSet.remove(event.device.serverId);
        completedJobs++;
    }

    //发送温控定时器设定成功事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatTimerSucceed(SetVolumeCommand event) {

        // Same rule as the failure handler: without a job, only pending devices count.
        if (currentJob == null) {
            if (!pendingByTimerSet.containsKey(event.device.serverId)) {
                return;
            }
        }
        pendingByTimerSet.remove(event.device.serverId);
        completedJobs++;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Only the add item opens the detail screen, passing the sector and no timer_set_id.
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail instance instead of stacking
        // another.
        switch (item.getItemId()) {
            case R.id.add:
                intent = new Intent(this, ThermostatTimerDetailActivity.class);
                intent.putExtra("sector_id", sectorId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so job events posted while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    // View中设置一条定时器设置集
    public class ThermostatTimerSetAdapter extends RecyclerView.Adapter<ThermostatTimerSetAdapter.ViewHolder> {
        public final ThermostatTimerListActivity activity = ThermostatTimerListActivity.this;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_thermostat_timer_set, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null entry leaves the recycled row showing whatever it held before.
            ThermostatTimerSet2 set = timerSets.get(position);
            if (set == null) {
                return;
            }

            if (holder.timerSetNameTv != null) {
                holder.timerSetNameTv.setText(set.name);
            }
            if (holder.statusTv != null) {
                holder.statusTv.setText(set.enabled ? R.string.active : R.string.not_active);
            }

            // timersByDay must hold an entry for every set in timerSets before binding, because
            // the lookup below is not null-checked.
            Map<Integer, List<ThermostatTimer>> unsorted = timersByDay.get(set.serverId);
            for (int i = 0; i < 7; ++i) {
                ThermostatTimerArcView arcView = holder.thermostatTimerArcViews.get(i);

                arcView.setCircleRadiusInDp(55);
                arcView.setCircleWidthInDp(2);
                arcView.setBackgroundColor(getResources().getColor(R.color.colorItems));

                // Day i matches arc i in Monday-to-Sunday order. A day without timers yields null,
                // which draws a fully blue arc.
                List<ThermostatTimer> sorted = unsorted.get(i);
                if (sorted != null && sorted.size() > 0) {
                    // Sorting is in place, on the list stored in timersByDay, and is needed
                    // because the arc builds its gaps from one period's end to the next period's
                    // start.
                    Collections.sort(sorted, new ThermostatStartTimeComparator(this));
                }

                arcView.setUpWithThermostatTimer(sorted);

                // setWillNotDraw(false) makes the view's onDraw run, and invalidate schedules the
                // redraw with the new stops.
                arcView.setWillNotDraw(false);
                arcView.invalidate();
            }
        }

        @Override
        public int getItemCount() {
            return timerSets.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ThermostatTimerSetAdapter adapter = ThermostatTimerSetAdapter.this;
            @BindView(R.id.timer_set_name)
            public TextView timerSetNameTv;

            @BindView(R.id.status_text)
            public TextView statusTv;

            @BindViews({R.id.arc_mon, R.id.arc_tue, R.id.arc_wed, R.id.arc_thu, R.id.arc_fri, R.id.arc_sat, R.id.arc_sun})
            public List<ThermostatTimerArcView> thermostatTimerArcViews;

            @BindView(R.id.swipe_layout)
            public SwipeLayout swipeLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Without a swipe layout the whole row opens the details. With one, only the
                // surface view does, so pulling out the hidden actions does not open the details.
                // The cast assumes the row root is the swipe layout.
                if (swipeLayout == null) {
                    itemView.setOnClickListener(this);
                } else {
                    SwipeLayout itemLayout = (SwipeLayout) itemView;

                    View surfaceView = itemLayout.getSurfaceView();
                    surfaceView.setOnClickListener(this);

                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                }
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ThermostatTimerDetailActivity.class);
                intent.putExtra("sector_id", sectorId);
                // The layout position indexes timerSets, which is the adapter's data, so the
                // clicked row's set id is sent.
                intent.putExtra("timer_set_id", timerSets.get(getLayoutPosition()).serverId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            // Asks for confirmation before removing the timer set
            public void onClickRemove(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(getString(R.string.alert));
                builder.setMessage(getString(R.string.remove_thermostat_timer_set_message));
                // Only the positive button acts, through a listener given this holder; cancel just
                // closes the dialog.
                builder.setPositiveButton(getString(R.string.yes), new ThermostatTimerSetClickListener(this));
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
            }
        }
    }

    /**
     * Receives the current household; its thermostats and timer sets arrive through
     * ThermostatMemberMapCallback and ThermostatTimerSetLoadCallback.
     */
    public abstract class TimerSetLoader implements Observer<Household> {
        /**
         * Exposes the outer activity so the household observer's callbacks can reach the
         * activity's fields.
         */
        public final ThermostatTimerListActivity activity = ThermostatTimerListActivity.this;
    }
}
