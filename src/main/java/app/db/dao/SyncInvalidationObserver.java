package app.db.dao;

import java.util.Set;

public class SyncInvalidationObserver extends c.s.d_2.c_2
{
    public final SyncOwner owner;
    /**
     * On any change to the listed tables, calls owner.b() without looking at which table changed.
     */
    public SyncInvalidationObserver(SyncOwner owner, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.owner = owner;
    }
    @Override public void a(Set<String> tables)
    {
        owner.b();
    }
}
