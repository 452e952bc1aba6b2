/*
 * Loads the groups shown on the scene screen and, for each group, starts watching its non-master
 * member devices. Each member list goes to a DeviceSceneStatusObserver, which gathers the lists in
 * the fragment's groupMembers map until every group has one. This observer exposes the fragment so
 * those child observers can reach it.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.automation.viewmodel.SceneDetailViewModel;
import app.core.DataModelManager;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupDeviceDao;
import app.db.entity.Group;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class DeviceListLoadObserver implements Observer<List<Group>> {

    public final SceneDetailsFragment fragment;
    private final SceneDetailViewModel repository;

    public DeviceListLoadObserver(SceneDetailsFragment sceneDetailsFragment, SceneDetailViewModel viewModel) {
        this.fragment = sceneDetailsFragment;
        this.repository = viewModel;
    }

    @Override
    public void onChanged(List<Group> groupList) {
        // While a save is running, group updates are ignored so the screen's groups are not
        // replaced during the save.
        if (!fragment.saveInProgress) {
            fragment.groups = groupList;
            // Each emission registers a fresh member observer per group, tied to the fragment's
            // lifecycle; an empty list registers none.
            for (Group g : groupList) {
                GroupDeviceDao dao = DataModelManager.INSTANCE.groupDeviceDao();
                Long groupId = g.serverId;
                ((GroupDeviceDaoImpl) dao).observeNonMasters(groupId)
                        .observe(fragment, new DeviceSceneStatusObserver(this, g));
            }
        }
    }

}
