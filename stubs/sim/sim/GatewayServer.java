package sim;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.spongycastle.util.encoders.Hex;

import sim.mesh.SimDevice;
import sim.mesh.SimMeshBearer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the LED gateway on the local network: its HTTP service (port 3567 on a real one; here
 * a free localhost port, which the tests and the start command hand to the app) answering gw-info,
 * gw-reset, gwcmd (demo mode), gwDiagnostics, gwLocation and gwSetLocation. Its sectors are the
 * ones the CloudServer has linked to its uuid; its location it reports to the CloudServer's row.
 * While on the LAN (onLan) it announces its service "_sg-gateway._tcp" (ShadowLanNsdManager).
 * On the service's socket node (connect) it logs in as a gateway and reports its mesh state (stat).
 * Its own bridge is in the house's mesh (joinMesh): the Gen1 commands the apps send it (dataModelMessage:
 * two bytes, the datagram opcode 0x73 and the Gen1 frame) go to the Gen1 devices there, and what they
 * send back it relays to the apps (gwDataModelMessage: the Gen1 frame).
 */
public class GatewayServer {

    public final CloudServer cloud;
    public final String uuid, accessCode, name, mac;
    public String firmware = "1.0.0", homekitSetupCode = "111-22-333", timezone = "Europe/Oslo";
    public double lat = 59.91, lon = 10.75;
    public int demoCycle, demoInterval = 10;
    public long bootTime = System.currentTimeMillis();
    public int resets;
    HttpServer server;

    public GatewayServer(CloudServer cloud, String uuid, String accessCode, String name, String mac) {
        this.cloud = cloud;
        this.uuid = uuid;
        this.accessCode = accessCode;
        this.name = name;
        this.mac = mac;
    }

    public volatile boolean onLan = true;
    public SimMeshBearer mesh;
    Socket socket;

    public void joinMesh(SimMeshBearer mesh) {
        this.mesh = mesh;
        mesh.gateway = this::relay;
    }

    void relay(byte[] gen1Frame) {
        Socket s = socket;
        if (s != null) {
            s.emit("gwDataModelMessage", Hex.toHexString(gen1Frame));
        }
    }

    // gwLogin joins the rooms of its sectors; stat args: account, bridge id, stat, mesh state
    public void connect(String url, int meshState) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.path = "/sg/socket.io";
        options.forceNew = true;
        socket = IO.socket(url, options);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("gwLogin", 1, uuid, accessCode));
        socket.on("response", args -> {
            if ((Integer) args[1] == 200) {
                socket.emit("stat", uuid + "@gw.example.com", uuid, 1, meshState);
            }
        });
        // args: gateway id, hex data
        socket.on("dataModelMessage", args -> {
            byte[] data = Hex.decode((String) args[1]);
            SimMeshBearer m = mesh;
            if (m != null && data.length > 3 && data[2] == 0x73) {
                byte[] frame = Arrays.copyOfRange(data, 3, data.length);
                m.handler.post(() -> {
                    for (SimDevice device : m.devices) {
                        if (device.kind == SimDevice.Kind.GEN1) {
                            device.onGen1(frame);
                        }
                    }
                });
            }
        });
        socket.connect();
    }

    public void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public int start() throws IOException {
        cloud.addGateway(uuid, accessCode, name, mac);
        reportLocation();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (GatewayServer.this) {
                    handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CloudServer.reply(exchange, 500, CloudServer.error(500, String.valueOf(e)));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = CloudServer.parseQuery(ex.getRequestURI().getRawQuery());
        JsonObject r = new JsonObject();
        switch (ex.getRequestURI().getPath()) {
            case "/gw-info":
                r.addProperty("uuid", uuid);
                r.addProperty("name", name);
                r.addProperty("access_code", accessCode);
                r.addProperty("hksetupcode", homekitSetupCode);
                // The stub always reports internet access (inet 1) and a fixed firmware string,
                // whatever the machine's own connection; started and reboot are worked out from
                // bootTime, so the reboot count grows by one each second since start or the last
                // gw-reset.
                r.addProperty("inet", 1);
                r.addProperty("started", (int) (bootTime / 1000));
                r.addProperty("reboot", (int) ((System.currentTimeMillis() - bootTime) / 1000));
                r.addProperty("firmware", firmware);
                break;
            case "/gw-reset":
                // A reset here only counts the call and restarts the uptime clock, so the next
                // gw-info reports reboot near 0; the HTTP server, the socket and the demo and
                // location settings are left as they were.
                resets++;
                bootTime = System.currentTimeMillis();
                r.addProperty("result", 0);
                break;
            case "/gwcmd":
                if ("show".equals(q.get("hiddencmd"))) {
                    r.addProperty("democycle", demoCycle);
                    r.addProperty("demointerval", demoInterval);
                } else {
                    demoCycle = "off".equals(q.get("demo")) ? 0 : q.containsKey("cycle") ? Integer.parseInt(q.get("cycle")) : demoCycle;
                    demoInterval = q.containsKey("interval") ? Integer.parseInt(q.get("interval")) : demoInterval;
                    r.addProperty("status", 200);
                    r.addProperty("description", "demo " + q.get("demo"));
                }
                break;
            case "/gwDiagnostics":
                r.add("diagnostics", diagnostics());
                break;
            case "/gwSetLocation":
                lat = Double.parseDouble(q.get("lat"));
                lon = Double.parseDouble(q.get("lon"));
                reportLocation();
                location(r, false);
                break;
            case "/gwLocation":
                location(r, true);
                break;
            default:
                CloudServer.reply(ex, 404, CloudServer.error(404, "Not found"));
                return;
        }
        CloudServer.reply(ex, 200, r);
    }

    // The gateway tells the service where it stands (the service keeps it in the gateway's row).
    void reportLocation() {
        synchronized (cloud) {
            JsonObject row = cloud.gateways.get(uuid).row;
            row.addProperty("lat", lat);
            row.addProperty("lon", lon);
        }
    }

    void location(JsonObject r, boolean withCoordinates) {
        r.addProperty("currentTime", time("yyyy-MM-dd'T'HH:mm:ss", new Date()));
        r.addProperty("timezone", timezone);
        // The address is only the coordinates to four decimals, for example "59.9100, 10.7500" for
        // the defaults; no place name is looked up.
        r.addProperty("address", String.format(Locale.ENGLISH, "%.4f, %.4f", lat, lon));
        if (withCoordinates) {
            r.addProperty("lat", lat);
            r.addProperty("lon", lon);
        }
    }

    JsonObject diagnostics() {
        JsonObject d = new JsonObject();
        d.addProperty("version", firmware);
        // Fixed to the loopback address this stub listens on, not a LAN address as a gateway on a
        // network would report.
        d.addProperty("ipAddress", "127.0.0.1");
        d.addProperty("macAddress", mac);
        d.addProperty("timezone", timezone);
        d.addProperty("currentTime", time("yyyy-MM-dd'T'HH:mm:ss", new Date()));
        d.addProperty("lat", lat);
        d.addProperty("lon", lon);
        JsonArray sunshine = new JsonArray();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        for (int i = 0; i < 3; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("date", time("yyyy-MM-dd", day.getTime()));
            s.addProperty("sunriseTime", sunTime(day, true));
            s.addProperty("sunsetTime", sunTime(day, false));
            sunshine.add(s);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        d.add("sunshineInformation", sunshine);
        JsonArray sectors = new JsonArray();
        synchronized (cloud) {
            for (String sectorUuid : cloud.gateways.get(uuid).sectors) {
                CloudServer.Sector s = cloud.sectors.get(sectorUuid);
                if (s != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", s.name);
                    o.addProperty("uuid", s.uuid);
                    // Always an empty list: the stub records no events for its sectors.
                    o.add("norreLinEvents", new JsonArray());
                    sectors.add(o);
                }
            }
        }
        d.add("sectors", sectors);
        return d;
    }

    // Sunrise or sunset (local date and time in the gateway's time zone) by the usual solar
    // declination formula.
    String sunTime(Calendar day, boolean rise) {
        int n = day.get(Calendar.DAY_OF_YEAR);
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (n + 10))));
        double cosH = (Math.sin(Math.toRadians(-0.83)) - Math.sin(Math.toRadians(lat)) * Math.sin(decl))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(decl));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        double utc = 12 - lon / 15 + (rise ? -hourAngle : hourAngle);
        double local = utc + TimeZone.getTimeZone(timezone).getOffset(day.getTimeInMillis()) / 3600000.0;
        int minutes = (int) Math.round(((local % 24) + 24) % 24 * 60);
        return String.format(Locale.ENGLISH, "%sT%02d:%02d:00", time("yyyy-MM-dd", day.getTime()), minutes / 60 % 24, minutes % 60);
    }

    String time(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone(timezone));
        return f.format(date);
    }
}
