package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls invalidate() on the sector member group live data.
 */
public class GroupTableObserver extends InvalidationTracker.Observer {
    public final SectorMemberGroupLiveData refresher;

    public GroupTableObserver(SectorMemberGroupLiveData sectorMemberGroupLiveData, String groupTable, String... tables) {
        super(groupTable, tables);
        this.refresher = sectorMemberGroupLiveData;
    }

    /**
     * The set of changed tables is ignored, so every watched change triggers invalidate().
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.refresher.invalidate();
    }
}
