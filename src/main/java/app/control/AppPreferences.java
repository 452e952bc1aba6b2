/*
 * Wraps a SharedPreferences store as a process-wide singleton with typed getters and setters for
 * login details, sector selection, timestamps and feature flags. init must run before any
 * accessor, because prefs stays null until then; it picks the preference file by app role and
 * seeds two LiveData fields from the stored values. Setters write with apply(); the sector and
 * away-date setters also post the new value to their LiveData, and the sector setter additionally
 * posts an EmptyCallback on the event bus. Absent keys fall back to defaults such as null, false,
 * -1 or 100.
 */
package app.control;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppState;
import app.core.DeviceManager;
import app.core.EmptyCallback;

public class AppPreferences {

    public static final AppPreferences instance = new AppPreferences();

    /**
     * Observers receive the stored sector uuid once init posts it, and then every value passed to
     * setCurrentSectorUuid.
     */
    public MutableLiveData<String> currentSectorUuidData =  new MutableLiveData<>();

    public MutableLiveData<Date> awayTargetDateData = new MutableLiveData<>();

    public SharedPreferences prefs;

    public AppPreferences() {
        // reads a static field, which initializes its class
        org.threeten.bp.format.DateTimeFormatter formatConstant = org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE;
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * The user app reads a file named "c", other roles use the class simple name, so the two roles
     * keep separate stores. postValue delivers asynchronously on the main thread, so observers see
     * the seeded values after this method returns.
     */
    public static void init(Context context) {
            if (AppState.appRole == DeviceManager.AppRole.UserApp) {
                instance.prefs = context.getSharedPreferences("c", Context.MODE_PRIVATE);
            } else {
                instance.prefs = context.getSharedPreferences(AppPreferences.class.getSimpleName(), Context.MODE_PRIVATE);
            }
            instance.currentSectorUuidData.postValue(instance.getCurrentSectorUuid());
            instance.awayTargetDateData.postValue(instance.getAwayTargetDate());
    }


    public String getAccessToken() {
        return prefs.getString("accessToken", null);
    }

    public Boolean getAppIsUnlock() {
        return prefs.getBoolean("appIsUnlock", false);
    }

    /**
     * A missing key yields Date(0), the epoch, rather than null, unlike getLastDownload.
     */
    public Date getAwayTargetDate() {
        return new Date(prefs.getLong("awayTargetDate", 0));
    }

    public String getBridgeName() {
        return prefs.getString("bridgename", null);
    }

    public int getCurrentSectorHouseholdId() {
        return prefs.getInt("currentSectorHouseholdId", -1);
    }

    public String getCurrentSectorUuid() {
        return prefs.getString("currentSectorUuid", null);
    }

    public boolean isDebugMode() {
        return prefs.getBoolean("debugMode", false);
    }

    public String getEmail() {
        return prefs.getString("email", null);
    }

    public String getFcmToken() {
        return prefs.getString("fcmToken", null);
    }

    public Language getLanguage() {
        String shortCode = prefs.getString("language", null);
        if (shortCode == null) {
            return null;
        }
        // valueOf matches the enum constant name, such as "German", not the short code "de"; a
        // stored string that matches no constant throws IllegalArgumentException.
        return Language.valueOf(shortCode);
    }

    public Date getLastDownload() {
        long tempLastDownload = prefs.getLong("lastDownload", 0);
        // A stored 0 marks that no download happened, matching setLastDownload, which writes 0 for
        // a null date.
        if (tempLastDownload == 0) {
            return null;
        }
        return new Date(tempLastDownload);
    }

    public int getMaxDeviceNumber() {
        return prefs.getInt("maxDeviceNumber", 100);
    }


    public Boolean getNeedsDeregToken() {
        return prefs.getBoolean("needsDeregToken", false);
    }


    public String getPassword() {
        return prefs.getString("password", null);
    }

    /**
     * Read message ids live in one comma-separated string; "12,40" gives [12, 40]. A missing or
     * empty value returns an empty mutable list, and a non-numeric piece throws
     * NumberFormatException.
     */
    public List<Long> getReadMessages() {
        String stringReadMessage = prefs.getString("readMessage", null);
        if (stringReadMessage == null || stringReadMessage.equals("")) {
            return new ArrayList<>();
        }
        String[] messageSplited = stringReadMessage.split(",");
        List<Long> longiesList = new ArrayList<>();
        for (String aMessageSplited : messageSplited) {
            longiesList.add(Long.parseLong(aMessageSplited));
        }
        return longiesList;
    }


    public Boolean getSettingLock() {
        return prefs.getBoolean("settingLock", false);
    }


    /**
     * The "appLock" switch of the passcode settings.
     */
    public boolean isPasscodeEnabled() {
        return prefs.getBoolean("appLock", false);
    }

    public boolean isStatusReq() {
        // Defaults to true when never set, unlike the other boolean flags here.
        return prefs.getBoolean("statusreq", true);
    }

    public boolean isTransferCct() {
        return prefs.getBoolean("transfercct",false);
    }


    /**
     * Keeps the username only when the "rememberMe" flag is set, otherwise clears the stored
     * email; the password entry is always overwritten with null, which removes that key.
     */
    public void saveLogin(String username) {
        if (prefs.getBoolean("rememberMe", false)) {
            setEmail(username);
        } else {
            setEmail(null);
        }
        prefs.edit().putString("password", null).apply();
    }

    public void setAppIsUnlock(Boolean b) {
        prefs.edit().putBoolean("appIsUnlock", b).apply();
    }

    public void setAutomationMode(boolean isAutomationMode) {
        prefs.edit().putBoolean("automationMode", isAutomationMode).apply();
    }

    /**
     * date must be non-null, since getTime is called on it before anything is stored.
     */
    public void setAwayTargetDate(Date date) {
        prefs.edit().putLong("awayTargetDate", date.getTime()).apply();
        awayTargetDateData.postValue(date);
    }

    public void setBridgeName(String bridgeName) {
        prefs.edit().putString("bridgename", bridgeName).apply();
    }

    public void setCurrentSectorHouseholdId(int id) {
        prefs.edit().putInt("currentSectorHouseholdId", id).apply();
    }

    /**
     * Stores first, then posts on the event bus, then updates LiveData, so bus subscribers that
     * call getCurrentSectorUuid already read the new uuid.
     */
    public void setCurrentSectorUuid(String uuid) {
        prefs.edit().putString("currentSectorUuid", uuid).apply();
        app.eventbus.EventBus.getDefault().post(new EmptyCallback());
        currentSectorUuidData.postValue(uuid);
    }

    public void setDebugMode( boolean debugMode) {
        prefs.edit().putBoolean("debugMode", debugMode).apply();
    }

    public void setEmail(String email) {
        prefs.edit().putString("email", email).apply();
    }

    /**
     * null is stored as 0, which getLastDownload turns back into null.
     */
    public void setLastDownload(Date date) {
        long time = 0;
        if(date != null) {
            time = date.getTime();
        }
        prefs.edit().putLong("lastDownload",time ).apply();
    }

    public void setLocationMode(boolean isLocationMode) {
        prefs.edit().putBoolean("locationMode", isLocationMode).apply();
    }

    public void setDemoMode(boolean isDemoMode) {
        prefs.edit().putBoolean("demoMode", isDemoMode).apply();
    }

    public void setNeedsCorrectDB( boolean needsCorrectDB) {
        prefs.edit().putBoolean("needsCorrectDB", needsCorrectDB).apply();
    }

    public void setNeedsDeregToken(Boolean b) {
        prefs.edit().putBoolean("needsDeregToken", b).apply();
    }


    public void setNeedsDownload(Boolean b) {
        prefs.edit().putBoolean("needsDownload", b).apply();
    }

    public void setNeedsUpload(Boolean b) {
        prefs.edit().putBoolean("needsUpload", b).apply();
    }

    public void setStatusReq(boolean b) {
        prefs.edit().putBoolean("statusreq", b).apply();
    }

    public void setTransferCct(boolean b) {
        prefs.edit().putBoolean("transfercct", b).apply();
    }

}
