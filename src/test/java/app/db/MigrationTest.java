/*
 * Tests the app's database migrations in two ways. The first test edits a current database into an
 * older shape, marks it version 44, and lets Room's open run the migrations up to 46. The second
 * test builds a version 18 Device table in memory and calls one migration step directly. Both
 * tests read back rows written before the migration to show that the values survived in the right
 * places.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.core.DataModelManager;
import app.db.dao.SceneDaoImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {
    private final DbTestSupport db = new DbTestSupport();

    @After
    public void close() {
        db.close();
    }

    // A database left at version 44 is brought to 46 by the app's migrations, passes the schema
    // check on open, and loses the unnumbered (-2) scenes the last step removes.
    @Test
    public void version44DatabaseMigratesToTheCurrentSchema() throws Exception {
        // Forces the first open on the worker so the file exists with the current schema, then
        // closes Room so a raw connection can edit the file.
        DataModelManager manager = db.open();
        db.runInBackground(() -> manager.database.getOpenHelper().getWritableDatabase());
        manager.database.close();

        SQLiteDatabase old = SQLiteDatabase.openDatabase(db.context.getDatabasePath("sg-core").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Undoes what the later steps add: statusChange is dropped from AutomationHistory, and
        // AutomationTimerEvent is rebuilt with the older column set.
        old.execSQL("ALTER TABLE AutomationHistory DROP COLUMN statusChange");
        old.execSQL("DROP TABLE AutomationTimerEvent");
        old.execSQL("CREATE TABLE AutomationTimerEvent (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `actionId` INTEGER, `triggerDeviceId` INTEGER, `type` TEXT, `fireTime` TEXT, `date` TEXT)");
        // A Sector row with id 1, for the scenes' sectorId to refer to.
        old.execSQL("INSERT INTO Sector (id, markDeleted, iconId, householdId) VALUES (1, 0, 0, 7)");
        // Scene 1 has sceneNumber -2, which the last step removes; scene 2 has 4 and must survive.
        old.execSQL("INSERT INTO Scene (id, markDeleted, sectorId, slot, delay, enabled, sceneNumber) VALUES (1, 0, 1, 1, 0, 1, -2)");
        old.execSQL("INSERT INTO Scene (id, markDeleted, sectorId, slot, delay, enabled, sceneNumber) VALUES (2, 0, 1, 2, 0, 1, 4)");
        // Setting the version to 44 is what makes the next Room open run the migrations from 44
        // up.
        old.setVersion(44);
        old.close();

        // A second open builds a new Room instance over the edited file, and the migrations run on
        // its first access inside the worker job.
        DataModelManager migrated = db.open();
        db.runInBackground(() -> {
            SceneDaoImpl scenes = (SceneDaoImpl) migrated.sceneDao();
            assertNull(scenes.getById(1L));
            assertEquals(4, scenes.getById(2L).sceneNumber);
            assertEquals(46, migrated.database.getOpenHelper().getWritableDatabase().getVersion());
        });
    }

    // A Device table grown by the earlier ALTERs (their columns at the end) keeps each value in
    // its own column through the 18 to 19 rebuild.
    @Test
    public void version18DeviceRowKeepsItsValues() {
        // An in-memory database (name null) reported as version 18. Its callbacks do nothing, so
        // only the SQL below defines the schema.
        SupportSQLiteDatabase old = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(db.context).name(null).callback(new SupportSQLiteOpenHelper.Callback(18) {
                    public void onCreate(SupportSQLiteDatabase d) {}
                    public void onUpgrade(SupportSQLiteDatabase d, int from, int to) {}
                }).build()).getWritableDatabase();
        old.execSQL("CREATE TABLE Device (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markDeleted` INTEGER NOT NULL, `syncState` INTEGER, `broadcastName` TEXT, `meshId` INTEGER NOT NULL, `uuid` TEXT, `deviceUuid` TEXT, `name` TEXT, `hash` INTEGER NOT NULL, `resetKey` BLOB, `deviceType` INTEGER, `firmwareVersion` TEXT, `countdownTime` INTEGER NOT NULL, `countdownEnabled` INTEGER NOT NULL, `sectorId` INTEGER NOT NULL, `power` INTEGER, `level` INTEGER NOT NULL, `targetPower` INTEGER, `targetLevel` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastResponseTime` INTEGER, `lastSyncDate` INTEGER, `timerToUpdate` INTEGER NOT NULL, `isLive` INTEGER NOT NULL)");
        // The eleven ALTERs append their columns after the original ones, in this order.
        for (String column : new String[]{"lastGwResponseTime INTEGER DEFAULT 0", "warmWhite INTEGER NOT NULL DEFAULT 0", "targetWarmWhite INTEGER NOT NULL DEFAULT 0",
                "cctApplication INTEGER NOT NULL DEFAULT 0", "targetCircadianEnabled INTEGER NOT NULL DEFAULT 0", "circadianEnabled INTEGER NOT NULL DEFAULT 0",
                "targetCountdownEnabled INTEGER NOT NULL DEFAULT 0", "ledType INTEGER DEFAULT 1", "minLevel INTEGER NOT NULL DEFAULT 0",
                "maxLevel INTEGER NOT NULL DEFAULT 0", "startUpLevel INTEGER NOT NULL DEFAULT 0"}) {
            old.execSQL("ALTER TABLE Device ADD COLUMN " + column);
        }
        // warmWhite 7 and maxLevel 100 sit in the appended columns. A rebuild that copied values
        // by position instead of by name would put them in the wrong columns.
        old.execSQL("INSERT INTO Device (id, markDeleted, meshId, name, hash, countdownTime, countdownEnabled, sectorId, level, targetLevel, retryCount, timerToUpdate, isLive, warmWhite, maxLevel)"
                + " VALUES (1, 0, 5, 'Lamp', 9, 0, 0, 1, 40, 40, 0, 0, 0, 7, 100)");

        // The step is called directly on the open database, without Room.
        DataModelManager.migration18To19.migrate(old);
        Cursor row = old.query("SELECT name, level, warmWhite, maxLevel FROM Device");
        row.moveToFirst();
        // Joining the four values into one string shows them all in one failure message; a correct
        // copy reads "Lamp 40 7 100".
        assertEquals("Lamp 40 7 100", row.getString(0) + " " + row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3));
        row.close();
    }
}
