/*
 * Stores one device's association with a sector: broadcast name, mesh id, key bytes, passphrase,
 * sector uuid and date. Gson annotations map these fields to JSON keys. All data access goes
 * through one DAO, which getMeshDao builds on first use and caches in a field of the shared
 * database object. Both the getDao hook and the static findFor query use it.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import no.elletor.core.db.SGLedDatabase_Impl;
import org.threeten.bp.LocalDate;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.SectorDao3;
import app.db.dao.AssociationHistoryDaoImpl;

import java.util.List;

/**
 * Downloaded devices are never matched to a local row, because both lookup methods always return
 * null.
 */
public class DeviceAssociation extends SyncableEntity {
    public static SectorDao3 getMeshDao() {
        // The cast fails with ClassCastException if DataModelManager.INSTANCE.database is any other type.
        SGLedDatabase_Impl database = (SGLedDatabase_Impl) DataModelManager.INSTANCE.database;
        SectorDao3 dao;
        // the DAO is created lazily under the database lock
        if (database.sectorDao3 != null) {
            dao = database.sectorDao3;
        } else {
            synchronized (database) {
                // Rechecked under the lock because another thread may have built the DAO between
                // the outer check and taking the monitor; without this, two DAOs could be created.
                if (database.sectorDao3 == null) {
                    database.sectorDao3 = new AssociationHistoryDaoImpl(database);
                }
                dao = database.sectorDao3;
            }
        }
        return dao;
    }

    @Expose
    @SerializedName("broadcast_name")
    public String broadcastName;
    @Expose
    @SerializedName("mesh_id")
    public long deviceMeshId;
    /**
     * Gson reads and writes the raw bytes under the key dhm.
     */
    @Expose
    @SerializedName("dhm")
    public byte[] resetKey;
    @Expose
    public String passphrase;
    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;
    @Expose
    @SerializedName("associated_at")
    public LocalDate associatedAt;

    // The associations recorded for a device in a sector.
    public static List<DeviceAssociation> findFor(String broadcastName, String sectorUuid) {
        // The cast succeeds when the cached DAO is the AssociationHistoryDaoImpl that getMeshDao
        // builds; any other SectorDao3 in that field makes it throw ClassCastException.
        return ((AssociationHistoryDaoImpl) getMeshDao()).findByBroadcastName(broadcastName, sectorUuid);
    }

    @Override
    public BaseDao getDao() {
        return getMeshDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return null;
    }

    @Override
    public SyncableEntity queryExisting() {
        return null;
    }
}
