/*
 * Opens the editor for one group scene: it reads the sector, slot, group and scene number from the
 * intent and initialises the shared scene-manager view model. It then waits for the first list of
 * scene settings for that scene number and sector before it shows GroupSceneDetailsFragment.
 * onDone from a callback fragment marks the activity as edited. Back goes to the active fragment
 * first, and confirmDiscardAndExit asks before leaving when there are edits, a dirty back-stack
 * fragment, or settings not yet sent to devices.
 */
package no.elletor.led.ui.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.entity.SceneSetting;
import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.home.CallbackFragment;
import app.home.NoMenuActivity;
import app.automation.viewmodel.SceneManagerViewModel;

import no.elletor.led.ui.group.GroupDetailFragment;
import androidx.lifecycle.ViewModelProviders;

public class GroupSceneDetailsActivity extends NoMenuActivity implements CallbackFragment.Callback {

    /**
     * Set only by onDone. It is consulted only while the back stack is empty.
     */
    public boolean hasEdits = false;

    /**
     * Recomputed only when the back stack has entries. With an empty stack it keeps whatever value
     * an earlier call left.
     */
    public boolean fragmentDirty = false;

    /**
     * Keeps later emissions of the observed settings from re-seeding the view model or adding the
     * fragment a second time.
     */
    public boolean firstLoad = true;

    // Copied from the active fragment's pending flag when back is pressed.
    public boolean unsavedToDevices = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_scene_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Missing extras fall back to -1. The scene number below defaults to -2 instead.
        long sectorId = intent.getLongExtra("sct_id", -1);
        int sceneSlot = intent.getIntExtra("scene_slot", -1);
        long groupId = intent.getLongExtra("grp_id", -1);

        SceneManagerViewModel viewModel = ViewModelProviders.of(this).get(SceneManagerViewModel.class);
        viewModel.init(this, sectorId, groupId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new GroupSceneDetailsFragment();

        int sceneNumber = intent.getIntExtra("scene_number", -2);
        boolean newScene = intent.getBooleanExtra("new_scene", false);
        EntityDao3 entityDao3 = DataModelManager.INSTANCE.sceneSettingDao();
        ((SceneSettingDaoImpl) entityDao3).observeBySceneNumberAndSectorId(sceneNumber, viewModel.sectorId)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        // The observer is raw, so each emission is cast to the settings list
                        // without a check.
                        List<SceneSetting> sceneSettings = (List<SceneSetting>) o;
                        if (firstLoad) {
                            // For a new scene, every loaded setting is reset to one baseline
                            // before the editor sees it. Clearing modified leaves that baseline
                            // unmarked.
                            if (newScene) {
                                for (SceneSetting setting : sceneSettings) {
                                    setting.enabled = false;
                                    setting.level = 100;
                                    setting.setWarmWhite(1);
                                    setting.power = PowerState2.On;
                                    setting.modified = false;
                                }
                            }
                            // The settings are stored in the view model before the fragment
                            // transaction is committed.
                            viewModel.setSceneActions(sceneSlot, sceneSettings);
                            firstLoad = false;
                            Bundle args = new Bundle();
                            args.putInt("slot", sceneSlot);
                            args.putInt("scene", 845);
                            args.putInt("scene_number", sceneNumber);
                            args.putBoolean("show_save", true);
                            // The transaction begun in onCreate is filled and committed here,
                            // inside the first emission only.
                            fragment.setArguments(args);
                            transaction.replace(R.id.fragment_container, fragment, null);
                            // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                            transaction.setTransition(4097);
                            transaction.commit();

                        }
                    }
                });

    }

    @Override
    public void onDone() {
        hasEdits = true;
    }

    /**
     * Re-dispatches back through the dispatcher instead of this class's onBackPressed override.
     * The dialog's yes button uses this to leave.
     */
    public static void dispatchBack(GroupSceneDetailsActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public void confirmDiscardAndExit() {

        int stackSize = getSupportFragmentManager().getBackStackEntryCount();
        // check whether the fragment of the first back stack entry is dirty.
        if (stackSize > 0) {
            String fragTag = getSupportFragmentManager().getBackStackEntryAt(0).getName();
            Fragment topFrag = getSupportFragmentManager().findFragmentByTag(fragTag);
            // Dirty means the fragment named by the first back-stack entry is a CallbackFragment
            // with loaded set. If no fragment has that tag, the instanceof test fails and it is
            // not dirty.
            fragmentDirty = topFrag instanceof CallbackFragment && ((CallbackFragment) topFrag).loaded;
        }

        // Example: stack empty and hasEdits true shows the dialog. With one stack entry, hasEdits
        // alone is ignored, and only a dirty fragment asks. When both reasons hold, the
        // not-saved-to-devices message wins.
        if ((hasEdits && stackSize == 0) || fragmentDirty || (unsavedToDevices && stackSize == 0)) {
            new AlertDialog.Builder(this)
                    .setMessage(unsavedToDevices ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming also empties the device manager's discovered-device list
                            // before going back.
                            UserDeviceManager.getInstance().discoveredDevices.clear();
                            GroupSceneDetailsActivity.dispatchBack(GroupSceneDetailsActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        } })
                    .show();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        // first let the active fragment handle the back press.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // This fragment handles back itself. The activity only copies its pending flag first.
        if (frag instanceof GroupSceneDetailsFragment) {
            GroupSceneDetailsFragment gsf = (GroupSceneDetailsFragment) frag;
            unsavedToDevices = gsf.notSavedToDevices;
            gsf.handleBack();
            return;
        } else if (frag instanceof GroupDetailFragment) {
            GroupDetailFragment gdf = (GroupDetailFragment) frag;
            unsavedToDevices = gdf.pending;
            // While the fragment's progress dialog is showing, back does nothing at all.
            if (gdf.progressDialog != null && gdf.progressDialog.showing) {
                //leave the user in the fragment if still working
                return;
            }
            confirmDiscardAndExit();
            return;
        }

        // Any other fragment, or none, goes straight to the confirmation check.
        confirmDiscardAndExit();
    }
}
