/*
 * Declares ButtonConfig lookups by device id, by device and button index, and for the latest row,
 * on top of RangeDao.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ButtonConfig;

public interface EntityDao extends RangeDao<ButtonConfig>
{
    ButtonConfig getByDeviceAndButton(long deviceId, int buttonIndex);

    List<ButtonConfig> getByDeviceId(long deviceId);

    ButtonConfig getLatest();
}
