package no.elletor.led.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sim.AppRule.await;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.sgas.leddimapp.R;

import java.util.UUID;

import app.control.AppPreferences;
import app.core.AppState;

import no.elletor.led.ui.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;
import sim.CloudServer;
import sim.StandIns;

/**
 * Issue 11's location jobs, from the screens that start them, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationJobsTest {

    @Rule
    public final AppRule rule = new AppRule();

    /** A location of another account, shared with email: the invitation waits in email's inbox. */
    static CloudServer.Sector invite(String email) {
        CloudServer cloud = StandIns.cloud;
        synchronized (cloud) {
            String owner = AppRule.newAccount("secret2");
            CloudServer.Sector s = cloud.sectors.values().stream().filter(x -> x.members.containsKey(owner)).findFirst().get();
            s.name = "Shop";
            cloud.invite(s, cloud.accounts.get(owner), cloud.accounts.get(email), 1, false, new JsonArray());
            return s;
        }
    }

    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsLocationsAndInvitationsAndMakesOneCurrent() {
        HomeActivity home = rule.login();
        CloudServer.Sector cabin;
        synchronized (StandIns.cloud) {
            cabin = StandIns.cloud.newSector(StandIns.cloud.accounts.get(rule.email), UUID.randomUUID().toString(), "Cabin", "5678", 3, 4321, true);
        }
        invite(rule.email);
        rule.download();

        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        await("rows", () -> list.sectorAdapter.getItemCount() == 3);
        assertEquals("Cabin", ((TextView) row(list.recyclerView, 0).findViewById(R.id.sector_name)).getText().toString());
        assertEquals("Shop", ((TextView) row(list.recyclerView, 2).findViewById(R.id.name)).getText().toString());

        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0)).getSurfaceView().performClick();

        assertTrue(list.isFinishing());
        assertEquals(cabin.uuid, AppPreferences.instance.getCurrentSectorUuid());
        await("title", () -> "Cabin".equals(home.toolbarTitle.getText().toString()));
    }

    static String message() {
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

        shadowOf(details).clickMenuItem(R.id.save);
        assertEquals("Location name cannot be blank", message());

        details.sectorNameTextView.setText("Garage");
        row(details.recyclerView, 4).performClick();
        shadowOf(details).clickMenuItem(R.id.save);

        await("created", details::isFinishing);
        CloudServer.Sector garage = StandIns.cloud.sectors.get(details.sector.uuid);
        assertEquals("Garage", garage.name);
        assertEquals(4, garage.iconId);
        rule.download();
        await("listed", () -> list.sectorAdapter.getItemCount() == 2);
    }

    /** The admin sheet's edit: the location's new name and icon reach the cloud. */
    @Test
    public void editNameAndIcon() {
        HomeActivity home = rule.login();
        home.findViewById(R.id.toolbar).performClick();
        LocationListActivity list = open(home, LocationListActivity.class);
        await("row", () -> list.sectorAdapter.getItemCount() == 1);
        AppRule.idle();
        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0)).getSurfaceView().performLongClick();
        AppRule.idle();
        list.adminSheet.getDialog().findViewById(R.id.edit).performClick();
        LocationDetailsActivity details = open(list, LocationDetailsActivity.class);
        await("loaded", () -> "Sector 1".equals(details.sectorNameTextView.getText().toString()));

        details.sectorNameTextView.setText("Home");
        row(details.recyclerView, 2).performClick();
        shadowOf(details).clickMenuItem(R.id.save);

        await("saved", details::isFinishing);
        await("title", () -> "Home".equals(home.toolbarTitle.getText().toString()));
        // kept to sync: the next upload takes it to the cloud
        await("sync", () -> !AppState.gatewayNetworkManager.syncInProgress);
        AppState.gatewayNetworkManager.requestUpload();
        await("uploaded", () -> "Home".equals(rule.sector.name));
        assertEquals(2, rule.sector.iconId);
    }
}
