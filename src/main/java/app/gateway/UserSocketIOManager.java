/*
 * Runs the user's socket.io session. A room event opens a new socket; after login, the manager
 * enters the selected household's room, forwards group changes, and hands incoming extension, data
 * and stat messages to the device, mesh and gateway-state code. Each request gets a random id
 * recorded in pendingRequests before it is emitted. Login, enter and leave start a 30-second
 * timeout that drops the socket unless cancelTimeout, called in onLoginResult, removes it.
 * SectorChangeObserver and NetworkChangeReceiver, registered in init, drive room changes and
 * reconnects.
 */
package app.gateway;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.socket.client.IO;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DataModelManager;
import app.net.response.EmptyListener;
import app.control.AppPreferences;
import app.mesh.sync.MeshCache;
import app.db.entity.Household;
import l.a.a.gen1.Gen1Api;
import app.net.response.BaseSocketManager;
import app.net.response.EmptyEventJ;

import org.apache.commons.lang3.ArrayUtils;
import org.spongycastle.util.encoders.Hex;
import compat.lang.LanguageUtils;

/**
 * Manages the user socket connection: login, rooms, group changes
 * and messages from mesh devices.
 **/
public class UserSocketIOManager extends BaseSocketManager {


	// helper class to store pending group calls
	public class GroupRequest {
		public GroupRequest(GroupAction action, int deviceId, int sectorId, int groupId) {
			this.deviceId = deviceId;
			this.sectorId = sectorId;
			this.groupId = groupId;
		}

		public final int deviceId;
		public final int sectorId;
		public final int groupId;
	}

	public enum LoginState {
		LoggingIn,
		LoggedIn,
		LoggedOut,
	}

	public static final UserSocketIOManager INSTANCE = new UserSocketIOManager();

	private static final String TAG = "UserSocketIOManager";

	@app.eventbus.Subscribe
	public void onUserLoggedOut(EmptyEventJ userLoggedOut) {
	}

	// Follows the current sector and the network state; called once at start.
	public void init(Context context) {
		this.context = context;
		// observeForever keeps the observer active regardless of any lifecycle, so sector changes
		// reach this manager even in the background.
		DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observeForever(new SectorChangeObserver(this));
		context.registerReceiver(new NetworkChangeReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void reconnect() {
		// Connects only while the app is in the foreground and a socket exists that is not yet
		// connected; in every other case it does nothing.
		if (AppState.isForeground && socket != null && !socket.connected()) {
			socket.connect();
		}
	}

	public Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			reconnect();
		}
	};

	// extension message from a mesh device: mesh id, opcode, hex data
	public Emitter.Listener extensionCallback = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			int devId = (Integer)args[0];
			int opcode = (Integer)args[1];
			String dataHex = (String)args[2];
			byte[] data = Hex.decode(dataHex);

			String.format("received extension message, mesh id:%d opcode:%x data:%s",
					devId, opcode, Hex.toHexString(data));

			handleExtensionMessage(UserSocketIOManager.this, devId, opcode, data);
		}
	};

	// data model message: hex data
	public Emitter.Listener dataCallback = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			String dataHex = (String)args[0];
			byte[] data = Hex.decode(dataHex);

			Hex.toHexString(data);

			handleDataMessage(UserSocketIOManager.this, data);
		}
	};

	public Emitter.Listener statCallback = new Emitter.Listener() {
		@Override
		public void call(Object ... args) {
            // args: userId, bridgeId, stat, state

			if (args.length < 4) {
				Log.e(TAG, "onStat insufficient args count:" + args.length);
				return;
			}

			String account_id = (String)args[0];
			String bridge_id = (String)args[1];
			int stat = (Integer)args[2];
			int state = (Integer)args[3];

			handleStatMessage(UserSocketIOManager.this, account_id, bridge_id, stat, state);
        }
	};

	public Runnable ioTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "ioCommandTimeout");
			disconnectSocket();
		}
	};

	///////////////////////////
	// RESPONSE HANDLERS

	@Override
	public void onLoginResult(boolean success) {
		cancelTimeout();
		// loginState becomes LoggedIn whatever the value of success; authenticated records the
		// actual outcome, and only a successful login enters a room.
		loginState = LoginState.LoggedIn;
		authenticated = success;

		if (success) {
			if (household != null) {
				// Leaving first means at most one room is held at a time; leaveRoom does nothing
				// when no room has been entered.
				leaveRoom();
				if (household != null && connected) {
					// For example, a uuid of AB12-CD becomes the room id s_ab12-cd.
					enteredRoomId = "s_" + household.uuid.toLowerCase();
					enterRequestId = nextRequestId();
					PendingRequest request = new PendingRequest(RequestType.EnterRoom, enterRequestId, null);
					pendingRequests.put(request.requestId, request);
					socket.emit("enterRoom", enterRequestId, enteredRoomId);
					startTimeout();
					MeshCache.getInstance().pruneEmptyGroups();
				}
			}
		}
	}

	@Override
	public void onGroupChanged(int deviceId, int groupId, int sectorId, GroupAction action) {
		
		// Group changes are dropped unless the socket is connected, the gateway has reported a
		// positive state and a room has been entered.
		if (!(connected && gatewayConnected && enteredRoomId != null)) {
			return;
		}
		GroupRequest pr = new GroupRequest(action, deviceId, sectorId, groupId);
		// The same token keys both maps so a reply can be matched to its GroupRequest; a repeated
		// random token replaces the earlier entry in pendingGroupRequests.
		int token = nextRequestId();
		pendingGroupRequests.put(token, pr);
		PendingRequest request = new PendingRequest(RequestType.SetGroupId, token, null);
		pendingRequests.put(request.requestId, request);
		socket.emit("setModelGroupId", token, enteredRoomId, sectorId, groupId, deviceId);
	}

	// reconnects the socket to the given uri and path
	@Override
	public void onRoomEvent(final String room, final String path) {

		try {
			IO.Options opts = new IO.Options();
			opts.path = path;
			// forceNew gives a fresh connection, and with the library's own reconnection turned
			// off, reconnects come only from reconnect().
			opts.forceNew = true;
			opts.reconnection = false;
			opts.timeout = 20000L;

			// The old socket is dropped and its listeners removed before the field is replaced, so
			// events from the old socket do not reach these handlers.
			disconnectSocket();
			unregisterListeners();

			socket = IO.socket(room, opts);

			reconnect();
			registerListeners();

		} catch (URISyntaxException e) {
			e.getMessage();
			// A malformed room URI is rethrown unchecked; by that point the old socket has already
			// been disconnected.
			throw new RuntimeException(e);
		}
	}

	///////////////////////////

	public static void handleExtensionMessage(UserSocketIOManager thiz, int deviceId,
			int opcode, byte[] data) {

		String.format("handleExtensionModelMessage from %d, opcode : %x, data : %s",
				deviceId, opcode, Hex.toHexString(data));

		Message m = Message.obtain();
		m.what = 265;
		Bundle b = new Bundle();
        // The opcode is prepended as two big-endian bytes, so 0x1234 becomes 0x12, 0x34; only its
        // low 16 bits are kept.
        byte[] msgdata = ArrayUtils.addAll(new byte[]{(byte)(opcode >> 8), (byte)(opcode & 0xff)}, data);
		b.putByteArray("DatagramOctets", msgdata);
		b.putInt("DeviceIdSrc", deviceId);
		b.putBoolean("fromGateway", true);

		m.setData(b);

		// The message is handled on the UserDeviceManager callback thread, not on the socket
		// thread.
		UserDeviceManager.getInstance().callbackThread.getHandler().sendMessage(m);
	}

	public static void handleDataMessage(UserSocketIOManager thiz, byte[] data) {

		String.format("handleDataModelMessage data : %s", Hex.toHexString(data));

		// The payload is prefixed with the byte 's' before Gen1Api handles it.
		Gen1Api.instance.handleNotification(ArrayUtils.addAll(new byte[]{'s'}, data), true);
	}

	public static void handleStatMessage(UserSocketIOManager thiz, String userId,
			String bridgeId, int stat, int state) {

        // The fourth stat argument, not the third, decides whether the gateway counts as
        // connected.
        thiz.gatewayId = bridgeId;
        thiz.updateGatewayState(state);
	}

	public static int nextRequestId()
	{
		// Ids lie in 0..65535 and are not checked for uniqueness.
		return random.nextInt(0x10000);
	}

	////////////////////////////////////////////////////////////////////////////////

	public final void cancelTimeout() {
		handler.removeCallbacks(ioTimeoutRunnable);
	}

	public final void updateGatewayState(int stat) {
		// Any positive state counts as connected, while zero or a negative value counts as
		// disconnected; listeners are notified either way.
		gatewayConnected = stat > 0;
		app.eventbus.EventBus.getDefault().post(new EmptyListener());
	}

	public final void leaveRoom() {
		if (enteredRoomId != null) {
			leaveRequestId = nextRequestId();
			PendingRequest request = new PendingRequest(RequestType.LeaveRoom, leaveRequestId, null);
			pendingRequests.put(request.requestId, request);
			socket.emit("leaveRoom", leaveRequestId, enteredRoomId);
			startTimeout();
			// Cleared right after emitting, without waiting for the reply, so onGroupChanged stops
			// sending at once; gatewayConnected is reset at the same time.
			enteredRoomId = null;
			gatewayConnected = false;
		}
	}

	public final void login() {

		// Nothing is sent unless the data model reports a logged-in user and the socket is
		// connected; in that case loginState is left unchanged.
		if (DataModelManager.INSTANCE.isLoggedIn() && connected) {

			loginState = LoginState.LoggingIn;

			String password = AppPreferences.instance.getPassword();
			String userId = AppPreferences.instance.getEmail();
			String device = LanguageUtils.toLanguageCode(AppPreferences.instance.getLanguage());
			String version = "android " + Build.VERSION.RELEASE;

			String packageName = null;
			String packageVersion = null;
			// If the package lookup fails, login is still sent, with null package name and
			// version.
			try {
				Context c = AppState.appContext;
				PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
				packageVersion = pinfo.versionName;
				packageName = pinfo.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, "Package manage name not found", e);
			}

			loginRequestId = nextRequestId();
			PendingRequest request = new PendingRequest(RequestType.Login, loginRequestId, null);
			pendingRequests.put(request.requestId, request);

			socket.emit("login", loginRequestId, userId, password, version, packageName, packageVersion, device);
			startTimeout();
		}
	}

	public final void startTimeout() {
		// Each call posts another copy of the runnable; cancelTimeout removes all of them.
		handler.postDelayed(ioTimeoutRunnable, 30 * 1000);
	}

	//////////////////////////////////////////////////////////////////////

	public boolean								initialized = false;
	public Context 								context;

	public Handler 								handler = new Handler();
	/**
	 * Non-null only from entering a room until leaving it; onGroupChanged uses it as the target
	 * room.
	 */
	public String 								enteredRoomId = null;
	public int			 						leaveRequestId = -1;
	public int			 						enterRequestId = -1;
	/**
	 * The household whose room should be entered; SectorChangeObserver updates it on every sector
	 * change.
	 */
	public Household 							household = null;
	public boolean 								gatewayConnected;
	public LoginState 								loginState = LoginState.LoggedOut;
	public boolean								authenticated;
	public String								gatewayId;
	public int 									loginRequestId = -1;

	public Map<Integer, GroupRequest> 		pendingGroupRequests = new HashMap<>();


	public static Random 						random = new Random(new Date().getTime());

}
