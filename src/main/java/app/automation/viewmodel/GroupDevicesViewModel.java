/*
 * Exposes the groups of the selected sector, switching to a new DAO query whenever the selected
 * sector changes.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.DataModelManager;
import app.db.entity.Group;

public class GroupDevicesViewModel extends ViewModel {
    
    public LiveData<List<Group>> groups = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), input -> {
                LiveData<List<Group>> result;
                // A null sector maps to null, which makes switchMap detach the old query. groups
                // then keeps its last value until a sector arrives.
                if (input != null) {
                    result = DataModelManager.INSTANCE.getGroupDao().observeBySectorId(input.serverId);
                } else {
                    result = null;
                }
                return result;
            }
    );
}
