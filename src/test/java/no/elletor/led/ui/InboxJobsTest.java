/*
 * Drives the inbox against the cloud server in StandIns: news, an invitation and automation
 * history are created on the cloud side, the signed-in app is polled with await until it lists
 * them, and rows are clicked to read news, decline or accept an invitation. The push test feeds
 * RemoteMessage objects straight into SGFirebaseMessagingService and checks the local database,
 * the cloud rows and the posted notification. AppRule supplies the login, the account's email and
 * sector, and the waiting helpers. News lives in StandIns.cloud.news and reaches every account, so
 * it outlives a test unless cleared.
 */
package no.elletor.led.ui;

import static no.elletor.led.ui.location.LocationJobsTest.db;
import static no.elletor.led.ui.location.LocationJobsTest.group;
import static no.elletor.led.ui.location.LocationJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sgas.leddimapp.R;

import java.util.Collections;
import java.util.List;

import app.control.AppPreferences;
import app.core.AppState;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;

import no.elletor.led.firebase.SGFirebaseMessagingService;
import no.elletor.led.ui.location.LocationJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import sim.AppRule;
import sim.CloudServer;
import sim.StandIns;

/**
 * The inbox jobs: the inbox of invitations, news and automation history from the cloud
 * stand-in, and push messages delivered to the app's messaging service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InboxJobsTest {

    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Scans inbox.messages in list order and returns the first index whose message has the given
     * type. For type 2 the text must also be "Winter sale", so only the news item this test added
     * matches when other news exists. It throws AssertionError instead of returning -1, so a
     * missing row fails here rather than later as an index error.
     */
    int position(InboxActivity inbox, int type) {
        for (int i = 0; i < inbox.messages.size(); i++) {
            if (inbox.messages.get(i).getMessage().type == type && (type != 2 || "Winter sale".equals(inbox.messages.get(i).getMessage().message))) {
                return i;
            }
        }
        throw new AssertionError("no message of type " + type);
    }

    /** Home's unread news opens the inbox: its rows, a news item read and opened, an invitation declined. */
    @Test
    public void inboxListsReadsOpensAndDeclines() {
        // The news is added before login so Home's first load already finds an unread item and
        // sets hasUnreadInbox, which the await below depends on.
        StandIns.cloud.addNews("Winter sale");
        HomeActivity home = rule.login();
        // The invitation comes from the location "Shop"; its membership is kept in shop.members
        // under the user's email and is checked after declining.
        CloudServer.Sector shop = LocationJobsTest.invite(rule.email);
        StandIns.cloud.addAutomationHistory(rule.sector, "Night", "Lights off");
        await("unread", () -> home.hasUnreadInbox);
        shadowOf(home).clickMenuItem(R.id.inbox);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class, started).setup();
        InboxActivity inbox = controller.get();
        // One invitation plus one automation history entry, plus every news item on the cloud,
        // since news lands in every account's inbox.
        await("listed", () -> inbox.messages.size() == 2 + StandIns.cloud.news.size());

        // The invitation is expected at position 0, and its name view shows the inviting location.
        assertEquals("Shop", ((TextView) row(inbox.recyclerView, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Night", ((TextView) row(inbox.recyclerView, position(inbox, 3)).findViewById(R.id.automation_name)).getText().toString());
        int news = position(inbox, 2);
        long id = inbox.messages.get(news).getMessage().messageId;
        // An unread news row shows its read marker; the same row is checked again after the page
        // is opened.
        assertEquals(View.VISIBLE, row(inbox.recyclerView, news).findViewById(R.id.read).getVisibility());
        assertNull(row(inbox.recyclerView, news).findViewById(R.id.decline_button)); // only invitations carry Accept/Decline
        assertNull(row(inbox.recyclerView, position(inbox, 3)).findViewById(R.id.accept_button));
        // Conversely the invitation row has no news layout, so each row type carries only its own
        // views.
        assertNull(row(inbox.recyclerView, 0).findViewById(R.id.news_layout));

        row(inbox.recyclerView, news).findViewById(R.id.news_layout).performClick();
        // The click stores the message id in the read set before the news page is even built.
        assertTrue(AppPreferences.instance.getReadMessages().contains(id));
        InboxNewsActivity page = Robolectric.buildActivity(InboxNewsActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        // The page URL joins the portal URL, the message id and the language, e.g. id 7 gives
        // portalUrl + "inbox/message?id=7&lang=en".
        assertEquals(AppState.gatewayNetworkManager.portalUrl + "inbox/message?id=" + id + "&lang=en", shadowOf(page.webView).getLastLoadedUrl());
        // The read marker is checked only after a pause and resume, the point at which the list is
        // expected to show the updated read set.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(inbox.recyclerView, news).findViewById(R.id.read).getVisibility());

        row(inbox.recyclerView, 0).findViewById(R.id.decline_button).performClick();
        // Declining drops just the invitation row, so the count falls by one while the news stays.
        await("declined", () -> inbox.messages.size() == 1 + StandIns.cloud.news.size());
        assertTrue(shop.members.get(rule.email).removed);
        // The account's own inbox list on the cloud is empty afterwards; the news is held
        // separately in cloud.news and is not affected.
        assertTrue(StandIns.cloud.accounts.get(rule.email).inbox.isEmpty());
        StandIns.cloud.news.clear(); // every account's inbox holds the news: other tests' Homes start with none unread
    }

    /** An invitation accepted in the inbox (as a notification opens it): the member is in, the location's groups come down. */
    @Test
    public void acceptInTheInbox() {
        rule.login();
        CloudServer.Sector shop = LocationJobsTest.invite(rule.email);
        String kitchen = group(shop, "Kitchen");
        // Started with no intent extras and without Home in front, the way a notification opens
        // it.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        await("listed", () -> inbox.messages.size() == 1 + StandIns.cloud.news.size());

        row(inbox.recyclerView, 0).findViewById(R.id.accept_button).performClick();
        // Both must hold: the cloud membership is accepted and the invitation row is gone, leaving
        // only news.
        await("accepted", () -> shop.members.get(rule.email).accepted && inbox.messages.size() == StandIns.cloud.news.size());
        // The Kitchen group was created on the location before acceptance, so it reaches the local
        // Group table only through the sync that follows joining.
        await("synced", () -> db(() -> Group.getGroupDao().findByUuid(kitchen)) != null);
        assertTrue(StandIns.cloud.accounts.get(rule.email).inbox.isEmpty());
    }

    /** Push type 1 downloads, type 3 syncs in full (a local change goes up too); a notification opens the inbox over Home. */
    @Test
    public void pushMessagesSyncAndNotify() {
        rule.login();
        // Downloading first puts the local data in step with the cloud, so the Kitchen group added
        // next is new to the app.
        rule.download();
        SGFirebaseMessagingService service = Robolectric.buildService(SGFirebaseMessagingService.class).create().get();
        String kitchen = group(rule.sector, "Kitchen");
        // Pending work is run out before the null check so a sync already under way cannot make
        // the group appear early.
        AppRule.idle();
        assertNull(db(() -> Group.getGroupDao().findByUuid(kitchen)));
        // A data-only push with type "1" and no notification is expected to fetch the new group.
        service.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("type", "1"), null));
        await("downloaded", () -> db(() -> Group.getGroupDao().findByUuid(kitchen)) != null);

        // The local rename is flagged Sync so the full sync that type "3" starts has a change to
        // upload.
        db(() -> {
            Group group = Group.getGroupDao().findByUuid(kitchen);
            group.name = "Pantry";
            group.setSyncAction(SyncableEntity.SyncAction.Sync);
            return null;
        });
        service.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("type", "3"), null));
        // Polls the cloud's groups table row for this uuid until its name is Pantry.
        await("uploaded", () -> "Pantry".equals(StandIns.cloud.rows.get("groups").get(kitchen).get("name").getAsString()));

        // A push with only a notification body and no data type: one notification is expected,
        // titled "Invitation" whatever its body says.
        service.onMessageReceived(new RemoteMessage("cloud", Collections.emptyMap(), new RemoteMessage.Notification(null, "Shop is shared")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Invitation", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The content intent holds two intents, Home first and the inbox on top, so leaving the
        // inbox lands on Home.
        Intent[] opened = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(InboxActivity.class.getName(), opened[1].getComponent().getClassName());
    }
}
