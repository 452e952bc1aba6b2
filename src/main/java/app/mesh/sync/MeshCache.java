/*
 * Keeps the process-wide cache of mesh objects: MeshDevice, MeshGroup and MeshSceneEntry instances
 * held in maps under string keys built from a mesh id or scene number, plus location. The
 * getOrCreate methods look up or construct an entry while holding that map's lock, so sync tasks
 * and lookups share one object per key. Database work is posted to handler, and refreshDevices
 * queues nothing while it is null. nextRateCount and restartTimer keep small time-based state for
 * callers.
 */
package app.mesh.sync;

import android.os.Handler;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.DeviceManager;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.control.AppPreferences;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class MeshCache {
    public Handler handler;

    public static MeshCache instance;
    public DeviceManager config;
    public MeshDiscoverSource gateway;
    public ArrayList<Integer> locationIds = new ArrayList<>(10);
    /**
     * Keyed meshId:broadcastName:location as built by deviceKey; groups use meshId:location and
     * scenes sceneNumber:location.
     */
    public ArrayMap<String, MeshDevice> devices = new ArrayMap<>(30);
    public ArrayMap<String, MeshGroup> groups = new ArrayMap<>(30);
    public ArrayMap<String, MeshSceneEntry> scenes = new ArrayMap<>(30);
    public TaskQueue settings = new TaskQueue();
    public LocalDateTime stopTimer;
    public LocalDateTime startTimer;
    public RateCounter rateCounter = new RateCounter();
    public int maxDevices = 200;

    public static MeshCache getInstance() {
        if(instance == null) instance = new MeshCache();
        return instance;
    }

    /**
     * A linear scan that parses each key, so the broadcast name need not be known; for key
     * 12:Lamp:4, mId is 12 and loc is 4. Keys whose first or third part is not an integer are
     * skipped by the catch.
     */
    public MeshDevice findDevice(int meshId, int location) {
        for (Map.Entry<String, MeshDevice> entry : devices.entrySet()) {
            String key = entry.getKey();
            try {
                int loc = Integer.parseInt(key.split(":")[2]);
                int mId = Integer.parseInt(key.split(":")[0]);
                if (meshId == mId && location == loc) {
                    return entry.getValue();
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    /**
     * Builds the same key as deviceKey, so name must match the stored broadcastName exactly.
     */
    public MeshDevice getDevice(int meshId, String name, int location) {
        String cacheKey = meshId + ":" + name + ":" + location;
        return devices.get(cacheKey);
    }

    public MeshDevice getDeviceFor(Device device, int location) {
        if(device == null) return null;
        return devices.get(deviceKey(device, location));
    }

    public MeshDevice findDeviceByUuid(String uuid) {
        for(Map.Entry<String, MeshDevice> entry : devices.entrySet()) {
            MeshDevice device = entry.getValue();
            if(device.uuid.equalsIgnoreCase(uuid)) return device;
        }
        return null;
    }

    public MeshGroup getGroupFor(Group group, int location) {
        if(group == null) return null;
        return groups.get(group.meshId + ":" + location);
    }

    public final String deviceKey(Device item, int location) {
        return item.meshId + ":" + item.broadcastName + ":" + location;
    }

    public MeshDiscoverSource getGateway() {
        return gateway;
    }

    public MeshDevice getOrCreateDevice(Device device, int location) {

        if(device == null) return null;

        String key = deviceKey(device, location);
        // Lookup and insert happen under one lock on the map, so two callers with the same key get
        // the same MeshDevice.
        synchronized (devices)   {
            MeshDevice meshDevice = devices.get(key);
            if(meshDevice == null) {
                String.format("createMeshDevice: %s %s location:%d", device.broadcastName, device.uuid, location);
                meshDevice = new MeshDevice(device, location, this, this.handler);
                devices.put(key, meshDevice);
            }
            return meshDevice;
        }
    }

    public MeshGroup getOrCreateGroup(Group group, int location) {
        if(group == null) return null;
        String key = group.meshId + ":" + location;
        synchronized (groups) {
            MeshGroup meshGroup = groups.get(key);
            if(meshGroup == null) {
                String.format("createMeshGroup: %s %s location:%d", group.name, group.uuid, location);
                meshGroup = new MeshGroup(group, location, this, this.handler);
                groups.put(key, meshGroup);
            }
            return meshGroup;
        }
    }

    public MeshSceneEntry getOrCreateScene(Scene scene, int location) {
        if(scene == null) return null;
        String key = scene.sceneNumber + ":" + location;
        synchronized (scenes) {
            MeshSceneEntry meshScene = scenes.get(key);
            if(meshScene == null) {
                String.format("createMeshScene: %s %s location:%d", scene.name, scene.sceneNumber, location);
                meshScene = new MeshSceneEntry(scene, location, this, this.handler);
                scenes.put(key, meshScene);
            }
            return meshScene;
        }
    }

    /**
     * Starting lastTime an hour back puts the first nextRateCount call outside the window, so it
     * returns 1.
     */
    public class RateCounter {
        public LocalDateTime lastTime;
        public int count = 1;

        public RateCounter() {
            LocalDateTime now = LocalDateTime.now();
            lastTime = now.minusHours(1L);
        }
    }

    /**
     * Counts calls that come less than ten seconds after the previous call, with the window
     * measured from the last call. Calls at 0 s, 4 s and 9 s return 1, 2 and 3; a call at 25 s
     * returns 1.
     */
    public int nextRateCount() {
        LocalDateTime now = LocalDateTime.now();
        if(rateCounter.lastTime.until(now, ChronoUnit.MILLIS) < 1000 * 10) { // 10 second tracking
            rateCounter.count++;
        } else {
            rateCounter.count = 1;
        }
        rateCounter.lastTime = now;
        return rateCounter.count;
    }

    public void refreshDevices() {
        // Both go to the same handler, so the device sync runs before the scene map is cleared.
        if(this.handler != null) this.handler.post(new DeviceSyncTask(this));
        if(this.handler != null) this.handler.post(new SceneCacheClearTask(this));
    }

    public void pruneEmptyGroups() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Household item = DataModelManager.INSTANCE.getCurrentAccountMember();
                if(item == null) return;
                List<Device> devices = DataModelManager.INSTANCE.getDeviceDao().getDevicesBySectorId(item.serverId);
                // With 1 to 20 devices in the current household, a single gateway runDefault call
                // is made; otherwise each cached group with 1 to 20 members gets its own
                // runDefault.
                if(devices.size() > 0 && devices.size() <= 20) {
                    MeshCache.getInstance().gateway.runDefault();
                } else {
                    List<Group> groups = DataModelManager.INSTANCE.getGroupDao().findBySectorId(item.serverId);
                    for(Group group : groups) {
                        // Looked up under the household id from preferences; groups not yet in the
                        // cache are skipped.
                        MeshGroup meshGroup = MeshCache.getInstance().getGroupFor(group, AppPreferences.instance.getCurrentSectorHouseholdId());
                        if(meshGroup == null) continue;
                        int size = meshGroup.devices.size();
                        if(size > 20 || size <= 0) continue;
                        meshGroup.runDefault();
                        String message = group.name;
                    }
                }
            }
        });
    }
    /**
     * Resets only when locationId appears exactly once in locationIds. A missing id lands in
     * unhandled, and a duplicate stays in autoSync after one copy is removed; either way removeAll
     * drops it from requested. Example: locationIds [3, 5] with id 3 keeps requested [3]; id 7
     * leaves it empty.
     */
    public void resetLocation(int locationId) {
        ArrayList<Integer> requested = new ArrayList<>();
        requested.add(locationId);
        ArrayList<Integer> unhandled = new ArrayList<>();
        ArrayList<Integer> autoSync = new ArrayList<>();
        synchronized (locationIds) {
            autoSync.addAll(locationIds);
            for(int id : requested) {
                if(autoSync.contains(id)) {
                    autoSync.remove(autoSync.indexOf(id));
                } else {
                    unhandled.add(id);
                }
            }
            requested.removeAll(autoSync);
            requested.removeAll(unhandled);
        }

        Iterator<Integer> iterator = requested.iterator();

        while (iterator.hasNext()) {
            Integer id = iterator.next();
            String.format("reset locationId:%s", id != null ? id.toString() : "null");

            ArrayMap<String, MeshDevice> cache = new ArrayMap<>();

            // Every entry leaves the shared map under its lock, whatever its owner; the reset loop
            // then runs on the copy without holding the lock.
            synchronized (devices) {
                cache.putAll(devices);
                devices.clear();
            }
            Iterator<String> i2 = cache.keySet().iterator();

            while (i2.hasNext()) {
                MeshDevice device = cache.get(i2.next());
                if(id != null && device.ownerId != id) continue;
                device.reset();
            }
        }
    }

    public void restartTimer() {
        // Each call moves stopTimer to five seconds after now.
        this.stopTimer = LocalDateTime.now().plusSeconds(5L);
    }
}
