package app.location.listeners;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;

/**
 * Writes the fragment's household through the household DAO's insert, on a background thread.
 */
public class ClearLeftSectorRunnable implements Runnable {
    public final UserLocationLeaveClickListener.UserLocationLeaveCallback holder;

    public ClearLeftSectorRunnable(UserLocationLeaveClickListener.UserLocationLeaveCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ((SectorDaoImpl) Household.householdDao()).insert(this.holder.listener.fragment.viewModel.selectedSector);
    }
}
