package app.location.listeners;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;

/**
 * Writes the fragment's household through the household DAO's insert, on a background thread.
 */
public class ClearCachedSectorRunnable implements Runnable {
    public final LeaveSectorClickListener.LeaveSectorCallback holder;

    public ClearCachedSectorRunnable(LeaveSectorClickListener.LeaveSectorCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ((SectorDaoImpl) Household.householdDao()).insert(this.holder.listener.fragment.viewModel.selectedSector);
    }
}
