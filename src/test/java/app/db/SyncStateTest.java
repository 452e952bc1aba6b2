/*
 * Checks the sync-state cycle that uploads rely on, all inside one worker job. Rows saved with
 * persist start as ToSync. collectPending returns them and moves them to Syncing, and markSynced
 * turns those Syncing rows into NotModified. A row saved after the collection keeps ToSync, so it
 * waits for the next upload. The last part calls the circadian DAO's updateSyncState with an
 * explicit from and to state.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.SyncableEntity.SyncState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncStateTest {
    private final DbTestSupport db = new DbTestSupport();
    private DataModelManager manager;

    @Before
    public void open() throws Exception {
        manager = db.open();
    }

    @After
    public void close() {
        db.close();
    }

    // An upload takes the rows waiting to sync (moving them to Syncing) and, once the server has
    // them, marks exactly those rows as synced; a row saved meanwhile waits for the next upload.
    @Test
    public void uploadTakesPendingRowsAndMarksThemSynced() throws Exception {
        db.runInBackground(() -> {
            Household household = new Household();
            household.uuid = "household-1";
            household.persist();
            Device lamp = new Device();
            lamp.uuid = "device-1";
            lamp.deviceType = Device.DeviceType.Dimmer;
            lamp.sectorId = household.serverId;
            lamp.persist();

            // Exactly one household and one device are pending. The lamp's row now reads Syncing,
            // which is what lets markSynced single it out later.
            List<SyncableEntity> households = SyncableEntity.collectPending(manager.sectorDao());
            List<SyncableEntity> devices = SyncableEntity.collectPending(manager.deviceDao());
            assertEquals(1, households.size());
            assertEquals(1, devices.size());
            assertEquals(SyncState.Syncing, ((DeviceDaoImpl) manager.deviceDao()).getDeviceById(lamp.serverId).syncState);

            // Persisted after collection but before markSynced, so it is still ToSync and
            // markSynced must leave it alone.
            Device late = new Device();
            late.uuid = "device-2";
            late.deviceType = Device.DeviceType.Dimmer;
            late.sectorId = household.serverId;
            late.persist();
            SyncableEntity.markSynced(manager.sectorDao());
            SyncableEntity.markSynced(manager.deviceDao());

            assertEquals(SyncState.NotModified, ((SectorDaoImpl) manager.sectorDao()).findByUuid("household-1").syncState);
            assertEquals(SyncState.NotModified, ((DeviceDaoImpl) manager.deviceDao()).getDeviceById(lamp.serverId).syncState);
            assertEquals(SyncState.ToSync, ((DeviceDaoImpl) manager.deviceDao()).getDeviceById(late.serverId).syncState);

            CircadianProfile profile = new CircadianProfile();
            profile.sectorId = household.serverId;
            profile.persist();
            // The arguments are the state to change from, then the state to change to: the new
            // profile goes from ToSync to NotModified.
            manager.getCircadianDao().updateSyncState(SyncState.ToSync, SyncState.NotModified);
            assertEquals(SyncState.NotModified, manager.getCircadianDao().getById(profile.serverId).syncState);
        });
    }
}
