/*
 * Turns off every scene setting of the activity's current group, then either starts a device job
 * for those settings or deletes the group. On a background thread, it loads each scene of the
 * group and reads that scene's active or failed settings with a hand-built Room query. It marks
 * each of these settings disabled and failed and flags it for sync. It then moves to the UI
 * thread. If any settings were collected, it replaces the activity's job with a scene task over
 * them. If none were, it starts DeleteGroupTask. activity.currentGroup must be set before this
 * runs.
 */
package app.group.listeners;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.control.HeatingMode;
import app.control.job.sync.Job;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.SceneSettingDaoImpl;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;

import no.elletor.led.ui.group.GroupListActivity;
import app.db.dao.DbValueConverters;

public class DisableScenesTask implements Runnable {
    public final GroupListActivity activity;

    public DisableScenesTask(GroupListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        final List<Scene> scenes =
                DataModelManager.INSTANCE.getSceneDao().getByGroup(activity.currentGroup.serverId);
        // Settings are gathered across all scenes so that one job can cover the whole group.
        final List<SceneSetting> settingsToDisable = new ArrayList<>();
        for (final Scene scene : scenes) {
            // The cast to the implementation class gives access to its __db database for the
            // direct query. Any other DAO implementation would throw ClassCastException here.
            SceneSettingDaoImpl settingDao =
                    (SceneSettingDaoImpl) DataModelManager.INSTANCE.getSceneSettingDao();
            Long sceneId = scene.serverId;
            // settings of the scene that are active or failed to apply
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * From SceneSetting where sceneId = ? and ((markDeleted = 0 and enabled > 0) or settingFailed = 1)",
                    1);
            // A null scene id is bound as SQL NULL. Because "sceneId = NULL" is never true in SQL,
            // such a scene adds no settings.
            if (sceneId == null) {
                query.bindNull(1);
            } else {
                query.bindLong(1, sceneId);
            }
            // The cursor and the pooled query are released in the finally block, even if a column
            // lookup throws.
            Cursor cursor = settingDao.__db.query(query);
            List<SceneSetting> settings;
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a
                // column, so any schema drift fails here before rows are read.
                int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtColumn = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtColumn = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int markDeletedColumn = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateColumn = cursor.getColumnIndexOrThrow("syncState");
                int sceneIdColumn = cursor.getColumnIndexOrThrow("sceneId");
                int deviceIdColumn = cursor.getColumnIndexOrThrow("deviceId");
                int levelColumn = cursor.getColumnIndexOrThrow("level");
                int powerColumn = cursor.getColumnIndexOrThrow("power");
                int enabledColumn = cursor.getColumnIndexOrThrow("enabled");
                int warmWhiteColumn = cursor.getColumnIndexOrThrow("warmWhite");
                int circadianEnabledColumn = cursor.getColumnIndexOrThrow("circadianEnabled");
                int targetThresholdColumn = cursor.getColumnIndexOrThrow("targetThreshold");
                int settingFailedColumn = cursor.getColumnIndexOrThrow("settingFailed");
                int sceneNumberColumn = cursor.getColumnIndexOrThrow("sceneNumber");
                settings = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    SceneSetting setting = new SceneSetting();
                    // Only the timestamp columns and sceneId are checked for NULL. All other
                    // columns are read as plain numbers.
                    setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtColumn) ? null
                            : Long.valueOf(cursor.getLong(createdAtColumn)));
                    setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtColumn) ? null
                            : Long.valueOf(cursor.getLong(updatedAtColumn)));
                    setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtColumn) ? null
                            : Long.valueOf(cursor.getLong(serverUpdatedAtColumn)));
                    setting.serverId = cursor.getLong(idColumn);
                    // Booleans are stored as integers, and any non-zero value counts as true.
                    setting.markDeleted = cursor.getInt(markDeletedColumn) != 0;
                    setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateColumn));
                    setting.sceneId = cursor.isNull(sceneIdColumn) ? null
                            : Long.valueOf(cursor.getLong(sceneIdColumn));
                    setting.deviceId = cursor.getLong(deviceIdColumn);
                    setting.level = cursor.getInt(levelColumn);
                    setting.power = DbValueConverters.toPowerState(cursor.getInt(powerColumn));
                    setting.enabled = cursor.getInt(enabledColumn) != 0;
                    setting.setWarmWhite(cursor.getInt(warmWhiteColumn));
                    setting.circadianEnabled = cursor.getInt(circadianEnabledColumn) != 0;
                    setting.targetThreshold = HeatingMode.get(cursor.getInt(targetThresholdColumn));
                    setting.settingFailed = cursor.getInt(settingFailedColumn) != 0;
                    setting.sceneNumber = cursor.getInt(sceneNumberColumn);
                    settings.add(setting);
                }
            } finally {
                cursor.close();
                query.release();
            }
            // For example, one enabled setting in one scene and one failed setting in another both
            // end up with enabled false and settingFailed true.
            for (final SceneSetting setting : settings) {
                setting.enabled = false;
                setting.settingFailed = true;
                setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                settingsToDisable.add(setting);
            }
        }

        // The job and the progress text change activity fields and views, so the decision is made
        // on the UI thread.
        AppState.runOnUiThread(() -> {
            if (settingsToDisable.size() > 0) {
                // A running job is cancelled before its reference is overwritten, so the activity
                // tracks only the new job.
                Job job = activity.jobController;
                if (job != null) {
                    job.cancel();
                }
                activity.jobController =
                        UserDeviceManager.getInstance().createSceneTask(settingsToDisable);
                // The text is the localized scene label followed by "1/N". For example, three
                // settings give "<label> 1/3".
                activity.progressHelper.setValue(String.format("%s %d/%d",
                        activity.getString(R.string.scene), 1, settingsToDisable.size()));
            } else {
                // With nothing to turn off, the group is deleted right away. When a job was
                // started, deletion is not started here.
                AppState.runInBackground(new DeleteGroupTask(activity, activity.currentGroup));
            }
        });
    }
}
