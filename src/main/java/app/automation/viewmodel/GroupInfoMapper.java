/*
 * Maps a Household to the LiveData returned by the scene DAO's ungrouped-by-sector query, keyed by
 * the household's serverId. It is meant for use as a switchMap function.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Household;
import app.db.entity.Scene;

public class GroupInfoMapper implements Function<Household, LiveData<List<Scene>>> {
    public GroupInfoMapper(final GroupInfoViewModel owner) {
    }

    @Override
    public LiveData<List<Scene>> apply(final Household input) {
        // input must be non-null, because this mapper has no null branch.
        return DataModelManager.INSTANCE.getSceneDao().observeUngroupedBySector(input.serverId);
    }
}
