package app.db.dao;

import app.db.entity.ButtonConfig;

/**
 * RangeDao fixed to ButtonConfig. It adds no methods of its own.
 */
public interface EntityDao extends RangeDao<ButtonConfig>
{

}
