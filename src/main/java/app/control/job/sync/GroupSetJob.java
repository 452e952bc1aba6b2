/*
 * Applies group-membership records to devices, taking one GroupDevice per batch item. runItem
 * loads the device, including deleted ones, and the group. Devices that cannot take group commands
 * get settingFailed cleared and an event posted, and the method returns -1. Every other device
 * gets a mesh selection command for the record's slot, and that request's id is returned.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.List;

import app.core.DataModelManager;
import app.core.RoutineDeviceRef;
import app.core.ScheduleDeviceRef;
import app.core.SceneDeviceRef;
import app.core.TimerDeviceRef;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;

import app.eventbus.EventBus;

public class GroupSetJob extends BatchJob {
    public GroupSetJob(List objects, int id) {
        super(objects, id);
    }

    @Override
    public Device toResult(Object object) {
        GroupDevice sc = (GroupDevice) object;
        return ((DeviceDaoImpl)DataModelManager.INSTANCE.getDeviceDao()).getDeviceByIdIncludingDeleted(sc.deviceId);
    }

    @Override
    public long runItem(Object object){
        GroupDevice ref = (GroupDevice) object;
        Device device = ((DeviceDaoImpl)DataModelManager.INSTANCE.getDeviceDao()).getDeviceByIdIncludingDeleted(ref.deviceId);
        Group g = ((GroupDaoImpl)DataModelManager.INSTANCE.getGroupDao()).findById(ref.groupId);
        MeshDevice deviceController = MeshCache.getInstance().getOrCreateDevice(device, this.batchSize);
        // DimmerGen1 and thermostat devices keep their record, which is persisted with
        // settingFailed cleared, and the posted event type depends on markDeleted.
        if(device.deviceType == Device.DeviceType.DimmerGen1 || Device.isThermostatType(device.deviceType)) {
            ref.settingFailed = false; //device do not support Group
            ref.persist();
            if(ref.markDeleted){
                EventBus.getDefault().post(new TimerDeviceRef(g, device));
            }else{
                EventBus.getDefault().post(new ScheduleDeviceRef(g, device));
            }
        }else if(!device.isLevelControllable()){
            Log.e("SetGroupJob","device do not support Group");
            ref.settingFailed = false; //device do not support Group
            ref.deleteSceneSettings();
            if(ref.markDeleted){
                EventBus.getDefault().post(new RoutineDeviceRef(g, device));
            }else{
                EventBus.getDefault().post(new SceneDeviceRef(g, device));
            }
        }else{
            // markDeleted selects sendSelection, while a live membership selects
            // sendSelectionWithId; both use the record's slot.
            return ref.markDeleted ? deviceController.sendSelection(device, g, ref.slot, true)
                    : deviceController.sendSelectionWithId(device, g, ref.slot, true);
        }
        return -1;
    }
}
