/*
 * Runs the replacement job and shows its progress. Three observers watch the device to replace,
 * the target device from deviceLive and the selected household. Each stores its value, sets a flag
 * and calls startJobIfReady, which creates and starts one PrepareJob once all three have arrived
 * and are non-null. Job progress, failure and success arrive as EventBus events between onStart
 * and onStop. Each handler acts only on events for this fragment's job: it refreshes the step
 * list, and the result handlers switch between the done and retry buttons. StepsAdapter reads its
 * rows from job.jobs, so the list is empty until the job exists.
 */
package no.elletor.led.ui.device.replace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Map;

import app.control2.UserDeviceManager;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceSelectionViewModel;
import app.core.AppState;
import app.core.DataModelManager;
import app.mesh.sync.IdPayload;
import app.mesh.sync.IdValue;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.Job;
import app.control.job.sync.PrepareJob;
import app.db.entity.Device;
import app.db.entity.Household;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;

public class ReplaceDetailsFragment extends Fragment {

    @BindView(R.id.step_table_view)
    public RecyclerView recyclerView;
    @BindView(R.id.done_button)
    public Button doneButton;
    @BindView(R.id.retry_button)
    public Button retryButton;

    /**
     * Created in onCreateView. The result handlers dismiss it and then reuse it to show warnings.
     */
    public LoadingDialog dialogHelper;
    public Device device;
    /**
     * Stays null until startJobIfReady creates it. ReplaceActivity reads it to decide whether a
     * back press needs confirmation.
     */
    public PrepareJob job;
    /**
     * The replacement device, taken from the view model's deviceLive. Smart switch events are
     * matched against its meshId.
     */
    public Device targetDevice;
    public Household household;
    public StepsAdapter stepsAdapter;
    public DeviceSelectionViewModel viewModel;
    /**
     * Each flag means its source has emitted, even if it emitted null. When all three are set and
     * any of the values is null, startJobIfReady waits for a later non-null value.
     */
    public boolean hasDevice = false;
    public boolean hasTargetDevice = false;
    public boolean hasHousehold = false;

    public ReplaceDetailsFragment() {
    }

    public static ReplaceDetailsFragment newInstance() {
        ReplaceDetailsFragment fragment = new ReplaceDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开始设备替换的任务
     */
    public static void startJobIfReady(ReplaceDetailsFragment fragment) {
        // The job == null test makes the job start only once. Later emissions, such as a database
        // update of the old device, do not restart it. For example, if the household emits first,
        // then the device, then deviceLive, only the third call gets past the flag test.
        if (fragment.hasHousehold && fragment.hasDevice && fragment.hasTargetDevice && fragment.job == null) {
            if (fragment.targetDevice != null && fragment.household != null && fragment.device != null) {
                // getContext is available here because the observers that call this method only
                // fire while the view lifecycle is active.
                fragment.job = new PrepareJob(fragment.getContext(), fragment.device, fragment.targetDevice,
                        fragment.household.householdId, false, false);
                UserDeviceManager.getInstance().startJob(fragment.job);
                // The adapter's row count goes from 0 to the job's number of steps, so the whole
                // list is refreshed.
                fragment.stepsAdapter.notifyDataSetChanged();
            } else {
                // This is reached when all three sources have emitted but at least one value is
                // null; the job starts on a later emission once all three are non-null.
                return;
            }
        }
    }

    /**
     * 显示替换上的警告信息
     */
    public final void showWarnings(Map<String, Object> info) {
        StringBuilder builder;
        try {
            // At most one warning is shown, and unsupported devices take priority over affected
            // switches. A map with neither key shows nothing.
            if (info.get("device_unsupported") instanceof ArrayList) {
                ArrayList devices = (ArrayList) info.get("device_unsupported");
                builder = new StringBuilder();
                builder.append(UiHelper.joinDeviceNames(this.getContext(), devices, 5)).append("\n\n").append(this.getString(R.string.error_transfer_gen1_unsupported));
                this.dialogHelper.show(builder.toString(), this.getString(R.string.device_unsupported));
            } else if (info.get("affected_switch") instanceof ArrayList) {
                ArrayList devices = (ArrayList) info.get("affected_switch");
                builder = new StringBuilder();
                builder.append(UiHelper.joinDeviceNames(this.getContext(), devices, 5)).append("\n\n").append(this.getString(R.string.error_repair_affected_smart_switch));
                this.dialogHelper.show(builder.toString(), this.getString(R.string.additional_action_required));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Fragment */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_replace_details, container, false);
        ButterKnife.bind(this, viewFragment);

        this.dialogHelper = new LoadingDialog(this.getContext());

        // 获取要替换的设备变化
        this.viewModel = ViewModelProviders.of(this.getActivity()).get(DeviceSelectionViewModel.class);
        // Unlike the activity's observer, this one stores null too and still sets hasDevice,
        // leaving startJobIfReady to wait for a non-null value.
        this.viewModel.device.observe(this.getViewLifecycleOwner(), new Observer<Device>() {
            @Override
            public void onChanged(Device device) {
                ReplaceDetailsFragment.this.device = device;
                ReplaceDetailsFragment.this.hasDevice = true;
                ReplaceDetailsFragment.startJobIfReady(ReplaceDetailsFragment.this);
            }
        });

        // 获取目标设备变化
        this.viewModel.deviceLive.observe(this.getViewLifecycleOwner(), new Observer<Device>() {
            @Override
            public void onChanged(Device device) {
                ReplaceDetailsFragment.this.targetDevice = device;
                ReplaceDetailsFragment.this.hasTargetDevice = true;
                ReplaceDetailsFragment.startJobIfReady(ReplaceDetailsFragment.this);
            }
        });


        // 获取当前选中的民家变化
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this.getViewLifecycleOwner(), new Observer<Household>() {
            @Override
            public void onChanged(Household household) {
                ReplaceDetailsFragment.this.household = household;
                ReplaceDetailsFragment.this.hasHousehold = true;
                ReplaceDetailsFragment.startJobIfReady(ReplaceDetailsFragment.this);
            }
        });

        // The adapter is set after the observers are registered. LiveData only delivers values
        // once the view lifecycle starts, which is after this method returns, so stepsAdapter
        // exists before startJobIfReady uses it.
        this.stepsAdapter = new StepsAdapter();
        this.recyclerView.setAdapter(this.stepsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(layoutManager);

        return viewFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand command) {
        // The jobs are compared by reference, so only events carrying the job this fragment
        // started are handled.
        if (this.job == command.job) {
            this.stepsAdapter.notifyDataSetChanged();
            // Scrolls to the last row of the step list, then switches the buttons so that only
            // retry is visible.
            this.recyclerView.scrollToPosition(this.job.jobs.size() - 1);

            // 修改按钮的状态，用于重试
            this.doneButton.setVisibility(View.INVISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);

            // Warnings are shown only when the dialog exists, after its loading message is
            // dismissed.
            if (this.dialogHelper != null) {
                this.dialogHelper.dismiss();
                this.showWarnings(command.extras);
            }

            // Failure and success both ask the gateway network manager for an upload.
            AppState.gatewayNetworkManager.requestUpload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand command) {
        if (this.job == command.job) {
            String.format("onJobProgressChanged : step : %d, job message : %s, job stage : %d",
                    command.step, command.message, command.stage);
            this.stepsAdapter.notifyDataSetChanged();
            // Progress events name their step, so the list scrolls to that row rather than to the
            // end.
            this.recyclerView.scrollToPosition(command.step);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand command) {
        if (this.job == command.job) {
            this.stepsAdapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(this.job.jobs.size() - 1);
            // Success switches the buttons the other way from failure: done becomes visible and
            // retry is hidden.
            this.doneButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.INVISIBLE);

            if (this.dialogHelper != null) {
                this.dialogHelper.dismiss();
                this.showWarnings(command.extras);
            }

            AppState.gatewayNetworkManager.requestUpload();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so job events posted while the fragment is stopped never
        // reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchButtonClicked(IdPayload command) {
        // A smart switch event is matched to the target device by mesh id; when it matches, the
        // waiting dialog closes.
        if (this.targetDevice != null && this.targetDevice.meshId == command.id) {
            if (this.dialogHelper != null) {
                this.dialogHelper.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchButtonWaitingClick(IdValue command) {
        // Here the mesh id travels in value. When it matches the target device, the dialog text
        // changes to the press_button_on_smart_switch string.
        if (this.targetDevice != null && this.targetDevice.meshId == command.value) {
            if (this.dialogHelper != null) {
                this.dialogHelper.setMessage(this.getString(R.string.press_button_on_smart_switch));
            }
        }
    }

    public class StepsAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Zero rows before the job exists, then one row per task entry.
            return ReplaceDetailsFragment.this.job == null ? 0 : ReplaceDetailsFragment.this.job.jobs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder p0, int p1) {
            StepsViewHolder viewHolder = (StepsViewHolder) p0;
            // Each entry is read from the job when the row is bound, so a refresh shows the
            // current state of every step.
            Job.TaskEntry entry = ReplaceDetailsFragment.this.job.jobs.get(p1);
            viewHolder.stepNameLabel.setText(entry.key);
            // 按步骤状态的序号显示进度条或结果图标
            switch (entry.state.ordinal()) {
                case 0:
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.stepProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setImageResource(R.drawable.cross);
                    break;
                case 4:
                    viewHolder.stepProgressBar.setVisibility(View.GONE);
                    viewHolder.stepResultImageView.setVisibility(View.VISIBLE);
                    viewHolder.stepResultImageView.setImageResource(R.drawable.done);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p0, int p1) {
            // attachToRoot is false because RecyclerView adds the row to the list itself.
            View view = LayoutInflater.from(p0.getContext()).inflate(R.layout.recycler_view_cell_replace_steps, p0, false);
            return new StepsViewHolder(view);
        }
    }

    public static class StepsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.step_label)
        public TextView stepNameLabel;
        @BindView(R.id.step_progress_bar)
        public ProgressBar stepProgressBar;
        @BindView(R.id.step_result_image)
        public ImageView stepResultImageView;

        public StepsViewHolder(View itemView) {
            super(itemView);
            // Fills the three row fields through the generated StepsViewHolder binding.
            ButterKnife.bind(this, itemView);
        }
    }
}
