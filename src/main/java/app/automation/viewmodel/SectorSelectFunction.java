/*
 * Runs with each newly selected household. It records the household on the scene editor, moves a
 * scene-count observer onto that sector, and returns the sector's circadian settings LiveData.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.entity.DeviceSetting;
import app.db.entity.Household;
import app.db.entity.Scene;

public class SectorSelectFunction implements Function {
    public final SceneEditorViewModel owner;
    private LiveData countSource;
    private Observer countObserver;

    public SectorSelectFunction(SceneEditorViewModel owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        owner.selectedSceneData = (Household) o;
        // Each non-null sector replaces the previous count observer.
        if (countSource != null) {
            // observeForever has no lifecycle to end it, so the previous observer must be removed
            // here or it would keep writing counts for the old sector.
            countSource.removeObserver(countObserver);
            countSource = null;
        }
        if (owner.selectedSceneData != null) {
            countSource = ((SceneDaoImpl) Scene.getSceneDao()).observeCountEnabledInGroupsBySector(owner.selectedSceneData.serverId);
            countObserver = new PositionObserver(this);
            countSource.observeForever(countObserver);
        }
        // A null household queries sector 0 instead.
        return ((CircadianSettingDaoImpl) DeviceSetting.deviceDao()).observeBySector(o == null ? 0 : ((Household) o).serverId);
    }
}
