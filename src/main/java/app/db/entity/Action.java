/*
 * Holds one automation action, keyed by uuid, with its type, frequency and duration. It reads and
 * writes through the action DAO held by the DataModelManager singleton. During sync, findExisting
 * and queryExisting look up the stored row by uuid, and copyTimestampsFrom copies the downloaded
 * payload onto it before the base class handles timestamps. deleteCascade flags this action as
 * deleted and due for sync, and does the same for its device, user and scene link rows, which it
 * finds by serverId.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

import com.sgas.leddimapp.R;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.DeviceDao3;

public class Action extends SyncableEntity {

    public enum ActionType {
        send_notification(1),
        send_email(2),
        control_device(3),
        activate_scene(4),
        flash_dimmer(5);
        public final int value;

        ActionType(int value) {
            this.value = value;
        }

        /**
         * Searches the constants one by one for a matching code; any unknown code falls back to
         * send_notification, so 9 yields send_notification and the result is never null.
         */
        public static ActionType fromInt(int value) {
            for (ActionType type: ActionType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return ActionType.send_notification;
        }

        public int getValue() {
            return value;
        }
    }

    @Expose
    public String uuid;
    public long ownerId;
    @Expose
    public ActionType type;
    @Expose
    public int frequency;
    @Expose
    public int duration;

    @Override
    public BaseDao getDao() {
        return getRepository();
    }

    public static DeviceDao3 getRepository() {
        return DataModelManager.INSTANCE.getActionDao();
    }

    /**
     * Switching on a null type throws NullPointerException; send_notification, like any unlisted
     * type, reaches the default branch.
     */
    public static int mapTypeToCode(ActionType type)
    {
        switch( type ) {
            case activate_scene:
                return R.string.activate_scene;
            case send_email:
                return R.string.send_email;
            case control_device:
                return R.string.control_device;
            case flash_dimmer:
                return R.string.flash_dimmer;
            default:
                return R.string.send_notification;
        }
    }

    @Override
    public TimestampedEntity findExisting()
    {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity data) {
        // Throws ClassCastException for anything but an Action; uuid and ownerId are kept as they
        // are.
        Action other = (Action)data;
        type = other.type;
        frequency = other.frequency;
        duration = other.duration;

        super.copyTimestampsFrom(data);
    }

    @Override
    public SyncableEntity queryExisting() {
        return getRepository().findByUuid(uuid);
    }

    public void deleteCascade() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);

        // Links are found by serverId, not by the local uuid, and only the active user links are
        // fetched.
        List<ActionDevice> items = ActionDevice.actionDeviceDao().findByActionId(serverId);
        for (ActionDevice ad : items) {

            ad.markDeleted = true;
            ad.setSyncAction(SyncAction.Sync);
        }

        List<ActionUser> userItems = ActionUser.actionUserDao().getActiveByActionId(serverId);
        for (ActionUser au : userItems) {

            au.markDeleted = true;
            au.setSyncAction(SyncAction.Sync);
        }

        List<ActionScene> sceneItems = ActionScene.actionSceneDao().getByActionId(serverId);
        for (ActionScene as : sceneItems) {

            as.markDeleted = true;
            as.setSyncAction(SyncAction.Sync);
        }
    }
}
