package app.db.dao;

import java.util.Set;

public class QueryTableObserver extends c.s.d_2.c_2
{
    public final QueryLiveData owner;
    
    public QueryTableObserver(final QueryLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Every notice calls owner.b(). The set of changed tables is never read.
     */
    @Override
    public void a(final Set<String> tables) {
        this.owner.b();
    }
}
