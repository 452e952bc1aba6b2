/*
 * Lists, each time its view is built, the devices still in the shared deviceMap, and a tap sends
 * one device's settings again through ResetDevicesTaskStep4. Each success event removes that
 * device from the model and from the list, clears its pending tasks in the background, requests an
 * upload and redraws the list. No failure event is handled here, so a device whose retry fails
 * stays listed.
 */
package no.elletor.led.ui.device.pairingreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.automation.viewmodel.MasterMapViewModel;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.AwayDevice;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.device.pairingreset.ResetDevicesTaskStep4;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.util.UiHelper;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the devices whose master settings are still not on the device; a retry sends them again.
 * Done (in the view binding) warns before leaving while any remain.
 */
public class PairingResetStep4Fragment extends Fragment {

    /**
     * Set by the ButterKnife binding in onCreateView, which must run before the layout manager and
     * adapter are applied.
     */
    public RecyclerView discoveredDeviceRecyclerView;
    public MasterMapViewModel model;
    /**
     * A copy of deviceMap's keys, so removing from it does not touch the map; on success both are
     * removed together.
     */
    public List<Device> devices = new ArrayList<>();
    public DeviceAdapter adapter;

    public static PairingResetStep4Fragment newInstance() {
        return new PairingResetStep4Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new ViewModelProvider(getActivity()).get(MasterMapViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_reset_step_4, container, false);
        ButterKnife.bind(this, view);
        // Taken anew with each view, so entries that succeeded in steps 2 and 3 are already gone.
        devices = new ArrayList<>(model.deviceMap.keySet());
        adapter = new DeviceAdapter();
        discoveredDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        discoveredDeviceRecyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableMasterFunctionSuccess(final AwayDevice event) {
        model.deviceMap.remove(event.device);
        devices.remove(event.device);
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceStatus.clearPendingTasks(event.device, 1024);
            }
        });
        // The upload is requested after every single success here, while steps 2 and 3 request it
        // once per batch.
        AppState.gatewayNetworkManager.requestUpload();
        // The whole list is redrawn, since the removed position is not tracked.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions index devices, whose size getItemCount reports.
            Device device = devices.get(position);
            holder.icon.setImageResource(UiHelper.getPairingIcon(device.deviceType));
            holder.name.setText(device.name);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView icon;
            public final TextView name;

            public ViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                name = view.findViewById(R.id.name);
                // Each holder is its own click listener and reads its position when tapped.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // A tap sends the settings of that one device again.
                Device device = devices.get(getAdapterPosition());
                // The key is matched by reference; since devices came from this map's keys and map
                // keys are unique, a tap queues at most one task.
                for (Map.Entry<Device, Group> entry : model.deviceMap.entrySet()) {
                    if (entry.getKey() == device) {
                        AppState.runInBackground(new ResetDevicesTaskStep4(PairingResetStep4Fragment.this, entry));
                        UserDeviceManager.getInstance().setCircadianValue(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }
}
