package app.db.dao;

import java.util.Set;

/**
 * Forwards every change notice to b(); the table set is ignored.
 */
public class DeviceTableObserver2 extends c.s.d_2.c_2 {
  public final DeviceLoader database;

  public DeviceTableObserver2(DeviceLoader database, String table, String... tables) {
    super(table, tables);
    this.database = database;
  }

  @Override
  public void a(Set<String> set) {
    database.b();
  }
}
