/*
 * Hosts the group editing screens in one fragment container and moves between the group detail,
 * icon selection and group scene screens. showScreen swaps fragments and tags each one with its
 * class name. Unless asked not to, it also adds the fragment to the back stack under that same
 * name, which confirmExit later uses to find the fragment. Back presses go through onBackPressed:
 * it lets a scene screen handle its own back, blocks back while the detail screen shows progress,
 * and otherwise asks confirmExit whether to warn about unsaved or unsent changes. Scene slot taps
 * arrive through onSceneDetails, which may reserve a new scene number and prepare default settings
 * before opening the scene screen.
 */
package no.elletor.led.ui.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control.PowerState2;
import app.control2.UserDeviceManager;
import app.core.DataModelManager;
import app.automation.viewmodel.SceneManagerViewModel;
import app.db.dao.SceneSettingDaoImpl;
import app.db.entity.SceneSetting;
import app.db.schema.SceneNumberPool;
import app.home.CallbackFragment;
import app.home.NoMenuActivity;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;
import androidx.lifecycle.ViewModelProviders;

public class GroupDetailsActivity extends NoMenuActivity implements GroupDetailFragment.SceneDetailsListener, CallbackFragment.Callback {

        public enum Screen {
        Detail,
        Icon,
        GroupScene
    }
    /**
     * Set by onDone. It only triggers the discard prompt while no fragment is on the back stack.
     */
    public boolean dirty = false;
    /**
     * Recomputed by confirmExit from the bottom back-stack fragment's loaded flag. It keeps its
     * previous value when the back stack is empty.
     */
    public boolean fragmentDirty = false;
    /**
     * True from the request for a new scene number's settings until their first delivery is
     * handled. Once it is cleared, the observer ignores every later delivery.
     */
    public boolean loadingScenes = false;
    /**
     * Copied from the current fragment's notSavedToDevices on each back press. It also picks which
     * message the exit dialog shows.
     */
    public boolean unsavedToDevices = false;
    @BindView(R.id.fragment_container)
    public FrameLayout fragmentContainer;

    public SceneManagerViewModel viewModel;

    public final void showScreen(Screen screen, Bundle args, boolean skipBackStack) {
        Fragment fragment = null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The switch covers every Screen value, so fragment is set before it is used below.
        switch (screen) {
            case Detail:
                fragment = new GroupDetailFragment();
                break;
            case Icon:
                fragment = new GroupIconSelectionFragment();
                break;
            case GroupScene:
                fragment = new GroupSceneDetailsFragment();
                break;
        }

        if (args != null) {
            fragment.setArguments(args);
        }
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.setTransition(4097);
        // The detail screen is shown with skipBackStack, so the back stack is empty exactly while
        // it is the only screen. confirmExit relies on that count.
        if (!skipBackStack) ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public static void goBack(GroupDetailsActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public void confirmExit() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(0).getName();

            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
            // The tag looked up is the name given in showScreen, which is the fragment's class
            // name.
            fragmentDirty = f instanceof CallbackFragment && ((CallbackFragment) f).loaded;
        }
        // Reads as (dirty and empty back stack) or fragmentDirty or (unsavedToDevices and empty
        // back stack). For example, dirty true with one icon screen stacked gives no prompt unless
        // fragmentDirty is set.
        if (dirty && getSupportFragmentManager().getBackStackEntryCount() == 0 || fragmentDirty || unsavedToDevices && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(unsavedToDevices ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the shared discovered-device list before leaving.
                            UserDeviceManager.getInstance().discoveredDevices.clear();
                            GroupDetailsActivity.goBack(GroupDetailsActivity.this);
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onSceneDetails(int slotIndex, int sceneNumber) {
        // -2: the slot has no scene number yet, so a new one is taken from the pool
        if (sceneNumber == -2) {
            int newSceneNumber = SceneNumberPool.instance.takeNextNumber();
            // -2: no free scene number left
            if (newSceneNumber != -2 && viewModel.selectedSceneIndex < 80) {
                // selectedSceneIndex is raised once per new scene. Starting from 79, one more
                // scene is allowed and the index becomes 80, so the next new-scene request shows
                // the limit dialog.
                loadingScenes = true;
                viewModel.selectedSceneIndex++;
                ((SceneSettingDaoImpl) DataModelManager.INSTANCE.sceneSettingDao()).observeBySceneNumberAndSectorId(newSceneNumber, viewModel.sectorId).observe(GroupDetailsActivity.this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        List<SceneSetting> settings = (List<SceneSetting>) o;
                        // The observer stays registered for the activity's lifetime, so this flag
                        // lets only the first delivery reset the settings and open the scene
                        // screen.
                        if (loadingScenes) {
                            // Each setting for the new scene starts disabled, at level 100, warm
                            // white 1, powered on and unmodified, before the list is handed to the
                            // view model for this slot.
                            for (SceneSetting setting : settings) {
                                setting.enabled = false;
                                setting.level = 100;
                                setting.setWarmWhite(1);
                                setting.power = PowerState2.On;
                                setting.modified = false;
                            }
                            viewModel.setSceneActions(slotIndex, settings);

                            loadingScenes = false;
                            Bundle bundle = new Bundle();
                            bundle.putInt("slot", slotIndex);
                            bundle.putInt("scene", 845);
                            bundle.putInt("scene_number", newSceneNumber);
                            showScreen(Screen.GroupScene, bundle, false);
                        }
                    }
                });
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.cannot_set_more_than_80_scenes)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } else {
            // An existing scene number opens the scene screen directly, with no loading step.
            Bundle bundle = new Bundle();
            bundle.putInt("slot", slotIndex);
            bundle.putInt("scene", 845);
            bundle.putInt("scene_number", sceneNumber);
            showScreen(Screen.GroupScene, bundle, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The choice depends on the fragment currently in the container.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f instanceof GroupSceneDetailsFragment) {
            GroupSceneDetailsFragment groupSceneDetailsFragment = (GroupSceneDetailsFragment) f;
            unsavedToDevices = groupSceneDetailsFragment.notSavedToDevices;
            groupSceneDetailsFragment.handleBack();
        } else {
            if (f instanceof GroupDetailFragment) {
                GroupDetailFragment detailFragment = (GroupDetailFragment) f;
                unsavedToDevices = detailFragment.notSavedToDevices;
                // Back is swallowed while the detail fragment's progress dialog is showing.
                if (detailFragment.progressDialog != null && detailFragment.progressDialog.showing)
                    return;
            }
            confirmExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        ButterKnife.bind(this);

        // Missing extras default to -1. A -1 new_device_id leaves viewModel.lastSceneId unchanged.
        long groupId = getIntent().getLongExtra("grp_id", -1);
        long sectorId = getIntent().getLongExtra("sct_id", -1);
        long lastSceneId = getIntent().getLongExtra("new_device_id", -1);

        setTitle(R.string.group);

        viewModel = ViewModelProviders.of(this).get(SceneManagerViewModel.class);
        viewModel.init(this, sectorId, groupId);

        if (lastSceneId != -1) {
            viewModel.lastSceneId = lastSceneId;
        }
        // After recreation the fragment manager restores the shown fragments, so the detail screen
        // is added only on first creation.
        if (savedInstanceState == null) {
            showScreen(Screen.Detail, null, true);
        }
    }

    @Override
    public void onSceneClosed() {
        // Shows the icon selection screen on the back stack, so back returns to the details.
        showScreen(Screen.Icon, null, false);
    }

    @Override
    public void onDone() {
        // Records a finished edit, so leaving from the detail screen asks for confirmation.
        dirty = true;
    }
}
