/*
 * Declares the Room database as 33 abstract DAO accessors, each returning a different DAO
 * interface. SGLedDatabase_Impl implements every accessor by building its DAO on first call and
 * returning the same instance afterwards. Accessor names and return types do not line up by name:
 * deviceDao returns DeviceDao4 and groupDao returns VersionDao. The return type, not the method
 * name, tells a caller which interface it gets.
 */
package no.elletor.core.db;

import androidx.room.RoomDatabase;

import app.db.dao.AssociationHistoryDao;
import app.db.dao.AuxiliaryDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDao3;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDao5;
import app.db.dao.DeviceRowSource;
import app.db.dao.DeviceStatusDao;
import app.db.dao.EntityDao;
import app.db.dao.EntityDao3;
import app.db.dao.EntityDao4;
import app.db.dao.GroupDeviceDao;
import app.db.dao.MemberDao;
import app.db.dao.PhotoDao;
import app.db.dao.SceneDao;
import app.db.dao.ScheduleSettingDao;
import app.db.dao.SectorDao;
import app.db.dao.SectorDao2;
import app.db.dao.SensorSettingDao;
import app.db.dao.SensorSettingsDao;
import app.db.dao.SlotDao;
import app.db.dao.SyncDao;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDao2;
import app.db.dao.ThermostatTimerDao;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.dao.ThermostatTimerSetSyncDao;
import app.db.dao.TimerDao;
import app.db.dao.TriggerDeviceDao;
import app.db.dao.TriggerDeviceStore;
import app.db.dao.TriggerUserDao;
import app.db.dao.UserEntityDao;
import app.db.dao.VersionDao;

/**
 * Abstract; UserSGFramework passes this class to the RoomDatabase.Builder and casts the built instance to
 * it.
 */
public abstract class SGLedDatabase  extends RoomDatabase {
    /**
     * Backed in SGLedDatabase_Impl by a DeviceDaoImpl, cached in its deviceDao4 field.
     */
    public abstract DeviceDao4 deviceDao();

    public abstract VersionDao groupDao();

    public abstract GroupDeviceDao groupDeviceDao();

    public abstract SceneDao sceneDao();

    public abstract EntityDao3 sceneSettingDao();

    public abstract SectorDao2 sectorDao();

    /**
     * Returns the ThermostatSettingDao type, which SGLedDatabase_Impl backs with TimerDaoImpl.
     */
    public abstract ThermostatSettingDao timerDao();

    public abstract ThermostatSettingDao2 timerSettingDao();

    public abstract ScheduleSettingDao sectorMemberDao();

    public abstract DeviceDao sectorMemberGroupDao();

    public abstract EntityDao switchSettingDao();

    public abstract SensorSettingsDao pirSettingDao();

    public abstract MemberDao thermostatTimerSetDao();

    public abstract SlotDao thermostatTimerDao();

    public abstract SensorSettingDao thermostatTimerDayGroupDao();

    public abstract ThermostatTimerMemberDao thermostatTimerMemberDao();

    public abstract TimerDao automationDao();

    public abstract ThermostatTimerSetSyncDao triggerDao();

    public abstract TriggerDeviceDao triggerDeviceDao();

    public abstract ThermostatTimerDao triggerUserDao();

    /**
     * Returns the SectorDao type, which SGLedDatabase_Impl backs with ConditionDaoImpl; sectorDao
     * itself returns SectorDao2.
     */
    public abstract SectorDao conditionDao();

    public abstract TriggerDeviceStore conditionDeviceDao();

    public abstract TriggerUserDao conditionUserDao();

    public abstract DeviceDao3 actionDao();

    public abstract SyncDao actionDeviceDao();

    public abstract UserEntityDao actionUserDao();

    public abstract DeviceRowSource actionSceneDao();

    public abstract PhotoDao groupPhotoDao();

    /**
     * Returns the AssociationHistoryDao type, backed by NorreLinDaoImpl.
     */
    public abstract AssociationHistoryDao norreLinDao();

    public abstract DeviceDao5 norreLinSettingDao();

    public abstract AuxiliaryDao circadianSettingDao();

    public abstract EntityDao4 circadianModeSettingDao();

    public abstract DeviceStatusDao devicePendingTaskDao();
}
