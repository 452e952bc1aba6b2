/*
 * Gives Gateway entities the BaseDao operations, adding no methods of its own.
 */
package app.db.dao;

import app.db.entity.Gateway;

public interface UnitDao extends BaseDao<Gateway> {}
