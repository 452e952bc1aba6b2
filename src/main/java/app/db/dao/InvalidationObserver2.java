package app.db.dao;

import java.util.Set;

public class InvalidationObserver2 extends c.s.d_2.c_2 {
    public final PirSettingLoader database;

    public InvalidationObserver2(PirSettingLoader pirSettingLoader, String str, String... strArr) {
        super(str, strArr);
        this.database = pirSettingLoader;
    }

    @Override // c.s.d_2.c_2
    public void a(Set<String> set) {
        this.database.b();
    }
}
