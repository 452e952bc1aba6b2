/*
 * Runs once without sending anything to the mesh. It finds the stored device for the current
 * household whose mesh id is the scheduler's sourceId, deletes its related records and marks it
 * for sync, then completes at once.
 */
package app.mesh.task;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;

public class MarkSyncedTask extends MeshTask {

    public MeshDevice scheduler;

    public MarkSyncedTask(MeshDevice scheduler) {
        super(scheduler);
        this.scheduler = scheduler;
    }

    @Override
    public TaskResult execute() {
        String.format("doTask %s %s", target.sourceId, target.getName());
        TaskResult result = new TaskResult();

        Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
        // The device is matched by household serverId and mesh id, so this relies on a current
        // account and a stored device for that node.
        Device device = ((DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao()).findByMeshIdAndSectorId(household.serverId, scheduler.sourceId);
        device.deleteRelated();
        device.setSyncAction(SyncableEntity.SyncAction.Sync);

        state = TaskState.Completed;
        result.finished = true;

        return result;
    }
}
