/*
 * Runs QR pairing jobs for one or more devices, one device at a time, and lists the steps of the
 * current job. Device rows come from the database for the ids in the launch intent, and the
 * selected household arrives separately; once both are known a background setup task is started.
 * Event bus handlers, active between onStart and onStop, react to progress, success and failure of
 * the current job by refreshing the list and moving a shared device iterator on. After the last
 * device, showSummary offers retry for devices that failed, or done when none did.
 */
package no.elletor.led.ui.device.pair;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.mesh.sync.IdValue;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.DeviceTaskList;
import app.control.job.sync.Job;
import app.control2.UserDeviceManager;
import app.home.VersionCheckActivity;
import app.device.pairing.tasks.QRPairingSetupTask;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceListHolder;
import app.automation.viewmodel.ForwardingListObserver;
import app.mesh.util.MeshStringUtils;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;

public class QRPairingActivity extends VersionCheckActivity {

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @BindView(R.id.device_name)
    TextView deviceNameTextView;

    @BindView(R.id.pair_status_text)
    TextView qrPairStatusTextView;

    @BindView(R.id.step_table_view)
    RecyclerView recyclerView;

    @BindView(R.id.done_button)
    Button doneButton;

    @BindView(R.id.retry_button)
    Button retryButton;

    @BindView(R.id.start_button)
    public Button startButton;

    // Live data variables
    private DeviceListHolder viewModel;
    /**
     * Starts as the first non-empty list the database delivers. Each successful job removes its
     * device through deviceIterator, so after a run the list holds only devices whose job did not
     * succeed.
     */
    private List<Device> devices;
    /**
     * Shared cursor over devices: the job event handlers check hasNext to choose between the next
     * device and the summary, and retry recreates it.
     */
    private Iterator<Device> deviceIterator;
    public Device currentDevice;
    public Household household;

    // Pairing job per device, by the list's own objects: a job's Update DB step gives its device
    // a new uuid (and so a new hash)
    public Map<Device, DeviceTaskList> jobsByDevice = new IdentityHashMap<>();

    /**
     * Job whose steps the adapter shows and whose jobId filters incoming job events; stays null
     * until a job is assigned.
     */
    public DeviceTaskList currentJob;
    /**
     * Fixed by the first device list; decides whether retry restarts from the first remaining
     * device and whether the [n/m] counter is shown.
     */
    private boolean hasMultipleDevices;

    // Device counting
    private int currentDeviceIndex = 0;
    private int deviceCount = 0;

    public LoadingDialog progressDialog;

    public RepairStepAdapter stepAdapter;

    /**
     * Restarts pairing for the devices left in the list. With several devices the iterator
     * restarts at the first remaining one and its job is looked up in jobsByDevice; with one
     * device the current device and job are kept. If no job is recorded for that device,
     * currentJob becomes null and the posted task returns without starting anything.
     */
    @OnClick
    public void onRetryButtonClicked() {

        doneButton.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);

        currentDeviceIndex = 0;
        deviceCount = devices.size();
        if (hasMultipleDevices) {
            deviceIterator = devices.iterator();
            currentDevice = deviceIterator.next();
            currentJob = jobsByDevice.get(currentDevice);
        }
        updateDeviceHeader();
        // The reset runs on the mesh handler thread, and only after it finishes does the UI thread
        // refresh the rows, so they show the cleared step states, and then start the job.
        MeshCache.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentJob == null) {
                    return;
                }
                currentJob.reset();
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stepAdapter.notifyDataSetChanged();
                        UserDeviceManager.getInstance().startJob(currentJob);
                    }
                });
            }
        });
    }

    @OnClick
    void onStartButtonClicked() {
        // Does nothing while no job has been assigned yet.
        if (currentJob != null) {
            doneButton.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            UserDeviceManager.getInstance().startJob(currentJob);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_pairing);
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        // Stays open until showSummary closes it; onSwitchButtonWaitingClick may change its
        // message in the meantime.
        progressDialog.open();

        Intent intent = getIntent();
        long deviceIds[] = intent.getLongArrayExtra("qr_pair_device_id_array");
        // Guarantees the query below always receives an array.
        if (deviceIds == null) {
            deviceIds = new long[0];
        }
        viewModel = ViewModelProviders.of(this).get(DeviceListHolder.class);
        LiveData deviceData = ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).getDevicesByIds(deviceIds);
        viewModel.devices = new MediatorLiveData<>();
        // The mediator passes each database emission through ForwardingListObserver; the observer
        // below watches the mediator, not the query itself.
        viewModel.devices.addSource(deviceData, new ForwardingListObserver(viewModel));

        viewModel.devices.observe(this, new Observer<List<Device>>() {
            @Override
            public void onChanged(List<Device> devicesList) {
                // Null or empty lists are ignored, and the observer stays attached until a
                // non-empty list arrives.
                if (devicesList != null && devicesList.size() > 0) {
                    devices = devicesList;
                    deviceIterator = devices.iterator();
                    currentDevice = deviceIterator.next();
                    deviceCount = devices.size();
                    hasMultipleDevices = devices.size() > 1;
                    updateDeviceHeader();

                    // Setup starts here only if the household is already known; otherwise the
                    // household observer starts it.
                    if (currentJob == null && household != null && currentDevice != null) {
                        AppState.runInBackground(new QRPairingSetupTask(QRPairingActivity.this));
                    }
                    // Detaching after the first usable list stops later emissions from replacing
                    // the list and resetting the iterator in the middle of a run.
                    viewModel.devices.removeObserver(this);
                }
            }
        });

        // Runs on every household change. Setup starts only while no job exists and the device
        // list has already arrived, mirroring the check in the device observer.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            @Override
            public void onChanged(Household newHousehold) {
                household = newHousehold;
                if (currentJob == null && household != null && currentDevice != null) {

                    // Update current job for current household and device
                    AppState.runInBackground(new QRPairingSetupTask(QRPairingActivity.this));
                }
            }
        });

        // The adapter reads currentJob on each refresh, so it keeps no list of its own and shows
        // nothing until a job is set.
        stepAdapter = new RepairStepAdapter();
        this.recyclerView.setAdapter(stepAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Expects currentDevice to be set. Example: a device named Kitchen with broadcast name LED-1,
     * the second of three devices, gives "Kitchen (LED-1)" and "[2/3]"; with one device the
     * counter is hidden.
     */
    private void updateDeviceHeader() {
        this.deviceNameTextView.setText(String.format("%s (%s)", currentDevice.name, currentDevice.broadcastName));
        if (hasMultipleDevices) {
            qrPairStatusTextView.setText(String.format("[%d/%d]",currentDeviceIndex+1, deviceCount));
            qrPairStatusTextView.setVisibility(View.VISIBLE);
        } else {
            qrPairStatusTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so job events posted while the screen is stopped are not
        // received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A failed device stays in the list for the summary and for retry. The run moves on to the
     * next device, or to the summary after the last one. Events for other job ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand event) {
        if (currentJob == null)
            return;
        if (event.job.jobId == currentJob.jobId) {
            if (deviceIterator.hasNext())
                processNextDevice();
            else
                showSummary();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        if (currentJob == null)
            return;
        if (event.job.jobId == currentJob.jobId) {
            // entryIndex is the step being run. It is checked against the step count before use,
            // and the list then scrolls to that step's row.
            if (currentJob.entryIndex < currentJob.jobs.size()) {
                Job.TaskEntry step = currentJob.jobs.get(currentJob.entryIndex);
                String.format("onJobProgressChanged : step : %d, job name : %s, job stage : %d",
                        event.stage, step.name, event.step);
                stepAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(currentJob.jobs.indexOf(step));
            } else {
                Log.w(tag, String.format("onJobProgressChanged called with step value out of bound"));
            }
        }
    }

    /**
     * Removing the device through the iterator shrinks devices, so showSummary treats a non-empty
     * list as failures remaining.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand event) {
         if (currentJob == null)
            return;
        if (event.job.jobId == currentJob.jobId) {
            deviceIterator.remove();
            if (deviceIterator.hasNext())
                processNextDevice();
            else
                showSummary();
        }
    }

    /**
     * Advances the iterator and the header index. In the background it either reuses this device's
     * job after resetting it, or creates one for the selected household and records it by identity
     * in jobsByDevice. The UI part then refreshes the header and steps, hides the buttons and
     * starts the job. Creating a job relies on household having been delivered.
     */
    private void processNextDevice() {
        if (deviceIterator.hasNext()) {
            currentDevice = deviceIterator.next();
            currentDeviceIndex++;
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (jobsByDevice.containsKey(currentDevice)) {
                        currentJob = jobsByDevice.get(currentDevice);
                        currentJob.reset();
                    } else {
                        currentJob = new DeviceTaskList(
                                QRPairingActivity.this,
                                currentDevice,
                                household.householdId);

                        jobsByDevice.put(currentDevice, currentJob);
                        currentJob.reset();
                    }
                    AppState.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceHeader();
                            stepAdapter.notifyDataSetChanged();

                            // Hide the action buttons
                            doneButton.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                            UserDeviceManager.getInstance().startJob(currentJob);
                        }
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchButtonWaitingClick(IdValue event) {
        // Only an event carrying the current device's mesh id changes the loading dialog text.
        if (currentDevice != null && currentDevice.meshId == event.value) {
            if (progressDialog != null) {
                progressDialog.updateMessage(getString(R.string.press_button_on_smart_switch));
            }
        }
    }

    /**
     * A TimerLock event takes the same path as tapping retry, including hiding the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock event) {
        onRetryButtonClicked();
    }

    private void showSummary() {
        stepAdapter.notifyDataSetChanged();
        // Scrolls to the last step of the final job.
        recyclerView.scrollToPosition(currentJob.jobs.size()-1);
        startButton.setVisibility(View.INVISIBLE);

        // Dismiss the progress dialog
        if (progressDialog != null)
            progressDialog.close();

        // Each success removed its device, so any device left here failed. In that case retry is
        // offered together with an error dialog naming those devices. An empty list means every
        // device succeeded, and only done is shown.
        if (devices.size() > 0) {
            doneButton.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            String errorContent = String.format("%s \n\n%s",
                    UiHelper.joinDeviceNames(this, devices, 5),
                    getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment dialog = AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), errorContent);
            dialog.show(getSupportFragmentManager(), "dialog");
        } else {
            doneButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown when the user leaves during a running job. Yes cancels the job and calls the
     * superclass onBackPressed directly, skipping this class's override, which re-checks the job
     * state.
     */
    private void showCancelConfirmation() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.repair_cancel_alert_msg);
        // Back and outside taps do not close it, so one of the two buttons must be chosen.
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (currentJob != null)
                    currentJob.cancel();
                QRPairingActivity.super.onBackPressed();
            }
        });

        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Left empty intentionally, we dismiss the alert dialog then continue
            }
        });
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the job is processing, the item is not passed to the superclass; confirmation is
        // asked for and false is returned.
        if (currentJob != null && currentJob.state == Job.JobState.Processing) {
            // Paring job running, ask confirmation about cancel
            showCancelConfirmation();
            return false;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentJob != null && currentJob.state == Job.JobState.Processing) {
            // Paring job running, ask confirmation about cancel
            showCancelConfirmation();
        }
        else {
            super.onBackPressed();
        }
    }

    @OnClick
    public void onDoneButtonClicked() {
        finish();
    }

    /**
     * Shows one row per step of currentJob, read fresh on every bind; the activity calls
     * notifyDataSetChanged after each job change or reset.
     */
    public class RepairStepAdapter extends RecyclerView.Adapter<RepairStepAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = MeshStringUtils.inflateView(parent, R.layout.recycler_view_cell_replace_steps, parent, false);
            return new ViewHolder(cell);
        }

        @Override
        public int getItemCount() {
            // Zero rows while no job exists, so onBindViewHolder never reads a null currentJob.
            return currentJob == null ? 0 : currentJob.jobs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull QRPairingActivity.RepairStepAdapter.ViewHolder holder, int position) {
            Job.TaskEntry step = currentJob.jobs.get(position);
            holder.stepNameLabel.setText(step.key);

            // Chosen by enum position: 0 hides both indicators, 1 shows the spinner, 2 and 3 both
            // show the cross image, and 4 shows the done image.
            switch (step.state.ordinal()) {
                case 0: {
                    holder.stepProgressBar.setVisibility(View.GONE);
                    holder.stepResultImageView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    holder.stepProgressBar.setVisibility(View.VISIBLE);
                    holder.stepResultImageView.setVisibility(View.GONE);
                    break;
                }
                case 2:
                case 3: {
                    holder.stepProgressBar.setVisibility(View.GONE);
                    holder.stepResultImageView.setVisibility(View.VISIBLE);
                    holder.stepResultImageView.setImageResource(R.drawable.cross);
                    break;
                }
                case 4: {
                    holder.stepProgressBar.setVisibility(View.GONE);
                    holder.stepResultImageView.setVisibility(View.VISIBLE);
                    holder.stepResultImageView.setImageResource(R.drawable.done);
                    break;
                }

            }
        }

        /**
         * Holds the three widgets of one step row, filled in by ButterKnife.bind against the
         * inflated cell.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.step_result_image)
            ImageView stepResultImageView;

            @BindView(R.id.step_progress_bar)
            ProgressBar stepProgressBar;

            @BindView(R.id.step_label)
            TextView stepNameLabel;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
