/*
 * Converts an action's scene target between stored action and scene ids and a synced form naming
 * the action by uuid and the scene by group uuid plus slot. A null group uuid stands for an
 * ungrouped scene, which is found through the sector of the action's owning timer set. The copy
 * constructor derives slot, group uuid and action uuid from the stored ids, and onBeforeSave
 * performs the reverse lookups.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.ActionDaoImpl;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.entity.Action;
import app.db.entity.ActionScene;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class GroupSlotActionEntity extends ActionScene {

    @SerializedName("slot")
    @Expose
    public int slot;

    @SerializedName("group_uuid")
    @Expose
    public String groupUuid;

    @SerializedName("action_uuid")
    @Expose
    public String actionUuid;

    public GroupSlotActionEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        Action actionEntity = ((ActionDaoImpl) Action.getRepository()).findByUuid(actionUuid);
        if (actionEntity == null) {
            markDeleted = true;
            return;
        }
        actionId = actionEntity.serverId;

        // The timer set is needed even for grouped scenes, since a missing owner flags the row
        // deleted before the group branch is reached.
        ThermostatTimerSet timerSet = ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findById(actionEntity.ownerId);
        if (timerSet == null) {
            markDeleted = true;
            return;
        }

        if (groupUuid == null) {
            // The sector is looked up by the timer set's localId. Its server id together with the
            // slot selects the scene that belongs to no group.
            TimestampedEntity entity = ((SectorDaoImpl) Household.householdDao()).getById(timerSet.localId);
            if (entity == null) {
                markDeleted = true;
                return;
            }
            Scene scene = ((SceneDaoImpl) Scene.getSceneDao()).getUngroupedBySectorAndSlot(entity.serverId, slot);
            if (scene == null) {
                markDeleted = true;
                return;
            }
            sceneId = scene.serverId;
        } else {
            // Here the slot is matched within the group found by uuid. For example, group server
            // id 7 with slot 2 selects that group's scene in slot 2.
            TimestampedEntity entity = ((GroupDaoImpl) Group.getGroupDao()).findByUuid(groupUuid);
            if (entity == null) {
                markDeleted = true;
                return;
            }
            Scene scene = ((SceneDaoImpl) Scene.getSceneDao()).getByGroupAndSlot(entity.serverId, slot);
            if (scene == null) {
                markDeleted = true;
                return;
            }
            sceneId = scene.serverId;
        }
    }

    public GroupSlotActionEntity(ActionScene actionScene) {
        actionId = actionScene.actionId;
        sceneId = actionScene.sceneId;

        markDeleted = actionScene.markDeleted;
        createdAt = actionScene.createdAt;
        syncState = actionScene.syncState;
        updatedAt = new Date();
        serverUpdatedAt = actionScene.serverUpdatedAt;

        Scene scene = ((SceneDaoImpl) Scene.getSceneDao()).getById(actionScene.sceneId);
        if (scene != null) {
            slot = scene.slot;
            // A null scene.sceneId leaves groupUuid null, which onBeforeSave later reads as an
            // ungrouped scene.
            if (scene.sceneId != null) {
                groupUuid = ((GroupDaoImpl) Group.getGroupDao()).findById(scene.sceneId).uuid;
            }
        }

        Action action = ((ActionDaoImpl) Action.getRepository()).findById(actionScene.actionId);
        if (action != null) {
            actionUuid = action.uuid;
        }
    }
}
