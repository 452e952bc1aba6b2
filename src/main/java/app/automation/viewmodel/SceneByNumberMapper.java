/*
 * Maps a Household to the LiveData of the ungrouped scene in one slot. The slot number is fixed
 * when the mapper is constructed.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import app.core.DataModelManager;
import app.db.entity.Household;
import app.db.entity.Scene;

public class SceneByNumberMapper implements Function<Household, LiveData<Scene>> {
    public final DataModelManager infoSource;
    public final int sceneNumber;
    
    public SceneByNumberMapper(final SceneDetailViewModel owner, final DataModelManager infoSource, final int sceneNumber) {
        this.infoSource = infoSource;
        this.sceneNumber = sceneNumber;
    }
    
    @Override
    public LiveData<Scene> apply(final Household s) {
        LiveData<Scene> sceneLiveData;
        // A null household yields null, so a switchMap using this mapper drops its current source
        // and keeps its last value.
        if (s != null) {
            // Queries through the injected DataModelManager rather than the INSTANCE singleton,
            // keyed by the household's serverId and the fixed sceneNumber.
            sceneLiveData = this.infoSource.getSceneDao().observeUngroupedBySectorAndSlot(s.serverId, this.sceneNumber);
        } else {
            sceneLiveData = null;
        }
        return sceneLiveData;
    }
}
