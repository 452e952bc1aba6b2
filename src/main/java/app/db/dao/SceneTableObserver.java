package app.db.dao;

import java.util.Set;

public class SceneTableObserver extends c.s.d_2.c_2 {

    public final SceneRefresher refresher;

    public SceneTableObserver(SceneRefresher socketDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = socketDaoImpl;
    }

    @Override
    public void a(Set<String> set) {
        // Refreshes on any reported change. The set of changed tables is ignored.
        refresher.refresh();
    }
}
