package no.elletor.core.db;

import app.db.dao.AssociationHistoryDao;
import app.db.dao.AuxiliaryDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDao2;
import app.db.dao.DeviceDao3;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDao5;
import app.shared.core.db.dao.DeviceDao6;
import app.db.dao.DeviceRowSource;
import app.db.dao.DeviceStatusDao;
import app.db.dao.EntityDao;
import app.db.dao.EntityDao2;
import app.db.dao.EntityDao3;
import app.db.dao.EntityDao5;
import app.db.dao.MemberDao;
import app.db.dao.PhotoDao;
import app.db.dao.ScheduleSettingDao;
import app.db.dao.SceneDao;
import app.shared.core.db.dao.SceneDao2;
import app.db.dao.SectorDao;
import app.db.dao.SectorDao2;
import app.db.dao.SectorDao3;
import app.db.dao.SensorSettingDao;
import app.db.dao.SlotDao;
import app.db.dao.SyncDao;
import app.db.dao.ThermostatDao;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDao2;
import app.shared.core.db.dao.ThermostatSettingDao3;
import app.db.dao.ThermostatTimerDao;
import app.db.dao.ThermostatTimerSetSyncDao;
import app.db.dao.TimerDao;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.dao.TriggerDeviceDao;
import app.db.dao.TriggerDeviceStore;
import app.db.dao.TriggerUserDao;
import app.db.dao.UnitDao;
import app.db.dao.UserEntityDao;
import app.db.dao.VersionDao;

/**
 * One field per DAO type, all starting null since none has an initializer. The fields are
 * volatile, so a value written on one thread is visible to readers on other threads. That alone
 * does not stop two threads from each assigning one.
 */
public final class SGLedDatabase_Impl extends SGLedDatabase {
    public volatile AuxiliaryDao auxiliaryDao;

    public volatile EntityDao entityDao;

    public volatile EntityDao5 entityDao5;

    public volatile SlotDao slotDao;

    public volatile MemberDao memberDao;

    public volatile SensorSettingDao sensorSettingDao;

    public volatile ThermostatTimerMemberDao timerGroupDao;

    public volatile TimerDao timerDao;

    public volatile ThermostatTimerSetSyncDao thermostatTimerSetSyncDao;

    public volatile ThermostatTimerDao thermostatTimerDao;

    public volatile TriggerDeviceDao timerSettingDao;

    public volatile SectorDao sectorDao;

    public volatile TriggerUserDao triggerUserDao;

    public volatile TriggerDeviceStore triggerDeviceStore;

    public volatile DeviceDao3 deviceDao3;

    public volatile UserEntityDao userEntityDao;

    public volatile SyncDao syncDao;

    public volatile DeviceRowSource deviceRowSource;

    public volatile DeviceDao2 deviceDao2;

    public volatile DeviceStatusDao deviceStatusDao;

    public volatile SectorDao3 sectorDao3;

    public volatile DeviceDao deviceDao;

    public volatile DeviceDao4 deviceDao4;

    /**
     * SceneDao, SceneDao2, ThermostatSettingDao3 and DeviceDao6 come from app.shared.core.db.dao;
     * the other DAOs come from app.db.dao.
     */
    public volatile SceneDao sceneDao;

    public volatile VersionDao versionDao;

    public volatile PhotoDao photoDao;

    public volatile UnitDao unitDao;

    public volatile SectorDao2 sectorDao2;

    public volatile ThermostatSettingDao thermostatSettingDao;

    public volatile SceneDao2 sceneDao2;

    public volatile EntityDao3 entityDao3;

    public volatile ThermostatSettingDao3 thermostatSettingDao3;

    public volatile ThermostatSettingDao2 thermostatSettingDao2;

    public volatile ScheduleSettingDao scheduleSettingDao;

    public volatile DeviceDao6 deviceDao6;

    public volatile ThermostatDao thermostatDao;

    public volatile AssociationHistoryDao associationHistoryDao;

    public volatile DeviceDao5 deviceDao5;

    public volatile EntityDao2 entityDao2;
  }
