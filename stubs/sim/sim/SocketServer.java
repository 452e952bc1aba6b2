package sim;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the service's socket.io node (the server the route server names): netty-socketio, a
 * served socket.io server (protocol v4, for socket.io-client 2.x). Apps log in with their account
 * (checked against the CloudServer), enter and leave a sector's room ("s_" + sector uuid) and set
 * model group ids, each answered by response(reqId, status); gateways log in with their uuid and
 * access code and join the rooms of their sectors. Gateway messages (gwExtModelMessage,
 * gwDataModelMessage, stat) and the apps' dataModelMessage are relayed to the sender's rooms.
 */
public class SocketServer {

    public final CloudServer cloud;
    // session id -> account email, or "gw:" + gateway uuid
    public final Map<UUID, String> logins = new ConcurrentHashMap<>();
    SocketIOServer server;
    int port;

    public SocketServer(CloudServer cloud) {
        this.cloud = cloud;
    }

    public int start() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/sg/socket.io");
        server = new SocketIOServer(config);
        server.addDisconnectListener(client -> logins.remove(client.getSessionId()));
        server.addMultiTypeEventListener("login", (client, args, ack) -> {
            CloudServer.Account account;
            synchronized (cloud) {
                account = cloud.accounts.get((String) args.get(1));
            }
            // Only the request id, email and password are read; the other four login arguments are
            // accepted and ignored, and a wrong password or unknown email both answer 401.
            boolean ok = account != null && account.password.equals(args.get(2));
            if (ok) {
                logins.put(client.getSessionId(), account.email);
            }
            respond(client, args.get(0), ok ? 200 : 401);
        }, Integer.class, String.class, String.class, String.class, String.class, String.class, String.class);
        server.addMultiTypeEventListener("gwLogin", (client, args, ack) -> {
            List<String> rooms = new ArrayList<>();
            synchronized (cloud) {
                CloudServer.Gateway g = cloud.gateways.get((String) args.get(1));
                if (g != null && g.accessCode.equals(args.get(2))) {
                    for (String sector : g.sectors) {
                        rooms.add("s_" + sector.toLowerCase());
                    }
                }
            }
            if (!rooms.isEmpty()) {
                logins.put(client.getSessionId(), "gw:" + args.get(1));
                for (String room : rooms) {
                    client.joinRoom(room);
                }
            }
            respond(client, args.get(0), rooms.isEmpty() ? 401 : 200);
        }, Integer.class, String.class, String.class);
        server.addMultiTypeEventListener("enterRoom", (client, args, ack) -> {
            String room = (String) args.get(1);
            boolean ok = mayEnter(logins.get(client.getSessionId()), room);
            if (ok) {
                client.joinRoom(room);
            }
            respond(client, args.get(0), ok ? 200 : 403);
        }, Integer.class, String.class);
        server.addMultiTypeEventListener("leaveRoom", (client, args, ack) -> {
            // The room is left and 200 answered even when the client never joined it or is not
            // logged in.
            client.leaveRoom((String) args.get(1));
            respond(client, args.get(0), 200);
        }, Integer.class, String.class);
        server.addMultiTypeEventListener("setModelGroupId", (client, args, ack) -> {
            String room = (String) args.get(1);
            boolean ok = client.getAllRooms().contains(room);
            if (ok) {
                server.getRoomOperations(room).sendEvent("setModelGroupId", client, args.get(2), args.get(3), args.get(4));
            }
            respond(client, args.get(0), ok ? 200 : 403);
        }, Integer.class, String.class, Integer.class, Integer.class, Integer.class);
        relay("gwExtModelMessage", Integer.class, Integer.class, String.class);
        relay("gwDataModelMessage", String.class);
        relay("stat", String.class, String.class, Integer.class, Integer.class);
        relay("dataModelMessage", String.class, String.class);
        server.start();
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    // Whether a logged-in account with this email has joined the room.
    public boolean inRoom(String email, String room) {
        for (SocketIOClient client : server.getRoomOperations(room).getClients()) {
            if (email.equals(logins.get(client.getSessionId()))) {
                return true;
            }
        }
        return false;
    }

    boolean mayEnter(String email, String room) {
        if (email == null || !room.startsWith("s_")) {
            return false;
        }
        synchronized (cloud) {
            for (CloudServer.Sector s : cloud.sectors.values()) {
                CloudServer.Member m = s.members.get(email);
                if (s.uuid.equalsIgnoreCase(room.substring(2)) && m != null && m.accepted) {
                    return true;
                }
            }
        }
        return false;
    }

    void relay(String event, Class<?>... types) {
        server.addMultiTypeEventListener(event, (client, args, ack) -> {
            Object[] data = new Object[args.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = args.get(i);
            }
            for (String room : client.getAllRooms()) {
                // netty-socketio keeps every client in a room with the namespace's name, which is
                // empty here; skipping it keeps a relay inside the sender's own rooms, and the
                // sender itself is excluded from each broadcast.
                if (!room.isEmpty()) {
                    server.getRoomOperations(room).sendEvent(event, client, data);
                }
            }
        }, types);
    }

    static void respond(SocketIOClient client, Object requestId, int status) {
        client.sendEvent("response", new Object[]{requestId, status});
    }
}
