package app.db.dao;

import java.util.Set;

public class DeviceTableObserver extends c.s.d_2.c_2 {
    public final DeviceRefresher refresher;

    public DeviceTableObserver(DeviceRefresher deviceDaoImpl, String firstTable, String... rest) {
        super(firstTable, rest);
        this.refresher = deviceDaoImpl;
    }

    @Override
    public void a(Set<String> set) {
        // Refreshes on any reported change. The set of changed tables is ignored.
        refresher.refresh();
    }
}
