/*
 * Shows the scene editor for one sector scene slot. The slot number comes from the position of the
 * intent's mode in the Mode enum. The view model's scene data follows the selected sector member
 * through a switchMap, and the fragment receives the slot and sector id as arguments. Back first
 * leaves live view if the fragment is in it. Otherwise it commits the scene name and asks for
 * confirmation when the activity holds edits or settings not yet sent to devices.
 */
package no.elletor.led.ui.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.sgas.leddimapp.R;

import app.core.DataModelManager;
import app.home.CallbackFragment;
import app.home.NoMenuActivity;
import app.scene.detail.listeners.SceneUpdateTask;
import app.automation.viewmodel.SceneByNumberMapper;
import app.automation.viewmodel.SceneDetailViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;

/**
 * Hosts a SceneDetailsFragment for one scene slot of a sector.
 */
public class SectorSceneDetailsActivity extends NoMenuActivity implements CallbackFragment.Callback {

    /**
     * Set by onDone from a callback fragment.
     */
    public boolean hasEdits = false;
    /**
     * Copied from the fragment's pending flag on each back press.
     */
    public boolean unsavedToDevices = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The TYPE extra must be the exact name of a Mode constant, or valueOf throws.
        SceneDetailViewModel.Mode mode = SceneDetailViewModel.Mode.valueOf(intent.getStringExtra("TYPE"));

        SceneDetailViewModel sceneViewModel = ViewModelProviders.of(this).get(SceneDetailViewModel.class);
        // The slot is one-based. Example: the first Mode constant, ordinal 0, gives slot 1.
        int slot = mode.ordinal() + 1;
        DataModelManager dataModelManager = DataModelManager.INSTANCE;
        // switchMap reruns the mapper whenever the selected sector member changes, so
        // sceneLiveData follows the selection.
        sceneViewModel.sceneLiveData = Transformations.switchMap(dataModelManager.getSelectedSectorMemberLiveData(),
                new SceneByNumberMapper(sceneViewModel, dataModelManager, slot));

        // A missing sector id becomes -1.
        long sectorId = intent.getLongExtra("SECTOR_ID", -1);
        Bundle args = new Bundle();
        args.putInt("slot",mode.ordinal()+1);
        args.putInt("scene",121);
        args.putLong("sector_id",sectorId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = new SceneDetailsFragment();
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_container, fragment, null);
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.setTransition(4097);
        transaction.commit();
    }

    @Override
    public void onDone() {
        hasEdits = true;
    }

    /**
     * Re-dispatches back through the dispatcher, which the dialog's yes button uses to leave.
     */
    public static void dispatchBack(SectorSceneDetailsActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public void handleBackPress() {
        // Unlike the group editor, this ignores the back stack and checks only the two flags.
        // Unsaved-to-devices picks the message.
        if (hasEdits || unsavedToDevices) {
            new AlertDialog.Builder(this)
                    .setMessage(unsavedToDevices ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SectorSceneDetailsActivity.dispatchBack(SectorSceneDetailsActivity.this);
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
        // pass the event on so the fragment can do any updates.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (frag instanceof SceneDetailsFragment) {
            SceneDetailsFragment sdf = (SceneDetailsFragment) frag;
            unsavedToDevices = sdf.pending;
            // In live mode, back only ends live view. The devices are restored with an update task
            // as the follow-up, the switch is turned off, and the activity stays open.
            if (sdf.liveMode) {
                // leave live view first
                sdf.restoreDevices(new SceneUpdateTask(sdf));
                sdf.liveViewSwitch.setChecked(false);
            } else {
                // The edited name is committed before any confirmation is shown.
                sdf.commitName();

                // the hosting activity decides how to go back
                ComponentActivity a = sdf.getActivity();
                // When this activity hosts the fragment, the confirmation check runs. Any other
                // host gets a plain back press.
                if (a instanceof SectorSceneDetailsActivity) {
                    ((SectorSceneDetailsActivity) a).handleBackPress();
                } else {
                    a.onBackPressed();
                }
            }
            return;
        }
        // Without a SceneDetailsFragment in the container, the confirmation check runs directly.
        handleBackPress();
    }

}
