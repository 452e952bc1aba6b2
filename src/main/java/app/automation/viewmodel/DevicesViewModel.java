/*
 * Holds one LiveData of groups, set to null and never reassigned within the class.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Group;

public class DevicesViewModel extends ViewModel {
    public LiveData<List<Group>> groupsLiveData = null;
}
