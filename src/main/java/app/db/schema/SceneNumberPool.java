/*
 * Keeps the free scene numbers, 0 through 83, for the selected household. The single instance
 * switch-maps the household to a query of the scene numbers its sector already uses. A permanent
 * observer stores those as usedNumbers and rebuilds availableNumbers in ascending order.
 * takeNextNumber hands out the lowest free number, and renumberScenes relies on it.
 */
package app.db.schema;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.SceneDao;
import app.db.dao.SceneDaoImpl;
import app.db.dao.SceneIdsLiveData;
import app.db.entity.Household;
import app.db.entity.Scene;
import androidx.arch.core.util.Function;

public class SceneNumberPool {

    public static final SceneNumberPool instance = new SceneNumberPool();
    public static final List<Integer> sceneNumbers = new ArrayList<>();

    static {
        for (int i = 0; i < 84; i++) {
            sceneNumbers.add(i);
        }
    }

    /**
     * Null until the first query result arrives; takeNextNumber removes from it, so it can run
     * ahead of the database until the next rebuild.
     */
    public List<Integer> availableNumbers;
    public List<Integer> usedNumbers;

    public SceneNumberPool() {

        LiveData<List<Integer>> liveData = Transformations.switchMap(
                DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), new Function() {
            @Override
            public Object apply(Object o) {
                Household input = (Household) o;
                LiveData<List<Integer>> data = null;
                if (input != null) {
                    SceneDao dao = Scene.getSceneDao();
                    // The household's serverId is bound as the sector id; only scenes not marked
                    // deleted and either enabled or without a group count as used.
                    long sectorId = input.serverId;
                    SceneDaoImpl daoImpl = (SceneDaoImpl) dao;
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT sceneNumber From Scene where sectorId = ? AND markDeleted = 0 AND (enabled = 1 or groupId is null) order by sceneNumber ASC",
                            1);
                    query.bindLong(1, sectorId);
                    data = new SceneIdsLiveData(daoImpl, daoImpl.__db.getQueryExecutor(), query).getLiveData();
                }
                return data;
            }
        });

        // LiveData requires observeForever on the main thread, so this class must first be used
        // there; the observer is never removed.
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(Object o) {

                usedNumbers = (List<Integer>) o;

                List<Integer> all = new ArrayList<>(sceneNumbers);

                if (usedNumbers != null) {
                    all.removeAll(usedNumbers);
                }
                availableNumbers = all;
            }
        });
    }

    public static SceneNumberPool getInstance() {
        return instance;
    }

    /**
     * Returns -2 when no result has arrived yet or every number is used; removeAll keeps ascending
     * order, so index 0 is the lowest free number.
     */
    public int takeNextNumber() {

        int result;
        if (availableNumbers != null && availableNumbers.size() != 0) {
            result = availableNumbers.remove(0);
        } else {
            result = -2;
        }
        return result;
    }

    /**
     * Gives the scenes of one household that share a number, or have none (-2), numbers of their
     * own: the first scene that holds a number keeps it, every other scene takes the next free one.
     */
    public static void renumberScenes(Household household, List<Scene> scenes) {
        // Only the first scene with a non-negative number keeps it; every other scene is
        // renumbered and persisted. Numbers [-2, 5, 5, 7] become [a, 5, b, c], where a, b and c
        // are the next free numbers, or -2 once the pool is empty.
        boolean keep = true;
        for (Scene scene : scenes) {
            if (keep && scene.sceneNumber >= 0) {
                keep = false;
                continue;
            }
            scene.sceneNumber = instance.takeNextNumber();
            scene.persist();
        }
    }

    public void refreshAvailable() {

        // Rebuilds from the last query result, putting back numbers taken since then that the
        // database does not yet show as used.
        List<Integer> all = new ArrayList<>(sceneNumbers);

        if (usedNumbers != null) {
            all.removeAll(usedNumbers);
        }
        availableNumbers = all;
    }
}
