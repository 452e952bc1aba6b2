package app.db.dao;

import java.util.Set;

/**
 * Forwards every change notification to the loader's b(), whatever tables the set names.
 */
public class SecondTableObserver extends c.s.d_2.c_2 {
    public final CircadianLoader database;

    public SecondTableObserver(CircadianLoader circadianLoader, String str, String... strArr) {
        super(str, strArr);
        this.database = circadianLoader;
    }

    @Override
    public void a(Set<String> set) {
        this.database.b();
    }
}
