/*
 * Declares insert, update and delete for timestamped entities; insert returns a long.
 */
package app.db.dao;

import app.db.entity.TimestampedEntity;

public interface BaseDao<T extends TimestampedEntity> {
    void delete(TimestampedEntity entity);

    void update(TimestampedEntity entity);

    long insert(TimestampedEntity entity);
}
