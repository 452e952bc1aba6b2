/*
 * Event carrying a list of Gateway entries, kept as the reference passed in.
 */
package app.net.response;

import java.util.List;

import app.db.entity.Gateway;

public class SectorListResponse extends Event {
	public final List<Gateway> sectors;

	public SectorListResponse(final List<Gateway> sectors) {
		this.sectors = sectors;
	}
}
