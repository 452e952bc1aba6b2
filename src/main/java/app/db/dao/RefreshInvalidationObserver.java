package app.db.dao;

import java.util.Set;

/**
 * Forwards any change to the watched tables to owner.b(). The set of changed tables is ignored.
 */
public class RefreshInvalidationObserver extends c.s.d_2.c_2 {
    public final RefreshOwner owner;

    public RefreshInvalidationObserver(RefreshOwner owner, String firstTable, String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void a(Set<String> tables) {
        owner.b();
    }
}
