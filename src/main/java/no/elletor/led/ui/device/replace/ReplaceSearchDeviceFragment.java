/*
 * Searches for a replacement device. When the shared view model emits the device to replace, it
 * shows that type's pairing icon and sets up UserDeviceManager and its gateway discoverer to find
 * reset devices of any compatible type. Each SetDelayCommand event carries a found device; a
 * compatible device other than the old one is shown and kept in foundDevice. Events arrive only
 * between onStart and onStop. The job handlers close the loading dialog and finish the activity
 * when an event carries this fragment's job.
 */
package no.elletor.led.ui.device.replace;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.control2.UserDeviceManager;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceSelectionViewModel;
import app.core.AppState;
import app.core.DeviceManager;
import app.core.SetDelayCommand;
import app.device.compat.DeviceCompatibility;
import app.mesh.sync.MeshDiscoverSource;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.OptionalMapCommand;
import app.control.job.sync.PrepareJob;
import app.db.entity.Device;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;

public class ReplaceSearchDeviceFragment extends Fragment {

    /**
     * Set in onAttach when the host implements DeviceSelectionListener and cleared in onDetach;
     * otherwise it stays null.
     */
    public DeviceSelectionListener listener;
    public DeviceSelectionViewModel viewModel;
    public PrepareJob job;
    public LoadingDialog dialogHelper;
    public Device device;
    /**
     * The last compatible device reported by onTargetFound; each new report replaces it.
     */
    public Device foundDevice;

    @BindView(R.id.replace_image_view)
    public ImageView replaceImageView;
    @BindView(R.id.instruction_layout)
    public View instructionView;
    @BindView(R.id.device_info_layout)
    public View deviceInfoView;
    @BindView(R.id.new_device_name_label)
    public TextView deviceNameTextView;

    public ReplaceSearchDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ReplaceSearchDeviceFragment.
     */
    public static ReplaceSearchDeviceFragment newInstance() {
        return new ReplaceSearchDeviceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null instead of causing an
        // error.
        if (context instanceof DeviceSelectionListener) //如果context是Activity
            this.listener = (DeviceSelectionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_replace_search_device, container, false);
        ButterKnife.bind(this, viewFragment);

        this.dialogHelper = new LoadingDialog(this.getContext());

        // 获取要替换的设备
        this.viewModel = ViewModelProviders.of(this.getActivity()).get(DeviceSelectionViewModel.class);
        // Null values are skipped. Discovery is set up once the old device is known, and set up
        // again on every later non-null emission.
        this.viewModel.device.observe(this.getViewLifecycleOwner(), new Observer<Device>() {
            @Override
            public void onChanged(Device device) {
                if (device != null) {
                    ReplaceSearchDeviceFragment.this.device = device;
                    ReplaceSearchDeviceFragment.this.replaceImageView.setImageResource(UiHelper.getPairingIcon(device.deviceType));

                    // 开始匹配设备列表
                    List<Device.DeviceType> deviceTypeList = new ArrayList<Device.DeviceType>();
                    // The compatible types are copied into a new list, and the manager and the
                    // discoverer then share that same list.
                    deviceTypeList.addAll(DeviceCompatibility.getCompatibleTypes(ReplaceSearchDeviceFragment.this.device.deviceType));
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    manager.discoverTypes = deviceTypeList;
                    // Earlier results are cleared before the mode and filters change, so devices
                    // found under an older setup are not kept.
                    manager.foundDevices.clear();
                    manager.meshMode = DeviceManager.MeshSearchMode.FindResetDeviceWithType;
                    MeshDiscoverSource discoverer = manager.meshDataManager.gateway;
                    // The discoverer's state is reset before its new mode and type filters are
                    // set.
                    discoverer.resetDiscovery();
                    discoverer.discoverMode = MeshDiscoverSource.DiscoverState.FindDeviceTypes;
                    discoverer.deviceTypeFilters = deviceTypeList;
                    new StringBuilder("startDiscoverDevice with types: ").append(discoverer.discoverMode).toString();
                }
            }
        });

        return viewFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * 自定义操作等待状态，结束等待的时候用于处理
     *
     * @param command 操作信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand command) {
        if (this.job == command.job) {
            // Dismissing the dialog and requesting an upload happen on both failure and success.
            // On failure, a non-cancelable error dialog follows, and its only button finishes the
            // activity.
            this.dialogHelper.dismiss();
            AppState.gatewayNetworkManager.requestUpload();

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle(this.getString(R.string.error));
            builder.setCancelable(false);

            builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ReplaceSearchDeviceFragment.this.getActivity().finish();
                }
            });

            builder.show();
        }
    }

    /**
     * 自定义操作等待状态，结束等待的时候用于处理
     *
     * @param command 操作信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand command) {
        if (this.job == command.job) {
            this.dialogHelper.dismiss();
            AppState.gatewayNetworkManager.requestUpload();
            // On success the activity finishes right away, with no message.
            this.getActivity().finish();
        }
    }

    /**
     * 注册到EventBus
     */
    @Override
    public void onStart() {
        // Registration happens before super.onStart here and unregistration before super.onStop.
        // The pair keeps events from reaching a stopped fragment.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * 从EventBus注销
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 找到候选的目标设备
     *
     * @param command 返回的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetFound(SetDelayCommand command) {
        // Repeats the compatibility check used to set up discovery, dropping any device of another
        // type.
        if (!DeviceCompatibility.getCompatibleTypes(this.device.deviceType).contains(command.device.deviceType)) {
            return;
        }

        // 与要替换的设备相同时跳过
        if (command.device.meshId == this.device.meshId || command.device.broadcastName.equals(this.device.broadcastName)) {
            return;
        }

        // 显示找到的新设备
        UserDeviceManager.getInstance().clearPendingQueues();
        // Shows the found device's name in place of the instructions. A later compatible device
        // replaces both the label and foundDevice.
        this.deviceNameTextView.setText(command.device.name);
        this.instructionView.setVisibility(View.GONE);
        this.deviceInfoView.setVisibility(View.VISIBLE);
        this.foundDevice = command.device;
    }

    /**
     * 设备列表选中之后的监听，返回设备数据
     */
    public interface DeviceSelectionListener {
        /**
         * ReplaceActivity implements this and switches to the details step on every call.
         */
        public void onDeviceSelected(Device device);
    }

}
