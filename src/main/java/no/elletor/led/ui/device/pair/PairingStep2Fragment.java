/*
 * Runs the second screen of device pairing. When the fragment is created, it takes the candidate
 * devices from the shared view model and splits them between mesh discovery and the Gen1 API. It
 * then inflates one of eight layouts, chosen by how many distinct pairing icons the offered device
 * types need. The device to pair comes either from a placeholder built from the view model's
 * search text or from a found-target bus event. Pressing pair starts or re-posts a DeviceSetupJob
 * and plays a timed three-step progress display; job and Gen1 bus events then finish, fast-forward
 * or roll back that display, and those events arrive only between onStart and onStop.
 */
package no.elletor.led.ui.device.pair;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.sgas.leddimapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.control2.UserDeviceManager;
import app.util.UiHelper;
import led.app.ui.home.dialog.LoadingDialog;
import app.device.pairing.tasks.ShowStep1ResultTask;
import app.device.pairing.tasks.ShowStep2ResultTask;
import app.device.pairing.tasks.ShowStep3ResultTask;
import app.automation.viewmodel.DeviceGroupViewModel;
import app.automation.viewmodel.ViewModelFactory;
import app.core.AppState;
import app.core.CommandRunTask;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.PillDevice;
import app.core.SetDelayCommand;
import app.core.SwitchDevice;
import app.core.TimerLock;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshDiscoverSource;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.DeviceSetupJob;
import app.db.entity.Device;
import app.db.entity.Device.DeviceType;
import app.db.entity.DeviceStatus;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import l.a.a.filter.DimmerGen1Filter;
import l.a.a.filter.NotDimmerGen1Filter;
import l.a.a.gen1.Gen1Api;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class PairingStep2Fragment extends Fragment {
    @BindView(R.id.instruction_container)
    public View instructionView;
    @BindView(R.id.device_info_container)
    public View deviceInfoView;
    @BindView(R.id.device_name_label)
    public TextView deviceNameTextView;
    @BindView(R.id.pair)
    public Button pairButton;
    @BindView(R.id.loadingIndicator)
    public AVLoadingIndicatorView indicatorView;
    @BindView(R.id.steps_table)
    public ConstraintLayout stepsTable;


    @BindView(R.id.step1_result_image)
    public ImageView step1ResultImageView;
    @BindView(R.id.step1_progress_bar)
    public ProgressBar step1ProgressBar;

    @BindView(R.id.step2_result_image)
    public ImageView step2ResultImageView;
    @BindView(R.id.step2_progress_bar)
    public ProgressBar step2ProgressBar;

    @BindView(R.id.step3_result_image)
    public ImageView step3ResultImageView;
    @BindView(R.id.step3_progress_bar)
    public ProgressBar step3ProgressBar;

    @BindView(R.id.pairing_image_1)
    public ImageView pairingImage1;

    @Nullable
    @BindView(R.id.pairing_image_2)
    public ImageView pairingImage2;
    @Nullable
    @BindView(R.id.pairing_image_3)
    public ImageView pairingImage3;
    @Nullable
    @BindView(R.id.pairing_image_4)
    public ImageView pairingImage4;
    @Nullable
    @BindView(R.id.pairing_image_5)
    public ImageView pairingImage5;
    @Nullable
    @BindView(R.id.pairing_image_6)
    public ImageView pairingImage6;
    @Nullable
    @BindView(R.id.pairing_image_7)
    public ImageView pairingImage7;
    @Nullable
    @BindView(R.id.pairing_image_8)
    public ImageView pairingImage8;

    /**
     * Each step runnable is non-null while its result is still scheduled. The replacements made in
     * animateSteps set the field back to null when they run, which is how animateSteps tells which
     * steps are still pending.
     */
    public Runnable step1Runnable;
    public Runnable step2Runnable;
    public Runnable step3Runnable;
    /**
     * Created in onCreate, so it posts to the thread that created the fragment; all step runnables
     * run there and may touch views.
     */
    public Handler handler;

    public DeviceGroupViewModel pairingViewModel;
    /**
     * Written by the background placeholder path and by onTargetFound, then read by the pair,
     * success and failure handlers; pairing does nothing while it is null.
     */
    public Device device = null;

    public Household household;
    /**
     * Replaced in onCreate by the view model's deviceOptions before onCreateView reads it; an
     * empty list leads to the eight-image layout with no icons loaded.
     */
    public List<DeviceType> deviceTypes = new ArrayList<>();
    public PairingResultListener resultListener;
    public LoadingDialog progressHelper;

    public static PairingStep2Fragment newInstance() {
        return new PairingStep2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        // The listener is set only when the host implements PairingResultListener; otherwise every
        // onPairingFinished call below is skipped.
        if (context instanceof PairingResultListener) {
            resultListener = (PairingResultListener) context;
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressHelper = new LoadingDialog(getActivity());

        handler = new Handler();

        // The view model is scoped to the activity, so selectedDevice, searchText and
        // deviceSelector are shared with the other pairing screens and survive this fragment.
        pairingViewModel = ViewModelProviders.of(getActivity(), ViewModelFactory.getInstance()).get(DeviceGroupViewModel.class);
        // This observer runs once: it removes itself at the end, so later changes to devicesResult
        // are ignored. Devices matching DimmerGen1Filter go to the Gen1 API, and all the others go
        // to mesh discovery as both pending devices and found devices.
        pairingViewModel.devicesResult.observe(this, new Observer<List<Device>>() {
            public void onChanged(List<Device> devices) {
                UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                List<Device> gen1SensorDevices = Lists.newArrayList(Collections2.filter(devices, new DimmerGen1Filter()));
                ArrayList<Device> filteredDevices = Lists.newArrayList(Collections2.filter(devices, new NotDimmerGen1Filter()));
                deviceManager.pendingDevices = filteredDevices;
                deviceManager.meshMode = DeviceManager.MeshSearchMode.FindResetDevice;

                // Discovery is reset first and only then given its FindDevices mode and the
                // filtered list, so the new settings apply to the fresh search.
                MeshDiscoverSource discoverSource = deviceManager.meshDataManager.gateway;
                discoverSource.resetDiscovery();
                discoverSource.discoverMode = MeshDiscoverSource.DiscoverState.FindDevices;
                discoverSource.foundDevices = filteredDevices;
                new StringBuilder("startDiscoverDevice with devices: ").append(discoverSource.discoverMode).toString();

                Gen1Api gen1Api = Gen1Api.instance;
                // The Gen1 API gets devices and a timeout only when at least one device matched;
                // the timeout then runs its associateTimeout task after 40000 ms, that is 40 s.
                if (gen1SensorDevices.size() != 0) {
                    gen1Api.pendingDevices = gen1SensorDevices;
                    gen1Api.handler.postDelayed(gen1Api.associateTimeout, 40000L);
                }
                pairingViewModel.devicesResult.removeObservers(PairingStep2Fragment.this);
            }
        });

        // Keeps household current for the whole fragment lifetime; onPairClicked needs it non-null
        // to start a setup job.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            public void onChanged(Household se) {
                household = se;
            }
        });

        deviceTypes = pairingViewModel.deviceOptions;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Collects distinct icon ids in first-seen order. For example, types A, B, C where A and C
        // share an icon give two ids, and so the type_2 layout.
        List<Integer> drawableIds = new ArrayList<>();
        for (DeviceType deviceType : deviceTypes) {
            int pairingIcon = UiHelper.getPairingIcon(deviceType);
            if (!drawableIds.contains(pairingIcon)) {
                drawableIds.add(pairingIcon);
            }
        }

        // Counts 1 to 7 pick the matching layout; 0 or more than 7 fall to the type_8 layout.
        switch (drawableIds.size()) {
            case 1:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_1, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_2, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_3, container, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_4, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_5, container, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_6, container, false);
                break;
            case 7:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_7, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_pairing_step_2_type_8, container, false);
                break;
        }

        // Binding must follow inflation. Images 2 to 8 are optional, so fields for slots a smaller
        // layout lacks end up null; the list below only takes as many slots as there are icons.
        ButterKnife.bind(this, view);

        final List<ImageView> imageViews;
        int itemCount = drawableIds.size();
        switch (itemCount) {
            case 1:
                imageViews = Arrays.asList(pairingImage1);
                break;
            case 2:
                imageViews = Arrays.asList(pairingImage1, pairingImage2);
                break;
            case 3:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3);
                break;
            case 4:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3, pairingImage4);
                break;
            case 5:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3, pairingImage4, pairingImage5);
                break;
            case 6:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3, pairingImage4, pairingImage5, pairingImage6);
                break;
            case 7:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3, pairingImage4, pairingImage5, pairingImage6, pairingImage7);
                break;
            default:
                imageViews = Arrays.asList(pairingImage1, pairingImage2, pairingImage3, pairingImage4, pairingImage5, pairingImage6, pairingImage7, pairingImage8);
                break;
        }

        // Caps loading at the number of slots. Ten icons give the type_8 layout, eight slots and
        // only the first eight icons loaded; zero icons give eight slots and nothing loaded.
        int count = Math.min(drawableIds.size(), imageViews.size());
        for (int i = 0; i < count; i++) {
            int idx = i;
            Glide.with(this).load(drawableIds.get(idx)).into(imageViews.get(idx));
        }

        // With search text present, the device is resolved here in the background instead of
        // waiting for onTargetFound, and queued pending work is cleared first.
        if (pairingViewModel.searchText != null) {
            UserDeviceManager.getInstance().clearPendingQueues();
            AppState.runInBackground(new Runnable() {
                public void run() {
                    DeviceGroupViewModel viewModel = pairingViewModel;
                    Context context = getContext();

                    // Placeholder device shown until the real one is found
                    if (viewModel.selectedDevice == null && viewModel.searchText != null && viewModel.broadcastName != null) {
                        long sectorMemberId = DataModelManager.INSTANCE.getCurrentAccountMember().serverId;
                        // The name drops the first three characters of the upper-cased broadcast
                        // name. For example, "abc1234" becomes "ABC1234" and yields "<type name>
                        // 1234"; a name shorter than three characters throws here.
                        String broadcastName = viewModel.broadcastName.toUpperCase();
                        Device dummyDevice = new Device();
                        dummyDevice.broadcastName = broadcastName;
                        dummyDevice.deviceType = Device.deviceTypeOf(broadcastName);
                        dummyDevice.uuid = UUID.randomUUID().toString();
                        String deviceUuid = viewModel.deviceUuid;
                        // A device hash is computed only when the view model has a real device
                        // UUID.
                        if (deviceUuid == null) {
                            dummyDevice.deviceUuid = "Dummy device UUID";
                        } else {
                            dummyDevice.deviceUuid = deviceUuid;
                            dummyDevice.hash = AppState.deviceManager.getDeviceHash(deviceUuid);
                        }
                        dummyDevice.resetKey = new byte[]{0, 0};
                        dummyDevice.firmwareVersion = "0.0";
                        dummyDevice.name = String.format("%s %s",
                                context.getString(Device.getTypeNameRes(dummyDevice.deviceType)), broadcastName.substring(3));
                        dummyDevice.sectorId = sectorMemberId;
                        dummyDevice.meshId = 65535;
                        dummyDevice.qrCode = viewModel.searchText;
                        dummyDevice.status = Device.DeviceStatus.Pending;
                        viewModel.selectedDevice = dummyDevice;
                    }

                    // device is assigned on the background thread and read in the UI runnable
                    // below, which updates the views only if a device was found.
                    device = viewModel.selectedDevice;
                    AppState.runOnUiThread(new Runnable() {
                        public void run() {
                            if (device != null) {
                                deviceNameTextView.setText(device.name);
                                instructionView.setVisibility(View.GONE);
                                deviceInfoView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending queues are cleared when the fragment leaves its host, as they also are before
        // resolving a device and on onTargetFound.
        UserDeviceManager.getInstance().clearPendingQueues();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetFound(SetDelayCommand event) {
        UserDeviceManager.getInstance().clearPendingQueues();

        // A found target replaces the instructions with the device name and becomes the device
        // that pairing will use.
        deviceNameTextView.setText(event.device.name);
        instructionView.setVisibility(View.GONE);
        deviceInfoView.setVisibility(View.VISIBLE);
        device = event.device;
    }

    @OnClick(R.id.pair)
    public void onPairClicked() {
        DeviceGroupViewModel viewModel = pairingViewModel;

        // The search-text path needs no setup job: it marks the selected device for sync, adds its
        // pending tasks and defaults, then reports finished.
        if (viewModel.searchText != null) {
            AppState.runInBackground(new Runnable() {
                public void run() {
                    Context context = getContext();
                    Device selected = viewModel.selectedDevice;
                    if (selected != null) {
                        selected.setSyncAction(SyncableEntity.SyncAction.Sync);
                        // The reference case passes 65538, which is 2 plus 0x10000; other codes
                        // pass 2.
                        int flags = UiHelper.isAtReference(viewModel.searchText) ? 65538 : 2;
                        DeviceStatus.addPendingTasks(viewModel.selectedDevice, flags);
                        DeviceSetupJob.initDeviceDefaults(context, viewModel.selectedDevice);
                    }
                    // The finish callback runs even when no device was selected, and then it
                    // passes the device field, which may be null.
                    AppState.runOnUiThread(new Runnable() {
                        public void run() {
                            if (resultListener != null) {
                                resultListener.onPairingFinished(device);
                            }
                        }
                    });

                }
            });

            // Returning here keeps the search-text path from also starting a setup job.
            return;
        }

        // With no household or no device yet, a press does nothing at all.
        if (household != null && device != null) {
            Context context = getContext();
            int householdId = household.householdId;
            // The first press creates and starts the job. A later press, including one from
            // onRetry, re-posts the same job to the scan handler, so its jobId still matches in
            // the job event handlers.
            if (viewModel.deviceSelector == null) {
                viewModel.deviceSelector = new DeviceSetupJob(context, householdId, device);
                UserDeviceManager.getInstance().startJob(viewModel.deviceSelector);
            } else {
                DeviceManager deviceManager = UserDeviceManager.getInstance();
                DeviceSetupJob setupJob = viewModel.deviceSelector;
                deviceManager.scanHandler.post(new CommandRunTask(deviceManager, setupJob));
            }
            pairButton.setVisibility(View.GONE);

            // Resets the step table to show only step 1 in progress, so a retry starts from a
            // clean display.
            step1ProgressBar.setVisibility(View.VISIBLE);
            step2ProgressBar.setVisibility(View.GONE);
            step3ProgressBar.setVisibility(View.GONE);

            step1ResultImageView.setVisibility(View.GONE);
            step2ResultImageView.setVisibility(View.GONE);
            step3ResultImageView.setVisibility(View.GONE);

            stepsTable.setVisibility(View.VISIBLE);

            // The delays fall in 700–1499, 2500–3299 and 3700–4299 ms and are posted cumulatively.
            // For example, 1000, 3000 and 4000 fire steps at 1000, 4000 and 8000 ms, and the last
            // step fires at most 9097 ms after the press.
            int firstWaitTime = new Random().nextInt(800) + 700;
            int secondWaitTime = new Random().nextInt(800) + 2500;
            int thirdWaitTime = new Random().nextInt(600) + 3700;

            step1Runnable = new ShowStep1ResultTask(this);
            step2Runnable = new ShowStep2ResultTask(this);
            step3Runnable = new ShowStep3ResultTask(this);

            handler.postDelayed(step1Runnable, firstWaitTime);
            handler.postDelayed(step2Runnable, firstWaitTime + secondWaitTime);
            handler.postDelayed(step3Runnable, firstWaitTime + secondWaitTime + thirdWaitTime);

            // The button stays disabled until a failure handler re-enables it, which blocks double
            // starts.
            pairButton.setEnabled(false);
            viewModel.isEditing = true;

            DeviceType deviceType = device.deviceType;
            // Only smart switches get the extra prompt, which is dismissed on success or failure.
            if (deviceType == DeviceType.SmartSwitch || deviceType == DeviceType.SmartSwitchV2) {
                progressHelper.showMessage(getString(R.string.press_button_on_smart_switch));
            }
        }
    }

    /**
     * Cancels every scheduled step first. With animate true, it reschedules only the steps still
     * pending, 200 ms apart: all three pending fire at 200, 400 and 600 ms, and only step 3
     * pending fires at 200 ms. With false, it only cancels.
     */
    public final void animateSteps(boolean animate) {
        if (step1Runnable != null) {
            handler.removeCallbacks(step1Runnable);
        }

        if (step2Runnable != null) {
            handler.removeCallbacks(step2Runnable);
        }

        if (step3Runnable != null) {
            handler.removeCallbacks(step3Runnable);
        }

        if (animate) {
            int delay = 200;

            if (step1Runnable != null) {
                step1Runnable = new Runnable() {
                    public void run() {
                        step1ProgressBar.setVisibility(View.GONE);
                        step1ResultImageView.setVisibility(View.VISIBLE);
                        step2ProgressBar.setVisibility(View.VISIBLE);
                        step1Runnable = null;
                    }
                };

                handler.postDelayed(step1Runnable, 200);
                delay += 200;
            }

            if (step2Runnable != null) {
                step2Runnable = new Runnable() {
                    public void run() {
                        step2ProgressBar.setVisibility(View.GONE);
                        step2ResultImageView.setVisibility(View.VISIBLE);
                        step3ProgressBar.setVisibility(View.VISIBLE);
                        step2Runnable = null;
                    }
                };

                handler.postDelayed(step2Runnable, delay);
                delay += 200;
            }

            if (step3Runnable != null) {
                step3Runnable = new Runnable() {
                    public void run() {
                        step3ProgressBar.setVisibility(View.GONE);
                        step3ResultImageView.setVisibility(View.VISIBLE);
                        step3Runnable = null;
                        // The last step publishes the device, closes the prompt and reports
                        // finished, so success shows all three results before the listener hears
                        // of it.
                        pairingViewModel.deviceResult.setValue(device);

                        if (progressHelper.isShowing()) {
                            progressHelper.dismiss();
                        }

                        if (resultListener != null) {
                            resultListener.onPairingFinished(device);
                        }
                    }
                };

                handler.postDelayed(step3Runnable, delay);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means bus events arrive only while
        // the fragment is started. MAIN thread mode lets the handlers touch views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevicePaired(SwitchDevice event) {
        // Only Gen1 device types finish here; other types finish through the setup-job events.
        if (event.device.deviceType.isGen1()) {
            pairingViewModel.deviceResult.setValue(event.device);
            if (resultListener != null) {
                resultListener.onPairingFinished(event.device);
            }

            indicatorView.setVisibility(View.GONE);
            if (progressHelper.isShowing()) {
                progressHelper.dismiss();
            }
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevicePairFailed(PillDevice event) {
        if (event.device.deviceType.isGen1()) {
            indicatorView.setVisibility(View.GONE);
            if (progressHelper.isShowing()) {
                progressHelper.dismiss();
            }

            // A Gen1 failure only re-enables the button and shows a dialog; the step table is left
            // as it is.
            pairButton.setEnabled(true);
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pair_failed)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand event) {
        DeviceGroupViewModel viewModel = pairingViewModel;
        // Events from other jobs are ignored by comparing against the current setup job's id; the
        // same check guards the progress and failure handlers.
        if (viewModel.deviceSelector != null && event.job.jobId == viewModel.deviceSelector.jobId) {
            viewModel.isEditing = false;
            viewModel.deviceResult.setValue(device);
            indicatorView.setVisibility(View.GONE);
            if (progressHelper.isShowing()) {
                progressHelper.dismiss();
            }

            // Success does not wait for the random delays: the remaining steps are replayed at 200
            // ms intervals.
            animateSteps(true);
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        DeviceGroupViewModel viewModel = pairingViewModel;
        if (viewModel.deviceSelector != null && event.job.jobId == viewModel.deviceSelector.jobId) {
            String.format(
                    "onJobProgressChanged : step : %d, job stage : %d, message: %S",
                    event.step,
                    event.stage,
                    event.message);
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand event) {
        DeviceGroupViewModel viewModel = pairingViewModel;
        if (viewModel.deviceSelector != null && event.job.jobId == viewModel.deviceSelector.jobId) {
            // isEditing stays true on failure. The view goes back to its pre-pair state: the
            // button is visible and enabled, the steps are hidden, and the pending steps are
            // cancelled without replay.
            viewModel.isEditing = true;
            indicatorView.setVisibility(View.GONE);
            if (progressHelper.isShowing()) {
                progressHelper.dismiss();
            }

            pairButton.setEnabled(true);
            pairButton.setVisibility(View.VISIBLE);
            stepsTable.setVisibility(View.GONE);
            animateSteps(false);

            // The error text lists the single device being paired, then a blank line, then the
            // failure message.
            ArrayList<Device> devices = new ArrayList<>();
            devices.add(device);
            String message = String.format(
                    "%s \n\n%s", UiHelper.joinDeviceNames(getContext(), devices, 5), getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment
                    .newInstance(getString(R.string.setting_failed_error_title), message)
                    .show(getChildFragmentManager(), "dialog");
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock timerLock) {
        // A retry repeats a press, so it follows the same search-text or job path and the same
        // household and device checks.
        onPairClicked();
    }

    /**
     * Implemented by the host activity, which receives the paired device, possibly null, once
     * pairing ends.
     */
    public interface PairingResultListener {
        void onPairingFinished(Device device);
    }
}
