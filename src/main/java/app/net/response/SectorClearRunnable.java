/*
 * Applies a sector members response locally: with a sector uuid it re-saves that sector's
 * accounts, without one it deletes every cached account row. It then prepares and resolves each
 * member in the response and posts an EmptyResultEvent to announce completion.
 */
package app.net.response;

import app.model.response.SiteConfigResponse;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.eventbus.EventBus;

import java.util.List;

import app.db.dao.SectorMemberDaoImpl;
import app.db.entity.Account;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SectorOwnedRecord;
import no.elletor.core.network.NetworkManager;

public class SectorClearRunnable implements Runnable {
    public final NetworkManager.SectorMembersArgs args;
    public final SiteConfigResponse response;

    public SectorClearRunnable(NetworkManager.SectorMembersArgs args, final SiteConfigResponse response) {
        this.args = args;
        this.response = response;
    }

    @Override
    public void run() {
        List<SectorOwnedRecord> members = response.sectorMembers;
        String uuid = args.uuid;
        if (uuid != null) {
            Household sector = Household.householdDao().getByUuid(uuid);
            // An unknown uuid skips the re-save without error.
            if (sector != null) {
                List<Account> items = Account.accountDao().findBySectorId(sector.serverId);
                for (Account item: items) {
                    item.save();
                }
            }
        } else {
            // delete all cache
            SectorMemberDaoImpl dao = (SectorMemberDaoImpl) Account.accountDao();
            SupportSQLiteStatement statement = dao.deleteAllStatement.acquire();
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the delete back; the statement is released in either case.
            dao.db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                dao.db.setTransactionSuccessful();
            } finally {
                dao.db.endTransaction();
                dao.deleteAllStatement.release(statement);
            }
        }

        // A null member list is allowed; the event is still posted.
        if (members != null) {
            for (TimestampedEntity member: members) {
                member.onBeforeSave();
                member.resolve();
            }
        }

        EventBus.getDefault().post(new EmptyResultEvent());
    }
}
