package app.db.schema;

import androidx.lifecycle.LiveData;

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
import androidx.lifecycle.Transformations;

public class SceneNumberPool {

    public static final SceneNumberPool instance = new SceneNumberPool();
    public static final List<Integer> sceneNumbers = new ArrayList<>();

    static {
        for (int i = 0; i < 84; i++) {
            sceneNumbers.add(i);
        }
    }

    public List<Integer> availableNumbers;
    public List<Integer> usedNumbers;

    public SceneNumberPool() {

        LiveData<List<Integer>> liveData = Transformations.map(
                DataModelManager.INSTANCE.getHousehold(), new Function() {
            @Override
            public Object apply(Object o) {
                Household input = (Household) o;
                LiveData<List<Integer>> data = null;
                if (input != null) {
                    SceneDao dao = Scene.getSceneDao();
                    long sectorId = input.serverId;
                    SceneDaoImpl daoImpl = (SceneDaoImpl) dao;
                    RoomSQLiteQuery query = RoomSQLiteQuery.x("SELECT sceneNumber From Scene where sectorId = ? AND markDeleted = 0 AND (enabled = 1 or groupId is null) order by sceneNumber ASC",
                            1);
                    query.C(1, sectorId);
                    data = new SceneIdsLiveData(daoImpl, daoImpl.database.b, query).b;
                }
                return data;
            }
        });

        liveData.g(new Observer() {
            @Override
            public void a(Object o) {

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

    public int takeNextNumber() {

        int result;
        if (availableNumbers != null && availableNumbers.size() != 0) {
            result = availableNumbers.remove(0);
        } else {
            result = -2;
        }
        return result;
    }

    public void refreshAvailable() {

        List<Integer> all = new ArrayList<>(sceneNumbers);

        if (usedNumbers != null) {
            all.removeAll(usedNumbers);
        }
        availableNumbers = all;
    }
}
