/*
 * Lets the user pick an application for one device and edit its brightness and warm white presets
 * before saving. The device comes from DeviceSyncViewModel2's live data. Each delivery records the
 * application, starts an ApplicationListRefresher in the background and shows the application
 * name. The adapter draws one row per entry in presets. Each row's holder writes seek changes
 * straight into the matching NamedValue and sets hasChanges. Saving writes applicationType back
 * into the device and syncs it, also syncs the presets for the Customized application, requests an
 * upload and closes the screen.
 */
package no.elletor.led.ui.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import app.control.NamedValue;
import app.control.RangeMode;
import app.db.entity.Device;
import app.home.VersionCheckActivity;
import app.device.listeners.ApplicationListRefresher;
import app.device.listeners.NameTextWatcher;
import app.automation.viewmodel.DeviceSyncViewModel2;
import app.automation.viewmodel.LevelSyncTask;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.SeekParams;
import com.warkiz.widget.OnSeekChangeListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import app.util.SeekBarUtils;

public class DeviceApplicationSettingActivity extends VersionCheckActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.preset_recycler)
    public RecyclerView recyclerView;
    @BindView(R.id.application_text)
    public TextView applicationTextView;

    /**
     * Null until the observer delivers a device. Saving, row binding and the seek handlers all
     * read it.
     */
    public Device deviceInfo;
    public DeviceSyncViewModel2 viewModel;
    /**
     * Set only by seek edits that change a value. While it is true, the back press asks for
     * confirmation before leaving.
     */
    public boolean hasChanges = false;
    /**
     * Shared by the adapter, by the row holders, which find entries by the position stored in each
     * seek bar's tag, and by LevelSyncTask on save.
     */
    public List<NamedValue> presets = new ArrayList<>();
    // 0 is the Home application
    public int applicationType = 0;

    @Override
    public boolean shouldShowMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_application_setting);
        // Binding comes first so recyclerView and applicationTextView are set before they are used
        // below.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is a field initializer, so it already exists when onCreate runs.
        recyclerView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(DeviceSyncViewModel2.class);
        // A missing extra gives -1, which is passed on unchanged.
        viewModel.setDeviceId(getIntent().getLongExtra("device_id", -1L));
        // The activity is the lifecycle owner, so deliveries stop once it is destroyed. A null
        // device leaves the earlier state as it is.
        viewModel.deviceLive.observe(this, new Observer<Device>() {
            @Override
            public void onChanged(@Nullable Device device) {
                deviceInfo = device;
                if (deviceInfo != null) {
                    applicationType = device.cctApplication;
                    AppState.runInBackground(
                            new ApplicationListRefresher(DeviceApplicationSettingActivity.this)
                    );
                    // cctApplication is used directly as an index into applications_array; for
                    // example, 0 shows the first entry.
                    applicationTextView.setText(getResources().
                            getStringArray(R.array.applications_array)[device.cctApplication]);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save does nothing until the device has loaded (or when it is missing).
        if (item.getItemId() == R.id.save && deviceInfo != null) {
            // Copies the choice made on this screen into the loaded device before it is synced.
            deviceInfo.cctApplication = applicationType;
            viewModel.syncDevice(deviceInfo);
            // 4 is the Customized application, whose presets are synced as well
            if (deviceInfo.cctApplication == 4) {
                AppState.runInBackground(new LevelSyncTask(viewModel, presets));
            }
            // The upload is requested after the sync calls are issued, and the screen then closes
            // without waiting for them.
            AppState.gatewayNetworkManager.requestUpload();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.quit_message);
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing No only reads the tag, so the user stays on this screen.
                    getQuitTag(DeviceApplicationSettingActivity.this);
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing Yes leaves through discardChanges, which hands the back press to
                    // the activity's back dispatcher.
                    discardChanges(DeviceApplicationSettingActivity.this);
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An anonymous subclass of the ViewHolder adapter base declared below, so it carries that
     * base's activity field.
     */
    public RecyclerView.Adapter adapter = new ViewHolder() {
        @Override
        public int getItemCount() {
            return presets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final DevicePresetViewHolder holder = (DevicePresetViewHolder) viewHolder;
            // Presets are only editable for the Customized application (4)
            if (applicationType != 4) {
                holder.nameEt.setEnabled(false);
                holder.seekBarBright.setEnabled(false);
                holder.brightTv.setEnabled(false);
                holder.seekBarWarmWhite.setEnabled(false);
                holder.warmWhiteTv.setEnabled(false);
            } else {
                holder.nameEt.setEnabled(true);
                holder.seekBarBright.setEnabled(true);
                holder.brightTv.setEnabled(true);
                holder.seekBarWarmWhite.setEnabled(true);
                holder.warmWhiteTv.setEnabled(true);
            }
            NamedValue namedValue = presets.get(i);
            // The watcher of the row's previous preset goes first, so neither this setText nor
            // later edits write into that preset.
            holder.nameEt.removeTextChangedListener(holder.nameWatcher);
            holder.nameEt.setText(namedValue.label);
            // A brightness index of 40 shows as "40%". The warm white label shows the device's
            // Kelvin value for the order index, not the index itself.
            holder.seekBarBright.setProgress(namedValue.index);
            holder.brightTv.setText(String.format("%d%%", namedValue.index));
            holder.seekBarWarmWhite.setProgress(namedValue.order);
            holder.warmWhiteTv.setText(String.format("%dK", deviceInfo.getKelvinForIndex(namedValue.order)));
            // The new watcher is tied to this row's current preset and is kept on the holder, so
            // the next bind can remove it.
            holder.nameWatcher = new NameTextWatcher(this, namedValue);
            holder.nameEt.addTextChangedListener(holder.nameWatcher);
            // The position goes into each seek bar's tag. onSeeking reads it back, so a recycled
            // row always edits the preset it currently shows.
            holder.seekBarBright.setTag(i);
            holder.seekBarBright.setOnSeekChangeListener(holder);
            holder.seekBarWarmWhite.setTag(i);
            holder.seekBarWarmWhite.setOnSeekChangeListener(holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_view_device_appilcation_item, viewGroup, false);
            DevicePresetViewHolder holder = new DevicePresetViewHolder(view);
            return holder;
        }
    };

    /**
     * The presets adapter; each row's name field reports its edits to activity through
     * NameTextWatcher.
     */
    public abstract class ViewHolder extends RecyclerView.Adapter {
        /**
         * Holds the enclosing activity instance that was current when the adapter was created.
         */
        public final DeviceApplicationSettingActivity activity = DeviceApplicationSettingActivity.this;
    }

    /**
     * One holder per row listens to both of its seek bars and tells them apart by object identity
     * in onSeeking.
     */
    public class DevicePresetViewHolder extends RecyclerView.ViewHolder implements OnSeekChangeListener {

        @BindView(R.id.preset_name)
        public EditText nameEt;

        @BindView(R.id.seekbar_bright)
        public IndicatorSeekBar seekBarBright;

        @BindView(R.id.seekbar_warm_white)
        public IndicatorSeekBar seekBarWarmWhite;

        @BindView(R.id.bright)
        public TextView brightTv;

        @BindView(R.id.warm_white)
        public TextView warmWhiteTv;

        // The name watcher of the preset this row is bound to.
        public NameTextWatcher nameWatcher;

        public DevicePresetViewHolder(View itemView) {
            super(itemView);
            // Fills the five row view fields from this row's view.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            IndicatorSeekBar seekBar = seekParams.seekBar;
            int progress = seekParams.progress;
            // The tag must hold the Integer set by onBindViewHolder. It selects the preset the row
            // is currently showing.
            NamedValue namedValue = presets.get((Integer) seekBar.getTag());

            if (seekBar == seekBarBright) {
                // A progress equal to the stored value changes nothing, so repeated events at the
                // same position do not set hasChanges.
                if (namedValue.index != progress) {
                    hasChanges = true;
                    // The model is updated first, then the bar and the label. For example,
                    // progress 75 stores index 75 and shows "75%".
                    namedValue.index = progress;
                    seekBar.setProgress(progress);
                    SeekBarUtils.setProgress(seekBar, progress);
                    brightTv.setText(String.format("%d%%", namedValue.index));
                }
            } else {
                if (namedValue.order != progress) {
                    hasChanges = true;
                    // Warm white stores the raw index in order, while the label shows the device's
                    // Kelvin value for that index.
                    namedValue.order = progress;
                    seekBar.setProgress(progress);
                    SeekBarUtils.setWarmWhiteProgress(seekBar, progress);
                    warmWhiteTv.setText(String.format("%dK", deviceInfo.getKelvinForIndex(progress)));
                }
            }
        }

        @Override
        public void onIndicatorSetup(IndicatorSeekBar seekBar) {
            getSeekStartTag(DeviceApplicationSettingActivity.this);
            // interactive is false for the brightness bar and true for the warm white bar.
            boolean interactive = seekBar != seekBarBright;
            // The second argument is true here and false in onStartTrackingTouch.
            SeekBarUtils.setTuningMode(seekBar, true, interactive);
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            getSeekProgressTag(DeviceApplicationSettingActivity.this);
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            getSeekStopTag(DeviceApplicationSettingActivity.this);
            boolean interactive = seekBar != seekBarBright;
            SeekBarUtils.setTuningMode(seekBar, false, interactive);
        }

        @Override
        public String formatIndicatorText(IndicatorSeekBar seekBar, float progress) {
            // The float progress is rounded, so 12.5 gives 13 and 12.4 gives 12. The result is
            // shown as a Kelvin value from the low range or standard table, chosen by the device's
            // ledType.
            int level = Math.round(progress);
            boolean lowRange = deviceInfo.ledType == RangeMode.LowerRange;
            return String.valueOf(lowRange ? Device.getKelvinLowRange(level) : Device.getKelvinStandard(level));
        }
    }

    /**
     * Hands the back press to the activity's OnBackPressedDispatcher.
     */
    public static void discardChanges(DeviceApplicationSettingActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Each of these static helpers returns the given activity's tag field unchanged.
     */
    public static String getPresetTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getSeekTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getSaveTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getSeekStartTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getSeekProgressTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getSeekStopTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }

    public static String getQuitTag(DeviceApplicationSettingActivity deviceDetailsActivity) {
        return deviceDetailsActivity.tag;
    }
}
