package app.location.listeners;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;

/**
 * Deletes the fragment's selected household (the location left) through the household DAO, on a
 * background thread.
 */
public class ClearCachedSectorRunnable implements Runnable {
    public final LeaveSectorClickListener.LeaveSectorCallback holder;

    public ClearCachedSectorRunnable(LeaveSectorClickListener.LeaveSectorCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ((SectorDaoImpl) Household.householdDao()).delete(this.holder.listener.fragment.viewModel.selectedSector);
    }
}
