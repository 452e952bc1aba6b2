package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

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
        DataModelManager manager = db.open();
        db.runInBackground(() -> manager.database.getOpenHelper().getWritableDatabase());
        manager.database.close();

        SQLiteDatabase old = SQLiteDatabase.openDatabase(db.context.getDatabasePath("sg-core").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("ALTER TABLE AutomationHistory DROP COLUMN statusChange");
        old.execSQL("DROP TABLE AutomationTimerEvent");
        old.execSQL("CREATE TABLE AutomationTimerEvent (`createdAt` INTEGER, `updatedAt` INTEGER, `serverUpdatedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `automationId` INTEGER NOT NULL, `actionId` INTEGER, `triggerDeviceId` INTEGER, `type` TEXT, `fireTime` TEXT, `date` TEXT)");
        old.execSQL("INSERT INTO Sector (id, markDeleted, iconId, householdId) VALUES (1, 0, 0, 7)");
        old.execSQL("INSERT INTO Scene (id, markDeleted, sectorId, slot, delay, enabled, sceneNumber) VALUES (1, 0, 1, 1, 0, 1, -2)");
        old.execSQL("INSERT INTO Scene (id, markDeleted, sectorId, slot, delay, enabled, sceneNumber) VALUES (2, 0, 1, 2, 0, 1, 4)");
        old.setVersion(44);
        old.close();

        DataModelManager migrated = db.open();
        db.runInBackground(() -> {
            SceneDaoImpl scenes = (SceneDaoImpl) migrated.sceneDao();
            assertNull(scenes.getById(1L));
            assertEquals(4, scenes.getById(2L).sceneNumber);
            assertEquals(46, migrated.database.getOpenHelper().getWritableDatabase().getVersion());
        });
    }
}
