/*
 * Binds RangeDao to GroupPhoto rows and adds no queries of its own.
 */
package app.db.dao;

import app.db.entity.GroupPhoto;

public interface PhotoDao extends RangeDao<GroupPhoto> {
}
