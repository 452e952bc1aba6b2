/*
 * Holds a sector list and the chosen sector; both are null until a caller assigns them.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.db.entity.Household;

public class SelectionViewModel extends ViewModel {
    public LiveData<List<Household>> sectors;
    public Household selectedSector;

    {
        sectors = null;
        selectedSector = null;
    }

}
