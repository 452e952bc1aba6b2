package sim.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.ExtensionModelApi;
import com.calterex.csrmesh2.GroupModelApi;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmesh2.WatchdogModelApi;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * MeshService with the device stand-in at the library's bearer: binding, the bridge, discovery,
 * association, vendor commands with their acknowledgement and status, group assignment and reset,
 * each through the library's packet, encryption and MASP code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshServiceTest {
    static final String BRIDGE = "00:11:22:33:44:55";
    static final int DEVICE_ID = 0x0005;

    SimMeshBearer mesh;
    MeshService service;
    HandlerThread appThread;
    final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    @Before
    public void startMeshAndConnectBridge() throws Exception {
        mesh = SimMeshBearer.install(BRIDGE);
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(MeshService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeshService.class), binder);
        final MeshService[] bound = new MeshService[1];
        app.bindService(new Intent(app, MeshService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = ((MeshService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        service = bound[0];
        assertNotNull(service);

        appThread = new HandlerThread("app");
        appThread.start();
        service.setHandler(new Handler(appThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                inbox.add(Message.obtain(msg));
            }
        });
        service.setLeScanCallback((device, rssi, scanRecord) -> { });
        service.setBluetoothBearerEnabled(2);
        await(6);
        service.setControllerAddress(0x8000);
        service.setNetworkPassPhrase("stand-in network");

        service.connectBridge(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BRIDGE));
        Bundle connected = await(1);
        assertEquals(BRIDGE, connected.getString("_ Device Address"));
        assertEquals(1, connected.getInt("_Number bridges connected"));
    }

    @After
    public void stop() throws InterruptedException {
        service.shutDown();
        mesh.join(2000);
        appThread.quitSafely();
    }

    Bundle await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Message m;
        while ((m = inbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (m.what == what) {
                return m.getData();
            }
        }
        throw new AssertionError("no message " + what);
    }

    /** Discovers the device (100, 101) and associates it under DEVICE_ID (102). */
    Bundle associate(SimDevice device) throws InterruptedException {
        service.setContinuousLeScanEnabled(true);
        device.advertise();
        Bundle name = await(100);
        assertEquals(device.hash31, name.getInt("UUIDHASH31"));
        assertEquals(device.shortName, name.getString("SHORTNAME").substring(0, device.shortName.length()));
        Bundle uuid = await(101);
        assertEquals(device.uuid.toString(), uuid.getParcelable("UUID").toString());

        service.associateDevice(device.hash31, 0L, false, DEVICE_ID);
        Bundle associated = await(102);
        assertEquals(device.hash31, associated.getInt("UUIDHASH31"));
        assertEquals(DEVICE_ID, associated.getInt("DeviceIdSrc"));
        assertEquals(DEVICE_ID, device.meshId);
        return associated;
    }

    static byte[] octets(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void discoveredDeviceIsAssociatedUnderItsMeshId() throws Exception {
        associate(mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@MD1A2B", UUID.randomUUID())));
    }

    @Test
    public void commandIsAcknowledgedAndStatusReportsTheNewState() throws Exception {
        SimDevice light = mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@MD1A2B", UUID.randomUUID()));
        associate(light);
        ExtensionModelApi.registerForResponseOpcode(0xFF08, 1);
        ExtensionModelApi.registerForResponseOpcode(0xFF05, 1);

        // more replies, each in its own session, than the library has state machines
        for (int level = 30; level <= 40; level++) {
            ExtensionModelApi.sendMessage(DEVICE_ID, 0xFF03, octets(0x12, 0x34, 1, level, level));
            Bundle ack = await(265);
            assertEquals(DEVICE_ID, ack.getInt("DeviceIdSrc"));
            assertArrayEquals(octets(0xFF, 0x08, 0x12, 0x34, 0x03, 1, level), ack.getByteArray("DatagramOctets"));
        }

        ExtensionModelApi.sendMessage(DEVICE_ID, 0xFF2B, octets(0x12, 0x34, 0));
        byte[] status = await(265).getByteArray("DatagramOctets");
        assertArrayEquals(octets(0xFF, 0x05, 0x12, 0x34, 1, 40), Arrays.copyOf(status, 6));
    }

    @Test
    public void groupAssignmentIsAnsweredWith204() throws Exception {
        SimDevice plug = mesh.addDevice(new SimDevice(SimDevice.Kind.PLUG, "@MP0C0D", UUID.randomUUID()));
        associate(plug);

        GroupModelApi.setModelGroupId(DEVICE_ID, 255, 2, 0, 0x4001);
        Bundle group = await(204);
        assertEquals(DEVICE_ID, group.getInt("DeviceIdSrc"));
        assertEquals(0x4001, group.getInt("GroupID"));
        assertEquals(2, group.getInt("GroupIndex"));
        assertEquals(0, group.getInt("Instance"));
        assertEquals(Integer.valueOf(0x4001), plug.groups.get((255 << 8) | 2));
    }

    @Test
    public void resetDeviceShowsUpUnassociatedAgain() throws Exception {
        SimDevice light = mesh.addDevice(new SimDevice(SimDevice.Kind.LIGHT, "@MD1A2B", UUID.randomUUID()));
        byte[] resetKey = associate(light).getByteArray("EXTRA_RESET_KEY");

        service.resetDevice(DEVICE_ID, resetKey);
        Bundle again = await(100);
        assertEquals(light.hash31, again.getInt("UUIDHASH31"));
        assertEquals(0, light.meshId);
    }

    @Test
    public void gen1LevelBehindTheBridgeIsAnsweredWithItsStatus() throws Exception {
        SimDevice dimmer = mesh.addDevice(new SimDevice(SimDevice.Kind.GEN1, "@ND1A2B", UUID.randomUUID()));
        mesh.joinNetwork("stand-in network");
        byte[] s = dimmer.serial;

        DataModelApi.sendData(0x8001, octets(17, s[0], s[1], s[2], 0x1A, 0x2B, 0, 60, 0x1A, 0x2B), false);
        Bundle status = await(214);
        assertEquals(0x8001, status.getInt("DeviceIdSrc"));
        assertArrayEquals(octets(0xF7, 0, 0, 0x1A, 0x2B, 0, 60, 1), status.getByteArray("DatagramOctets"));
        assertEquals(60, dimmer.level);
    }

    @Test
    public void watchdogOnTheCloudBearerAnswersWithTheCloudRequestId() throws Exception {
        ApiInvoker http = ApiInvoker.INSTANCE;
        ApiInvoker.INSTANCE = new ApiInvoker() {
            @Override
            public int invokeAPI(String base, String path, String method, Map<String, String> query, Object body,
                                 Map<String, String> headers, String contentType, ApiResponseCallback callBack) {
                return 4242;
            }
        };
        service.activeBearer = MeshService.Bearer.CLOUD;
        service.applicationCode = "app";
        try {
            assertEquals(4242, WatchdogModelApi.setInterval(DEVICE_ID, 10, 20));
            assertEquals(4242, WatchdogModelApi.setMessage(DEVICE_ID, 2, octets(1, 2)));
        } finally {
            ApiInvoker.INSTANCE = http;
            service.activeBearer = MeshService.Bearer.BLUETOOTH;
        }
    }

    @Test
    public void cloudAckPollWhoseRetryCannotBeSentEndsWithAnError() throws Exception {
        ApiInvoker http = new ApiInvoker() {
            int calls;

            @Override
            public int invokeAPI(String base, String path, String method, Map<String, String> query, Object body,
                                 Map<String, String> headers, String contentType, ApiResponseCallback callBack) {
                if (calls++ > 0) {
                    throw new ApiException(500, "network down");
                }
                ApiResponse pending = new ApiResponse();
                pending.status = 200;
                pending.response = "{\"status\":\"Pending\"}";
                callBack.onResponse(pending);
                return 0;
            }
        };
        Integer wait = com.calterex.internal.mesh.client.api.common.Config.getMinWaitingTimeAckResponse();
        Integer interval = com.calterex.internal.mesh.client.api.common.Config.getRetryInterval();
        com.calterex.internal.mesh.client.api.common.Config.setMinWaitingTimeAckResponse(0);
        com.calterex.internal.mesh.client.api.common.Config.setRetryInterval(10);
        ResponseLink link = new ResponseLink();
        link.setStatusUrl("http://cloud/status/1");
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        try {
            ResponseLinkHandler.getInstance().responseWithApiClient(http, "", "application/json", null, false, link, 91,
                    response -> results.add(response.status));
            assertEquals(Integer.valueOf(500), results.poll(5, TimeUnit.SECONDS));
        } finally {
            com.calterex.internal.mesh.client.api.common.Config.setMinWaitingTimeAckResponse(wait);
            com.calterex.internal.mesh.client.api.common.Config.setRetryInterval(interval);
        }
    }
}
