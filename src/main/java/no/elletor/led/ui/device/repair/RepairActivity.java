/*
 * Runs a settings job on each device whose id arrives in the intent, one device at a time, and
 * lists the current job's steps. onCreate waits for both the device list and the selected
 * household before the first job starts in the background. Job events from the event bus then
 * advance a shared iterator over the device list. Devices whose job succeeds are removed from that
 * list, so when the iterator runs out the list holds only the failed ones, and that decides
 * whether Retry or Done is shown. Jobs are cached per device, so a retry restarts the same job
 * object.
 */
package no.elletor.led.ui.device.repair;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sgas.leddimapp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Household;
import app.control.job.sync.DeviceSettingsJob;
import app.control.job.sync.Job;
import app.mesh.sync.IdPayload;
import app.mesh.sync.IdValue;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.automation.viewmodel.GatewayListHolder;
import app.automation.viewmodel.ListForwardObserver;
import app.util.UiHelper;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.device.repair.RepairStartRunnable;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.mesh.util.MeshStringUtils;
import androidx.lifecycle.ViewModelProviders;

public class RepairActivity extends VersionCheckActivity {
    /*
     * Constants
     */
    public static final String RepairDeviceIdArrayExtraKey = "repair_device_id_array";
    /**
     * Only the value PartialMode, matched ignoring case, selects the partial job mode; a missing
     * or different value gives Full.
     */
    public static final String RepairModeExtra = "repair_mode";
    public static final String PartialMode = "partial";

    /*
     * Instance
     */
    @BindView(R.id.repair_status_text)
    public TextView repairStatusTextView;
    @BindView(R.id.device_name)
    public TextView deviceNameTextView;
    @BindView(R.id.step_table_view)
    public RecyclerView recyclerView;
    @BindView(R.id.done_button)
    public Button doneButton;
    @BindView(R.id.retry_button)
    public Button retryButton;
    @BindView(R.id.start_button)
    public Button startButton;

    public RepairStepAdapter stepAdapter;

    public GatewayListHolder viewModel;
    public Household currentHousehold;
    public Device currentDevice;
    /**
     * Shared cursor over devices, advanced by startNextJob, retry and the job events. Its remove()
     * drops a succeeded device from devices itself.
     */
    public Iterator<Device> deviceIterator;
    /**
     * Once the last job has ended, this holds only the devices whose job failed; onAllJobsFinished
     * and the retry path both rely on this.
     */
    public List<Device> devices;
    // cache job for each device; a device handled again restarts its cached job
    public Map<Device, DeviceSettingsJob> jobsByDevice = new HashMap<>();
    // this job may come from jobsByDevice, or newly created job
    public DeviceSettingsJob currentJob;
    /**
     * Set once from the intent's id count, not from the list. It therefore stays true during a
     * retry even when only one device is left.
     */
    public boolean multipleDevices;
    public int currentDeviceIndex = 0;
    public int deviceCount = 0;
    // job mode when the job is created for the first time
    public DeviceSettingsJob.Mode defaultJobMode;
    /**
     * Shown from onCreate until all jobs end or the current device reports a switch press.
     */
    public LoadingDialog progressDialog;

    /*
     * Instance methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        // A missing extra is treated as an empty id array and as a single-device run.
        long[] deviceIds = getIntent().getLongArrayExtra(RepairDeviceIdArrayExtraKey);
        if (deviceIds == null) {
            deviceIds = new long[]{};
            multipleDevices = false;
        } else {
            multipleDevices = deviceIds.length > 1;
        }
        String jobMode = getIntent().getStringExtra(RepairModeExtra);
        if (jobMode != null && jobMode.equalsIgnoreCase(PartialMode)) {
            this.defaultJobMode = DeviceSettingsJob.Mode.Partial;
        } else {
            this.defaultJobMode = DeviceSettingsJob.Mode.Full;
        }

        viewModel = ViewModelProviders.of(this).get(GatewayListHolder.class);
        // The DAO result is forwarded through ListForwardObserver into a fresh MediatorLiveData on
        // the view model, and the activity observes that mediator.
        LiveData deviceData = ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).getDevicesByIds(deviceIds);
        (viewModel.devices = new MediatorLiveData<>()).addSource(deviceData, new ListForwardObserver(viewModel));
        viewModel.devices.observe(this, new Observer<List<Device>>() {
            @Override
            public void onChanged(List<Device> updatedDevices) {
                // Null or empty emissions are ignored, so the observer stays attached until the
                // first usable list arrives.
                if (updatedDevices != null && updatedDevices.size() > 0) {
                    devices = updatedDevices;
                    deviceIterator = updatedDevices.iterator();
                    currentDevice = deviceIterator.next();
                    deviceCount = devices.size();
                    updateDeviceStatus();
                    // The household observer makes the same check, so the first job starts only
                    // once both the current device and the household are known, whichever arrives
                    // first.
                    if (currentJob == null && currentHousehold != null && currentDevice != null) {
                        AppState.runInBackground(new RepairStartRunnable(RepairActivity.this));
                    }

                    // Detached after the first usable list so that later database updates cannot
                    // reset the iterator and the progress in the middle of a run.
                    viewModel.devices.removeObserver(this);
                }
            }
        });
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            @Override
            public void onChanged(Household updatedHousehold) {
                currentHousehold = updatedHousehold;
                if (currentJob == null && currentHousehold != null && currentDevice != null) {
                    AppState.runInBackground(new RepairStartRunnable(RepairActivity.this));
                }
            }
        });

        stepAdapter = new RepairStepAdapter();
        recyclerView.setAdapter(stepAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Called when the iterator has no device left, after the last job has either failed or
     * succeeded.
     */
    public final void onAllJobsFinished() {
        updateDeviceStatus();
        stepAdapter.notifyDataSetChanged();
        // scroll to bottom
        recyclerView.scrollToPosition(currentJob.jobs.size() - 1);
        startButton.setVisibility(View.INVISIBLE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Succeeded devices have been removed from devices, so a non-empty list means at least one
        // failure. In that case Retry is offered and an error dialog names the failed devices. An
        // empty list means every device succeeded, and only Done is shown.
        if (devices.size() > 0) {
            doneButton.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            String errorMsg = String.format("%s \n\n%s", UiHelper.joinDeviceNames(this, devices,5), this.getString(R.string.setting_failed_error_msg));

            AntennaIconErrorDialogFragment dlg = AntennaIconErrorDialogFragment.newInstance(this.getString(R.string.setting_failed_error_title), errorMsg);
            dlg.show(this.getSupportFragmentManager(), "dialog");
        } else {
            doneButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
        }
        // An upload is requested whether or not any device failed.
        AppState.gatewayNetworkManager.requestUpload();
    }

    /**
     * Needs currentDevice to be set. Example: the second of three devices has currentDeviceIndex 1
     * and deviceCount 3, shown as [2/3]. A single-device run hides the counter instead.
     */
    public final void updateDeviceStatus() {
        deviceNameTextView.setText(String.format("%s (%s)", currentDevice.name, currentDevice.broadcastName));
        if (multipleDevices) {
            repairStatusTextView.setText(String.format("[%d/%d]", currentDeviceIndex + 1, deviceCount));
            repairStatusTextView.setVisibility(View.VISIBLE);
        } else {
            repairStatusTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Advances the iterator and the counter on the calling thread. It then builds or restarts the
     * job off the UI thread and posts the list and button refresh back to it. It does nothing when
     * no device is left.
     */
    public final void startNextJob() {
        if (deviceIterator.hasNext()) {
            currentDevice = deviceIterator.next();
            currentDeviceIndex++;
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // A device handled before, as during a retry, reuses its cached job through
                    // restart(). A new device gets a new job, which is cached and then registered.
                    if (jobsByDevice.containsKey(currentDevice)) {
                        currentJob = jobsByDevice.get(currentDevice);
                        currentJob.restart();
                    } else {
                        currentJob = createRepairJob(RepairActivity.this, currentDevice);
                        jobsByDevice.put(currentDevice, currentJob);
                        currentJob.register();
                    }
                    AppState.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceStatus();
                            stepAdapter.notifyDataSetChanged();
                            doneButton.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks the mode from the device's pending tasks: if bit 0 of pendingTasks is set the job is
     * Full regardless of the intent, otherwise the screen's default mode is used. For example,
     * pendingTasks 3 gives 3 & 1 = 1, so Full; pendingTasks 2 gives 0, so the default.
     * currentHousehold must already be set, since its id is passed to the job.
     */
    public static DeviceSettingsJob createRepairJob(RepairActivity activity, Device device) {
        // for this device, do we have pending task?
        DeviceStatus deviceStatus = ((DevicePendingTaskDaoImpl) DataModelManager.INSTANCE.getDevicePendingTaskDao())
                .getPendingTaskByDeviceId(device.serverId);
        DeviceSettingsJob.Mode mode = (deviceStatus != null && (deviceStatus.pendingTasks & 1) > 0) ? DeviceSettingsJob.Mode.Full : activity.defaultJobMode;
        return new DeviceSettingsJob(activity, device, activity.currentHousehold.householdId, mode);
    }

    /**
     * Restarts the run over the devices still left in devices, which after a finished run are only
     * the failed ones. With several devices the iterator is rebuilt and starts at the first
     * remaining device and its cached job. With one device the current job is kept. The restart
     * itself is posted to the MeshCache handler.
     */
    @OnClick(R.id.retry_button)
    public void onRetryButtonClicked() {
        doneButton.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        // repeat the repair step
        currentDeviceIndex = 0;
        // deviceCount now counts only the remaining devices. For example, with two of five devices
        // failed, the counter reads [1/2].
        deviceCount = devices.size();
        if (multipleDevices) {
            deviceIterator = devices.iterator();
            currentDevice = deviceIterator.next();
            currentJob = jobsByDevice.get(currentDevice);
        }
        updateDeviceStatus();
        MeshCache.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentJob != null) {
                    currentJob.restart();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled: Yes cancels the current job, if there is one, and then goes
     * back. No leaves the job running.
     */
    public final void showCancelConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.repair_cancel_alert_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (currentJob != null) {
                    currentJob.cancel();
                }
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriber methods below receive events only between onStart and onStop, so job events
        // arriving while the screen is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation only while the current job is Processing; otherwise it
        // behaves normally.
        if (currentJob != null && currentJob.state == Job.JobState.Processing) {
            showCancelConfirmation();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (currentJob != null && currentJob.state == Job.JobState.Processing) {
            showCancelConfirmation();
            // Returning false skips the item's normal handling while the confirmation is shown.
            return false;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /*
     * EventBus subscription methods
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand e) {
        // Events for other jobs are ignored by comparing job ids. A failure only moves on: the
        // device is not removed from devices, so it stays in the failure list and is picked up
        // again on retry.
        if (currentJob != null && e.job.jobId == currentJob.jobId) {
            if (deviceIterator.hasNext()) {
                startNextJob();
            } else {
                onAllJobsFinished();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand e) {
        if (currentJob != null && e.job.jobId == currentJob.jobId) {
            // An entryIndex at or past the end of jobs is logged instead of read, which avoids an
            // out-of-range get.
            if (currentJob.entryIndex < currentJob.jobs.size()) {
                Job.TaskEntry entry = currentJob.jobs.get(currentJob.entryIndex);
                String log = String.format("onJobProgressChanged : step : %d, job name : %s, job stage : %d", e.step, entry.name, e.stage);
                // Every row is redrawn, since the step states behind any of them may have changed.
                stepAdapter.notifyDataSetChanged();
                // scroll to makes the current entry under focus
                recyclerView.scrollToPosition(currentJob.jobs.indexOf(entry));
            } else {
                Log.w(tag, "onJobProgressChanged called with step value out of bound");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand e) {
        if (currentJob != null && e.job.jobId == currentJob.jobId) {
            // Success removes the current device from devices through the iterator before moving
            // on, and this is how the failure list shrinks.
            deviceIterator.remove();
            if (deviceIterator.hasNext()) {
                startNextJob();
            } else {
                onAllJobsFinished();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchButtonClicked(IdPayload e) {
        // Only the device being repaired counts: when its meshId matches the event id, the loading
        // dialog is closed.
        if (currentDevice != null && currentDevice.meshId == e.id) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock lock) {
        // A TimerLock event triggers the same retry as the Retry button.
        onRetryButtonClicked();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchButtonWaitingClick(IdValue e) {
        // Here the device's meshId is compared with the event value. On a match, the loading
        // dialog asks the user to press the button on the smart switch.
        if (currentDevice != null && currentDevice.meshId == e.value) {
            if (progressDialog != null) {
                progressDialog.showMessage(getString(R.string.press_button_on_smart_switch));
            }
        }
    }

    /*
     * Inner class : RecyclerView Adapter
     */
    public class RepairStepAdapter extends RecyclerView.Adapter<RepairStepAdapter.ViewHolder> {
        public RepairStepAdapter() {
        }

        @Override
        public int getItemCount() {
            // With no job yet the list is empty, which keeps onBindViewHolder from reading a null
            // currentJob.
            return currentJob == null ? 0 : currentJob.jobs.size();
        }

        @Override
        public RepairActivity.RepairStepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = MeshStringUtils.inflateView(parent, R.layout.recycler_view_cell_replace_steps, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RepairActivity.RepairStepAdapter.ViewHolder viewHolder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with this element
            Job.TaskEntry entry = currentJob.jobs.get(position);
            viewHolder.stepNameLabel.setText(entry.key);

            // Each step state maps to one look: Processing shows the spinner, Completed the done
            // icon, Cancelled and TimedOut a cross, and Created neither.
            switch (entry.state) {
                case Processing: {
                    viewHolder.stepProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setVisibility(View.GONE);
                    break;

                }
                case Completed: {
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setImageResource(R.drawable.done);
                    break;
                }
                case Cancelled:
                case TimedOut: {
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setImageResource(R.drawable.cross);
                    break;
                }
                case Created: {
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.step_result_image)
            public ImageView stepResultImageView;

            @BindView(R.id.step_progress_bar)
            public ProgressBar stepProgressBar;

            @BindView(R.id.step_label)
            public TextView stepNameLabel;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the three row fields from itemView when the holder is built.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
