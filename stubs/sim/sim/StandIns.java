package sim;

/**
 * Starts the stand-ins on free localhost ports (the CloudServer with its route server, portal page
 * and firmware files; the SocketServer; one GatewayServer) and points the app's settings at them:
 * the system properties sg.cloud.url, sg.route.url, sg.portal.url and sg.gateway.port (read by the
 * app's NetworkManager when it is created). The app finds the gateway on the LAN as it would a real
 * one (its service announced through ShadowLanNsdManager, resolved to this machine).
 * Tests call start() before the app starts; run as a program it starts them and prints the -D
 * options for the start command, then keeps serving.
 */
public class StandIns {

    public static CloudServer cloud;
    public static SocketServer socket;
    public static GatewayServer gateway;

    public static synchronized void start() throws Exception {
        // Later calls return at once, so one set of servers and properties serves every test in
        // the JVM; nothing here ever stops them.
        if (cloud != null) {
            return;
        }
        cloud = new CloudServer();
        cloud.start();
        socket = new SocketServer(cloud);
        socket.start();
        cloud.socketHost = socket.url();
        gateway = new GatewayServer(cloud, "5f1c6a2e-8b7d-4c3a-9e21-0a6b7c8d9e10", "4821", "Gateway", "00:1a:22:33:44:55");
        int gatewayPort = gateway.start();
        System.setProperty("sg.cloud.url", cloud.url() + "app/");
        System.setProperty("sg.route.url", cloud.url() + "sgroute/route-api/server");
        System.setProperty("sg.portal.url", cloud.url() + "portal/");
        System.setProperty("sg.gateway.port", String.valueOf(gatewayPort));
    }

    public static void main(String[] args) throws Exception {
        start();
        for (String key : new String[]{"sg.cloud.url", "sg.route.url", "sg.portal.url", "sg.gateway.port"}) {
            System.out.println("-D" + key + "=" + System.getProperty(key));
        }
        Thread.currentThread().join();
    }
}
