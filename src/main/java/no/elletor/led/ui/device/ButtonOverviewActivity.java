/*
 * Shows, for one device, what each of its buttons is set to do. Two LiveData streams feed it. The
 * device row picks the layout, icons and title order, and the device's switch settings fill a
 * SparseArray keyed by button index. Whichever stream delivers second, and every later change of
 * either, calls updateButtons. That method hides buttons excluded by the Gen3 layout option and,
 * for the rest, either writes a placeholder title or starts a further lookup (group, target device
 * or scene) whose observer writes the name.
 */
package no.elletor.led.ui.device;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SceneLiveData;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.dao.SwitchSettingListLiveData;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.home.VersionCheckActivity;
import app.device.listeners.ButtonNameObserver;
import app.device.listeners.ButtonGroupTitleObserver;
import app.device.listeners.ButtonSceneTitleObserver;
import app.automation.viewmodel.EmptyViewModel;


import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.ViewModelProviders;

public class ButtonOverviewActivity extends VersionCheckActivity {

    /**
     * Index i of this list is the title for button index i. The third slot is button_4_title and
     * the fourth is button_3_title, so index 2 shows in the button 4 view.
     */
    @BindViews({R.id.button_1_title, R.id.button_2_title, R.id.button_4_title, R.id.button_3_title}) public List<TextView> buttonTitles;
    /**
     * Replaces buttonTitles for SmartPushGen3 devices, so button index 0 writes into
     * button_3_title and index 2 into button_1_title. Its order matches smartPushButtonLayout, so
     * a title and its layout share an index.
     */
    @BindViews({R.id.button_3_title, R.id.button_4_title, R.id.button_1_title, R.id.button_2_title}) public List<TextView> smartPushButtonTitles;
    @BindViews({R.id.button_3_layout, R.id.button_4_layout, R.id.button_1_layout, R.id.button_2_layout}) public List<ConstraintLayout> smartPushButtonLayout;

    @BindView(R.id.button_1_layout) public ConstraintLayout button1Layout;
    @BindView(R.id.button_3_layout) public ConstraintLayout button3Layout;
    @BindView(R.id.button_4_layout) public ConstraintLayout button4Layout;

    @BindView(R.id.button_1_icon) public ImageView button1Icon;
    @BindView(R.id.button_2_icon) public ImageView button2Icon;


    public EmptyViewModel viewModel;

    public long deviceId;
    public Device device;
    /**
     * Holds the latest switch settings keyed by ButtonConfig.buttonIndex and is rebuilt from
     * scratch on every settings emission.
     */
    public SparseArray<ButtonConfig> buttonSettings = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_overview);
        ButterKnife.bind(this);

        // -1 marks an intent that carries no device id.
        deviceId = getIntent().getLongExtra("device_id", -1L);
        new ArrayList<>();

        viewModel = ViewModelProviders.of(this).get(EmptyViewModel.class);
        (deviceId != -1L ? ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).observeById(deviceId) : null)
                .observe(this, new Observer<Device>() {
                    @Override
                    public void onChanged(Device data) {
                        // A null emission leaves the stored device and the views as they were.
                        if (data != null) {
                            device = data;
                            // Plain SmartPush devices use only two buttons, so the button 3 and 4
                            // layouts are hidden and the two remaining icons are swapped.
                            if (data.deviceType == Device.DeviceType.SmartPush) {
                                button3Layout.setVisibility(View.GONE);
                                button4Layout.setVisibility(View.GONE);

                                button1Icon.setImageResource(R.drawable.switch_tr);
                                button2Icon.setImageResource(R.drawable.switch_br);
                            }

                            if (data.deviceType == Device.DeviceType.SmartPushGen3) {
                                // Runs before updateButtons below, so this device's titles land in
                                // the reordered views.
                                buttonTitles = smartPushButtonTitles;
                            }

                            if (buttonSettings != null) {
                                updateButtons(ButtonOverviewActivity.this);
                            }
                        }
                    }
                });


        SwitchSettingDaoImpl switchSettingDao = (SwitchSettingDaoImpl) DataModelManager.INSTANCE.switchSettingDao();
        // The query has one argument slot, which bindLong fills with the device id; Room arguments
        // are 1-based.
        RoomSQLiteQuery switchSettingQuery = RoomSQLiteQuery.acquire("SELECT * FROM SwitchSetting WHERE deviceId = ?", 1);
        switchSettingQuery.bindLong(1, deviceId);
        new SwitchSettingListLiveData(switchSettingDao, switchSettingDao.database.getQueryExecutor(), switchSettingQuery).getLiveData()
                .observe(this, new Observer<List<ButtonConfig>>() {
                    @Override
                    public void onChanged(List<ButtonConfig> buttonSettingList) {
                        // Clearing first drops buttons whose settings were removed. If two items
                        // share a buttonIndex, the later one in the list wins.
                        buttonSettings.clear();
                        for(ButtonConfig item : buttonSettingList) {
                            buttonSettings.put(item.buttonIndex, item);
                        }

                        // Settings can arrive before the device row. updateButtons needs device
                        // for the step count and layout option, so it waits here and the device
                        // observer runs it instead.
                        if (device != null) {
                            updateButtons(ButtonOverviewActivity.this);
                        }
                    }
                });
    }


    /**
     * Walks button indices 0 to getLevelStepCount()-1 and sets each title. Requires
     * activity.device to be non-null. Each call attaches new LiveData observers bound to the
     * activity's lifecycle, which LiveData removes when the activity is destroyed.
     */
    public static void updateButtons(ButtonOverviewActivity activity) {
        for (int i = 0; i < activity.device.getLevelStepCount(); i++) {
            if (activity.device.isSmartPushGen3()) {

                // Gen3 layout options hide buttons by their index in smartPushButtonLayout and
                // skip their titles. For example, RightSide hides index 0 (button_3_layout) and
                // index 1 (button_4_layout). LeftSide hides indices 2 and 3, the button 1 and 2
                // layouts. SingleButton hides only the layout at powerOnButtonIndex.
                if (activity.device.smartPushButtonOption == Device.ButtonLayout.SingleButton.value &&
                        i == activity.device.powerOnButtonIndex) {
                    activity.smartPushButtonLayout.get(i).setVisibility(View.GONE);
                    continue;
                } else if (activity.device.smartPushButtonOption == Device.ButtonLayout.LeftSide.value &&
                        (i == 2 || i == 3)) {
                    activity.smartPushButtonLayout.get(i).setVisibility(View.GONE);
                    continue;
                } else if (activity.device.smartPushButtonOption == Device.ButtonLayout.RightSide.value &&
                        (i == 0 || i == 1)) {
                    activity.smartPushButtonLayout.get(i).setVisibility(View.GONE);
                    continue;
                }

            }

            ButtonConfig config = activity.buttonSettings.get(i);
            if (config != null) {
                // Branches on the enum's ordinal, so reordering or inserting constants in the
                // config type enum changes which branch each type takes.
                switch (config.type.ordinal()) {
                    case 0:
                    case 1:
                    case 7:
                    case 8:
                    case 13:
                    case 14:
                        // For group-bound types, the title comes from the group row via
                        // ButtonGroupTitleObserver. A null group id starts no lookup and leaves
                        // the title as it was.
                        Long groupId = config.deviceGroupId;
                        if (groupId != null)
                            ((GroupDaoImpl) DataModelManager.INSTANCE.groupDao()).observeById(groupId)
                                    .observe(activity, new ButtonGroupTitleObserver(activity, config));
                        break;
                    case 2:
                    case 3:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        // These types point at another device, which is observed with
                        // ButtonSceneTitleObserver. A null id leaves the title unchanged.
                        Long targetDeviceId = config.targetDeviceId;
                        if (targetDeviceId != null)
                            ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).observeById(targetDeviceId)
                                    .observe(activity, new ButtonSceneTitleObserver(activity, config));
                        break;
                    case 4:
                        Long sceneId = config.sceneId;
                        if (sceneId != null) {
                            SceneDaoImpl sceneDao = (SceneDaoImpl) DataModelManager.INSTANCE.sceneDao();
                            // Builds the scene query by hand, as done for the switch settings,
                            // binding the scene id to its single slot. ButtonNameObserver writes
                            // the name when the row arrives.
                            RoomSQLiteQuery sceneQuery = RoomSQLiteQuery.acquire("Select * from Scene where id = ?", 1);
                            sceneQuery.bindLong(1, sceneId);
                            new SceneLiveData(sceneDao, sceneDao.__db.getQueryExecutor(), sceneQuery).getLiveData()
                                    .observe(activity, new ButtonNameObserver(activity, config));
                        }
                        break;
                    default:
                        // Indexes by config.buttonIndex, which equals i here because the
                        // SparseArray is keyed by that field.
                        TextView btnTv = activity.buttonTitles.get(config.buttonIndex);
                        btnTv.setText(R.string.switch_setting_unused);
                        break;
                }
            } else {
                // No setting is stored for this index.
                activity.buttonTitles.get(i).setText(R.string.switch_setting_unknown);
            }
        }
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }
}
