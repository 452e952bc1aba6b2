/*
 * Maps a non-null Household to the DAO's LiveData of active devices for its serverId; the owner
 * argument is unused.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;

import app.core.DataModelManager;
import app.db.entity.Household;

public class SectorLookupFunction implements Function {
    public SectorLookupFunction(DeviceGroupViewModel Owner) {}

    @Override
    public Object apply(Object input) {
        Household sector = (Household) input;
        return DataModelManager.INSTANCE.getDeviceDao().getActiveDevicesBySector(sector.serverId);
    }
}
