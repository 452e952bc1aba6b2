/*
 * Loads the scene being edited or creates a new one, then starts loading its per-device settings.
 * A null scene means none exists yet: a new one is made for the fragment's slot and sector, takes
 * the next free scene number and gets a name for its slot. busy is set so SceneStatesObserver
 * fills in defaults for the new scene. After that, the settings for the scene number are observed,
 * and the title and name field are set from the scene.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import app.automation.viewmodel.SceneDetailViewModel;
import app.core.DataModelManager;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.entity.Scene;
import app.db.schema.SceneNumberPool;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class SceneObserver implements Observer<Scene> {

    private final SceneDetailViewModel repository;
    public final SceneDetailsFragment fragment;

    public SceneObserver(SceneDetailsFragment fragment, SceneDetailViewModel viewModel) {
        this.fragment = fragment;
        this.repository = viewModel;
    }

    @Override
    public void onChanged(Scene s) {
        if (s == null) {
            // busy tells SceneStatesObserver to overwrite the loaded settings with default on
            // values.
            fragment.busy = true;
            fragment.scene = Scene.create(fragment.slot, fragment.sectorId);
            // The number is taken from the shared pool at this point, before the scene is saved.
            fragment.scene.sceneNumber = SceneNumberPool.instance.takeNextNumber();
            // Slots 1, 2 and 3 get their own names; any other slot, such as 4, is named with the
            // away string.
            switch (fragment.scene.slot) {
                case 1:
                    fragment.scene.name = fragment.getString(R.string.welcome);
                    break;
                case 2:
                    fragment.scene.name = fragment.getString(R.string.wake_up);
                    break;
                case 3:
                    fragment.scene.name = fragment.getString(R.string.night);
                    break;
                default:
                    fragment.scene.name = fragment.getString(R.string.away);

            }
        } else {
            fragment.scene = s;
        }
        String.format("sceneNumber: %d slot: %d", fragment.scene.sceneNumber, fragment.slot);
        EntityDao3 dao = DataModelManager.INSTANCE.sceneSettingDao();
        ((SceneSettingDaoImpl) dao).observeBySceneNumberAndSectorId(fragment.scene.sceneNumber, repository.sectorId)
                .observe(fragment, new SceneStatesObserver(this));
        if (fragment.scene != null) {
            fragment.getActivity().setTitle(fragment.scene.name);
            fragment.sceneNameEditText.setText(fragment.scene.name);
            // Pressing Done in the name field then commits the name through
            // SceneNameEditorListener.
            fragment.sceneNameEditText.setOnEditorActionListener(new SceneNameEditorListener(fragment));
        }
    }

}
