package app.db.dao;

import java.util.Set;

public class ListQueryTableObserver extends c.s.d_2.c_2
{
    public final ListQueryLiveData owner;
    
    public ListQueryTableObserver(final ListQueryLiveData owner, final String tableName, final String... otherTables) {
        super(tableName, otherTables);
        this.owner = owner;
    }
    
    /**
     * Any notice for a watched table calls owner.b(). The tables argument is not read.
     */
    @Override
    public void a(final Set<String> tables) {
        this.owner.b();
    }
}
