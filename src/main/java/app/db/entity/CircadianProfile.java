/*
 * Holds a named circadian profile identified by sector and slot, and supplies the default
 * eight-point lighting schedule. Finding an existing profile goes through the DAO by sector and
 * slot. Updating from another profile copies its fields and flags every mode setting linked to
 * this profile's serverId as deleted. Deleting a profile carries the delete flag to its device
 * settings and, in mode 1, to its mode settings too.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.CircadianDao;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.CircadianSettingDaoImpl;

public class CircadianProfile extends SyncableEntity {

    @Expose public String name;
    @Expose public int slot;
    @Expose public boolean enabled;
    @Expose public int mode;

    public long sectorId;
    public String uuid;

    public static CircadianDao circadianDao() {
        return DataModelManager.INSTANCE.getCircadianDao();
    }

    /**
     * Builds eight points where slot i takes the i-th time, level and warm-white value. For
     * example, slot 4 is 12:00 with level 100 and warm white 51. The three lists must keep the
     * same length, since the loop indexes all of them by the size of times.
     */
    public static List<CircadianModeSetting> defaultSchedule(boolean circadian_mode) {
        List<CircadianModeSetting> schedule = new ArrayList<>();
        List<String> times = Arrays.asList("00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00");
        List<Integer> levels = Arrays.asList(20, 20, 30, 60, 100, 80, 80, 40);
        List<Integer> warm_white_levels = Arrays.asList(1, 1, 1, 5, 51, 51, 5, 1);

        // Circadian mode only changes slots 3 and 6 (09:00 and 18:00), raising their warm white
        // from 5 to 18.
        if(circadian_mode){
            warm_white_levels = Arrays.asList(1,1,1,18,51,51,18,1);
        }

        for (int i = 0; i < times.size(); i++) {
            schedule.add(new CircadianModeSetting(i, times.get(i), levels.get(i), warm_white_levels.get(i)));
        }

        return schedule;
    }

    @Override
    public BaseDao getDao() {
        return circadianDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity newEntity) {
        CircadianProfile other = (CircadianProfile) newEntity;
        this.name = other.name;
        this.slot = other.slot;
        this.mode = other.mode;
        this.enabled = other.enabled;
        this.sectorId = other.sectorId;

        // Delete current compositions
        List<CircadianModeSetting> modeSettings = ((CircadianModeSettingDaoImpl) CircadianModeSetting.circadianModeDao()).getByCircadianId(serverId);
        for(CircadianModeSetting modeSetting: modeSettings) {
            modeSetting.delete();
        }

        super.copyTimestampsFrom(newEntity);
    }


    @Override
    public SyncableEntity queryExisting() {
        // Sector and slot identify a profile here; serverId plays no part in the match.
        return ((CircadianDaoImpl) circadianDao()).getBySectorAndSlot(sectorId, slot);
    }

    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
        // Delete all compositions
        List<DeviceSetting> deviceSettings = ((CircadianSettingDaoImpl) DataModelManager.INSTANCE.circadianSettingDao()).getByCircadianId(serverId);
        for(DeviceSetting deviceSetting: deviceSettings) {
            deviceSetting.delete();
        }
        // in mode 1 the profile's mode settings are deleted too
        if (this.mode == 1) {
            List<CircadianModeSetting> modeSettings = ((CircadianModeSettingDaoImpl) DataModelManager.INSTANCE.circadianModeSettingDao()).getByCircadianId(serverId);
            for (CircadianModeSetting modeSetting : modeSettings) {
                modeSetting.delete();
            }
        }
    }
}
