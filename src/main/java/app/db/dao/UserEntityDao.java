/*
 * Declares ActionUser queries by action id and for the latest row.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ActionUser;

public interface UserEntityDao extends RangeDao<ActionUser> {
    List<ActionUser> getActiveByActionId(long actionId);

    ActionUser getLatest();
}
