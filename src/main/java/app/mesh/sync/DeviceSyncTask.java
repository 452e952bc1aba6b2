/*
 * Rebuilds the mesh cache from the local database for one or more households. run picks the
 * households by app role, queries each one's non-deleted devices through Room's raw query API and
 * maps each row into a Device. It then walks the household's groups so each MeshGroup's member
 * list matches the group-device table, updating grouped devices as it goes. A final pass updates
 * the household's remaining devices. All MeshDevice and MeshGroup objects come from the MeshCache
 * passed in, with the household's householdId used as their location.
 */
package app.mesh.sync;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.core.DeviceManager;
import app.core.DataModelManager;
import app.db.convert.DateConverter;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;

public class DeviceSyncTask implements Runnable {

    /**
     * Cache that owns the MeshDevice and MeshGroup maps this task fills; every lookup in run goes
     * through it, so repeated syncs reuse the same objects.
     */
    public final MeshCache manager;

    public DeviceSyncTask(MeshCache manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<Household> items;
        // A gateway serves every active household; any other role syncs only the current account
        // member, and the loop does nothing when there is none.
        if(AppState.appRole == DeviceManager.AppRole.Gateway) {
            items = Household.householdDao().getAllActive();
        } else {
            items = new ArrayList<>();
            Household item = DataModelManager.INSTANCE.getCurrentAccountMember();
            if(item != null) items.add(item);
        }
        for(Household sector : items) {
            // load the sector's devices that are not marked as deleted
            DeviceDaoImpl deviceDao = (DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao();
            // Ordering by lower(name) gives a case-insensitive alphabetical list; the one argument
            // slot is filled by the bindLong below with the household's serverId.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Device where sectorId = ? and markDeleted = 0 order by lower(name)", 1);
            query.bindLong(1, sector.serverId);
            Cursor cursor = deviceDao.database.query(query);
            List<Device> devices;
            try {
                // Column positions are looked up once before the loop; getColumnIndexOrThrow
                // throws IllegalArgumentException if any named column is missing, which ends the
                // whole run after the finally block closes the cursor.
                int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
                int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
                int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int hashIndex = cursor.getColumnIndexOrThrow("hash");
                int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
                int deviceTypeIndex = cursor.getColumnIndexOrThrow("deviceType");
                int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
                int countdownTimeIndex = cursor.getColumnIndexOrThrow("countdownTime");
                int countdownEnabledIndex = cursor.getColumnIndexOrThrow("countdownEnabled");
                int relayModeIndex = cursor.getColumnIndexOrThrow("relayMode");
                int targetCountdownEnabledIndex = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                int cctApplicationIndex = cursor.getColumnIndexOrThrow("cctApplication");
                int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
                int targetCircadianEnabledIndex = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
                int powerIndex = cursor.getColumnIndexOrThrow("power");
                int levelIndex = cursor.getColumnIndexOrThrow("level");
                int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
                int targetPowerIndex = cursor.getColumnIndexOrThrow("targetPower");
                int targetLevelIndex = cursor.getColumnIndexOrThrow("targetLevel");
                int targetWarmWhiteIndex = cursor.getColumnIndexOrThrow("targetWarmWhite");
                int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
                int lastResponseTimeIndex = cursor.getColumnIndexOrThrow("lastResponseTime");
                int lastGwResponseTimeIndex = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                int lastSyncDateIndex = cursor.getColumnIndexOrThrow("lastSyncDate");
                int ledTypeIndex = cursor.getColumnIndexOrThrow("ledType");
                int timerToUpdateIndex = cursor.getColumnIndexOrThrow("timerToUpdate");
                int isLiveIndex = cursor.getColumnIndexOrThrow("isLive");
                int minLevelIndex = cursor.getColumnIndexOrThrow("minLevel");
                int maxLevelIndex = cursor.getColumnIndexOrThrow("maxLevel");
                int startUpLevelIndex = cursor.getColumnIndexOrThrow("startUpLevel");
                int statusIndex = cursor.getColumnIndexOrThrow("status");
                int qrCodeIndex = cursor.getColumnIndexOrThrow("qrCode");
                int powerOnButtonIndexIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                int smartPushButtonOptionIndex = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                int lastMotionDetectedIndex = cursor.getColumnIndexOrThrow("lastMotionDetected");
                // Presized to the row count so adding every row needs no regrowth.
                devices = new ArrayList<>(cursor.getCount());
                while(cursor.moveToNext()) {
                    Device dev = new Device();
                    // Nullable timestamp columns are checked with isNull first, so a NULL column
                    // reaches fromTimestamp as null and not as whatever getLong returns for NULL.
                    dev.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
                    dev.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex)));
                    dev.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                    dev.serverId = cursor.getLong(idIndex);
                    // Booleans are stored as integers; any nonzero value reads as true.
                    dev.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                    dev.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                    dev.broadcastName = cursor.getString(broadcastNameIndex);
                    dev.meshId = cursor.getInt(meshIdIndex);
                    dev.uuid = cursor.getString(uuidIndex);
                    dev.deviceUuid = cursor.getString(deviceUuidIndex);
                    dev.name = cursor.getString(nameIndex);
                    dev.hash = cursor.getInt(hashIndex);
                    dev.resetKey = cursor.getBlob(resetKeyIndex);
                    // Enum columns hold integers, decoded by each type's fromInt or by a
                    // DbValueConverters method.
                    dev.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                    dev.firmwareVersion = cursor.getString(firmwareVersionIndex);
                    dev.countdownTime = cursor.getInt(countdownTimeIndex);
                    dev.countdownEnabled = cursor.getInt(countdownEnabledIndex) != 0;
                    dev.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeIndex));
                    dev.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledIndex) != 0;
                    dev.cctApplication = cursor.getInt(cctApplicationIndex);
                    cursor.getInt(circadianEnabledIndex);
                    dev.targetCircadianEnabled = cursor.getInt(targetCircadianEnabledIndex) != 0;
                    dev.sectorId = cursor.getLong(sectorIdIndex);
                    dev.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                    dev.setLevel(cursor.getInt(levelIndex));
                    dev.warmWhite = cursor.getInt(warmWhiteIndex);
                    dev.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerIndex)), false);
                    dev.setTargetLevel(cursor.getInt(targetLevelIndex), false);
                    dev.setTargetWarmWhite(cursor.getInt(targetWarmWhiteIndex), false);
                    dev.retryCount = cursor.getInt(retryCountIndex);
                    dev.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastResponseTimeIndex) ? null : Long.valueOf(cursor.getLong(lastResponseTimeIndex)));
                    dev.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastGwResponseTimeIndex) ? null : Long.valueOf(cursor.getLong(lastGwResponseTimeIndex)));
                    dev.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(lastSyncDateIndex) ? null : Long.valueOf(cursor.getLong(lastSyncDateIndex)));
                    dev.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeIndex));
                    dev.timerToUpdate = cursor.getInt(timerToUpdateIndex);
                    dev.isLive = cursor.getInt(isLiveIndex) != 0;
                    dev.minLevel = cursor.getFloat(minLevelIndex);
                    dev.maxLevel = cursor.getInt(maxLevelIndex);
                    dev.startUpLevel = cursor.getFloat(startUpLevelIndex);
                    dev.status = Device.DeviceStatus.fromInt(cursor.getInt(statusIndex));
                    dev.qrCode = cursor.getString(qrCodeIndex);
                    dev.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexIndex);
                    dev.smartPushButtonOption = cursor.getInt(smartPushButtonOptionIndex);
                    // Unlike the other dates, lastMotionDetected is stored as text and is parsed
                    // by DateConverter rather than converted from a long.
                    dev.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedIndex));
                    devices.add(dev);
                }
            } finally {
                // Runs even if mapping throws: the cursor is closed and the query is released back
                // to Room's pool, after which query must not be used again.
                cursor.close();
                query.release();
            }
            // Groups are handled before the final loop, so grouped devices are updated here and
            // can be taken out of devices first.
            List<Group> groups = DataModelManager.INSTANCE.getGroupDao().findBySectorId(sector.serverId);
            for(Group group : groups) {
                MeshGroup meshGroup = manager.getOrCreateGroup(group, sector.householdId);
                meshGroup.groupId = group.serverId;
                // Membership comes from the group-device table, not from the rows loaded above, so
                // each grouped device is updated from this Device object.
                List<Device> groupDevices = DataModelManager.INSTANCE.getGroupDeviceDao().getDevicesInGroup((Long)group.serverId);
                // Starts as a copy of the current members; each member still in the table is
                // crossed off below, and whatever is left is dropped. Example: members [A, B] and
                // table [B, C] leave remove as [A], so the group ends as [B, C].
                List<MeshDevice> remove = new ArrayList<>(meshGroup.devices);
                for(Device dev : groupDevices) {
                    MeshDevice meshDevice = manager.getOrCreateDevice(dev, sector.householdId);
                    // The contains check keeps one entry per MeshDevice and registers the group as
                    // a listener only once, when the device joins.
                    if(!meshGroup.devices.contains(meshDevice)) {
                        meshGroup.devices.add(meshDevice);
                        meshDevice.addListener(meshGroup);
                    }
                    remove.remove(meshDevice);
                    // Takes an equal Device, if any, out of the household list so the final loop
                    // does not handle it again.
                    devices.remove(dev);
                    meshDevice.updateFromDevice(dev);
                    // Set after updateFromDevice, so ownerId ends as the household id whatever
                    // that update wrote.
                    meshDevice.ownerId = sector.householdId;
                }
                for(MeshDevice meshDevice : remove) {
                    // Skips devices already gone from the group, so removeListener is called only
                    // for actual members.
                    if(!meshGroup.devices.contains(meshDevice)) continue;
                    meshGroup.devices.remove(meshDevice);
                    meshDevice.removeListener(meshGroup);
                }
            }
            // Handles the devices left in the list after the group pass, with the same update and
            // owner assignment.
            for(Device dev : devices) {
                MeshDevice meshDevice = manager.getOrCreateDevice(dev, sector.householdId);
                meshDevice.updateFromDevice(dev);
                meshDevice.ownerId = sector.householdId;
            }
        }
    }
}
