/*
 * Exercises the Room DAOs on a freshly opened database through one household's life. The test
 * stores the household and a device, watches a LiveData of the sector's devices, and adds a second
 * device. It then adds a group, a scene, a scene setting and a timer set, reads them all back,
 * updates two rows and deletes the household. Each write block runs on DbTestSupport's worker and
 * ends before the next begins. Later blocks read the ids that persist left on earlier objects, so
 * the blocks must stay in this order. Only the LiveData is observed from the test thread, where
 * DbTestSupport.await idles the main looper so its deliveries arrive.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseJobTest {
    /**
     * One support object per test instance: its worker and its database last for this test only.
     */
    private final DbTestSupport db = new DbTestSupport();
    private DataModelManager manager;

    @Before
    public void open() throws Exception {
        // Each test gets DataModelManager.INSTANCE with a newly built database over the "sg-core"
        // file.
        manager = db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void householdDevicesGroupsScenesAndTimerSetsAreStoredReadUpdatedAndDeleted() throws Exception {
        SectorDaoImpl sectors = (SectorDaoImpl) manager.sectorDao();
        DeviceDaoImpl devices = (DeviceDaoImpl) manager.deviceDao();
        Household household = new Household();
        household.uuid = "household-1";
        household.name = "Home";
        Device lamp = new Device();
        // The household is persisted first, so its serverId exists when the lamp's sectorId is
        // taken from it.
        db.runInBackground(() -> {
            household.persist();
            lamp.uuid = "device-1";
            lamp.broadcastName = "@MD1A2B";
            lamp.deviceType = Device.DeviceType.Dimmer;
            lamp.name = "Lamp";
            lamp.sectorId = household.serverId;
            lamp.persist();
        });

        // A LiveData of the sector's devices delivers the stored device, then again after an insert.
        List<List<Device>> seen = new ArrayList<>();
        // observeForever keeps the LiveData active without a lifecycle. Every emission is appended
        // to seen, so only the latest list is checked and earlier ones are ignored.
        LiveData<List<Device>> sectorDevices = devices.observeDevicesBySectorId(household.serverId);
        sectorDevices.observeForever(seen::add);
        DbTestSupport.await(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1);
        assertEquals(1, seen.get(seen.size() - 1).size());
        // The second device is inserted on the worker. The observed query reruns and delivers a
        // list of two, which the next await waits for.
        db.runInBackground(() -> {
            Device second = new Device();
            second.uuid = "device-2";
            second.broadcastName = "@MD3C4D";
            second.deviceType = Device.DeviceType.Dimmer;
            second.sectorId = household.serverId;
            second.persist();
        });
        DbTestSupport.await(() -> seen.get(seen.size() - 1).size() == 2);
        assertEquals(2, seen.get(seen.size() - 1).size());

        // Group.create and Scene.create only take the household's serverId; their rows are written
        // on the worker below.
        Group group = Group.create(household.serverId);
        Scene scene = Scene.create(1, household.serverId);
        ThermostatTimerSet2 timerSet = new ThermostatTimerSet2();
        db.runInBackground(() -> {
            group.name = "Kitchen";
            group.persist();
            // The link between the lamp and the group, and a scene setting for the lamp with scene
            // number 3, give the delete step dependent rows to remove.
            GroupDevice.create(lamp.serverId, group.serverId).persist();
            scene.sceneId = group.serverId;
            scene.name = "Evening";
            scene.persist();
            SceneSetting.createWithScene(lamp.serverId, scene.serverId, 3).persist();
            timerSet.name = "Weekdays";
            timerSet.uuid = "timer-set-1";
            timerSet.sectorId = household.serverId;
            timerSet.persist();
        });

        // The assertions run inside the worker job. A failing one surfaces through get() as an
        // ExecutionException, which fails the test.
        db.runInBackground(() -> {
            assertEquals("Home", sectors.findByUuid("household-1").name);
            assertEquals("Lamp", devices.getDeviceById(lamp.serverId).name);
            assertEquals("Kitchen", ((GroupDaoImpl) manager.groupDao()).findById(group.serverId).name);
            List<GroupDevice> links = ((GroupDeviceDaoImpl) manager.groupDeviceDao()).getByDevice(lamp.serverId);
            assertEquals(1, links.size());
            assertEquals(group.serverId, links.get(0).groupId);
            assertEquals("Evening", ((SceneDaoImpl) manager.sceneDao()).getById(scene.serverId).name);
            List<SceneSetting> settings = ((SceneSettingDaoImpl) manager.sceneSettingDao()).getBySceneId(scene.serverId);
            assertEquals(1, settings.size());
            assertEquals(lamp.serverId, settings.get(0).deviceId);
            assertEquals("Weekdays", ((ThermostatTimerSetDaoImpl) manager.thermostatTimerSetDao()).findById(timerSet.serverId).name);

            // Updated rows read back with the new values; a save marks them for upload.
            household.name = "Cabin";
            // Persisting objects that already carry a serverId updates their rows in place, as the
            // reads that follow show.
            household.persist();
            lamp.name = "Desk lamp";
            lamp.persist();
            Household stored = sectors.findByUuid("household-1");
            assertEquals("Cabin", stored.name);
            assertEquals(SyncableEntity.SyncState.ToSync, stored.syncState);
            assertEquals("Desk lamp", devices.getDeviceById(lamp.serverId).name);

            // Deleting the household's row takes its devices, groups and scenes with it.
            manager.sectorDao().delete(household);
            // The lamp, the scene and the lamp's group links are checked as gone after the
            // household's delete.
            assertNull(sectors.findByUuid("household-1"));
            assertNull(devices.getDeviceById(lamp.serverId));
            assertNull(((SceneDaoImpl) manager.sceneDao()).getById(scene.serverId));
            assertTrue(((GroupDeviceDaoImpl) manager.groupDeviceDao()).getByDevice(lamp.serverId).isEmpty());
        });
    }
}
