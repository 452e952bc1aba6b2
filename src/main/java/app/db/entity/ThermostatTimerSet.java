/*
 * Represents a named timer set, identified by uuid, that is stored through the automation DAO and
 * synced as a SyncableEntity. queryExisting finds the stored copy through findByUuid, and
 * copyTimestampsFrom merges name and enabled while clearing pendingSync. resolve runs
 * resolveSyncTarget, which takes the base class result and then issues direct SQL deletes for
 * everything tied to that automation's serverId, removing each group's child rows before the
 * parent rows: trigger devices and users, then triggers; condition devices and users, then
 * conditions; action devices, users and scenes, then actions. delete instead soft-deletes this
 * object and asks the trigger, conditions and actions to cascade their own deletion.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;

import androidx.sqlite.db.SupportSQLiteStatement;
import app.core.DataModelManager;
import app.db.dao.ActionDaoImpl;
import app.db.dao.ActionDeviceDaoImpl;
import app.db.dao.ActionSceneDaoImpl;
import app.db.dao.ActionUserDao;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.BaseDao;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.TimerDao;
import app.db.dao.TriggerDaoImpl;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerUserDaoImpl;

public class ThermostatTimerSet extends SyncableEntity {
    /**
     * Returns the automation DAO under the TimerDao type; queryExisting casts it to
     * AutomationDaoImpl.
     */
    public static TimerDao getTimerSetDao() {
        return DataModelManager.INSTANCE.automationDao();
    }

    @Expose
    public String name;

    /**
     * Lookup key for queryExisting, passed as is to findByUuid.
     */
    @Expose
    public String uuid;

    /**
     * Not exposed to Gson and reset to null by every copyTimestampsFrom.
     */
    public org.threeten.bp.LocalDate pendingSync;

    @Expose
    public boolean enabled;
    public long localId;

    @Override
    public BaseDao getDao() {
        return getTimerSetDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public TimestampedEntity resolve() {
        return resolveSyncTarget();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        ThermostatTimerSet that = (ThermostatTimerSet) other;
        this.name = that.name;
        this.enabled = that.enabled;
        // pendingSync is reset rather than copied, whatever value other holds.
        this.pendingSync = null;
        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        return ((AutomationDaoImpl) getTimerSetDao()).findByUuid(uuid);
    }

    @Override
    public SyncableEntity resolveSyncTarget() {
        // A null base result ends here, before any delete statement runs.
        SyncableEntity entity = super.resolveSyncTarget();
        if (null == entity) {
            return entity;
        }

        // also mark delete trigger and all associated entities
        TimestampedEntity trigger = ((TriggerDaoImpl) Trigger.triggerDao()).getActiveByAutomationId(entity.serverId);
        // The trigger is looked up by the resolved entity's serverId, not this object's; its
        // device and user rows are removed only when one is found.
        if (null != trigger) {
            TriggerDeviceDaoImpl triggerDeviceDao = (TriggerDeviceDaoImpl) TriggerDevice.triggerDao();
            // Every delete below follows one pattern: acquire the DAO's shared statement, bind the
            // id at index 1, execute it in its own transaction and release the statement in
            // finally. Because each delete commits on its own, a failure part way leaves the
            // earlier deletes in place.
            SupportSQLiteStatement triggerDeviceStatement = triggerDeviceDao.__preparedStmtOfDeleteByTriggerId.acquire();
            triggerDeviceDao.__db.beginTransaction();
            try {
                triggerDeviceStatement.bindLong(1, trigger.serverId);
                triggerDeviceStatement.executeUpdateDelete();
                triggerDeviceDao.__db.setTransactionSuccessful();
            } finally {
                triggerDeviceDao.__db.endTransaction();
                triggerDeviceDao.__preparedStmtOfDeleteByTriggerId.release(triggerDeviceStatement);
            }

            TriggerUserDaoImpl triggerUserDao = (TriggerUserDaoImpl) TriggerUser.triggerUserDao();
            SupportSQLiteStatement triggerUserStatement = triggerUserDao.deleteByTriggerStatement.acquire();
            triggerUserDao.__db.beginTransaction();
            try {
                triggerUserStatement.bindLong(1, trigger.serverId);
                triggerUserStatement.executeUpdateDelete();
                triggerUserDao.__db.setTransactionSuccessful();
            } finally {
                triggerUserDao.__db.endTransaction();
                triggerUserDao.deleteByTriggerStatement.release(triggerUserStatement);
            }
        }

        // Runs whether or not a trigger was found, deleting trigger rows by automation id.
        TriggerDaoImpl triggerDao = (TriggerDaoImpl) Trigger.triggerDao();
        SupportSQLiteStatement triggerStatement = triggerDao.__preparedStmtOfDeleteByAutomationId.acquire();
        triggerDao.__db.beginTransaction();
        try {
            triggerStatement.bindLong(1, entity.serverId);
            triggerStatement.executeUpdateDelete();
            triggerDao.__db.setTransactionSuccessful();
        } finally {
            triggerDao.__db.endTransaction();
            triggerDao.__preparedStmtOfDeleteByAutomationId.release(triggerStatement);
        }

        // Child rows go first: the conditions must still exist when getByAutomationId is called,
        // so their device and user rows are removed inside this loop before the conditions
        // themselves are deleted below.
        for (Condition condition : ((ConditionDaoImpl) Condition.conditionDao()).getByAutomationId(entity.serverId)) {
            ConditionDeviceDaoImpl conditionDeviceDao = (ConditionDeviceDaoImpl) ConditionDevice.conditionDeviceDao();
            SupportSQLiteStatement conditionDeviceStatement = conditionDeviceDao.deleteByConditionStatement.acquire();
            conditionDeviceDao.database.beginTransaction();
            try {
                conditionDeviceStatement.bindLong(1, condition.serverId);
                conditionDeviceStatement.executeUpdateDelete();
                conditionDeviceDao.database.setTransactionSuccessful();
            } finally {
                conditionDeviceDao.database.endTransaction();
                conditionDeviceDao.deleteByConditionStatement.release(conditionDeviceStatement);
            }

            ConditionUserDaoImpl conditionUserDao = (ConditionUserDaoImpl) ConditionUser.conditionUserDao();
            SupportSQLiteStatement conditionUserStatement = conditionUserDao.deleteByConditionStatement.acquire();
            conditionUserDao.database.beginTransaction();
            try {
                conditionUserStatement.bindLong(1, condition.serverId);
                conditionUserStatement.executeUpdateDelete();
                conditionUserDao.database.setTransactionSuccessful();
            } finally {
                conditionUserDao.database.endTransaction();
                conditionUserDao.deleteByConditionStatement.release(conditionUserStatement);
            }
        }

        ConditionDaoImpl conditionDao = (ConditionDaoImpl) Condition.conditionDao();
        SupportSQLiteStatement conditionStatement = conditionDao.deleteByAutomationIdStatement.acquire();
        conditionDao.__db.beginTransaction();
        try {
            conditionStatement.bindLong(1, entity.serverId);
            conditionStatement.executeUpdateDelete();
            conditionDao.__db.setTransactionSuccessful();
        } finally {
            conditionDao.__db.endTransaction();
            conditionDao.deleteByAutomationIdStatement.release(conditionStatement);
        }

        // As with conditions, actions are listed before they are deleted so that their device,
        // user and scene rows can be removed by action serverId.
        for (Action action : ((ActionDaoImpl) Action.getRepository()).findByAutomationId(entity.serverId)) {
            ActionDeviceDaoImpl actionDeviceDao = (ActionDeviceDaoImpl) ActionDevice.actionDeviceDao();
            SupportSQLiteStatement actionDeviceStatement = actionDeviceDao.__preparedStmtOfDeleteByAction.acquire();
            actionDeviceDao.__db.beginTransaction();
            try {
                actionDeviceStatement.bindLong(1, action.serverId);
                actionDeviceStatement.executeUpdateDelete();
                actionDeviceDao.__db.setTransactionSuccessful();
            } finally {
                actionDeviceDao.__db.endTransaction();
                actionDeviceDao.__preparedStmtOfDeleteByAction.release(actionDeviceStatement);
            }

            ActionUserDao actionUserDao = (ActionUserDao) ActionUser.actionUserDao();
            SupportSQLiteStatement actionUserStatement = actionUserDao.deleteByActionIdStatement.acquire();
            actionUserDao.database.beginTransaction();
            try {
                actionUserStatement.bindLong(1, action.serverId);
                actionUserStatement.executeUpdateDelete();
                actionUserDao.database.setTransactionSuccessful();
            } finally {
                actionUserDao.database.endTransaction();
                actionUserDao.deleteByActionIdStatement.release(actionUserStatement);
            }

            ActionSceneDaoImpl actionSceneDao = (ActionSceneDaoImpl) ActionScene.actionSceneDao();
            SupportSQLiteStatement actionSceneStatement = actionSceneDao.deleteByActionStatement.acquire();
            actionSceneDao.database.beginTransaction();
            try {
                actionSceneStatement.bindLong(1, action.serverId);
                actionSceneStatement.executeUpdateDelete();
                actionSceneDao.database.setTransactionSuccessful();
            } finally {
                actionSceneDao.database.endTransaction();
                actionSceneDao.deleteByActionStatement.release(actionSceneStatement);
            }
        }

        // Action rows for the automation are removed last, after all their children.
        ActionDaoImpl actionDao = (ActionDaoImpl) Action.getRepository();
        SupportSQLiteStatement actionStatement = actionDao.__preparedStmtOfDeleteByAutomationQuery.acquire();
        actionDao.__db.beginTransaction();
        try {
            actionStatement.bindLong(1, entity.serverId);
            actionStatement.executeUpdateDelete();
            actionDao.__db.setTransactionSuccessful();
        } finally {
            actionDao.__db.endTransaction();
            actionDao.__preparedStmtOfDeleteByAutomationQuery.release(actionStatement);
        }

        // Returns the base class result unchanged; only database rows were affected.
        return entity;
    }

    /**
     * Marks this set deleted and flagged for sync on the object, then cascades through entity
     * methods rather than SQL, using this object's serverId.
     */
    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);

        Trigger trigger = ((TriggerDaoImpl) Trigger.triggerDao()).getActiveByAutomationId(this.serverId);
        if (null != trigger) {
            // The single trigger from getActiveByAutomationId is checked for null first;
            // conditions and actions arrive as lists and are cascaded one by one.
            trigger.deleteCascade();
        }
        for (Condition condition : ((ConditionDaoImpl) Condition.conditionDao()).getByAutomationId(this.serverId)) {
            condition.deleteCascade();
        }

        for (Action action : ((ActionDaoImpl) Action.getRepository()).findByAutomationId(this.serverId)) {
            action.deleteCascade();
        }
    }
}
