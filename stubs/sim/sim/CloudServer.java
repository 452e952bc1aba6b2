package sim;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's cloud service (the "api.example/app/" API), its route server
 * ("apps.example/sgroute/route-api/server"), its portal page ("server.example/portal/") and its
 * firmware file host. A small working server on the JDK's HTTP server, keeping everything in memory:
 * accounts with a cookie session, sectors with members and invitations, the synced lists, gateways,
 * QR tokens and firmware files. Started by the tests and the start command (StandIns) on a free
 * localhost port.
 */
public class CloudServer {

    static final Gson GSON = new Gson();
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    // list names as the download carries them; the upload says "automation" for "automations"
    static final String[] LISTS = {"groups", "devices", "scenes", "timers", "timer_settings", "group_devices",
            "scene_settings", "gateway", "astro_clocks", "astro_clock_settings", "circadians", "circadian_settings",
            "circadian_mode_settings", "member_groups", "switch_settings", "pir_settings", "device_pending_tasks",
            "thermostat_timer_sets", "thermostat_timers", "thermostat_timer_day_groups", "thermostat_timer_members",
            "thermostat_settings", "automations", "triggers", "trigger_devices", "trigger_users", "conditions",
            "condition_devices", "condition_users", "actions", "action_devices", "action_users", "action_scenes",
            "cct_application_presets", "association_histories"};

    public static class Account {
        public String email, password, username;
        public final List<String> tokens = new ArrayList<>();
        public final List<JsonObject> inbox = new ArrayList<>();
    }

    public static class Member {
        public String email;
        public int role;
        public boolean accepted, accessControlEnabled, removed, googleHomeEnabled = true;
        public JsonArray groups = new JsonArray();
        public Integer locationStatus;
        public Date updatedAt = new Date();
    }

    public static class Sector {
        public String uuid, name, networkPassphrase;
        public int iconId, householdId;
        public Date updatedAt = new Date();
        public final Map<String, Member> members = new LinkedHashMap<>();
    }

    public static class Gateway {
        public String accessCode;
        public JsonObject row = new JsonObject();
        public final List<String> sectors = new ArrayList<>();
    }

    public static class Session {
        public final String email;
        public boolean expired;

        Session(String email) {
            this.email = email;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Sector> sectors = new LinkedHashMap<>();
    // list name -> row key -> row (each row carries its server_updated_at)
    public final Map<String, Map<String, JsonObject>> rows = new HashMap<>();
    public final Map<String, Gateway> gateways = new LinkedHashMap<>();
    public final Map<String, String[]> qrTokens = new HashMap<>();
    public final List<JsonObject> firmwares = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<JsonObject> news = new ArrayList<>();
    public final List<JsonObject> automationHistories = new ArrayList<>();
    public String minVersion = "1.0.0", currentVersion = "1.0.0";
    public String socketHost;

    final Random random = new Random();
    HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (CloudServer.this) {
                    handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, error(500, String.valueOf(e)));
            }
        });
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // Every session must log in again (the service answers 499 until it does).
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) {
            s.expired = true;
        }
    }

    // A device's factory record: the QR token printed on it, its uuid and mac.
    public synchronized void addQrDevice(String token, String uuid, String mac) {
        qrTokens.put(token, new String[]{uuid, mac});
    }

    // A gateway known to the service (a real one registers itself when it first goes online).
    public synchronized void addGateway(String uuid, String accessCode, String name, String mac) {
        Gateway g = new Gateway();
        g.accessCode = accessCode;
        g.row.addProperty("uuid", uuid);
        g.row.addProperty("name", name);
        g.row.addProperty("mac", mac);
        gateways.put(uuid, g);
    }

    // A news item for every inbox; the portal page shows its text.
    public synchronized void addNews(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", news.size() + 1);
        message.addProperty("message_date", format(now()));
        message.addProperty("type", 2);
        message.addProperty("message", text);
        message.addProperty("is_deleted", 0);
        JsonObject item = new JsonObject();
        item.addProperty("message", message.toString());
        news.add(item);
    }

    // An automation a gateway ran in the sector, as it reports it; the sector's inbox lists it.
    public synchronized void addAutomationHistory(Sector s, String name, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", random.nextInt(1000000));
        message.addProperty("message_date", format(now()));
        message.addProperty("type", 3);
        message.addProperty("name", name);
        message.addProperty("message", text);
        message.addProperty("uuid", s.uuid);
        message.addProperty("is_deleted", 0);
        JsonObject item = new JsonObject();
        item.addProperty("message", message.toString());
        automationHistories.add(item);
    }

    public synchronized void addFirmware(int deviceType, String model, String version, byte[] image) {
        String name = deviceType + "_" + model + "_" + version + ".img";
        files.put(name, image);
        JsonObject f = new JsonObject();
        f.addProperty("id", firmwares.size() + 1);
        f.addProperty("device_type", deviceType);
        f.addProperty("model", model);
        f.addProperty("firmware_version", version);
        f.addProperty("url", url() + "files/" + name);
        stamp(f, now());
        firmwares.add(f);
    }

    // ---------------------------------------------------------------------------------------------

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            if (file == null) {
                reply(ex, 404, error(404, "Not found"));
            } else {
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
            }
            return;
        }
        if (path.equals("/portal/inbox/message")) {
            portalPage(ex, query);
            return;
        }
        byte[] body = readBody(ex);
        if (path.equals("/sgroute/route-api/server")) {
            JsonObject route = new JsonObject();
            route.addProperty("host", socketHost);
            route.addProperty("path", "/sg");
            reply(ex, 200, route);
            return;
        }
        if (!path.startsWith("/app/")) {
            reply(ex, 404, error(404, "Not found"));
            return;
        }
        String op = path.substring("/app/".length());
        if (op.equals("api/upload-group-photo")) {
            Account account = session(ex);
            if (account != null) {
                uploadGroupPhoto(ex, body);
            }
            return;
        }
        JsonObject params = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (op) {
            case "api/login":
            case "api/relogin":
                login(ex, params, op.equals("api/login"));
                return;
            case "api/register":
                register(ex, params);
                return;
            case "api/request-reset-password":
                reply(ex, accounts.containsKey(str(params, "email")) ? 200 : 404, accounts.containsKey(str(params, "email")) ? ok() : error(404, "Unknown email"));
                return;
            case "api/deregister-token":
                for (Account a : accounts.values()) {
                    a.tokens.remove(str(params, "token"));
                }
                reply(ex, 200, ok());
                return;
            case "api/app-version":
                JsonObject version = new JsonObject();
                version.addProperty("min_ver", minVersion);
                version.addProperty("current_ver", currentVersion);
                version.addProperty("store_url", url() + "store");
                JsonObject v = new JsonObject();
                v.add("version", version);
                reply(ex, 200, v);
                return;
        }
        Account account = session(ex);
        if (account == null) {
            return;
        }
        switch (op) {
            case "api/logout":
                sessions.remove(cookie(ex));
                account.tokens.remove(str(params, "token"));
                reply(ex, 200, ok());
                break;
            case "api/register-token":
                if (!account.tokens.contains(str(params, "token"))) {
                    account.tokens.add(str(params, "token"));
                }
                reply(ex, 200, ok());
                break;
            case "api/change-password":
                if (!account.password.equals(str(params, "password"))) {
                    reply(ex, 400, error(400, "Wrong password"));
                } else {
                    account.password = str(params, "new_password");
                    reply(ex, 200, ok());
                }
                break;
            case "api/request-remove-account":
                accounts.remove(account.email);
                sessions.values().removeIf(s -> s.email.equals(account.email));
                for (Sector s : sectors.values()) {
                    remove(s, account.email);
                }
                reply(ex, 200, ok());
                break;
            case "api/upload":
                upload(ex, account, params);
                break;
            case "api/download":
                reply(ex, 200, siteConfig(account, null, parseDate(query.get("updated_at"))));
                break;
            case "api/sector-create":
                sectorCreate(ex, account, params);
                break;
            case "api/sector-share":
                sectorShare(ex, account, params);
                break;
            case "api/update-sector-access":
                updateSectorAccess(ex, account, params);
                break;
            case "api/sector-accept":
                sectorAccept(ex, account, params);
                break;
            case "api/sector-decline":
                sectorDecline(ex, account, params);
                break;
            case "api/sector-leave":
                sectorLeave(ex, account, params);
                break;
            case "api/user-sector":
                userSector(ex, account, query.get("sector_uuid"));
                break;
            case "api/inbox-messages":
                JsonObject inbox = new JsonObject();
                inbox.add("news", GSON.toJsonTree(news));
                inbox.add("messages", GSON.toJsonTree(account.inbox));
                inbox.add("automation_histories", GSON.toJsonTree(automationHistories.stream()
                        .filter(i -> invitationSector(i).equals(query.get("sector_uuid"))).collect(Collectors.toList())));
                reply(ex, 200, inbox);
                break;
            case "api/uuid":
                qrUuid(ex, account, params);
                break;
            case "api/update-location-status":
                Sector ls = sectors.get(str(params, "uuid"));
                Member lm = ls == null ? null : ls.members.get(account.email);
                if (lm == null) {
                    reply(ex, 404, error(404, "Unknown sector"));
                } else {
                    lm.locationStatus = params.get("location_status").getAsInt();
                    lm.updatedAt = now();
                    reply(ex, 200, ok());
                }
                break;
            case "api/upload-google-home-permission":
                googleHomePermissions(account, params.getAsJsonArray("permissions"));
                reply(ex, 200, ok());
                break;
            case "gwapi/user-gateways/":
                JsonArray list = new JsonArray();
                for (Gateway g : gateways.values()) {
                    if (g.sectors.contains(str(params, "sector_uuid"))) {
                        list.add(g.row);
                    }
                }
                JsonObject gws = ok();
                gws.add("gateways", list);
                reply(ex, 200, gws);
                break;
            case "gwapi/gateway":
                gatewayDetail(ex, account, params);
                break;
            case "gwapi/add-sector":
            case "gwapi/remove-sector":
                gatewaySector(ex, account, params, op.equals("gwapi/add-sector"));
                break;
            case "gwapi/upload-gateway":
                uploadGateway(ex, params);
                break;
            case "gwapi/upload-circadian":
                store(account, "circadians", params.get("circadian"));
                store(account, "circadian_settings", params.get("circadian_settings"));
                store(account, "circadian_mode_settings", params.get("circadian_mode_settings"));
                reply(ex, 200, ok());
                break;
            case "gwapi/upload-astro-clock":
                store(account, "astro_clocks", params.get("astro_clock"));
                store(account, "astro_clock_settings", params.get("astro_clock_settings"));
                reply(ex, 200, ok());
                break;
            case "gwapi/upload-automation":
                store(account, "automations", params.get("automation"));
                for (String key : new String[]{"triggers", "trigger_devices", "trigger_users", "conditions", "condition_devices",
                        "condition_users", "actions", "action_devices", "action_users", "action_scenes"}) {
                    store(account, key, params.get(key));
                }
                dropLeftOut(params);
                reply(ex, 200, ok());
                break;
            default:
                reply(ex, 404, error(404, "Unknown operation " + op));
        }
    }

    void login(HttpExchange ex, JsonObject params, boolean snapshot) throws IOException {
        Account account = accounts.get(str(params, "email"));
        if (account == null || !account.password.equals(str(params, "password"))) {
            reply(ex, 401, error(401, "Wrong email or password"));
            return;
        }
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, new Session(account.email));
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        if (params.has("token") && !account.tokens.contains(str(params, "token"))) {
            account.tokens.add(str(params, "token"));
        }
        reply(ex, 200, snapshot ? siteConfig(account, null, null) : ok());
    }

    void register(HttpExchange ex, JsonObject params) throws IOException {
        String email = str(params, "email");
        if (email == null || accounts.containsKey(email)) {
            reply(ex, 400, error(400, "This email is already registered"));
            return;
        }
        Account account = new Account();
        account.email = email;
        account.password = str(params, "password");
        account.username = str(params, "username");
        accounts.put(email, account);
        if (params.has("create_sector") && params.get("create_sector").getAsInt() == 1) {
            newSector(account, UUID.randomUUID().toString(), "Sector 1", "1234", 0, random.nextInt(65534) + 1, true);
        }
        reply(ex, 200, ok());
    }

    public Sector newSector(Account owner, String uuid, String name, String passphrase, int iconId, int householdId, boolean createGroup) {
        Sector s = new Sector();
        s.uuid = uuid;
        s.name = name;
        s.networkPassphrase = passphrase;
        s.iconId = iconId;
        s.householdId = householdId;
        s.updatedAt = now();
        Member m = new Member();
        m.email = owner.email;
        m.role = 2;
        m.accepted = true;
        m.updatedAt = now();
        s.members.put(owner.email, m);
        sectors.put(uuid, s);
        if (createGroup) {
            JsonObject group = new JsonObject();
            group.addProperty("uuid", UUID.randomUUID().toString());
            group.addProperty("sector_uuid", uuid);
            group.addProperty("name", name);
            group.addProperty("is_master", 1);
            group.addProperty("mesh_id", 0);
            group.addProperty("display_order", 0);
            group.addProperty("icon_id", 0);
            group.addProperty("use_photo", 0);
            group.addProperty("is_deleted", 0);
            putRow("groups", group);
        }
        return s;
    }

    void sectorCreate(HttpExchange ex, Account account, JsonObject params) throws IOException {
        String uuid = str(params, "uuid");
        if (sectors.containsKey(uuid)) {
            reply(ex, 400, error(400, "Sector exists"));
            return;
        }
        Sector s = newSector(account, uuid, str(params, "name"), str(params, "network_passphrase"), params.get("icon_id").getAsInt(),
                params.get("household_id").getAsInt(), params.has("create_group") && params.get("create_group").getAsInt() == 1);
        reply(ex, 200, siteConfig(account, s.uuid, null));
    }

    void sectorShare(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Sector s = adminSector(ex, account, str(params, "uuid"));
        if (s == null) {
            return;
        }
        String email = str(params, "email");
        Account invitee = accounts.get(email);
        if (invitee == null) {
            if (params.get("force_create_user").getAsInt() != 1) {
                reply(ex, 400, error(497, "No account with this email"));
                return;
            }
            invitee = new Account();
            invitee.email = email;
            invitee.password = UUID.randomUUID().toString();
            accounts.put(email, invitee);
        }
        invite(s, account, invitee, params.get("role").getAsInt(), params.get("access_control_enabled").getAsInt() == 1,
                params.has("groups") ? params.getAsJsonArray("groups") : new JsonArray());
        reply(ex, 200, ok());
    }

    // The invitee becomes a member still to accept, and its inbox holds the invitation.
    public synchronized void invite(Sector s, Account account, Account invitee, int role, boolean accessControlEnabled, JsonArray groups) {
        Member m = new Member();
        m.email = invitee.email;
        m.role = role;
        m.accessControlEnabled = accessControlEnabled;
        m.updatedAt = now();
        setGroups(s, m, groups);
        s.members.put(invitee.email, m);
        JsonObject message = new JsonObject();
        message.addProperty("message_id", random.nextInt(1000000));
        message.addProperty("message_date", format(now()));
        message.addProperty("name", s.name);
        message.addProperty("type", 1);
        message.addProperty("message", account.email + " shares " + s.name);
        message.addProperty("uuid", s.uuid);
        message.addProperty("is_deleted", 0);
        JsonObject invitation = new JsonObject();
        invitation.addProperty("from_email", account.email);
        invitation.addProperty("from_name", account.username);
        invitation.addProperty("message", message.toString());
        invitee.inbox.removeIf(i -> s.uuid.equals(invitationSector(i)));
        invitee.inbox.add(invitation);
    }

    void updateSectorAccess(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Sector s = adminSector(ex, account, str(params, "uuid"));
        if (s == null) {
            return;
        }
        Member m = s.members.get(str(params, "email"));
        if (m == null) {
            reply(ex, 404, error(404, "Not a member"));
            return;
        }
        m.role = params.get("role").getAsInt();
        m.accessControlEnabled = params.get("access_control_enabled").getAsBoolean();
        m.updatedAt = now();
        setGroups(s, m, params.has("groups") ? params.getAsJsonArray("groups") : new JsonArray());
        reply(ex, 200, ok());
    }

    // A member's groups, also kept as the download's member_groups rows (a dropped group's row
    // stays, as deleted, so the apps learn of it).
    void setGroups(Sector s, Member m, JsonArray groups) {
        m.groups = groups;
        for (JsonObject row : table("member_groups").values()) {
            if (s.uuid.equals(str(row, "sector_uuid")) && m.email.equals(str(row, "email")) && !groups.contains(row.get("group_uuid"))) {
                row.addProperty("is_deleted", 1);
                stamp(row, now());
            }
        }
        for (JsonElement group : groups) {
            JsonObject row = new JsonObject();
            row.addProperty("sector_uuid", s.uuid);
            row.addProperty("email", m.email);
            row.add("group_uuid", group);
            row.addProperty("is_deleted", 0);
            putRow("member_groups", row);
        }
    }

    void sectorAccept(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Sector s = sectors.get(str(params, "uuid"));
        Member m = s == null ? null : s.members.get(account.email);
        if (m == null) {
            reply(ex, 404, error(404, "No invitation"));
            return;
        }
        m.accepted = true;
        m.updatedAt = now();
        account.inbox.removeIf(i -> s.uuid.equals(invitationSector(i)));
        reply(ex, 200, siteConfig(account, s.uuid, null));
    }

    void sectorDecline(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Sector s = sectors.get(str(params, "uuid"));
        if (s != null && s.members.containsKey(account.email) && !s.members.get(account.email).accepted) {
            remove(s, account.email);
        }
        account.inbox.removeIf(i -> str(params, "uuid").equals(invitationSector(i)));
        reply(ex, 200, ok());
    }

    void sectorLeave(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Sector s = sectors.get(str(params, "uuid"));
        String email = params.has("email") ? str(params, "email") : account.email;
        Member me = s == null ? null : s.members.get(account.email);
        if (me == null || (!email.equals(account.email) && me.role != 2)) {
            reply(ex, 403, error(403, "Not allowed"));
            return;
        }
        remove(s, email);
        reply(ex, 200, ok());
    }

    // A member leaves; its row stays as deleted so the other members' apps learn of it.
    void remove(Sector s, String email) {
        Member m = s.members.get(email);
        if (m != null) {
            m.accepted = false;
            m.removed = true;
            m.updatedAt = now();
        }
    }

    void userSector(HttpExchange ex, Account account, String uuid) throws IOException {
        Sector s = sectors.get(uuid);
        if (s == null || member(s, account) == null) {
            reply(ex, 404, error(404, "Unknown sector"));
            return;
        }
        JsonObject result = ok();
        result.add("sectors", new JsonArray());
        result.add("members", members(s));
        reply(ex, 200, result);
    }

    void qrUuid(HttpExchange ex, Account account, JsonObject params) throws IOException {
        String[] device = qrTokens.get(str(params, "qr_token"));
        if (device == null) {
            reply(ex, 404, error(404, "Unknown QR code"));
            return;
        }
        JsonObject result = ok();
        result.addProperty("uuid", device[0]);
        result.addProperty("mac", device[1]);
        // the sector the device is paired in, if any
        for (JsonObject row : table("devices").values()) {
            if (device[0].equalsIgnoreCase(str(row, "device_uuid")) && !isDeleted(row)) {
                result.addProperty("sector_uuid", str(row, "sector_uuid"));
            }
        }
        reply(ex, 200, result);
    }

    void gatewayDetail(HttpExchange ex, Account account, JsonObject params) throws IOException {
        Gateway g = gateway(ex, str(params, "gateway_uuid"), str(params, "access_code"));
        if (g == null) {
            return;
        }
        JsonObject result = ok();
        result.add("gateway", g.row);
        JsonArray list = new JsonArray();
        for (String uuid : g.sectors) {
            Sector s = sectors.get(uuid);
            if (s != null) {
                list.add(sectorRow(s, member(s, account)));
            }
        }
        result.add("sectors", list);
        reply(ex, 200, result);
    }

    void gatewaySector(HttpExchange ex, Account account, JsonObject params, boolean add) throws IOException {
        Gateway g = add ? gateway(ex, str(params, "gateway_uuid"), str(params, "access_code")) : gateways.get(str(params, "gateway_uuid"));
        String uuid = str(params, "sector_uuid");
        Sector s = sectors.get(uuid);
        if (g == null || s == null || member(s, account) == null) {
            if (g != null || !add) {
                reply(ex, 404, error(404, "Unknown gateway or sector"));
            }
            return;
        }
        link(g, s, add);
        reply(ex, 200, ok());
    }

    /** Puts a gateway in a sector or takes it out; it is a member of its sectors, under its own account. */
    public synchronized void link(Gateway g, Sector s, boolean add) {
        g.sectors.remove(s.uuid);
        String email = str(g.row, "uuid") + "@gw.example.com";
        if (add) {
            g.sectors.add(s.uuid);
            Member m = new Member();
            m.email = email;
            m.role = 1;
            m.accepted = true;
            m.updatedAt = now();
            s.members.put(email, m);
        } else {
            remove(s, email);
        }
        stamp(g.row, now());
    }

    // Whether each member may be controlled by voice, set by the records of the sectors the account is in.
    void googleHomePermissions(Account account, JsonArray permissions) {
        for (JsonElement e : permissions) {
            JsonObject p = e.getAsJsonObject();
            Sector s = sectors.get(str(p, "sector_uuid"));
            Member m = s == null || member(s, account) == null ? null : s.members.get(str(p, "email"));
            if (m != null) {
                m.googleHomeEnabled = p.get("google_home_enabled").getAsInt() == 1;
                m.updatedAt = now();
            }
        }
    }

    void uploadGateway(HttpExchange ex, JsonObject params) throws IOException {
        JsonObject row = params.getAsJsonObject("gateway");
        Gateway g = gateways.get(str(row, "uuid"));
        if (g == null) {
            g = new Gateway();
            g.accessCode = str(params, "access_code");
            gateways.put(str(row, "uuid"), g);
        } else if (!g.accessCode.equals(str(params, "access_code"))) {
            reply(ex, 403, error(403, "Wrong access code"));
            return;
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            g.row.add(e.getKey(), e.getValue());
        }
        stamp(g.row, now());
        reply(ex, 200, ok());
    }

    void uploadGroupPhoto(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String groupUuid = null;
        byte[] photo = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (head.contains("name=\"GroupPhoto[group_uuid]\"")) {
                groupUuid = value;
            } else if (head.contains("name=\"GroupPhoto[photo]\"")) {
                photo = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject group = groupUuid == null ? null : table("groups").get(groupUuid);
        if (group == null || photo == null) {
            reply(ex, 400, error(400, "Bad photo upload"));
            return;
        }
        String name = "photos/" + groupUuid + ".jpeg";
        files.put(name, photo);
        group.addProperty("use_photo", 1);
        group.addProperty("photo_url", url() + "files/" + name);
        group.addProperty("app_updated_at", format(now()));
        stamp(group, now());
        reply(ex, 200, ok());
    }

    void upload(HttpExchange ex, Account account, JsonObject params) throws IOException {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String list = e.getKey().equals("automation") ? "automations" : e.getKey();
            if (list.equals("sectors")) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject row = item.getAsJsonObject();
                    Sector s = sectors.get(str(row, "uuid"));
                    Member m = s == null ? null : member(s, account);
                    if (m != null && m.role == 2) {
                        s.name = row.has("name") ? str(row, "name") : s.name;
                        s.iconId = row.has("icon_id") ? row.get("icon_id").getAsInt() : s.iconId;
                        s.networkPassphrase = row.has("network_passphrase") ? str(row, "network_passphrase") : s.networkPassphrase;
                        s.updatedAt = now();
                    }
                }
            } else if (list.equals("members")) {
                continue;
            } else if (e.getValue().isJsonArray()) {
                store(account, list, e.getValue());
            }
        }
        reply(ex, 200, ok());
    }

    // Keeps each row of a list (or a single row) whose sector the account belongs to.
    void store(Account account, String list, JsonElement items) {
        if (items == null || items.isJsonNull()) {
            return;
        }
        JsonArray array = items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
        if (items.isJsonObject()) {
            array.add(items);
        }
        for (JsonElement item : array) {
            JsonObject row = item.getAsJsonObject();
            String sector = sectorOf(row, 0);
            if (sector != null && sectors.containsKey(sector) && member(sectors.get(sector), account) != null) {
                putRow(list, row);
            }
        }
    }

    // An automation upload is the automation as it stands (the app sends its live rows only): the
    // rows under it that the upload leaves out are deleted.
    void dropLeftOut(JsonObject params) {
        List<String> parents = new ArrayList<>();
        parents.add(str(params.getAsJsonObject("automation"), "uuid"));
        String[][] levels = {{"triggers", "conditions", "actions"}, {"trigger_devices", "trigger_users", "condition_devices",
                "condition_users", "action_devices", "action_users", "action_scenes"}};
        for (String[] level : levels) {
            List<String> children = new ArrayList<>();
            for (String list : level) {
                String parentKey = level == levels[0] ? "automation_uuid" : list.substring(0, list.indexOf('_')) + "_uuid";
                List<String> kept = new ArrayList<>();
                if (params.get(list) != null && params.get(list).isJsonArray()) {
                    for (JsonElement row : params.getAsJsonArray(list)) {
                        kept.add(key(row.getAsJsonObject()));
                    }
                }
                for (JsonObject row : table(list).values()) {
                    if (row.has(parentKey) && parents.contains(str(row, parentKey))) {
                        if (row.has("uuid")) {
                            children.add(str(row, "uuid"));
                        }
                        if (!kept.contains(key(row)) && !isDeleted(row)) {
                            row.addProperty("is_deleted", 1);
                            stamp(row, now());
                        }
                    }
                }
            }
            parents = children;
        }
    }

    public void putRow(String list, JsonObject row) {
        stamp(row, now());
        table(list).put(key(row), row);
    }

    // The server's time of the change; rows it makes itself also get it as their app time.
    static void stamp(JsonObject row, Date date) {
        row.addProperty("server_updated_at", format(date));
        if (!row.has("app_updated_at")) {
            row.addProperty("app_updated_at", format(date));
        }
    }

    // The sector a row belongs to: its sector_uuid, or that of a row it names by uuid.
    String sectorOf(JsonObject row, int depth) {
        if (row.has("sector_uuid") && !row.get("sector_uuid").isJsonNull()) {
            return str(row, "sector_uuid");
        }
        if (depth > 3) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().endsWith("_uuid") && e.getValue().isJsonPrimitive()) {
                for (Map<String, JsonObject> t : rows.values()) {
                    JsonObject other = t.get(e.getValue().getAsString());
                    if (other != null) {
                        return sectorOf(other, depth + 1);
                    }
                }
            }
        }
        return null;
    }

    // A row's identity: its uuid, else the uuids and slots it is made of.
    static String key(JsonObject row) {
        if (row.has("uuid") && !row.get("uuid").isJsonNull()) {
            return str(row, "uuid");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : new java.util.TreeMap<>(row.asMap()).entrySet()) {
            String k = e.getKey();
            if (k.endsWith("_uuid") || k.equals("slot") || k.equals("button_index") || k.equals("weekday") || k.equals("email") || k.equals("group_id")) {
                sb.append(k).append('=').append(e.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    // The lists of the account's sectors (or of one sector) changed at or after since.
    JsonObject siteConfig(Account account, String onlySector, Date since) {
        JsonObject result = ok();
        JsonArray sectorRows = new JsonArray();
        JsonArray memberRows = new JsonArray();
        List<String> mine = new ArrayList<>();
        for (Sector s : sectors.values()) {
            Member m = s.members.get(account.email);
            if (m != null && m.removed && since != null && !m.updatedAt.before(since)) {
                // the account's own removal, so its app drops the sector
                for (JsonElement member : members(s)) {
                    if (account.email.equals(str(member.getAsJsonObject(), "email"))) {
                        memberRows.add(member);
                    }
                }
            }
            if (m == null || !m.accepted || (onlySector != null && !onlySector.equals(s.uuid))) {
                continue;
            }
            mine.add(s.uuid);
            if (since == null || !s.updatedAt.before(since) || !m.updatedAt.before(since)) {
                sectorRows.add(sectorRow(s, m));
            }
            for (JsonElement member : members(s)) {
                if (since == null || !parseDate(str(member.getAsJsonObject(), "server_updated_at")).before(since)) {
                    memberRows.add(member);
                }
            }
        }
        result.add("sectors", sectorRows);
        result.add("members", memberRows);
        for (String list : LISTS) {
            JsonArray out = new JsonArray();
            for (JsonObject row : table(list).values()) {
                if (mine.contains(sectorOf(row, 0)) && (since == null || !parseDate(str(row, "server_updated_at")).before(since))) {
                    out.add(row);
                }
            }
            result.add(list, out);
        }
        JsonArray gatewayRows = new JsonArray();
        for (Gateway g : gateways.values()) {
            for (String uuid : g.sectors) {
                if (mine.contains(uuid)) {
                    gatewayRows.add(g.row);
                    break;
                }
            }
        }
        result.add("gateway", gatewayRows);
        result.add("firmwares", GSON.toJsonTree(firmwares));
        return result;
    }

    JsonObject sectorRow(Sector s, Member m) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", s.uuid);
        row.addProperty("name", s.name);
        row.addProperty("household_id", s.householdId);
        row.addProperty("icon_id", s.iconId);
        row.addProperty("network_passphrase", s.networkPassphrase);
        row.addProperty("role", m == null ? 1 : m.role);
        row.addProperty("is_deleted", 0);
        stamp(row, m != null && m.updatedAt.after(s.updatedAt) ? m.updatedAt : s.updatedAt);
        return row;
    }

    JsonArray members(Sector s) {
        JsonArray list = new JsonArray();
        for (Member m : s.members.values()) {
            Account a = accounts.get(m.email);
            JsonObject row = new JsonObject();
            row.addProperty("sector_uuid", s.uuid);
            row.addProperty("email", m.email);
            row.addProperty("username", a == null ? null : a.username);
            row.addProperty("role", m.role);
            row.addProperty("status", m.accepted ? 2 : 1);
            row.addProperty("access_control_enabled", m.accessControlEnabled ? 1 : 0);
            row.addProperty("google_home_enabled", m.googleHomeEnabled ? 1 : 0);
            row.add("groups", m.groups);
            if (m.locationStatus != null) {
                row.addProperty("location_status", m.locationStatus);
            }
            row.addProperty("is_deleted", m.removed ? 1 : 0);
            stamp(row, m.updatedAt);
            list.add(row);
        }
        return list;
    }

    Member member(Sector s, Account account) {
        Member m = s.members.get(account.email);
        return m != null && m.accepted ? m : null;
    }

    Sector adminSector(HttpExchange ex, Account account, String uuid) throws IOException {
        Sector s = sectors.get(uuid);
        Member m = s == null ? null : member(s, account);
        if (m == null || m.role != 2) {
            reply(ex, 403, error(403, "Not an admin of this sector"));
            return null;
        }
        return s;
    }

    Gateway gateway(HttpExchange ex, String uuid, String accessCode) throws IOException {
        Gateway g = gateways.get(uuid);
        if (g == null || !g.accessCode.equals(accessCode)) {
            reply(ex, 403, error(403, "Unknown gateway or wrong access code"));
            return null;
        }
        return g;
    }

    public static String invitationSector(JsonObject invitation) {
        return str(JsonParser.parseString(str(invitation, "message")).getAsJsonObject(), "uuid");
    }

    // The account of the request's session; answers 499 (and null) when there is none or it expired.
    Account session(HttpExchange ex) throws IOException {
        Session s = sessions.get(cookie(ex));
        if (s == null || s.expired || !accounts.containsKey(s.email)) {
            reply(ex, 499, error(499, "Session expired"));
            return null;
        }
        return accounts.get(s.email);
    }

    static String cookie(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sid")) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    void portalPage(HttpExchange ex, Map<String, String> query) throws IOException {
        String text = "";
        for (JsonObject item : news) {
            JsonObject message = JsonParser.parseString(str(item, "message")).getAsJsonObject();
            if (String.valueOf(message.get("message_id")).equals(query.get("id"))) {
                text = str(message, "message");
            }
        }
        byte[] page = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        ex.getResponseBody().write(page);
        ex.close();
    }

    // Whole seconds, as the wire carries them; a download asks for rows changed at or after its
    // updated_at, so a row changed in the same second is sent again rather than missed.
    Date now() {
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }

    Map<String, JsonObject> table(String list) {
        return rows.computeIfAbsent(list, k -> new LinkedHashMap<>());
    }

    static boolean isDeleted(JsonObject row) {
        return row.has("is_deleted") && row.get("is_deleted").getAsInt() == 1;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        return o;
    }

    static JsonObject error(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("description", description);
        return o;
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    static Date parseDate(String s) {
        try {
            return s == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) {
            for (String p : q.split("&")) {
                String[] kv = p.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length == 0 || !"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            return raw;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GZIPInputStream(new java.io.ByteArrayInputStream(raw)).transferTo(out);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
