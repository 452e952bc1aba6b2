/*
 * Shows five fixed timer slots for one sector and drives the sync job that sends timer settings to
 * devices. Timers from the view model are indexed by slot into timersBySlot, which picks each
 * row's layout type and its content, with empty slots shown as not set. When the sector loads, one
 * live query per slot is built for its enabled or failed settings and then observed. Progress,
 * failure and success events are matched against syncJob, while failed settings collect in
 * failedSettings until a retry sends them as a new job. Event bus delivery runs only between
 * onResume and onPause.
 */
package no.elletor.led.ui.timer;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import app.core.AppState;
import app.core.GroupSceneCommand;
import app.core.TimerLock;
import app.db.dao.TimerSettingDaoImpl;
import app.db.dao.TimerSettingLiveData;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.TimeSyncJob;
import app.control2.UserDeviceManager;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.timer.callbacks.TimerListLoadCallback;
import app.timer.callbacks.TimerListRefresher;
import app.timer.callbacks.TimerSwitchClickListener;
import app.util.UiHelper;
import app.automation.viewmodel.TimerViewModel2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.mesh.util.MeshStringUtils;
import androidx.lifecycle.ViewModelProviders;

public class TimerListActivity extends VersionCheckActivity {

    // UI
    @BindView(R.id.timer_list)
    public RecyclerView recyclerView;
    /**
     * Created in onCreate but attached to the list only when the first timers list arrives.
     */
    public TimerAdapter adapter;
    public LoadingDialog loadingDialog;

    /**
     * Current sync job; progress, failure and success events for any other job are ignored. It is
     * cancelled when a retry replaces it and when the activity is destroyed.
     */
    public TimeSyncJob syncJob;

    /**
     * Keyed by timer slot, which is also the adapter position; a missing key means that slot is
     * empty.
     */
    public SparseArray<ThermostatTimer2> timersBySlot = new SparseArray<>();
    /**
     * When non-null, soft-deleted with its cascade in the background after the current job
     * succeeds.
     */
    public ThermostatTimer2 pendingTimer = null;
    /**
     * Settings reported by GroupSceneCommand events, without filtering duplicates; a retry sends
     * them as one job and then empties the list.
     */
    public List<TimerSetting> failedSettings = new ArrayList<>();
    public Map<Integer, List<TimerSetting>> settingsBySlot = new HashMap<>();
    /**
     * Server id of the loaded sector, zero until the sector arrives; passed to the details screen
     * and bound into each slot query.
     */
    public long sectorId;
    public TimerViewModel2 viewModel;

    /**
     * Setting count of the latest retry; progress events with a different total are ignored.
     */
    public int expectedTotal = 0;

    public class TimerAdapter extends RecyclerView.Adapter {
        public final TimerListActivity activity = TimerListActivity.this;

        /**
         * Serves both row layouts, so the fields the inflated layout lacks stay null and are
         * checked before each use.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TimerAdapter adapter = TimerAdapter.this;

            @BindView(R.id.power_button)
            public Button powerButton;

            @Nullable
            @BindView(R.id.start_time)
            public TextView startTime;
            @Nullable
            @BindView(R.id.end_time)
            public TextView endTime;
            @Nullable
            @BindView(R.id.status_text)
            public TextView status;
            @Nullable
            @BindView(R.id.timer_name)
            public TextView timerName;

            @Nullable
            @BindView(R.id.swipe_layout)
            public SwipeLayout swipeLayout;

            @BindViews({R.id.mon, R.id.tue, R.id.wed, R.id.thur, R.id.fri, R.id.sat, R.id.sun})
            public List<TextView> weekDays;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // Only the full row has a swipe layout, and the cast requires it to be the row's
                // root view; clicks then go to its surface view, while rows without it take clicks
                // on the whole view.
                if (swipeLayout != null) {
                    ((SwipeLayout) view).getSurfaceView().setOnClickListener(this);
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                } else {
                    view.setOnClickListener(this);
                }
            }

            @Override
            public void onClick(View view) {
                // The row's layout position equals its slot, because the adapter shows slots 0 to
                // 4 in order. CLEAR_TOP with SINGLE_TOP reuses a details activity already on the
                // stack instead of stacking a new one.
                Intent i = new Intent(view.getContext(), TimerDetailsActivity.class);
                i.putExtra("sct_id", sectorId);
                i.putExtra("slot", getLayoutPosition());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                TimerListActivity.this.startActivity(i);
            }

            @Optional
            @OnClick(R.id.reset)
            public void onResetClick(View view) {
                // Only Yes acts, through TimerSwitchClickListener built with this holder; Cancel
                // just closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
                alertDialog.setTitle(TimerListActivity.this.getString(R.string.alert));
                alertDialog.setMessage(TimerListActivity.this.getString(R.string.timer_reset_message));
                alertDialog.setPositiveButton(TimerListActivity.this.getString(R.string.yes),
                    new TimerSwitchClickListener(this));
                alertDialog.setNegativeButton(TimerListActivity.this.getString(R.string.cancel), null);
                alertDialog.show();
            }
        }

        @Override
        public int getItemCount() {
            // Always five rows, slots 0 through 4, whether or not a timer exists, matching the
            // five per-slot queries built in onCreate.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 selects the full timer layout and 0 the not-set layout in onCreateViewHolder,
            // so a slot gaining or losing a timer gets a fresh holder of the other kind.
            ThermostatTimer2 timer = timersBySlot.get(position);
            if (timer != null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder holder = (ViewHolder) viewHolder;
            ThermostatTimer2 timer = timersBySlot.get(i);

            // Rows for empty slots are left exactly as inflated.
            if (timer != null) {
                if (holder.timerName != null) {
                    holder.timerName.setText(timer.name);
                }

                if (holder.startTime != null) {
                    // A null time shows as empty text rather than the word null.
                    holder.startTime.setText(timer.startTime == null ? null : timer.startTime.toString());
                }

                if (holder.endTime != null) {
                    holder.endTime.setText(timer.endTime == null ? null : timer.endTime.toString());
                }

                if (holder.status != null) {
                    holder.status.setText(timer.enabled ? getString(R.string.active) : getString(
                        R.string.not_active));
                }

                if (holder.powerButton != null) {
                    holder.powerButton.setSelected(timer.enabled);
                }

                if (holder.weekDays != null) {
                    for (TextView day : holder.weekDays) {
                        // Each day view's tag is parsed as an integer and checked against the
                        // timer's weekDay bits, so a tag of 2 selects the day when that bit is
                        // set; a missing or non-numeric tag throws here.
                        day.setSelected(
                            UiHelper.isBitSet(timer.weekDay, Integer.parseInt(day.getTag().toString())));
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view;
            if (viewType == 1) {
                view = MeshStringUtils.inflateView(viewGroup, R.layout.recycler_view_timer_item, viewGroup,
                    false);
            } else {
                view = MeshStringUtils.inflateView(viewGroup, R.layout.
                    recycler_view_timer_not_set_item, viewGroup, false);
            }
            return new ViewHolder(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_list);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);

        adapter = new TimerAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);
        // Scoped to this activity, so the same view model and its cached queries are returned
        // across configuration changes.
        viewModel = ViewModelProviders.of(this).get(TimerViewModel2.class);

        viewModel.timers.observe(this, new Observer<List<ThermostatTimer2>>() {
            @Override
            public void onChanged(List<ThermostatTimer2> timers) {
                // A null list keeps the previous timers; a non-null list replaces them all, and a
                // later timer with the same slot overwrites an earlier one.
                if (timers != null) {
                    timersBySlot.clear();

                    for (ThermostatTimer2 timer : timers) {
                        timersBySlot.put(timer.slot, timer);
                    }
                }

                // Attaching the adapter only here keeps the list empty until timers are first
                // delivered.
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.sector.observe(this, new TimerListLoader() {
            @Override
            public void onChanged(Household sector) {
                if (sector != null) {
                    // Stored before the queries are built, since each binds it as its first
                    // argument.
                    sectorId = sector.serverId;

                    // Query the enabled or failed settings of each timer slot in this sector
                    for (int i = 0; i < 5; ++i) {
                        // Each slot gets its own query, with the sector id bound at index 1 and
                        // the slot at index 2, since Room indices start at 1. Its LiveData is
                        // cached in the view model under the slot number, replacing any earlier
                        // entry for that slot.
                        TimerSettingDaoImpl dao = (TimerSettingDaoImpl) TimerSetting.settingDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                            "SELECT TimerSetting.* From TimerSetting left join Timer on TimerSetting.timerId = Timer.id where Timer.sectorId = ? and Timer.slot = ? and (TimerSetting.enabled = 1 or TimerSetting.settingFailed = 1) and Timer.markDeleted = 0 and TimerSetting.markDeleted = 0",
                            2);
                        query.bindLong(1, sectorId);
                        query.bindLong(2, i);
                        viewModel.timerCache.put(i, new TimerSettingLiveData(dao, dao.__db.getQueryExecutor(), query).getLiveData());
                    }

                    for (int i = 0; i < 5; ++i) {
                        // Observation starts only after all five entries exist; each callback is
                        // told its slot and is tied to this activity's lifecycle.
                        viewModel.timerCache.get(i).observe(TimerListActivity.this, new TimerListLoadCallback(this, i));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any running sync before the screen goes away.
        if (syncJob != null) {
            syncJob.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final GroupRecordsTask event) {
        // Failures from any other job are ignored.
        if (event.job != syncJob) return;

        loadingDialog.dismiss();

        final List records = event.records;

        // With no failed records the loading dialog just closes and no error dialog is shown.
        if (records.size() > 0) {
            // Display failed records
            String msg = String.format("%s \n\n%s", UiHelper.joinDeviceNames(this, records, 5),
                getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment dialog = AntennaIconErrorDialogFragment
                .newInstance(getString(R.string.setting_failed_error_title), msg);
            // Cancelling the error dialog refreshes the failed records in the background and
            // reopens the loading dialog with a not-saved message.
            dialog.cancelAction = new Runnable() {
                @Override
                public void run() {
                    refreshTimers(TimerListActivity.this, records);
                    // Show dialog about records not saved
                    TimerListActivity.this.loadingDialog.show(getString(R.string.setting_not_saved_to_devices_msg), null);
                }
            };

            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(final PlainCommand event) {
        // Counts only for the current job and only when its total matches the latest retry. Stage
        // is zero-based: with total 3, stage 0 shows 1/3 and stage 2 shows 3/3, and a stage at or
        // past the total changes nothing.
        if (event.job != syncJob || event.total != expectedTotal) return;
        if (event.total > event.stage) {
            loadingDialog.setMessage(String.format("%d/%d", event.stage + 1, event.total));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(final MapParamCommand event) {
        if (event.job != syncJob) return;

        // Soft deletion runs off the main thread, and the UI work is posted back only after it
        // finishes, so the upload request and list refresh see the deletion already done.
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (pendingTimer != null) {
                    pendingTimer.softDeleteCascade();
                }

                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppState.gatewayNetworkManager.requestUpload();
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        // While unregistered, job events are not delivered to this screen; onResume registers
        // again and refreshes the list to catch up.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock event) {
        if (syncJob != null) {
            syncJob.cancel();
        }
        expectedTotal = failedSettings.size();
        syncJob = UserDeviceManager.getInstance().createDeviceGroupTask(failedSettings);

        loadingDialog.setMessage(String.format("%d/%d", 1, failedSettings.size()));
        // Emptied after the job is created, so later failures collect for the next retry.
        failedSettings.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerSettingFailed(GroupSceneCommand event) {
        // Failures keep collecting across jobs until a retry sends them.
        failedSettings.add(event.setting);
    }

    public static void refreshTimers(TimerListActivity activity, List devices) {
        // Runs the refresh of the given records off the main thread.
        AppState.runInBackground(new TimerListRefresher(activity, devices));
    }

    /**
     * Receives the sector; each slot's timer settings arrive through TimerListLoadCallback.
     */
    public abstract class TimerListLoader implements Observer<Household> {
        /**
         * Lets anonymous observer subclasses reach the outer activity.
         */
        public TimerListActivity getActivity() {
            return TimerListActivity.this;
        }
    }
}
