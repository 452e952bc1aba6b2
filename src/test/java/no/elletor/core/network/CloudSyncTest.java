/*
 * Exercises NetworkManager, reached through AppState.gatewayNetworkManager, against the cloud,
 * socket and gateway objects held in StandIns. Each test issues a request, then blocks with
 * AppRule.await until one of two things happens: a Result callback sets done, or one of this
 * class's subscriber methods stores a posted event in the event field. It then checks the cloud's
 * records, the local database and AppPreferences. Tests that watch events register this object on
 * the EventBus only around the phase they check. Each new event overwrites the field, so every
 * await must finish before the next request.
 */
package no.elletor.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sim.AppRule.await;
import static sim.AppRule.newAccount;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.control.AppPreferences;
import app.control.BridgeInfo;
import app.control.EmailMessage;
import app.core.AppState;
import app.db.entity.Group;
import app.db.entity.Household;
import app.eventbus.EventBus;
import app.gateway.GatewayScanner;
import app.eventbus.Subscribe;
import app.model.response.BaseResponse;
import app.model.response.ConfigSnapshotResponse;
import app.model.response.NotificationsResponse;
import app.net.response.ErrorForwarder;
import app.net.response.LoginCallback;
import app.net.response.NoDataEvent;
import app.net.response.SimpleResponseListener;
import app.net.response.SectorListResponse;
import app.net.response.StringEvent;
import app.net.response.SyncFailedEvent;
import sim.AppRule;
import sim.StandIns;

/**
 * The app's cloud jobs through its NetworkManager against the stand-ins in stubs/sim.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CloudSyncTest {

    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Serves as both result and action callback; the fields are volatile because the callbacks and
     * the polling await may run on different threads.
     */
    static class Result<T> implements NetworkManager.ResultCallback<T>, NetworkManager.ActionCallback {
        volatile boolean done;
        volatile T value;
        volatile Exception error;

        /**
         * Value and error are written before done, so a poll that sees done also sees both.
         */
        public void onResult(T value, Exception exception) {
            this.value = value;
            this.error = exception;
            done = true;
        }

        /**
         * An action that completes carries no value, so value stays null and only done is set.
         */
        public void onComplete() {
            done = true;
        }

        public void onError(Exception exception) {
            error = exception;
            done = true;
        }
    }

    // events the app posts
    Object event;

    /**
     * Each subscriber keeps only the latest event of its type in the shared field, overwriting
     * whatever was there.
     */
    @Subscribe
    public void onEvent(StringEvent e) {
        event = e;
    }

    @Subscribe
    public void onEvent(SectorListResponse e) {
        event = e;
    }

    @Subscribe
    public void onEvent(SyncFailedEvent e) {
        event = e;
    }

    @Subscribe
    public void onEvent(NoDataEvent e) {
        event = e;
    }

    // Database reads run off the main thread, as in the app.
    static <T> T db(Callable<T> read) throws Exception {
        // A fresh single-thread executor per call; get blocks until the read finishes and wraps a
        // failure in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    static NetworkManager net() {
        return AppState.gatewayNetworkManager;
    }

    // A second user of the service, with a session of its own (kept out of the app's cookies).
    static class OtherUser {
        String cookie;

        /**
         * The app's default CookieHandler is removed for the request, so this session's cookie is
         * neither sent from nor stored in the app's jar. The finally block puts the handler back
         * even when the request fails.
         */
        JsonObject post(String path, String json) throws Exception {
            CookieHandler appCookies = CookieHandler.getDefault();
            CookieHandler.setDefault(null);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(net().baseUrl + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                if (cookie != null) {
                    c.setRequestProperty("Cookie", cookie);
                }
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
                // Reading a header sends the request; only the name=value part before the first
                // semicolon is kept and sent on later posts.
                if (c.getHeaderField("Set-Cookie") != null) {
                    cookie = c.getHeaderField("Set-Cookie").split(";")[0];
                }
                // Status 400 or above is read from the error stream, since getInputStream throws
                // for those; either body must be a JSON object.
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                CookieHandler.setDefault(appCookies);
            }
        }
    }

    /**
     * Returns null on success, or the exception the LoginCallback passed on, after waiting for the
     * callback to set done.
     */
    static Exception login(String email, String password) throws Exception {
        NetworkManager net = net();
        Result<Object> result = new Result<>();
        net.request(1, net.baseUrl + "api/login", net.buildLoginParams(email, password), false, ConfigSnapshotResponse.class,
                new LoginCallback(net, email, password, result));
        await("login", () -> result.done);
        return result.error;
    }

    static void sync(Runnable request) throws InterruptedException {
        request.run();
        // Waits until syncInProgress reads false after the request has been started.
        await("sync", () -> !net().syncInProgress);
    }

    @Test
    public void registerAndLoginStoreTheSiteConfiguration() throws Exception {
        // A random address keeps registrations from different runs apart.
        String email = UUID.randomUUID() + "@example.com";
        EventBus.getDefault().register(this);
        JSONObject params = new JSONObject().put("email", email).put("password", "secret1").put("username", "U").put("create_sector", 1);
        net().enqueueRequest(net().prepareJsonRequest(net().baseUrl + "api/register", 1, params,
                new SimpleResponseListener(net()), new ErrorForwarder(net())));
        // Registration is done when the app posts a NoDataEvent; the bus registration covers only
        // this request.
        await("register", () -> event instanceof NoDataEvent);
        EventBus.getDefault().unregister(this);

        assertNull(login(email, "secret1"));

        String sector = AppPreferences.instance.getCurrentSectorUuid();
        // The stored current sector is the cloud sector whose members include the new address.
        assertEquals(StandIns.cloud.sectors.values().stream().filter(s -> s.members.containsKey(email)).findFirst().get().uuid, sector);
        assertEquals("Sector 1", db(() -> Household.householdDao().findByUuid(sector)).name);
        assertEquals(email, AppPreferences.instance.getEmail());
    }

    @Test
    public void wrongPasswordReachesTheLoginError() throws Exception {
        String email = newAccount("secret1");

        Exception error = login(email, "wrong");

        assertTrue(error instanceof NetworkManager.SGNetworkException);
        assertEquals(401, ((NetworkManager.SGNetworkException) error).statusCode);
        // A refused login leaves no password in the preferences.
        assertNull(AppPreferences.instance.getPassword());
    }

    @Test
    public void expiredSessionLogsInAgainAndRetries() throws Exception {
        String email = newAccount("secret1");
        login(email, "secret1");
        // Invalidates the app's session on the server side, so the next request is rejected first.
        // A null error below shows that the manager logged in again and retried.
        StandIns.cloud.expireSessions();

        Result<NotificationsResponse> inbox = new Result<>();
        net().fetchInboxMessages(inbox);
        await("inbox", () -> inbox.done);

        assertNull(inbox.error);
        assertNotNull(inbox.value.messages);
    }

    @Test
    public void failedReloginPostsSyncFailed() throws Exception {
        String email = newAccount("secret1");
        login(email, "secret1");
        EventBus.getDefault().register(this);
        StandIns.cloud.expireSessions();
        // With the stored password now wrong, the relogin fails, so the request ends with
        // SessionExpiredException and a SyncFailedEvent is posted.
        StandIns.cloud.accounts.get(email).password = "changed elsewhere";

        Result<NotificationsResponse> inbox = new Result<>();
        net().fetchInboxMessages(inbox);
        await("inbox", () -> inbox.done);

        assertTrue(inbox.error instanceof NetworkManager.SessionExpiredException);
        await("SyncFailedEvent", () -> event instanceof SyncFailedEvent);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void changesGoUpAndAnotherAccountsChangesComeDown() throws Exception {
        String email = newAccount("secret1");
        login(email, "secret1");
        String sector = AppPreferences.instance.getCurrentSectorUuid();
        // Finds the id of a group row in the cloud that belongs to the current sector.
        String groupUuid = StandIns.cloud.rows.get("groups").values().stream()
                .filter(r -> sector.equals(r.get("sector_uuid").getAsString())).findFirst().get().get("uuid").getAsString();
        Group group = db(() -> Group.getGroupDao().findByUuid(groupUuid));

        group.name = "Kitchen";
        // Persisting goes through the database thread too; returning null satisfies Callable.
        db(() -> {
            group.persist();
            return null;
        });
        sync(() -> net().requestUpload());

        assertEquals("Kitchen", StandIns.cloud.rows.get("groups").get(group.uuid).get("name").getAsString());

        String other = newAccount("secret2");
        Result<BaseResponse> shared = new Result<>();
        // Shares the sector as Admin with a second account, which then logs in on its own session
        // and accepts it.
        net().shareSector(sector, other, Household.MemberRole.Admin, new java.util.ArrayList<>(), false, false, shared);
        await("share", () -> shared.done);
        OtherUser user = new OtherUser();
        user.post("api/login", "{\"email\":\"" + other + "\",\"password\":\"secret2\"}");
        user.post("api/sector-accept", "{\"uuid\":\"" + sector + "\"}");
        // The stored row is copied so the edit below does not change the cloud's row before it is
        // uploaded.
        JsonObject row = StandIns.cloud.rows.get("groups").get(group.uuid).deepCopy();
        row.addProperty("name", "Living room");
        // The timestamp is set 60000 ms, one minute, after the current time. That makes it later
        // than the local edit, so the download below replaces the local name.
        row.addProperty("app_updated_at", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new java.util.Date(System.currentTimeMillis() + 60000)));
        user.post("api/upload", "{\"groups\":[" + row + "]}");

        sync(() -> net().requestDownload());

        assertEquals("Living room", db(() -> Group.getGroupDao().findByUuid(groupUuid)).name);
    }

    @Test
    public void sectorIsSharedAndAcceptedFromTheInbox() throws Exception {
        String owner = newAccount("secret1");
        String guest = newAccount("secret2");
        login(owner, "secret1");
        String sector = UUID.randomUUID().toString();
        Result<Object> created = new Result<>();
        // Creates a new sector under a random uuid; its local household exists once the callback
        // is done.
        net().createSector(sector, "Cabin", "5678", 2, 77, created);
        await("create", () -> created.done);
        assertEquals("Cabin", db(() -> Household.householdDao().findByUuid(sector)).name);
        Result<BaseResponse> shared = new Result<>();
        net().shareSector(sector, guest, Household.MemberRole.Member, new java.util.ArrayList<>(), false, false, shared);
        await("share", () -> shared.done);

        // Logging in as the guest switches the app's session, so the inbox below is the guest's.
        login(guest, "secret2");
        Result<NotificationsResponse> inbox = new Result<>();
        net().fetchInboxMessages(inbox);
        await("inbox", () -> inbox.done);
        EmailMessage invitation = inbox.value.messages.get(0);
        assertEquals(1, invitation.getMessage().type);
        Result<BaseResponse> accepted = new Result<>();
        // Accepting the invitation by its message uuid makes the shared sector current and stores
        // its household locally.
        net().acceptSector(invitation.getMessage().uuid, accepted);
        await("accept", () -> accepted.done);

        assertNull(accepted.error);
        assertEquals(sector, AppPreferences.instance.getCurrentSectorUuid());
        assertEquals("Cabin", db(() -> Household.householdDao().findByUuid(sector)).name);
    }

    @Test
    public void socketLogsInAndEntersTheSectorRoom() throws Exception {
        String email = newAccount("secret1");
        AppState.isForeground = true;
        login(email, "secret1");
        // The room is "s_" plus the lowercased sector uuid, so uuid "AB12" gives room "s_ab12".
        String room = "s_" + AppPreferences.instance.getCurrentSectorUuid().toLowerCase();

        await("room", () -> StandIns.socket.inRoom(email, room));
    }

    @Test
    public void aGatewayOnTheNetworkGetsTheSector() throws Exception {
        String email = newAccount("secret1");
        login(email, "secret1");
        String sector = AppPreferences.instance.getCurrentSectorUuid();
        EventBus.getDefault().register(this);
        // A one-element array lets the anonymous listener hand the resolved gateway back to the
        // test.
        BridgeInfo[] found = new BridgeInfo[1];
        new GatewayScanner(new GatewayScanner.GatewayListener() {
            public void onGatewayResolved(BridgeInfo info) {
                found[0] = info;
            }

            public void onError(String message) {
            }
        }).start();
        await("gw-info", () -> found[0] != null);

        net().addSectorToGateway(sector, found[0].uuid, found[0].accessCode);
        // This wait must finish before the next request, since both events share one field. The
        // gateway list then has the StandIns gateway first.
        await("add-sector", () -> event instanceof StringEvent);
        net().fetchUserGateways(sector);
        await("user-gateways", () -> event instanceof SectorListResponse);

        assertEquals(StandIns.gateway.uuid, ((SectorListResponse) event).sectors.get(0).uuid);
        EventBus.getDefault().unregister(this);
    }
}
