/*
 * Lists the plug devices of the selected sector with a search box and a countdown timer for each
 * plug, and saves edited timers as a batch. The device list comes from DataModelManager's
 * selected-sector LiveData, mapped by SmartPlugDevicesMapper, passed through a MediatorLiveData
 * and handed to the adapter. Choosing a timer changes the device's countdownTime in memory and
 * queues the device in pendingPlugs, and Save starts SmartPlugRefreshTask in the background.
 * Result events from the bus take devices out of pendingPlugs; once none remain, the loading
 * dialog is hidden and the screen closes, after an error dialog if any update failed.
 */
package no.elletor.led.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.SceneDevice;
import app.core.ToggleCommand;
import app.ui.filter.FilterableAdapter;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.automation.viewmodel.DeviceSyncViewModel;
import app.automation.viewmodel.GroupDeviceListObserver;
import app.automation.viewmodel.SmartPlugDevicesMapper;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.setting.callbacks.SmartPlugRefreshTask;
import app.mesh.util.MeshStringUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;

public class SmartPlugActivity extends VersionCheckActivity {

    public PlugAdapter adapter;
    @BindView(R.id.recycler_view)
    public RecyclerView        recyclerView;
    @BindView(R.id.search_view)
    public SearchView          searchView;
    public DeviceSyncViewModel viewModel;

    /**
     * The latest list delivered by the lastDevices observer.
     */
    public List<Device> plugs        = new ArrayList<>();
    /**
     * Devices whose timer was edited and still await a result event; onTimerClicked adds each
     * device only once.
     */
    public List<Device> pendingPlugs = new ArrayList<>();
    /**
     * Devices whose update was reported as failed; their count is shown in the error message.
     */
    public List<Device> failedPlugs  = new ArrayList<>();
    /**
     * Its queued callbacks and messages are cleared in finishIfDone.
     */
    public Handler                     handler = new Handler();
    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_plug);
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this);
        adapter = new PlugAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(DeviceSyncViewModel.class);
        // The ViewModel outlives configuration changes, so the devices mapping is built only once.
        // A new MediatorLiveData is still created on each onCreate and fed from that source
        // through GroupDeviceListObserver.
        if (viewModel.devices == null) {
            viewModel.devices = Transformations.switchMap(
                    DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(),
                    new SmartPlugDevicesMapper(viewModel));
        }
        (viewModel.lastDevices = new MediatorLiveData<>())
                .addSource(viewModel.devices, new GroupDeviceListObserver(viewModel));
        viewModel.lastDevices.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The cast is unchecked. plugs, originalItems and visibleItems now all point to
                // the same list, so a timer edited through visibleItems changes the same Device
                // objects.
                plugs = (List<Device>) o;
                adapter.originalItems = plugs;
                adapter.visibleItems = plugs;
                adapter.notifyDataSetChanged();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is lowercased and trimmed, and matches() lowercases the name. Example:
                // "  Kitchen " becomes "kitchen" and finds "Kitchen Plug".
                adapter.filter
                        .filter(newText.toLowerCase().trim());
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row when the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop(), so no event reaches the activity while it is
        // stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public class PlugAdapter
            extends FilterableAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View rawView = MeshStringUtils.inflateView(parent,
                    R.layout.recycler_view_plug_item, parent,
                    false);
            return new ViewHolder(rawView);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder,
                                      int position, Object item) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final Device device = (Device) item;

            // A countdownTime of 0 is shown as 30 minutes. Example: a device with 0 shows "30
            // mins" and selects the button whose tag is "30".
            int holdTime = device.getCountdownTime() == 0 ? 30
                    : device.getCountdownTime();
            for (TextView timer : holder.timers) {
                // Exactly one button is selected when a tag equals the hold time; a button with a
                // null tag would throw here.
                timer.setSelected(timer.getTag().equals(
                        String.valueOf(holdTime)));
            }
            holder.deviceName.setText(device.name);
            holder.time.setText(String.format(
                    "%d mins", holdTime));
        }

        @Override
        public boolean matches(Object item,
                                        CharSequence queryText) {
            Device d = (Device) item;
            // Pattern.quote makes the query match as plain text, so "." or "(" are not treated as
            // regex symbols. This makes it a substring test, and an empty query matches every
            // name.
            Pattern p = Pattern.compile(Pattern.quote(queryText.toString()));
            Matcher m = p.matcher(d.name.toLowerCase());
            return m.find();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.timer_controls_layout)
        public ViewGroup timerControlsLayout;

        @BindView(R.id.device_name)
        public TextView  deviceName;
        @BindView(R.id.hold_time)
        public TextView  time;
        @BindViews({
                R.id._15mins, R.id._30mins, R.id._45mins,
                R.id._60mins, R.id._90mins, R.id._120mins,
                R.id._180mins, R.id._240mins })
        public List<TextView> timers;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({
                R.id._15mins, R.id._30mins, R.id._45mins,
                R.id._60mins, R.id._90mins, R.id._120mins,
                R.id._180mins, R.id._240mins })
        public void onTimerClicked(View timer) {
            // The adapter position indexes visibleItems, so the device picked is the one shown in
            // the current filtered list.
            Device device = (Device) adapter.visibleItems.get(
                    getAdapterPosition());
            // The tag is parsed as whole minutes; a tag that is not numeric throws
            // NumberFormatException.
            device.countdownTime = Integer.valueOf(
                    timer.getTag().toString());
            // Rebinds all rows so the selected button and the minutes label show the new value.
            adapter.notifyDataSetChanged();
            // Picking a different timer again only updates countdownTime; the device stays queued
            // once.
            if (!pendingPlugs.contains(device)) {
                pendingPlugs.add(device);
            }
        }

    }

    /**
     * Called after each result event, and does nothing while any device is still pending.
     */
    public final void finishIfDone() {
        if (pendingPlugs.size() == 0) {
            progressDialog.hideLoading();
            // With failures, the screen closes only after OK is pressed in the error dialog.
            if (failedPlugs.size() > 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(getString(
                                R.string.plug_update_failed,
                                failedPlugs.size()))
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                })
                        .create().show();
            }
            else {
                finish();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.plug_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        // Save is the only item with its own action, and every item, Save included, is still
        // passed to super.onOptionsItemSelected.
        case R.id.save:
            AppState.runInBackground(new SmartPlugRefreshTask(
                    this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimeFailed(ToggleCommand command) {
        if (pendingPlugs.contains(command.device)) {
            pendingPlugs.remove(command.device);
            if (!failedPlugs.contains(command.device)) {
                failedPlugs.add(command.device);
            }
            finishIfDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimerSuccess(SceneDevice device) {
        if (pendingPlugs.contains(device.device)) {
            // remove(int) with indexOf returns the removed Device, which the background sync step
            // then uses.
            final Device d = pendingPlugs.remove(pendingPlugs.indexOf(device.device));
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The sync action is set off the main thread, after the device has already
                    // left pendingPlugs.
                    d.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
            });
            finishIfDone();
        }
    }

}
