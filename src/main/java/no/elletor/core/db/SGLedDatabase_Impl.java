/*
 * Concrete Room database: it creates the SQLite open helper, an invalidation tracker over 44 app
 * tables, a method that empties all of them, open and create hooks, and the DAO accessors. Each
 * accessor uses double-checked locking on a volatile field. A lock-free read returns an existing
 * DAO; otherwise the first caller, holding this database's monitor, constructs the Impl class and
 * later callers reuse it, so each DAO is built at most once per database instance. Field names
 * often differ from the accessor and DAO type they serve, so each accessor's comment gives its
 * field. The table list in createInvalidationTracker and the DELETE statements in clearAllTables
 * name the same tables in the same order and must be kept in step.
 */
package no.elletor.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import app.db.dao.ActionDaoImpl;
import app.db.dao.ActionDeviceDaoImpl;
import app.db.dao.ActionSceneDaoImpl;
import app.db.dao.ActionUserDao;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupPhotoDao;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.PirSettingDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.dao.SectorMemberDaoImpl;
import app.db.dao.SectorMemberGroupDaoImpl;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.ThermostatTimerDayGroupDaoImpl;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.dao.TimerDaoImpl;
import app.db.dao.TimerSettingDaoImpl;
import app.db.dao.TriggerDaoImpl;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerUserDaoImpl;
import app.db.schema.DatabaseSchemaValidator;
import app.db.dao.AssociationHistoryDao;
import app.db.dao.AuxiliaryDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDao2;
import app.db.dao.DeviceDao3;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDao5;
import app.db.dao.CircadianDao;
import app.db.dao.DeviceRowSource;
import app.db.dao.DeviceStatusDao;
import app.db.dao.EntityDao;
import app.db.dao.EntityDao2;
import app.db.dao.EntityDao3;
import app.db.dao.EntityDao4;
import app.db.dao.MemberDao;
import app.db.dao.PhotoDao;
import app.db.dao.ScheduleSettingDao;
import app.db.dao.SceneDao;
import app.db.dao.GroupDeviceDao;
import app.db.dao.SectorDao;
import app.db.dao.SectorDao2;
import app.db.dao.SectorDao3;
import app.db.dao.SensorSettingDao;
import app.db.dao.SlotDao;
import app.db.dao.SyncDao;
import app.db.dao.ThermostatDao;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDao2;
import app.db.dao.SensorSettingsDao;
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

public final class SGLedDatabase_Impl extends SGLedDatabase {
    public volatile AuxiliaryDao auxiliaryDao;

    public volatile EntityDao entityDao;

    public volatile EntityDao4 entityDao4;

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
     * sceneDao holds the GroupDevice DAO; the Scene DAO is groupSettingDao.
     */
    public volatile GroupDeviceDao sceneDao;

    public volatile VersionDao versionDao;

    public volatile PhotoDao photoDao;

    public volatile UnitDao unitDao;

    public volatile SectorDao2 sectorDao2;

    public volatile ThermostatSettingDao thermostatSettingDao;

    public volatile SceneDao groupSettingDao;

    public volatile EntityDao3 entityDao3;

    public volatile SensorSettingsDao pirSettingDao;

    public volatile ThermostatSettingDao2 thermostatSettingDao2;

    public volatile ScheduleSettingDao scheduleSettingDao;

    public volatile CircadianDao circadianDao;

    public volatile ThermostatDao thermostatDao;

    public volatile AssociationHistoryDao associationHistoryDao;

    public volatile DeviceDao5 deviceDao5;

    public volatile EntityDao2 entityDao2;

    /**
     * Wraps DatabaseSchemaValidator(this, 46) in a RoomOpenHelper along with a fixed identity hash
     * string. It then asks the configured factory for a helper that uses the configuration's
     * context and database name.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
                new DatabaseSchemaValidator(this, 46), "9a04afd14b0ad49cae0673e2ca68d8bb");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Registers no shadow tables and no views, so only the 44 names listed can be observed for
     * changes. The names must match the table names exactly.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Device", "SGGroup", "GroupPhoto", "Sector", "GroupDevice", "Scene", "SceneSetting", "Timer", "TimerSetting", "SectorMember", "SectorMemberGroup", "FirmwareInfo", "Gateway", "NorreLin", "NorreLinSetting", "NorreLinEvent", "SunshineInformation", "CctApplicationPreset", "Circadian", "CircadianSetting", "CircadianModeSetting", "SwitchSetting", "DevicePendingTasks", "PIRSetting", "ThermostatTimerSet", "ThermostatTimer", "ThermostatTimerDayGroup", "ThermostatTimerMember", "Automation", "Triggers", "TriggerUser", "TriggerDevice", "Conditions", "ConditionUser", "ConditionDevice", "Actions", "ActionUser", "ActionDevice", "ActionScene", "AutomationTimerEvent", "AutomationHistory", "ThermostatSetting", "DeviceReachability", "AssociationHistory");
    }

    /**
     * Empties every table in one transaction, then checkpoints and compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Fails when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Postpones foreign-key checks until commit, so the DELETE order need not remove child
            // rows before parent rows. By commit every table is empty, so no reference is left
            // dangling.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `Device`");
            _db.execSQL("DELETE FROM `SGGroup`");
            _db.execSQL("DELETE FROM `GroupPhoto`");
            _db.execSQL("DELETE FROM `Sector`");
            _db.execSQL("DELETE FROM `GroupDevice`");
            _db.execSQL("DELETE FROM `Scene`");
            _db.execSQL("DELETE FROM `SceneSetting`");
            _db.execSQL("DELETE FROM `Timer`");
            _db.execSQL("DELETE FROM `TimerSetting`");
            _db.execSQL("DELETE FROM `SectorMember`");
            _db.execSQL("DELETE FROM `SectorMemberGroup`");
            _db.execSQL("DELETE FROM `FirmwareInfo`");
            _db.execSQL("DELETE FROM `Gateway`");
            _db.execSQL("DELETE FROM `NorreLin`");
            _db.execSQL("DELETE FROM `NorreLinSetting`");
            _db.execSQL("DELETE FROM `NorreLinEvent`");
            _db.execSQL("DELETE FROM `SunshineInformation`");
            _db.execSQL("DELETE FROM `CctApplicationPreset`");
            _db.execSQL("DELETE FROM `Circadian`");
            _db.execSQL("DELETE FROM `CircadianSetting`");
            _db.execSQL("DELETE FROM `CircadianModeSetting`");
            _db.execSQL("DELETE FROM `SwitchSetting`");
            _db.execSQL("DELETE FROM `DevicePendingTasks`");
            _db.execSQL("DELETE FROM `PIRSetting`");
            _db.execSQL("DELETE FROM `ThermostatTimerSet`");
            _db.execSQL("DELETE FROM `ThermostatTimer`");
            _db.execSQL("DELETE FROM `ThermostatTimerDayGroup`");
            _db.execSQL("DELETE FROM `ThermostatTimerMember`");
            _db.execSQL("DELETE FROM `Automation`");
            _db.execSQL("DELETE FROM `Triggers`");
            _db.execSQL("DELETE FROM `TriggerUser`");
            _db.execSQL("DELETE FROM `TriggerDevice`");
            _db.execSQL("DELETE FROM `Conditions`");
            _db.execSQL("DELETE FROM `ConditionUser`");
            _db.execSQL("DELETE FROM `ConditionDevice`");
            _db.execSQL("DELETE FROM `Actions`");
            _db.execSQL("DELETE FROM `ActionUser`");
            _db.execSQL("DELETE FROM `ActionDevice`");
            _db.execSQL("DELETE FROM `ActionScene`");
            _db.execSQL("DELETE FROM `AutomationTimerEvent`");
            _db.execSQL("DELETE FROM `AutomationHistory`");
            _db.execSQL("DELETE FROM `ThermostatSetting`");
            _db.execSQL("DELETE FROM `DeviceReachability`");
            _db.execSQL("DELETE FROM `AssociationHistory`");
            // Reached only if every DELETE succeeded. If one throws, endTransaction rolls all of
            // them back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs on success and on failure. The checkpoint moves WAL contents into the main
            // file, and its cursor is closed at once because only the side effect is wanted.
            // VACUUM is skipped while a transaction is still open, since SQLite rejects VACUUM
            // inside one; that happens when this method was called within an outer transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Called by DatabaseSchemaValidator, the open helper's delegate.
    public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each callback registered on the builder, in registration order;
        // nothing is forwarded when mCallbacks is null.
        if (mCallbacks != null) {
            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
            }
        }
    }

    public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the database in mDatabase and turns on foreign-key enforcement for this
        // connection, which SQLite leaves off by default. It also starts the invalidation tracker
        // before any callback runs, so callbacks see constraints enforced and changes tracked.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
            }
        }
    }

    /**
     * Builds DeviceDaoImpl lazily and caches it in deviceDao4. The first null check skips locking
     * once the field is set. The second check, inside synchronized, stops two threads that both
     * saw null from each building an instance. volatile makes the fully built object visible to
     * the lock-free read.
     */
    @Override
    public DeviceDao4 deviceDao() {
        if (deviceDao4 != null) {
            return deviceDao4;
        } else {
            synchronized (this) {
                if (deviceDao4 == null) {
                    deviceDao4 = new DeviceDaoImpl(this);
                }
                return deviceDao4;
            }
        }
    }

    /**
     * Same lazy pattern: GroupDaoImpl, cached in versionDao.
     */
    @Override
    public VersionDao groupDao() {
        if (versionDao != null) {
            return versionDao;
        } else {
            synchronized (this) {
                if (versionDao == null) {
                    versionDao = new GroupDaoImpl(this);
                }
                return versionDao;
            }
        }
    }

    /**
     * Builds GroupDeviceDaoImpl and caches it in the field named sceneDao, as its own comment
     * notes.
     */
    @Override
    public GroupDeviceDao groupDeviceDao() {
        if (sceneDao != null) {
            return sceneDao;
        } else {
            synchronized (this) {
                if (sceneDao == null) {
                    sceneDao = new GroupDeviceDaoImpl(this);
                }
                return sceneDao;
            }
        }
    }

    /**
     * Builds SceneDaoImpl and caches it in groupSettingDao, not in sceneDao.
     */
    @Override
    public SceneDao sceneDao() {
        if (groupSettingDao != null) {
            return groupSettingDao;
        } else {
            synchronized (this) {
                if (groupSettingDao == null) {
                    groupSettingDao = new SceneDaoImpl(this);
                }
                return groupSettingDao;
            }
        }
    }

    /**
     * Builds SceneSettingDaoImpl and caches it in entityDao3.
     */
    @Override
    public EntityDao3 sceneSettingDao() {
        if (entityDao3 != null) {
            return entityDao3;
        } else {
            synchronized (this) {
                if (entityDao3 == null) {
                    entityDao3 = new SceneSettingDaoImpl(this);
                }
                return entityDao3;
            }
        }
    }

    /**
     * Builds SectorDaoImpl and caches it in sectorDao2; the sectorDao field belongs to
     * conditionDao.
     */
    @Override
    public SectorDao2 sectorDao() {
        if (sectorDao2 != null) {
            return sectorDao2;
        } else {
            synchronized (this) {
                if (sectorDao2 == null) {
                    sectorDao2 = new SectorDaoImpl(this);
                }
                return sectorDao2;
            }
        }
    }

    /**
     * Builds TimerDaoImpl and caches it in thermostatSettingDao; the field named timerDao belongs
     * to automationDao.
     */
    @Override
    public ThermostatSettingDao timerDao() {
        if (thermostatSettingDao != null) {
            return thermostatSettingDao;
        } else {
            synchronized (this) {
                if (thermostatSettingDao == null) {
                    thermostatSettingDao = new TimerDaoImpl(this);
                }
                return thermostatSettingDao;
            }
        }
    }

    /**
     * Builds TimerSettingDaoImpl and caches it in thermostatSettingDao2; the field named
     * timerSettingDao belongs to triggerDeviceDao.
     */
    @Override
    public ThermostatSettingDao2 timerSettingDao() {
        if (thermostatSettingDao2 != null) {
            return thermostatSettingDao2;
        } else {
            synchronized (this) {
                if (thermostatSettingDao2 == null) {
                    thermostatSettingDao2 = new TimerSettingDaoImpl(this);
                }
                return thermostatSettingDao2;
            }
        }
    }

    /**
     * Builds SectorMemberDaoImpl and caches it in scheduleSettingDao.
     */
    @Override
    public ScheduleSettingDao sectorMemberDao() {
        if (scheduleSettingDao != null) {
            return scheduleSettingDao;
        } else {
            synchronized (this) {
                if (scheduleSettingDao == null) {
                    scheduleSettingDao = new SectorMemberDaoImpl(this);
                }
                return scheduleSettingDao;
            }
        }
    }

    /**
     * Builds SectorMemberGroupDaoImpl and caches it in the field named deviceDao, which is
     * separate from deviceDao4, the field behind the deviceDao() method.
     */
    @Override
    public DeviceDao sectorMemberGroupDao() {
        if (deviceDao != null) {
            return deviceDao;
        } else {
            synchronized (this) {
                if (deviceDao == null) {
                    deviceDao = new SectorMemberGroupDaoImpl(this);
                }
                return deviceDao;
            }
        }
    }

    /**
     * Builds SwitchSettingDaoImpl and caches it in entityDao.
     */
    @Override
    public EntityDao switchSettingDao() {
        if (entityDao != null) {
            return entityDao;
        } else {
            synchronized (this) {
                if (entityDao == null) {
                    entityDao = new SwitchSettingDaoImpl(this);
                }
                return entityDao;
            }
        }
    }

    /**
     * Builds PirSettingDaoImpl and caches it in pirSettingDao; here the field and the accessor
     * share a name.
     */
    @Override
    public SensorSettingsDao pirSettingDao() {
        if (pirSettingDao != null) {
            return pirSettingDao;
        } else {
            synchronized (this) {
                if (pirSettingDao == null) {
                    pirSettingDao = new PirSettingDaoImpl(this);
                }
                return pirSettingDao;
            }
        }
    }

    /**
     * Builds ThermostatTimerSetDaoImpl and caches it in memberDao.
     */
    @Override
    public MemberDao thermostatTimerSetDao() {
        if (memberDao != null) {
            return memberDao;
        } else {
            synchronized (this) {
                if (memberDao == null) {
                    memberDao = new ThermostatTimerSetDaoImpl(this);
                }
                return memberDao;
            }
        }
    }

    /**
     * Builds ThermostatTimerDao2 and caches it in slotDao; the thermostatTimerDao field belongs to
     * triggerUserDao.
     */
    @Override
    public SlotDao thermostatTimerDao() {
        if (slotDao != null) {
            return slotDao;
        } else {
            synchronized (this) {
                if (slotDao == null) {
                    slotDao = new ThermostatTimerDao2(this);
                }
                return slotDao;
            }
        }
    }

    /**
     * Builds ThermostatTimerDayGroupDaoImpl and caches it in sensorSettingDao.
     */
    @Override
    public SensorSettingDao thermostatTimerDayGroupDao() {
        if (sensorSettingDao != null) {
            return sensorSettingDao;
        } else {
            synchronized (this) {
                if (sensorSettingDao == null) {
                    sensorSettingDao = new ThermostatTimerDayGroupDaoImpl(this);
                }
                return sensorSettingDao;
            }
        }
    }

    /**
     * Builds ThermostatTimerMemberDaoImpl and caches it in timerGroupDao.
     */
    @Override
    public ThermostatTimerMemberDao thermostatTimerMemberDao() {
        if (timerGroupDao != null) {
            return timerGroupDao;
        } else {
            synchronized (this) {
                if (timerGroupDao == null) {
                    timerGroupDao = new ThermostatTimerMemberDaoImpl(this);
                }
                return timerGroupDao;
            }
        }
    }

    /**
     * Builds AutomationDaoImpl and caches it in the field named timerDao.
     */
    @Override
    public TimerDao automationDao() {
        if (timerDao != null) {
            return timerDao;
        } else {
            synchronized (this) {
                if (timerDao == null) {
                    timerDao = new AutomationDaoImpl(this);
                }
                return timerDao;
            }
        }
    }

    /**
     * Builds TriggerDaoImpl and caches it in thermostatTimerSetSyncDao.
     */
    @Override
    public ThermostatTimerSetSyncDao triggerDao() {
        if (thermostatTimerSetSyncDao != null) {
            return thermostatTimerSetSyncDao;
        } else {
            synchronized (this) {
                if (thermostatTimerSetSyncDao == null) {
                    thermostatTimerSetSyncDao = new TriggerDaoImpl(this);
                }
                return thermostatTimerSetSyncDao;
            }
        }
    }

    /**
     * Builds TriggerDeviceDaoImpl and caches it in the field named timerSettingDao.
     */
    @Override
    public TriggerDeviceDao triggerDeviceDao() {
        if (timerSettingDao != null) {
            return timerSettingDao;
        } else {
            synchronized (this) {
                if (timerSettingDao == null) {
                    timerSettingDao = new TriggerDeviceDaoImpl(this);
                }
                return timerSettingDao;
            }
        }
    }

    /**
     * Builds TriggerUserDaoImpl and caches it in the field named thermostatTimerDao; the field
     * named triggerUserDao belongs to conditionUserDao.
     */
    @Override
    public ThermostatTimerDao triggerUserDao() {
        if (thermostatTimerDao != null) {
            return thermostatTimerDao;
        } else {
            synchronized (this) {
                if (thermostatTimerDao == null) {
                    thermostatTimerDao = new TriggerUserDaoImpl(this);
                }
                return thermostatTimerDao;
            }
        }
    }

    /**
     * Builds ConditionDaoImpl and caches it in the field named sectorDao.
     */
    @Override
    public SectorDao conditionDao() {
        if (sectorDao != null) {
            return sectorDao;
        } else {
            synchronized (this) {
                if (sectorDao == null) {
                    sectorDao = new ConditionDaoImpl(this);
                }
                return sectorDao;
            }
        }
    }

    /**
     * Builds ConditionDeviceDaoImpl and caches it in triggerDeviceStore.
     */
    @Override
    public TriggerDeviceStore conditionDeviceDao() {
        if (triggerDeviceStore != null) {
            return triggerDeviceStore;
        } else {
            synchronized (this) {
                if (triggerDeviceStore == null) {
                    triggerDeviceStore = new ConditionDeviceDaoImpl(this);
                }
                return triggerDeviceStore;
            }
        }
    }

    /**
     * Builds ConditionUserDaoImpl and caches it in the field named triggerUserDao.
     */
    @Override
    public TriggerUserDao conditionUserDao() {
        if (triggerUserDao != null) {
            return triggerUserDao;
        } else {
            synchronized (this) {
                if (triggerUserDao == null) {
                    triggerUserDao = new ConditionUserDaoImpl(this);
                }
                return triggerUserDao;
            }
        }
    }

    /**
     * Builds ActionDaoImpl and caches it in deviceDao3.
     */
    @Override
    public DeviceDao3 actionDao() {
        if (deviceDao3 != null) {
            return deviceDao3;
        } else {
            synchronized (this) {
                if (deviceDao3 == null) {
                    deviceDao3 = new ActionDaoImpl(this);
                }
                return deviceDao3;
            }
        }
    }

    /**
     * Builds ActionDeviceDaoImpl and caches it in syncDao.
     */
    @Override
    public SyncDao actionDeviceDao() {
        if (syncDao != null) {
            return syncDao;
        } else {
            synchronized (this) {
                if (syncDao == null) {
                    syncDao = new ActionDeviceDaoImpl(this);
                }
                return syncDao;
            }
        }
    }

    /**
     * Builds ActionUserDao, a class without the Impl suffix, and caches it in userEntityDao.
     */
    @Override
    public UserEntityDao actionUserDao() {
        if (userEntityDao != null) {
            return userEntityDao;
        } else {
            synchronized (this) {
                if (userEntityDao == null) {
                    userEntityDao = new ActionUserDao(this);
                }
                return userEntityDao;
            }
        }
    }

    /**
     * Builds ActionSceneDaoImpl and caches it in deviceRowSource.
     */
    @Override
    public DeviceRowSource actionSceneDao() {
        if (deviceRowSource != null) {
            return deviceRowSource;
        } else {
            synchronized (this) {
                if (deviceRowSource == null) {
                    deviceRowSource = new ActionSceneDaoImpl(this);
                }
                return deviceRowSource;
            }
        }
    }

    /**
     * Builds GroupPhotoDao and caches it in photoDao.
     */
    @Override
    public PhotoDao groupPhotoDao() {
        if (photoDao != null) {
            return photoDao;
        } else {
            synchronized (this) {
                if (photoDao == null) {
                    photoDao = new GroupPhotoDao(this);
                }
                return photoDao;
            }
        }
    }

    /**
     * Builds NorreLinDaoImpl and caches it in associationHistoryDao.
     */
    @Override
    public AssociationHistoryDao norreLinDao() {
        if (associationHistoryDao != null) {
            return associationHistoryDao;
        } else {
            synchronized (this) {
                if (associationHistoryDao == null) {
                    associationHistoryDao = new NorreLinDaoImpl(this);
                }
                return associationHistoryDao;
            }
        }
    }

    /**
     * Builds NorreLinSettingDaoImpl and caches it in deviceDao5.
     */
    @Override
    public DeviceDao5 norreLinSettingDao() {
        if (deviceDao5 != null) {
            return deviceDao5;
        } else {
            synchronized (this) {
                if (deviceDao5 == null) {
                    deviceDao5 = new NorreLinSettingDaoImpl(this);
                }
                return deviceDao5;
            }
        }
    }

    /**
     * Builds CircadianSettingDaoImpl and caches it in auxiliaryDao.
     */
    @Override
    public AuxiliaryDao circadianSettingDao() {
        if (auxiliaryDao != null) {
            return auxiliaryDao;
        } else {
            synchronized (this) {
                if (auxiliaryDao == null) {
                    auxiliaryDao = new CircadianSettingDaoImpl(this);
                }
                return auxiliaryDao;
            }
        }
    }

    /**
     * Builds CircadianModeSettingDaoImpl and caches it in entityDao4.
     */
    @Override
    public EntityDao4 circadianModeSettingDao() {
        if (entityDao4 != null) {
            return entityDao4;
        } else {
            synchronized (this) {
                if (entityDao4 == null) {
                    entityDao4 = new CircadianModeSettingDaoImpl(this);
                }
                return entityDao4;
            }
        }
    }

    /**
     * Builds DevicePendingTaskDaoImpl and caches it in deviceStatusDao.
     */
    @Override
    public DeviceStatusDao devicePendingTaskDao() {
        if (deviceStatusDao != null) {
            return deviceStatusDao;
        } else {
            synchronized (this) {
                if (deviceStatusDao == null) {
                    deviceStatusDao = new DevicePendingTaskDaoImpl(this);
                }
                return deviceStatusDao;
            }
        }
    }

}
