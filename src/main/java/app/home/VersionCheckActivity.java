/*
 * Base activity that compares the app version with server data, builds the shared options menu and
 * routes to the right start screen. checkAppVersion either queues a server request, at most once
 * per checkIntervalMs, or replays the values cached in the "versionPref" preferences through
 * handleVersionInfo. handleVersionInfo then shows a forced or a recommended update dialog.
 * onCreate sets the intervals, the title and the up arrow. onResume registers SectorObserver and
 * GroupDevicesObserver, which keep currentSector and the mesh cache in step with the database.
 * Subclasses adjust behaviour by overriding isHomeUpEnabled, shouldShowMenu and hasAntennaMenu.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sgas.leddimapp.R;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.control.AppPreferences;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupDeviceLiveData2;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.net.response.DownloadVersionErrorListener;
import app.net.response.VersionResponseListener;
import app.model.response.SyncResponse;
import app.util.UiHelper;

import compat.locale.helper.LocaleHelper;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.setting.LanguageActivity;
import no.elletor.led.ui.setting.PasscodeInputActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;

import org.json.JSONObject;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

/**
 * The fields are public because the observer and listener classes in this package read and write
 * them, currentSector most of all. tag uses getClass, so it holds the concrete subclass's name.
 */
@SuppressLint("Registered")
public class VersionCheckActivity extends AppCompatActivity {
  // Variables needed for version check...
  public final String tag = getClass().getSimpleName();

  /**
   * Milliseconds required between two server version requests; the field is 0 until onCreate sets
   * it.
   */
  public long checkIntervalMs;

  /**
   * Milliseconds required between two update recommendations; it is also set in onCreate.
   */
  public long recommendIntervalMs;

  /**
   * Created and registered only in onResume, and only while this field is still null.
   */
  public Observer<Household> sectorObserver;

  /**
   * Same rule as sectorObserver: it is registered only while the field is null.
   */
  public Observer<List<GroupDevice>> groupObserver;

  /**
   * Last household accepted by SectorObserver. It stays null until the first non-null emission,
   * and GroupDevicesObserver does nothing while it is null.
   */
  public Household currentSector;

  /**
   * Handle the version info obtained from the server JSON for version of the app Two things are
   * important here: 1) Compare with current app version. If app version is below the minimum app
   * version, prompt the user that the app is required to be updated 2) Compare with the current
   * (server) version. If the app version is between min version and current version, prompt user
   * to update
   */
  public void handleVersionInfo(String minVer, String currentVer, final String appPlayUrl,
      final Context context) {
    // store the version info in preference
    if (minVer != null && currentVer != null && appPlayUrl != null) {
      // The three values are stored only when all are non-null. Each commit writes synchronously,
      // so a later checkAppVersion inside the interval can replay them without asking the server.
      getSharedPreferences("versionPref", Context.MODE_PRIVATE).edit()
          .putString("app_min_ver", minVer).commit();
      getSharedPreferences("versionPref", Context.MODE_PRIVATE).edit()
          .putString("app_current_ver", currentVer).commit();
      getSharedPreferences("versionPref", Context.MODE_PRIVATE).edit()
          .putString("app_store_url", appPlayUrl).commit();
      // Splitting on the escaped dot gives three numbers; if there are fewer than three parts,
      // nothing is compared and no dialog appears.
      String[] installedAppVer = "2.19.134".split("\\.");
      if (installedAppVer.length >= 3) {
        int version1InstalledVer = Integer.parseInt(installedAppVer[0]);
        int version2InstalledVer = Integer.parseInt(installedAppVer[1]);
        int version3InstalledVer = Integer.parseInt(installedAppVer[2]);
        // minVer and currentVer each need at least three numeric parts; a shorter string throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
        String[] appMinVer = minVer.split("\\.");
        int version1AppMinVer = Integer.parseInt(appMinVer[0]);
        int version2AppMinVer = Integer.parseInt(appMinVer[1]);
        int version3AppMinVer = Integer.parseInt(appMinVer[2]);
        String[] appCurrVer = currentVer.split("\\.");
        int version1AppCurrVer = Integer.parseInt(appCurrVer[0]);
        int version2AppCurrVer = Integer.parseInt(appCurrVer[1]);
        int version3AppCurrVer = Integer.parseInt(appCurrVer[2]);
        // Tests installed >= minimum part by part: major first, minor when the majors tie, patch
        // when both tie. Example: installed 2.19.134 against minimum 2.19.200 fails on the patch
        // and forces the update, while against 2.18.999 it passes on the minor.
        if (version1InstalledVer >= version1AppMinVer && (
            version1InstalledVer != version1AppMinVer || version2InstalledVer >= version2AppMinVer)
            && (version1InstalledVer != version1AppMinVer
            || version2InstalledVer != version2AppMinVer
            || version3InstalledVer >= version3AppMinVer)) {
          // Tests installed < current with the same ordering. Example: installed 2.19.134 against
          // current 2.20.0 is true because minor 19 < 20; at or above current, no dialog is shown.
          if (version1InstalledVer < version1AppCurrVer || (version1InstalledVer == version1AppCurrVer
              && version2InstalledVer < version2AppCurrVer) || (version1InstalledVer
              == version1AppCurrVer && version2InstalledVer == version2AppCurrVer
              && version3InstalledVer < version3AppCurrVer)) {
            SharedPreferences preferenceManager =
                getSharedPreferences("versionPref", Context.MODE_PRIVATE);
            // A reminder that has never been shown reads 0, so the elapsed time exceeds the
            // one-day interval and the first reminder goes out.
            long lastReminderDate =
                preferenceManager.getLong("app_last_recommend", 0);
            boolean recommendDialogNeedsShow =
                (new Date().getTime() - lastReminderDate) > recommendIntervalMs;
            // The timestamp is saved before the dialog is shown, so the next reminder waits a full
            // recommendIntervalMs whichever button is pressed.
            if (recommendDialogNeedsShow) {
              // remember when the update was last recommended
              preferenceManager.edit()
                  .putLong("app_last_recommend", new Date().getTime()).commit();
              recommendAppUpdate(appPlayUrl, context);
            }
          }
        } else {
          // Below the minimum version, the forced dialog is shown on every call, with no interval.
          forceAppUpdate(appPlayUrl, context);
        }
      }
    }
  }

  /**
   * On the request path the cached values are not evaluated in this call; only the else branch
   * passes them to handleVersionInfo, which does nothing while any of them is still null.
   */
  public void checkAppVersion(final Context context) {

        /*
          Check preference to see how long ago the app was last checked.
         */
    SharedPreferences preferenceManager =
        getSharedPreferences("versionPref", Context.MODE_PRIVATE);
    long checkDate = preferenceManager.getLong("app_last_check", 0);

    String appMinVer =
        getSharedPreferences("versionPref", Context.MODE_PRIVATE).getString("app_min_ver",
            null);
    String appCurrentVer =
        getSharedPreferences("versionPref", Context.MODE_PRIVATE).getString("app_current_ver",
            null);
    String appStoreUrl =
        getSharedPreferences("versionPref", Context.MODE_PRIVATE).getString("app_store_url",
            null);

    // Example: with checkIntervalMs at 3600000 and a last check 30 minutes ago, 1800000 is not
    // greater, so the cached values are used. With checkDate 0, a request is sent.
    boolean checkDialogNeedsShow = (new Date().getTime() - checkDate) > checkIntervalMs;
    if (checkDialogNeedsShow) {
      NetworkManager networkManager = AppState.gatewayNetworkManager;

      String url = networkManager.baseUrl + "api/app-version";

      JSONObject params;

      params = new JSONObject();

      com.android.volley.Request jsonRequest = networkManager.prepareJsonRequest(url + "?os=android", 0, params,
          new VersionResponseListener(networkManager), new DownloadVersionErrorListener(networkManager));

      // Response caching is turned off, so each check fetches fresh data from the server.
      jsonRequest.setShouldCache(false);

      networkManager.enqueueRequest(jsonRequest);

      // The check time is saved when the request is queued, not when it succeeds, so a failed
      // request still waits a full interval before the next one.
      preferenceManager.edit()
          .putLong("app_last_check", new Date().getTime())
          .commit();
    } else {
      handleVersionInfo(appMinVer, appCurrentVer, appStoreUrl, context);
    }
  }

  /**
   * Not cancelable, so back or an outside tap cannot dismiss it; the user must pick the store or
   * "not now".
   */
  private void recommendAppUpdate(final String url, final Context context) {
    new AlertDialog.Builder(context).setCancelable(false)
        .setTitle(R.string.app_version_update_reminder)
        .setMessage(R.string.app_version_update_reminder_message)
        .setPositiveButton(R.string.go_to_play_store, new UpdateClickListener(this, url))
        .setNegativeButton(R.string.not_now, new NotNowClickListener(this))
        .show();
  }

  /**
   * Also not cancelable, and its only choices are going to the store or quitting the app.
   */
  private void forceAppUpdate(final String url, final Context context) {
    new AlertDialog.Builder(context).setCancelable(false)
        .setTitle(R.string.app_version_update_reminder)
        .setMessage(R.string.app_version_force_update)
        .setPositiveButton(R.string.go_to_play_store, new ForceUpdateClickListener(this, url))
        .setNegativeButton(R.string.quit_app, new QuitClickListener(this))
        .show();
  }

  /**
   * Routes to the first screen the app state calls for, in this order: language choice, login,
   * passcode, sector creation, home. Every route starts its screen in a cleared task and finishes
   * this activity.
   */
  public void openStartScreen() {
    Intent intent;
    if (AppPreferences.instance.getLanguage() == null) {
      intent = new Intent(this, LanguageActivity.class);
    } else if (!DataModelManager.INSTANCE.isLoggedIn()) {
      intent = new Intent(this, LoginActivity.class);
    } else if (AppPreferences.instance.prefs.getBoolean("appLock", false) &&
        !AppPreferences.instance.getAppIsUnlock()) {
      intent = new Intent(this, PasscodeInputActivity.class);
      intent.putExtra("type", 202);
    } else if (AppPreferences.instance.getCurrentSectorUuid() == null) {
      // No sector is selected yet, so a default one is built locally and created on the server
      // before home opens.
      final Household sector = new Household();
      sector.name = "Sector 1";
      sector.iconId = 0;
      sector.uuid = UUID.randomUUID().toString();
      sector.networkPassphrase = "1234";
      // nextInt(65534) gives 0 to 65533, so the id lies between 1 and 65534.
      sector.householdId = new Random().nextInt(65534) + 1;
      sector.role = Household.MemberRole.Admin;

      // The uuid is stored before the server call; the failure branch clears it so that the next
      // call tries again.
      AppPreferences.instance.setCurrentSectorUuid(sector.uuid);
      AppState.gatewayNetworkManager.createSector(sector.uuid, sector.name,
          sector.networkPassphrase, sector.iconId, sector.householdId,
          new NetworkManager.ResultCallback<SyncResponse>() {
            @Override
            public void onResult(SyncResponse result, Exception exception) {
              // This callback opens home itself, with the same flags and finish, because this
              // branch returns before the shared launch code.
              if (exception == null) {
                AppState.gatewayNetworkManager.requestDownload();
                Intent i = new Intent(VersionCheckActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
              } else {
                Log.e(tag, "Create sector failed: " + exception.getLocalizedMessage());
                AppPreferences.instance.setCurrentSectorUuid(null);
              }
            }
          });
      // Skips the common launch below; for this branch, navigation happens only in the callback.
      return;
    } else {
      intent = new Intent(this, HomeActivity.class);
    }
    // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so back cannot
    // return to this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * Wraps the base context before attaching it to this activity.
   */
  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleHelper.onAttach(base));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get the action bar
    ActionBar actionBar = getSupportActionBar();
    // Subclasses decide whether the up arrow appears by overriding isHomeUpEnabled.
    if (actionBar != null) {
      // Set the arrow instead of hamburger icon
      actionBar.setDisplayHomeAsUpEnabled(isHomeUpEnabled());
    }

    try {
      PackageManager pm = getPackageManager();
      // Reads this activity's manifest entry; labelRes is 0 when no label resource is set, and
      // then the title is left as it is.
      ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      if (info.labelRes != 0) {
        setTitle(info.labelRes);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    if (AppPreferences.instance.getSettingLock() &&
        !AppPreferences.instance.getAppIsUnlock()) {
      Intent intent = new Intent(this, PasscodeInputActivity.class);
      intent.putExtra("type", 202);
    }

    // set the time intervals for different checks
    checkIntervalMs = 3600000L;
    // 3600000 ms is one hour between server checks, and 86400000 ms is one day between
    // recommendations.
    recommendIntervalMs = 86400000L;
  }

  /**
   * Check if the action bar shows the up button
   *
   * @return true if it should
   */
  public boolean isHomeUpEnabled() {
    return true;
  }

  /**
   * Check if main menu should be displayed
   *
   * @return true if it should
   */
  public boolean shouldShowMenu() {
    // NoMenuActivity overrides this to return false.
    return true;
  }

  /**
   * Check if Antenna menu should be displayed
   *
   * @return true if it should
   */
  public boolean hasAntennaMenu() {
    // Returning true selects the menu resource with the antenna entry.
    return false;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // When shouldShowMenu is false, no menu is inflated here.
    if (shouldShowMenu()) {
      MenuInflater menuInflater = getMenuInflater();
      if (hasAntennaMenu()) {
        menuInflater.inflate(R.menu.extra_home_menu_with_antenna, menu);
      } else {
        menuInflater.inflate(R.menu.extra_home_menu, menu);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // android.R.id.home is the action bar up button; R.id.home below is the app's own menu item.
    // (The app's ids are not constants in this build, so no switch.)
    if (item.getItemId() == android.R.id.home) {
      // The up arrow behaves like back, with a slide-to-the-right transition.
      onBackPressed();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    } else if (item.getItemId() == R.id.home) {
      // The app's own home item re-runs the start-screen routing, which finishes this activity.
      openStartScreen();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    // Both branches still fall through to super, so the return value is always the superclass's.
    return super.onOptionsItemSelected(item);
  }


  @Override public void onResume() {
    super.onResume();

    UiHelper.promptEnableLocation(this);

    // Observing with this activity as the lifecycle owner lets LiveData deliver changes only while
    // the activity is active and remove the observer when it is destroyed.
    if (sectorObserver == null) {
      sectorObserver = new SectorObserver(this);
      DataModelManager.INSTANCE.getSelectedSectorMemberLiveData()
          .observe(this, sectorObserver);
    }

    if (groupObserver == null) {
      groupObserver = new GroupDevicesObserver(this);
      // The cast to the concrete DAO is needed to reach its database and query executor, which
      // GroupDeviceLiveData2 requires.
      GroupDeviceDaoImpl dao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao();
      // A query with no bind arguments that selects the GroupDevice rows not marked as deleted.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where markDeleted = 0", 0);
      new GroupDeviceLiveData2(dao, dao.database.getQueryExecutor(), query).getLiveData()
          .observe(this, groupObserver);
    }
  }


  @Override public void onPause() {
    super.onPause();

    if (sectorObserver != null) {
      DataModelManager.INSTANCE.getSelectedSectorMemberLiveData()
          .removeObserver(sectorObserver);
    }

    if (groupObserver != null) {
      GroupDeviceDaoImpl dao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao();
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where markDeleted = 0", 0);
      new GroupDeviceLiveData2(dao, dao.database.getQueryExecutor(), query).getLiveData()
          .removeObserver(groupObserver);
    }
  }

}
