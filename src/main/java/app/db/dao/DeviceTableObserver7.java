package app.db.dao;

import c.s.d_2.c_2;

import java.util.Set;

public class DeviceTableObserver7 extends c_2 {

	public final NorreLinSettingLiveData owner;

	public DeviceTableObserver7(final NorreLinSettingLiveData owner,
	                        final String firstTable,
	                        final String ... tableNames) {
		super(firstTable, tableNames);
		this.owner = owner;
	}

	/**
	 * Every notification calls owner.b() alike; the set of changed tables is never inspected.
	 */
	@Override
	public void a(Set<String> tables) {
		this.owner.b();
	}
}
