package no.elletor.led.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Group;

import com.sgas.leddimapp.R;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import sim.AppRule;
import sim.StandIns;
import sim.mesh.SimDevice;

/** The location's groups from Settings' Groups row: add, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupsJobTest {

    @Rule
    public final AppRule rule = new AppRule();

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static <T> T db(java.util.function.Supplier<T> work) {
        return CompletableFuture.supplyAsync(work).join();
    }

    /**
     * Add: a name and a member device; saving assigns the lamp to the new group over the mesh and
     * stores the group, which the next sync brings to the cloud stand-in.
     */
    @Test
    public void groupIsAddedWithItsMember() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.download();
        rule.connectBridge();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.add);
        AppRule.await("details", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, opened).setup().get();
        GroupDetailFragment fragment = (GroupDetailFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("members", () -> fragment.adapter.getItemCount() == 1);
        AppRule.idle();
        fragment.groupNameEditText.setText("Hall");
        ((GroupDetailFragment.ViewHolder) row(fragment.recyclerView, 0)).checkBox.performClick();
        shadowOf(details).clickMenuItem(R.id.save);
        AppRule.await("saved", details::isFinishing);
        Group hall = db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId).stream()
                .filter(g -> "Hall".equals(g.name)).findFirst().get());
        assertTrue(lamp.groups.containsValue(hall.meshId));
        AppRule.await("group on the cloud", () -> StandIns.cloud.rows.get("groups").values().stream()
                .anyMatch(row -> "Hall".equals(row.get("name").getAsString()) && row.get("mesh_id").getAsInt() == hall.meshId));
    }

    /**
     * Delete: of two groups one is removed after the confirmation and is gone from the database;
     * the last one left cannot be removed, and the screen says so.
     */
    @Test
    public void groupIsDeletedButNotTheLastOne() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Kitchen", 0x4001, lamp);
        rule.addGroup("Hall", 0x4002);
        rule.download();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        AppRule.await("groups", () -> list.adapter.getItemCount() == 2);
        AppRule.idle();
        row(list.recyclerView, 1).itemView.findViewById(R.id.remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.remove_group_message), ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.await("deleted", () -> list.adapter.getItemCount() == 1);
        assertEquals("Kitchen", db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId)).get(0).name);

        row(list.recyclerView, 0).itemView.findViewById(R.id.remove).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.cannot_remove_last_group_message), ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Rename and icon: an emptied name is refused with its message; a built-in icon chosen and a
     * new name are stored and reach the cloud stand-in.
     */
    @Test
    public void groupIsRenamedWithANewIcon() {
        rule.login();
        SimDevice lamp = rule.addDevice(SimDevice.Kind.LIGHT, Device.DeviceType.Dimmer, "@MD1A2B");
        rule.addGroup("Kitchen", 0x4001, lamp);
        rule.download();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        AppRule.await("groups", () -> list.adapter.getItemCount() == 1);
        AppRule.idle();
        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0).itemView).getSurfaceView().performClick();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        GroupDetailFragment fragment = (GroupDetailFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("members", () -> fragment.adapter.getItemCount() == 1 && "Kitchen".equals(fragment.groupNameEditText.getText().toString()));
        fragment.groupNameEditText.setText(" ");
        shadowOf(details).clickMenuItem(R.id.save);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.error_message_name_empty), ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        fragment.groupIcon.performClick();
        AppRule.idle();
        GroupIconSelectionFragment icons = (GroupIconSelectionFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        row(icons.recyclerView, 10).itemView.findViewById(R.id.group_icon).performClick();
        shadowOf(details).clickMenuItem(R.id.done);
        AppRule.idle();
        fragment.groupNameEditText.setText("Lounge");
        shadowOf(details).clickMenuItem(R.id.save);
        AppRule.await("saved", details::isFinishing);
        Group lounge = db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId)).get(0);
        assertEquals("Lounge", lounge.name);
        assertEquals(11, lounge.iconId);
        AppRule.await("renamed on the cloud", () -> StandIns.cloud.rows.get("groups").values().stream()
                .anyMatch(row -> "Lounge".equals(row.get("name").getAsString())));
    }
}
