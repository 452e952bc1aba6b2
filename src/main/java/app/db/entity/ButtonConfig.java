/*
 * Stores what one button on a device does: its ButtonType, its index, the group, device or scene
 * it targets, and whether applying the setting failed. A row is identified by deviceId together
 * with buttonIndex, which queryExisting passes to the switch-setting DAO during sync. copyTo
 * duplicates a configuration onto another object. copyTimestampsFrom merges downloaded values
 * before the base class handles timestamps. ButtonType maps each kind of button to a fixed integer
 * code.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.EntityDao;
import app.db.dao.BaseDao;

public class ButtonConfig extends SyncableEntity {

    @Expose
    public ButtonType type;

    /**
     * Not exposed to Gson; together with buttonIndex it forms the key that queryExisting matches
     * on.
     */
    public long deviceId;

    @Expose
    @SerializedName("button_index")
    public int buttonIndex;
    
    public Long deviceGroupId;

    public Long targetDeviceId;

    @Expose
    @SerializedName("setting_failed")
    public boolean settingFailed;

    public Long sceneId;

    @Override
    public BaseDao getDao() {
        return getSwitchSettingDao();
    }

    public static EntityDao getSwitchSettingDao() {
        return DataModelManager.INSTANCE.getSwitchSettingDao();
    }
    
    /**
     * Copies every setting except deviceId, so the target keeps its own device.
     */
    public void copyTo(ButtonConfig newCfg) {
        newCfg.deviceGroupId = this.deviceGroupId;
        newCfg.targetDeviceId = this.targetDeviceId;
        newCfg.sceneId = this.sceneId;
        newCfg.type = this.type;
        newCfg.buttonIndex = this.buttonIndex;
        newCfg.settingFailed = this.settingFailed;
    }
    
    public int getButtonIndex() {
        return buttonIndex;
    }
    
    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }
    
    public long getDeviceId() {
        return deviceId;
    }
    
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
    
    public Long getDeviceGroupId() {
        return deviceGroupId;
    }
    
    public Long getGroupId() {
        return targetDeviceId;
    }
    
    public boolean isSettingFailed() {
        return settingFailed;
    }
    
    
    public void setSettingFailed(boolean failed) {
        settingFailed = failed;
    }
    
    public Long getSceneId() {
        return sceneId;
    }
    
    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }
    
    public ButtonType getType() {
        return type;
    }
    
    public void setType(ButtonType type) {
        this.type = type;
    }
    
    @Override
    public TimestampedEntity findExisting()
    {
        return queryExisting();
    }


    /**
     * Takes the type, the targets and settingFailed from the downloaded copy; buttonIndex and
     * deviceId stay unchanged, since they are the key queryExisting matches on.
     */
    @Override
    public void copyTimestampsFrom (TimestampedEntity data)
    {
        ButtonConfig bc = (ButtonConfig)data;
        type = bc.type;
        sceneId = bc.sceneId;
        targetDeviceId = bc.targetDeviceId;
        deviceGroupId = bc.deviceGroupId;
        
        settingFailed = bc.settingFailed;
        super.copyTimestampsFrom(bc);
    }
    
    @Override
    public SyncableEntity queryExisting()
    {
        return getSwitchSettingDao().getByDeviceAndButton(deviceId, buttonIndex);
    }
    
    public enum ButtonType {
        GroupOn     ( 0 ),
        GroupOff    ( 1 ),
        DeviceOn    ( 2 ),
        DeviceOff   ( 3 ),
        Scene       ( 4 ),
        Unused      ( 5 ),
        PulseScene  ( 6 ),
        GroupCCTWarmer  ( 7 ),
        GroupCCTCooler  ( 8 ),
        DeviceCCTWarmer ( 9 ),
        DeviceCCTCooler ( 10 ),
        DevicePowerLevel( 11 ),
        DeviceCCT       ( 12 ),
        GroupPowerLevel( 13 ),
        GroupCCT       ( 14 );
        public final int value;
        
        ButtonType(int value) {
            this.value = value;
        }
        
        /**
         * Unknown codes give Unused, so 20 yields Unused rather than null; matching is by value,
         * so the constants can be reordered but their codes must not change.
         */
        public static ButtonType fromInt(int value) {
            for (ButtonType type : ButtonType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return Unused;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * True only for Scene, PulseScene, DevicePowerLevel, GroupPowerLevel, DeviceCCT and
         * GroupCCT; the On/Off and Warmer/Cooler kinds and Unused give false.
         */
        public boolean isSingleButton() {
            return this == Scene || this == PulseScene || this == DevicePowerLevel || this == GroupPowerLevel || this == DeviceCCT || this == GroupCCT;
        }
    }
}
