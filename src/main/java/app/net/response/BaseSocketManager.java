/*
 * Wires a socket.io connection to the app: connect, error, disconnect and response events update
 * connection flags, post EventBus events and drive login and reconnect. Requests are recorded in
 * pendingRequests by id, and onResponse matches each reply to its entry, reports the outcome by
 * request type and then drops the entry. The listeners and both register methods cast this to
 * UserSocketIOManager, so a subclass of any other type fails with ClassCastException. Each
 * listener field is one instance, so registering and unregistering attach and detach the same
 * objects.
 */
package app.net.response;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import app.eventbus.EventBus;

import java.util.HashMap;

import app.control.AppPreferences;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DeviceQuery;
import app.gateway.UserSocketIOManager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public abstract class BaseSocketManager {
       public Socket socket;

        public boolean listening = false;
        public BaseSocketManager() {
            new HashMap<>();
        }
        /**
         * Disconnects only an existing, connected socket; with no socket or a closed one it does
         * nothing.
         */
        public void disconnectSocket() {
            if (socket != null && socket.connected()) {
                socket.disconnect();
            }
        }

        /**
         * The listening flag keeps repeated calls from attaching the listeners twice; socket must
         * be set before the first call.
         */
        public void registerListeners() {
            if (!listening) {
                socket.on("connect", onConnect);
                socket.on("connect_error", onConnectError);
                socket.on("connect_timeout", onConnectError);
                socket.on("disconnect", onDisconnect);
                socket.on("response", onResponse);

                // Gateway should also listen to this event
                UserSocketIOManager gateway = (UserSocketIOManager) this;
                // Gateway events carry their own initialized flag, checked separately from
                // listening.
                if (!gateway.initialized) {
                    gateway.socket.on("gwExtModelMessage", gateway.extensionCallback);
                    gateway.socket.on("gwDataModelMessage", gateway.dataCallback);
                    gateway.socket.on("stat", gateway.statCallback);
                    gateway.initialized = true;
                }
                listening = true;
            }
        }

        /**
         * Removal needs the same listener objects that were registered, which the fields provide;
         * nothing happens unless listening is true.
         */
        public void unregisterListeners() {
            if (listening) {
                socket.off("connect", onConnect);
                socket.off("connect_error", onConnectError);
                socket.off("connect_timeout", onConnectError);
                socket.off("disconnect", onDisconnect);
                socket.off("response", onResponse);
                UserSocketIOManager gateway = (UserSocketIOManager) this;
                if (gateway.initialized) {
                    gateway.socket.off("gwExtModelMessage", gateway.extensionCallback);
                    gateway.socket.off("gwDataModelMessage", gateway.dataCallback);
                    gateway.socket.off("stat", gateway.statCallback);
                    gateway.initialized = false;
                }

                listening = false;
            }
        }

        /**
         * Immutable record of one outstanding request: its type, id and the payload sent, read
         * when the reply arrives.
         */
        public static class PendingRequest {
            public final RequestType type;
            public final int requestId;
            public final Object payload;

            public PendingRequest(RequestType type, int requestId, Object payload) {
                this.type = type;
                this.requestId = requestId;
                this.payload = payload;
            }
        }

        /**
         * Keyed by request id; onResponse removes an entry once its reply is handled.
         */
        public SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

        public enum RequestType {
            GWLogin,
            EnterRoom,
            LeaveRoom,
            SetGroupId,
            Login
        }

        /**
         * Tracks socket state only: set by onConnect, cleared by connect errors and disconnects.
         */
        public boolean connected = false;

        public abstract void onLoginResult(boolean success);

        /**
         * Attached to the login and room events posted from here.
         */
        public String roomId = null;

        /**
         * A connect in the foreground goes on to login at once; one that completes while the app
         * is in the background is closed again.
         */
        public Emitter.Listener onConnect = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                connected = true;
                EventBus.getDefault().post(new SocketConnectedEvent(roomId));
                UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                if (AppState.isForeground) {
                    gateway.login();
                } else {
                    gateway.disconnectSocket();
                }
            }
        };

        public Emitter.Listener onConnectError = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.w("BaseSocketIOManager", "On socket io connect error");
                connected = false;
                UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                if (AppState.isForeground) {
                    // retry after a random delay between 3 and 10 seconds
                    long delay = (long) (Math.random() * 7000.0) + 3000L;
                    // Removing any pending reconnect first keeps at most one scheduled; for
                    // example Math.random() of 0.5 gives 3500 + 3000 = 6500 ms. In the background
                    // no retry is scheduled.
                    gateway.handler.removeCallbacks(gateway.reconnectRunnable);
                    gateway.handler.postDelayed(gateway.reconnectRunnable, delay);
                }
            }
        };

        public Emitter.Listener onDisconnect = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Clears all login state so the next connect starts from LoggedOut with no open
                // requests; -1 marks a request id as unused.
                connected = false;
                UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                gateway.cancelTimeout();
                gateway.loginRequestId = -1;
                gateway.leaveRequestId = -1;
                gateway.gatewayId = null;
                gateway.loginState = UserSocketIOManager.LoginState.LoggedOut;
                gateway.authenticated = false;
                EventBus.getDefault().post(new DeviceQuery());
                if (AppState.isForeground) {
                    AppState.gatewayNetworkManager.fetchUserSector(AppPreferences.instance.getCurrentSectorUuid());
                }
            }
        };

        public Emitter.Listener onResponse = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // The reply arrives as request id then status, both as integers; only status 200
                // counts as success, so 201 or 204 take the failure path.
                int requestId = (int)objects[0];
                int status = (int)objects[1];
                boolean success = status == 200;

                PendingRequest request = pendingRequests.get(requestId);
                // A reply whose id is not in pendingRequests is ignored.
                if (request != null) {
                    String responseInfo = "onResponse for request id : " + requestId + " , status : " + status + " type : " + request.type;
                    String payload = request.payload==null?null:request.payload.toString();
                    switch (request.type) {
                        case GWLogin:
                            if (success) {
                                EventBus.getDefault().post(new GwLoginEvent(roomId));
                            } else {
                                EventBus.getDefault().post(new GwLoginFailedEvent(status, roomId));
                            }
                            // Both success and failure reach onLoginResult, after the matching
                            // event is posted.
                            onLoginResult(success);
                            break;
                        case EnterRoom: {
                            if (success) {
                                new StringBuilder("enter room ").append(request.payload).append(" success").toString();
                                EventBus.getDefault().post(new EnterRoomSuccessEvent(payload));
                            } else {
                                Log.w("BaseSocketIOManager", new StringBuilder("enter room ").append(request.payload).append(" failed").toString());
                                EventBus.getDefault().post(new EnterRoomFailedEvent(roomId, payload));
                            }
                            UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                            // The timeout is cancelled only when this reply belongs to the enter
                            // request currently tracked; replies to older enter requests just post
                            // their event.
                            if (requestId == gateway.enterRequestId) {
                                gateway.cancelTimeout();
                                gateway.enterRequestId = -1;
                            }
                            break;
                        }
                        case LeaveRoom: {
                            if (success) {
                                new StringBuilder("leave room ").append(request.payload).append(" success").toString();
                                EventBus.getDefault().post(new LeaveRoomSuccessEvent(roomId, payload));
                            } else {
                                Log.w("BaseSocketIOManager", new StringBuilder("leave room ").append(request.payload).append(" failed").toString());
                                EventBus.getDefault().post(new LeaveRoomFailedEvent(roomId, payload));
                            }
                            UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                            // Same rule as for entering: only the tracked leave request cancels
                            // the timeout and clears its id.
                            if (requestId == gateway.leaveRequestId) {
                                gateway.cancelTimeout();
                                gateway.leaveRequestId = -1;
                            }
                            break;
                        }
                        case SetGroupId: {
                            UserSocketIOManager gateway = (UserSocketIOManager) BaseSocketManager.this;
                            // A handler message goes out only if the request also exists in
                            // pendingGroupRequests. Success sends 204 with the group data. Failure
                            // sends 201 with 204 as the expected message.
                            UserSocketIOManager.GroupRequest req = gateway.pendingGroupRequests.remove(requestId);
                            // The group request is removed whether the reply succeeded or not, so
                            // a later reply with the same id sends no message.
                            if (req != null) {
                                Message msg = Message.obtain();
                                Bundle data = new Bundle();
                                if (success) {
                                    msg.what = 204;
                                    data.putInt("MESHREQUESTID", requestId);
                                    data.putInt("GroupID", req.deviceId);
                                    data.putInt("GroupIndex", req.groupId);
                                    data.putInt("DeviceIdSrc", req.sectorId);
                                } else {
                                    msg.what = 201;
                                    data.putInt("MESHREQUESTID", requestId);
                                    data.putInt("_EXPECTEDMESSAGE", 204);
                                }
                                msg.setData(data);
                                UserDeviceManager.getInstance().callbackThread.getHandler().sendMessage(msg);
                            }
                            break;
                        }
                        case Login:
                            if (!success) {
                                Log.w("BaseSocketIOManager", "login failed");
                            }
                            // A plain login reports its result the same way as gateway login but
                            // posts no event.
                            onLoginResult(success);
                            break;
                    }

                    // Removing the entry after the switch means a second reply with the same id is
                    // ignored.
                    pendingRequests.remove(requestId);
                }
            }
        };

        public abstract void onGroupChanged(int deviceId, int sectorId, int groupId, GroupAction action);

        public enum GroupAction {
            ADD, REMOVE
        }

        public abstract void onRoomEvent(String extensionId, String roomId);
}
