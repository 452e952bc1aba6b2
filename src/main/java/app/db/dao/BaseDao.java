package app.db.dao;

import app.db.entity.TimestampedEntity;

/**
 * Write operations shared by DAOs over timestamped entity types.
 */
public interface BaseDao<T extends TimestampedEntity> {
    void delete(T entity);

    void update(T entity);

    long insert(T entity);
}
