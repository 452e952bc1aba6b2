/*
 * Drives the location screens end to end through Robolectric against the CloudServer held in
 * StandIns.cloud. Each test logs in with the AppRule, shapes the cloud's sectors, groups, members
 * and invitations, then has the app download them. It then clicks through the list, details, share
 * and member screens and checks what lands in the cloud, the preferences and the Room database.
 * The static helpers are shared by the tests: open takes the activity the last click started, row
 * lays a RecyclerView out so a row exists, and message reads the latest dialog. Changes to the
 * cloud's maps are made under the cloud's lock.
 */
package no.elletor.led.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sgas.leddimapp.R;

import java.util.UUID;

import app.control.AppPreferences;
import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;

import no.elletor.led.ui.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;
import sim.CloudServer;
import sim.StandIns;
import sim.mesh.SimDevice;

/**
 * The location jobs, from the screens that start them, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationJobsTest {

    /**
     * Gives each test a fresh app and cloud state; login, download and addDevice all come from it.
     */
    @Rule
    public final AppRule rule = new AppRule();

    /** A location of another account, shared with email: the invitation waits in email's inbox. */
    public static CloudServer.Sector invite(String email) {
        // The owner comes from a new account, whose sector is found by membership;
        // findFirst().get() throws if newAccount made none. Invited with role 1 and an empty group
        // array, the entry waits unaccepted in email's inbox, so the list shows it as an
        // invitation row.
        CloudServer cloud = StandIns.cloud;
        // While this lock is held the cloud does not answer the app (leave relies on the same
        // lock), so the app never sees the sector renamed but not yet shared.
        synchronized (cloud) {
            String owner = AppRule.newAccount("secret2");
            CloudServer.Sector s = cloud.sectors.values().stream().filter(x -> x.members.containsKey(owner)).findFirst().get();
            s.name = "Shop";
            cloud.invite(s, cloud.accounts.get(owner), cloud.accounts.get(email), 1, false, new JsonArray());
            return s;
        }
    }

    /**
     * Consumes the next started intent of from, so each started screen can be opened once; a
     * second call with nothing new started fails on a null intent.
     */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started a different screen than the test expects, rather than
        // later inside the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View row(RecyclerView list, int position) {
        // Under Robolectric nothing is drawn, so the list is measured and laid out by hand to make
        // it bind view holders.
        list.measure(0, 0);
        // A 1000 by 4000 px area holds every row these tests reach; a row laid out beyond it has
        // no holder, and itemView then throws a NullPointerException.
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Three rows: the login's sector, Cabin and the invitation to Shop, with Cabin first and the
     * invitation last.
     */
    @Test
    public void listShowsLocationsAndInvitationsAndMakesOneCurrent() {
        HomeActivity home = rule.login();
        CloudServer.Sector cabin;
        synchronized (StandIns.cloud) {
            // Cabin is made by the login's own account, so it arrives as a location of its own and
            // not as an invitation.
            cabin = StandIns.cloud.newSector(StandIns.cloud.accounts.get(rule.email), UUID.randomUUID().toString(), "Cabin", "5678", 3, 4321, true);
        }
        invite(rule.email);
        rule.download();

        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        await("rows", () -> list.sectorAdapter.getItemCount() == 3);
        assertEquals("Cabin", ((TextView) row(list.recyclerView, 0).findViewById(R.id.sector_name)).getText().toString());
        assertEquals("Shop", ((TextView) row(list.recyclerView, 2).findViewById(R.id.name)).getText().toString());
        // Location rows and invitation rows use separate layouts, so each lacks the other kind's
        // buttons.
        assertNull(row(list.recyclerView, 0).findViewById(R.id.accept_button)); // each row holds its own kind's views
        assertNull(row(list.recyclerView, 2).findViewById(R.id.more));

        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0)).getSurfaceView().performClick();

        // A plain tap on a location finishes the list at once; the current-sector preference is
        // already written when performClick returns.
        assertTrue(list.isFinishing());
        assertEquals(cabin.uuid, AppPreferences.instance.getCurrentSectorUuid());
        // The toolbar title changes later, after the home screen reloads the new location.
        await("title", () -> "Cabin".equals(home.toolbarTitle.getText().toString()));
    }

    /** Home's location list, with the admin sheet of its first location shown (a long press). */
    static LocationListActivity adminSheet(HomeActivity home) {
        // The toolbar click is what opens the location list from home.
        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        await("row", () -> list.sectorAdapter.getItemCount() > 0);
        // The first idle lets the list bind its rows before the long press; the second lets the
        // sheet's dialog show, so callers can find its buttons.
        AppRule.idle();
        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0)).getSurfaceView().performLongClick();
        AppRule.idle();
        return list;
    }

    /** A group of the location on the cloud stand-in; the next download brings it. */
    public static String group(CloudServer.Sector s, String name) {
        // The row is only in the cloud's table; the app has it after the next rule.download().
        JsonObject g = new JsonObject();
        g.addProperty("uuid", UUID.randomUUID().toString());
        g.addProperty("sector_uuid", s.uuid);
        g.addProperty("name", name);
        g.addProperty("is_master", 0);
        g.addProperty("mesh_id", 1);
        g.addProperty("display_order", 1);
        g.addProperty("icon_id", 1);
        g.addProperty("use_photo", 0);
        g.addProperty("is_deleted", 0);
        // Same lock as in invite, so the app never downloads the table mid-change.
        synchronized (StandIns.cloud) {
            StandIns.cloud.putRow("groups", g);
        }
        return g.get("uuid").getAsString();
    }

    static String message() {
        // Reads the message view of the most recent dialog; it throws if no dialog has been shown
        // yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Add from the list's menu: a blank name is refused, then the new location is made. */
    @Test
    public void createLocation() {
        HomeActivity home = rule.login();
        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        shadowOf(list).clickMenuItem(R.id.add);
        LocationDetailsActivity details = open(list, LocationDetailsActivity.class);

        // The blank-name check runs on the main thread, so the warning is up as soon as the click
        // returns.
        shadowOf(details).clickMenuItem(R.id.save);
        assertEquals("Location name cannot be blank", message());

        details.sectorNameTextView.setText("Garage");
        // Row 4 is an icon choice; the cloud's iconId of 4 below shows the position picked icon 4.
        row(details.recyclerView, 4).performClick();
        shadowOf(details).clickMenuItem(R.id.save);

        await("created", details::isFinishing);
        CloudServer.Sector garage = StandIns.cloud.sectors.get(details.sector.uuid);
        assertEquals("Garage", garage.name);
        assertEquals(4, garage.iconId);
        rule.download();
        // Two rows after the download: the login's own sector and Garage.
        await("listed", () -> list.sectorAdapter.getItemCount() == 2);
    }

    /** The admin sheet's edit: the location's new name and icon reach the cloud. */
    @Test
    public void editNameAndIcon() {
        HomeActivity home = rule.login();
        LocationListActivity list = adminSheet(home);
        list.adminSheet.getDialog().findViewById(R.id.edit).performClick();
        LocationDetailsActivity details = open(list, LocationDetailsActivity.class);
        // Waits for the details screen to load the login's sector, named Sector 1, before
        // overwriting its name.
        await("loaded", () -> "Sector 1".equals(details.sectorNameTextView.getText().toString()));

        details.sectorNameTextView.setText("Home");
        // Picks icon 2, which the cloud's iconId checks at the end.
        row(details.recyclerView, 2).performClick();
        // the app compares stamps in whole seconds: an edit in the cloud row's second loses to it
        await("next second", () -> System.currentTimeMillis() / 1000 > rule.sector.updatedAt.getTime() / 1000);
        // Example: with the cloud row stamped at 12.900 s and the save at 12.950 s, both truncate
        // to second 12 and the cloud's copy wins; waiting for second 13 lets the edit win.
        shadowOf(details).clickMenuItem(R.id.save);

        await("saved", details::isFinishing);
        await("title", () -> "Home".equals(home.toolbarTitle.getText().toString()));
        // kept to sync: the next upload takes it to the cloud (one asked for while another sync runs is dropped)
        await("uploaded", () -> {
            // Asking only when no sync runs keeps the request from being dropped; await calls the
            // lambda again until the cloud's name changes.
            if (!AppState.gatewayNetworkManager.syncInProgress) {
                AppState.gatewayNetworkManager.requestUpload();
            }
            return "Home".equals(rule.sector.name);
        });
        // The icon travels in the same upload as the name, so it can be checked once without
        // another wait.
        assertEquals(2, rule.sector.iconId);
    }

    /** The admin sheet's share: an email invited as a user of one chosen group. */
    @Test
    public void shareWithARoleAndGroups() {
        // The guest account exists, so the share goes straight to an invitation without the
        // unknown-email prompt.
        HomeActivity home = rule.login();
        String guest = AppRule.newAccount("secret2");
        String kitchen = group(rule.sector, "Kitchen");
        group(rule.sector, "Garden");
        rule.download();
        LocationListActivity list = adminSheet(home);
        list.adminSheet.getDialog().findViewById(R.id.share).performClick();
        LocationAccessControlActivity share = open(list, LocationAccessControlActivity.class);
        // Two rows, one for each group made above.
        await("groups", () -> share.adapter.getItemCount() == 2);

        share.emailText.setText(guest);
        // The adapter's order of Kitchen and Garden is not fixed, so the Kitchen row is found by
        // uuid from the first entry.
        int position = share.locations.get(0).uuid.equals(kitchen) ? 0 : 1;
        // Ticking a group while the role stays user; role 1 below shows user is the default.
        row(share.locationList, position).findViewById(R.id.checkbox).performClick();
        shadowOf(share).clickMenuItem(R.id.share);

        await("sent", () -> ShadowDialog.getLatestDialog() != null && share.getString(R.string.request_sent).equals(message()));
        CloudServer.Member member = rule.sector.members.get(guest);
        assertEquals(1, member.role);
        assertEquals(1, member.groups.size());
        assertEquals(kitchen, member.groups.get(0).getAsString());
        // The invitation in the guest's inbox points at the login's sector, tying the member entry
        // to the mail.
        assertEquals(rule.sector.uuid, CloudServer.invitationSector(StandIns.cloud.accounts.get(guest).inbox.get(0)));
    }

    /** The share screen's own checks: a blank email, a user with no group; an unknown email is invited once confirmed. */
    @Test
    public void shareMistakes() {
        HomeActivity home = rule.login();
        group(rule.sector, "Kitchen");
        rule.download();
        LocationListActivity list = adminSheet(home);
        list.adminSheet.getDialog().findViewById(R.id.share).performClick();
        LocationAccessControlActivity share = open(list, LocationAccessControlActivity.class);
        // One row, for Kitchen.
        await("groups", () -> share.adapter.getItemCount() == 1);

        shadowOf(share).clickMenuItem(R.id.share);
        // The blank-email check comes first and shows at once, before any cloud request.
        assertEquals(share.getString(R.string.blank_email_warning), message());
        String stranger = UUID.randomUUID() + "@example.com";
        share.emailText.setText(stranger);
        shadowOf(share).clickMenuItem(R.id.share);
        // With an email typed, a user without groups is refused next, still before the cloud is
        // asked.
        assertEquals(share.getString(R.string.share_no_group_warning), message());

        // Switching to admin lifts the group rule, so the share goes on to the cloud.
        share.admin.performClick();
        shadowOf(share).clickMenuItem(R.id.share);
        // An email with no account is reported and sent only once the dialog is confirmed.
        await("unknown", () -> share.getString(R.string.user_doesnt_exist).equals(message()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("sent", () -> share.getString(R.string.request_sent).equals(message()));
        // Role 2 is the admin role the click above chose.
        assertEquals(2, rule.sector.members.get(stranger).role);
    }

    // Database reads run off the main thread, as in the app.
    public static <T> T db(java.util.concurrent.Callable<T> read) {
        try {
            // Blocks the test until read finishes on a new single thread; any failure, including
            // an ExecutionException from read, is rethrown as IllegalStateException.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepting an invitation in the list: the location is current, with its groups and devices. */
    @Test
    public void acceptAnInvitation() {
        HomeActivity home = rule.login();
        // The rule's sector is swapped so addDevice puts the dimmer in Shop, then put back so
        // later rule calls go to the login's own location.
        CloudServer.Sector mine = rule.sector;
        CloudServer.Sector shop = invite(rule.email);
        String kitchen = group(shop, "Kitchen");
        rule.sector = shop;
        rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.sector = mine;
        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        // Two rows: the login's location and the invitation at position 1.
        await("invitation", () -> list.sectorAdapter.getItemCount() == 2);

        row(list.recyclerView, 1).findViewById(R.id.accept_button).performClick();

        await("current", () -> shop.uuid.equals(AppPreferences.instance.getCurrentSectorUuid()));
        await("title", () -> "Shop".equals(home.toolbarTitle.getText().toString()));
        // The group, the household and its one device must all be in Room, which shows that
        // accepting downloads the whole location.
        assertEquals("Kitchen", db(() -> Group.getGroupDao().findByUuid(kitchen)).name);
        Household household = db(() -> Household.householdDao().findByUuid(shop.uuid));
        // Devices are keyed by the household's server id, so it is looked up by the sector uuid
        // first.
        assertEquals(1, db(() -> ((app.db.dao.DeviceDaoImpl) Device.getDatabase()).getDevicesBySectorId(household.serverId)).size());
        // Still two rows, but the invitation is gone and Shop is now a location row.
        await("listed", () -> list.sectorAdapter.getItemCount() == 2 && list.invitations.isEmpty());
    }

    /** A member leaves through the user sheet, an admin through the admin sheet: each location goes from the app and the cloud. */
    @Test
    public void leaveALocation() {
        HomeActivity home = rule.login();
        CloudServer.Sector shop = invite(rule.email);
        // Marked accepted with the inbox emptied, Shop arrives as a location of which the login is
        // only a member.
        shop.members.get(rule.email).accepted = true;
        StandIns.cloud.accounts.get(rule.email).inbox.clear();
        CloudServer.Sector cabin;
        synchronized (StandIns.cloud) {
            // Cabin belongs to the login, so leaving it goes through the admin sheet.
            cabin = StandIns.cloud.newSector(StandIns.cloud.accounts.get(rule.email), UUID.randomUUID().toString(), "Cabin", "5678", 3, 4321, false);
        }
        rule.download();
        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        await("rows", () -> list.sectorAdapter.getItemCount() == 3);
        // Each call removes one row, so the second sees one fewer than the first.
        leave(list, shop, list.userSheet);
        leave(list, cabin, list.adminSheet);
    }

    /** The location's sheet (a long press on its row) leaves it; the app takes it off before the download the leave asks for. */
    void leave(LocationListActivity list, CloudServer.Sector s, androidx.fragment.app.DialogFragment sheet) {
        // The row count before leaving, which each check below compares against.
        int rows = list.sectorAdapter.getItemCount();
        int position = 0;
        // Finds the location's row by uuid; if the location is not listed, get throws once
        // position runs past the end.
        while (!list.sectors.get(position).uuid.equals(s.uuid)) {
            position++;
        }
        // Idle before the long press so rows are bound, and after so the sheet's dialog is shown.
        AppRule.idle();
        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, position)).getSurfaceView().performLongClick();
        AppRule.idle();
        sheet.getDialog().findViewById(R.id.remove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The cloud marks the login's member entry removed once the app's leave request arrives.
        await("left", () -> s.members.get(rule.email).removed);
        synchronized (StandIns.cloud) { // the cloud answers that download only after these checks
            // With the cloud's lock held, the download the leave asked for cannot answer, so a row
            // gone here shows the app removed it on its own.
            await("gone", () -> list.sectorAdapter.getItemCount() == rows - 1);
            // After the looper settles the count must stay at rows - 1, so nothing adds the
            // location back.
            AppRule.idle();
            assertEquals(rows - 1, list.sectorAdapter.getItemCount());
            assertNull(db(() -> Household.householdDao().findByUuid(s.uuid)));
        }
    }

    /** A member of the login's location, already accepted. */
    String member(CloudServer.Sector s, String groupUuid) {
        // Invited by the login with role 1, the user role, and the one group, then marked accepted
        // so the member list shows the guest as a member.
        String guest = AppRule.newAccount("secret2");
        synchronized (StandIns.cloud) {
            JsonArray groups = new JsonArray();
            groups.add(groupUuid);
            StandIns.cloud.invite(s, StandIns.cloud.accounts.get(rule.email), StandIns.cloud.accounts.get(guest), 1, true, groups);
            s.members.get(guest).accepted = true;
        }
        return guest;
    }

    /** The admin sheet's member list, loaded. */
    static MemberListActivity members(HomeActivity home, int rows) {
        // The admin sheet's view button opens the member list of the first location.
        LocationListActivity list = adminSheet(home);
        list.adminSheet.getDialog().findViewById(R.id.view).performClick();
        MemberListActivity members = open(list, MemberListActivity.class);
        // Idle after the rows arrive so they are bound before callers lay them out.
        await("members", () -> members.memberAdapter.getItemCount() == rows);
        AppRule.idle();
        return members;
    }

    static void ok() {
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The member sheet (a long press in the member list): make admin, then remove shared access. */
    @Test
    public void makeAdminAndRemoveSharedAccess() {
        HomeActivity home = rule.login();
        // The guest joins as a user of Kitchen.
        String guest = member(rule.sector, group(rule.sector, "Kitchen"));
        rule.download();
        MemberListActivity members = members(home, 3);
        // The guest is in the first or second row; the first member's email tells which.
        int position = members.members.get(0).email.equals(guest) ? 0 : 1;
        View row = row(members.recyclerView, position);
        assertEquals(members.getString(R.string.member_role_user), ((TextView) row.findViewById(R.id.role)).getText().toString());

        row.performLongClick();
        AppRule.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.make_admin).performClick();
        // The role changes in the cloud first; the download then brings it to the list before the
        // confirmation is closed.
        await("admin", () -> rule.sector.members.get(guest).role == 2);
        rule.download();
        ok();
        await("shown", () -> members.getString(R.string.member_role_admin).equals(
                ((TextView) row(members.recyclerView, position).findViewById(R.id.role)).getText().toString()));

        row(members.recyclerView, position).performLongClick();
        AppRule.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_shared).performClick();
        // Removing shared access marks the member entry removed, and after the download the list
        // is one row shorter.
        await("removed", () -> rule.sector.members.get(guest).removed);
        rule.download();
        ok();
        await("listed", () -> members.memberAdapter.getItemCount() == 2);
    }

    /** A member's details: a user needs a group; the chosen groups reach the cloud. */
    @Test
    public void modifyAMembersRoleAndGroups() {
        HomeActivity home = rule.login();
        String kitchen = group(rule.sector, "Kitchen");
        String guest = member(rule.sector, kitchen);
        rule.download();
        MemberListActivity members = members(home, 3);
        row(members.recyclerView, members.members.get(0).email.equals(guest) ? 0 : 1).performClick();
        MemberDetailsActivity details = open(members, MemberDetailsActivity.class);
        // The guest's one group is preselected, so the screen loads three rows with exactly one
        // uuid chosen.
        await("groups", () -> details.accessList.getItemCount() == 3 && details.selectedUuids.size() == 1);

        // Unticking the guest's only group leaves a user with none, which the save refuses at
        // once.
        row(details.recyclerView, 1).findViewById(R.id.checkbox).performClick();
        shadowOf(details).clickMenuItem(R.id.save);
        assertEquals(details.getString(R.string.share_no_group_warning), message());

        // Made admin, the member needs no groups; the save sends role 2 with an empty group list.
        row(details.recyclerView, 0).findViewById(R.id.admin).performClick();
        shadowOf(details).clickMenuItem(R.id.save);
        await("saved", () -> rule.sector.members.get(guest).role == 2);
        assertEquals(0, rule.sector.members.get(guest).groups.size());
    }
}
