package app.db.dao;

import java.util.Set;

public class SecondTableInvalidationObserver extends c.s.d_2.c_2
{
    public final SectorLiveData owner;
    
    public SecondTableInvalidationObserver(final SectorLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Every notice is forwarded to owner.b(). Which tables changed is never looked at.
     */
    @Override
    public void a(final Set<String> tables) {
        this.owner.b();
    }
}
