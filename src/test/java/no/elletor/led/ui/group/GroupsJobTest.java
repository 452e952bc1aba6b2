/*
 * Exercises the location's group screens under Robolectric: the group list, the group details, the
 * icon selection and the crop screen that the album path opens. Each test logs in through AppRule,
 * places groups and devices and downloads them. It then builds each activity from the Intent the
 * previous screen recorded and drives its views and menus. Results are checked in the database
 * through db and in StandIns.cloud's rows and files. openOnlyGroup takes the list to the details
 * of its single group, and row lays a list out before returning a holder.
 */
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

    /**
     * Robolectric does not lay lists out by itself, so the list is measured and laid out to 1000
     * by 3000 first; a position that is not bound inside that area gives null.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The work runs on the common fork-join pool and the caller blocks on join, which rethrows a
     * failure as an unchecked CompletionException.
     */
    static <T> T db(java.util.function.Supplier<T> work) {
        return CompletableFuture.supplyAsync(work).join();
    }

    /** The group list's only group, opened from its row in the group details screen. */
    static org.robolectric.android.controller.ActivityController<GroupDetailsActivity> openOnlyGroup() {
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // This wait passes only when the list holds exactly one group; with any other count it
        // never passes.
        AppRule.await("groups", () -> list.adapter.getItemCount() == 1);
        AppRule.idle();
        ((com.daimajia.swipe.SwipeLayout) row(list.recyclerView, 0).itemView).getSurfaceView().performClick();
        // The controller is returned rather than the activity, so callers can pause, stop and
        // destroy it when they are done.
        return Robolectric.buildActivity(GroupDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup();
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
        // The bridge is connected before saving, because saving assigns the lamp to the group over
        // the mesh.
        rule.connectBridge();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.add);
        // The menu click records the Intent only after work that may be queued, so the test waits
        // for it before taking it.
        AppRule.await("details", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<GroupDetailsActivity> controller = Robolectric.buildActivity(GroupDetailsActivity.class, opened).setup();
        GroupDetailsActivity details = controller.get();
        GroupDetailFragment fragment = (GroupDetailFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The only device is the lamp, so the member list must show one row before it is checked.
        AppRule.await("members", () -> fragment.adapter.getItemCount() == 1);
        AppRule.idle();
        fragment.groupNameEditText.setText("Hall");
        ((GroupDetailFragment.ViewHolder) row(fragment.recyclerView, 0)).checkBox.performClick();
        shadowOf(details).clickMenuItem(R.id.save);
        AppRule.await("saved", details::isFinishing);
        // The new group is found by name among the groups of the current account member's sector;
        // get() throws if it was not stored.
        Group hall = db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId).stream()
                .filter(g -> "Hall".equals(g.name)).findFirst().get());
        // The lamp's groups map must hold the new group's mesh id, which shows that the assignment
        // reached the device.
        assertTrue(lamp.groups.containsValue(hall.meshId));
        AppRule.await("group on the cloud", () -> StandIns.cloud.rows.get("groups").values().stream()
                .anyMatch(row -> "Hall".equals(row.get("name").getAsString()) && row.get("mesh_id").getAsInt() == hall.meshId));
        controller.pause().stop().destroy();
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
        // Hall has no members; it is there only so that two groups exist and one can be removed.
        rule.addGroup("Hall", 0x4002);
        rule.download();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        AppRule.await("groups", () -> list.adapter.getItemCount() == 2);
        AppRule.idle();
        // Row 1 is Hall, so Kitchen must be the group left in the database.
        row(list.recyclerView, 1).itemView.findViewById(R.id.remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.remove_group_message), ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button of the confirmation carries out the removal.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.await("deleted", () -> list.adapter.getItemCount() == 1);
        assertEquals("Kitchen", db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId)).get(0).name);

        // Kitchen is now the last group, so its remove button shows an error in place of a
        // confirmation.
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
        org.robolectric.android.controller.ActivityController<GroupDetailsActivity> controller = openOnlyGroup();
        GroupDetailsActivity details = controller.get();
        GroupDetailFragment fragment = (GroupDetailFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("members", () -> fragment.adapter.getItemCount() == 1 && "Kitchen".equals(fragment.groupNameEditText.getText().toString()));
        // A single space must still be refused as an empty name, so the check ignores surrounding
        // whitespace.
        fragment.groupNameEditText.setText(" ");
        shadowOf(details).clickMenuItem(R.id.save);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.error_message_name_empty), ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The error is dismissed so that later dialog lookups find new dialogs, not this one.
        error.dismiss();

        fragment.groupIcon.performClick();
        AppRule.idle();
        // Tapping the icon puts the icon selection into the same fragment container, so it is read
        // back from R.id.fragment_container.
        GroupIconSelectionFragment icons = (GroupIconSelectionFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Row position 10 is expected to be stored as icon id 11, as asserted after saving.
        row(icons.recyclerView, 10).itemView.findViewById(R.id.group_icon).performClick();
        // Done returns to the details fragment, which keeps the chosen icon until save.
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
        controller.pause().stop().destroy();
    }

    /**
     * Album icon: the picture the host's gallery returns is cropped by the crop library's screen
     * to at most 450x450; saved, the group uses the photo and the cropped file reaches the cloud
     * stand-in.
     */
    @Test
    public void groupTakesACroppedAlbumPhoto() throws Exception {
        rule.login();
        // addGroup returns the group's key; it names both the group's row and its photo file in
        // StandIns.cloud.
        String kitchen = rule.addGroup("Kitchen", 0x4001);
        rule.download();
        org.robolectric.android.controller.ActivityController<GroupDetailsActivity> controller = openOnlyGroup();
        GroupDetailsActivity details = controller.get();
        GroupDetailFragment fragment = (GroupDetailFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("group", () -> "Kitchen".equals(fragment.groupNameEditText.getText().toString()));
        fragment.groupIcon.performClick();
        AppRule.idle();
        // Storage permissions are granted before tapping Album, so the tap starts the picker and
        // not a permission request.
        shadowOf(details.getApplication()).grantPermissions(app.group.listeners.StoragePermissions.STORAGE_PERMISSIONS);
        details.findViewById(R.id.album).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // The started Intent wraps the ACTION_GET_CONTENT request in its EXTRA_INTENT, as a
        // chooser does.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        java.io.File picture = new java.io.File(details.getCacheDir(), "picture.png");
        // The picture is 900 by 600, not square, so the square result checked below can only come
        // from cropping.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(900, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // The gallery's answer is delivered against the pick Intent, with the file's Uri as its
        // data.
        shadowOf(details).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));

        // The app's handling of the picked picture starts the crop library's screen for a result;
        // that Intent is used to build the crop activity.
        Intent cropIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        com.soundcloud.android.crop.CropImageActivity crop = Robolectric.buildActivity(com.soundcloud.android.crop.CropImageActivity.class, cropIntent).setup().get();
        // The crop screen shows a dialog while it loads the picture; Done is pressed only after it
        // has closed.
        AppRule.await("crop frame", () -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        AppRule.await("cropped", crop::isFinishing);
        // The crop's result code and Intent are handed back to the details screen by hand, because
        // Robolectric does not return them itself.
        shadowOf(details).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(details).clickMenuItem(R.id.done);
        AppRule.idle();
        shadowOf(details).clickMenuItem(R.id.save);
        AppRule.await("saved", details::isFinishing);

        // The crop Intent's output extra names the file that the cropped image was written to.
        java.io.File cropped = new java.io.File(((android.net.Uri) cropIntent.getParcelableExtra("output")).getPath());
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read and no bitmap is allocated.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(cropped.getPath(), size);
        // Starting from 900 by 600, a square cut could be up to 600 on a side, so passing also
        // shows the 450 limit was applied.
        assertTrue(size.outWidth > 0 && size.outWidth <= 450 && size.outWidth == size.outHeight);
        AppRule.await("photo on the cloud", () -> StandIns.cloud.files.containsKey("photos/" + kitchen + ".jpeg"));
        // The uploaded photo must be byte for byte the cropped file.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(cropped.toPath()), StandIns.cloud.files.get("photos/" + kitchen + ".jpeg")));
        assertEquals(1, StandIns.cloud.rows.get("groups").get(kitchen).get("use_photo").getAsInt());
        controller.pause().stop().destroy();

        // opened again and left with done, no icon picked: the photo stays
        GroupDetailsActivity again = openOnlyGroup().get();
        GroupDetailFragment detail = (GroupDetailFragment) again.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppRule.await("group again", () -> "Kitchen".equals(detail.groupNameEditText.getText().toString()));
        detail.groupIcon.performClick();
        AppRule.idle();
        shadowOf(again).clickMenuItem(R.id.done);
        AppRule.idle();
        shadowOf(again).clickMenuItem(R.id.save);
        AppRule.await("saved again", again::isFinishing);
        assertTrue(db(() -> ((app.db.dao.GroupDaoImpl) DataModelManager.INSTANCE.groupDao())
                .findBySectorId(DataModelManager.INSTANCE.getCurrentAccountMember().serverId)).get(0).usePhoto);
    }

    /** Reorder: the first group's down arrow swaps its place with the next, here and on the cloud. */
    @Test
    public void groupMovesDown() {
        rule.login();
        rule.addGroup("Kitchen", 0x4001);
        String hall = rule.addGroup("Hall", 0x4002);
        // Hall is given display_order 1 so that, after the download, Kitchen is listed first and
        // its down arrow can act.
        StandIns.cloud.rows.get("groups").get(hall).addProperty("display_order", 1);
        rule.download();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        AppRule.await("groups", () -> list.adapter.getItemCount() == 2);
        AppRule.idle();
        row(list.recyclerView, 0).itemView.findViewById(R.id.arrow_down).performClick();
        // Hall reaching position 0 shows the two groups swapped places in the list.
        AppRule.await("moved", () -> "Hall".equals(list.groups.get(0).name));
        // Hall's cloud display_order must follow the swap, going from 1 to 0.
        AppRule.await("moved on the cloud", () -> StandIns.cloud.rows.get("groups").get(hall).get("display_order").getAsInt() == 0);
    }
}
