/*
 * Application class that sets the app up at process start, then runs the main thread's message
 * loop under its own crash handling. onCreate starts log recording, initializes Firebase Analytics
 * and UserSGFramework, resets the unlocked flag, watches connectivity and activity lifecycle, and
 * registers with the event bus. It then enters runMainLoopWithCrashHandling, which runs
 * Looper.loop itself and does not return. Exceptions from background threads are posted to the
 * main thread as ThreadException; those, and any exception that escapes the UI loop, are logged,
 * recorded with Crashlytics and end the process. Connectivity changes call fetchFcmToken, which
 * deregisters a stored FCM token when a flag asks for it.
 */
package no.elletor.led;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.core.AppState;
import app.core.DeviceFilter;
import app.core.DeviceSnapshot;
import app.core.MeshStateHolder;
import app.control.AppPreferences;
import app.model.response.BaseResponse;
import app.util.LogcatRecorder;

import compat.locale.helper.LocaleHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SGApplication   extends MultiDexApplication {
    /**
     * Process-wide default EventBus, assigned once in the static initializer.
     */
    public static final EventBus eventBus;
    /**
     * Set in onCreate from getApplicationContext().
     */
    public static Context appContext;
    static {
        eventBus = EventBus.getDefault();
        new Handler(Looper.getMainLooper());
    }

    /**
     * Activity that was most recently stopped. It is cleared when any activity is destroyed, so it
     * can be null.
     */
    public Activity currentActivity;
    /**
     * Set by the DeviceFilter event handler and cleared by the MeshStateHolder handler below.
     */
    public boolean albumOpen = false;

    @Override
    public void attachBaseContext(Context base) {
        // Passes the base context through LocaleHelper.onAttach before the framework attaches it,
        // so the application works with the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Records e with Crashlytics first, then calls onTerminate directly and exits with status 1;
     * it does not return normally.
     */
    public final void exitOnFatalError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        onTerminate();
        System.exit(1);
    }

    public final void registerConnectivityReceiver() {
        // Runs on each CONNECTIVITY_ACTION broadcast. EXTRA_NO_CONNECTIVITY defaults to false when
        // absent, so any broadcast that does not report a total loss of connectivity calls
        // fetchFcmToken.
        BroadcastReceiver connectivityMonitor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean prefererencesRemoved = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if(!prefererencesRemoved) {
                    triggerTokenRefresh(SGApplication.this);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityMonitor,intentFilter);
    }

    /**
     * Must be called on the main thread. new Handler() binds to the calling thread's looper, and
     * BackgroundExceptionHandler posts failures to that handler.
     */
    public final void runMainLoopWithCrashHandling() {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Handler handler =  new Handler();
        Thread.setDefaultUncaughtExceptionHandler(new BackgroundExceptionHandler(handler));
        // An exception thrown while the loop dispatches a message escapes Looper.loop and lands in
        // the catch blocks below, instead of killing the thread. ThreadException carries a
        // background failure posted by BackgroundExceptionHandler; anything else is a UI-thread
        // failure. Both paths end in exitOnFatalError, which exits the process, so the loop is not
        // entered again.
        while(true){
            try{
                Looper.loop();// blocks forever...
                // should never be here
                Thread.setDefaultUncaughtExceptionHandler(oldHandler);
                throw new RuntimeException("Main thread loop unexpectedly exited");

            }catch (ThreadException threadException){
                // Logs the original cause together with the failing thread's name and id, then
                // passes the wrapper to Crashlytics.
                String message = new StringBuilder("Caught the exception in the background thread ")
                        .append(threadException.threadName)
                        .append(", TID: ")
                        .append(threadException.threadId)
                        .toString();
                Log.e("SGApplication",message,threadException.getCause());
                exitOnFatalError(threadException);
            }
            catch (Throwable e) {
                Log.e("SGApplication", "Caught the exception in the UI thread, e:", e);
                exitOnFatalError(e);
            }
        }

    }
    /**
     * Static entry used by the connectivity receiver; it only calls fetchFcmToken.
     */
    public static void triggerTokenRefresh(SGApplication app) {
        app.fetchFcmToken();
    }

    @Override
    public void onCreate() {
        // Starts log recording before anything else, so output from the rest of start-up can be
        // captured.
        LogcatRecorder.startLogcat(this);


            super.onCreate();
            FirebaseAnalytics.getInstance(this);


            appContext = getApplicationContext();
            // Must come before AppPreferences.instance is used below, because initialize calls
            // AppPreferences.init.
            UserSGFramework.initialize(this);

            // Every process start begins with the app marked as not unlocked. UserSGFramework's
            // ON_STOP observer does the same whenever the app leaves the foreground.
            AppPreferences.instance.setAppIsUnlock(false);

            registerConnectivityReceiver();
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    currentActivity = null;
                }
            });
        // Registration has to happen before the next call, which never returns.
        EventBus.getDefault().register(this);
       runMainLoopWithCrashHandling();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the LocaleHelper locale after a configuration change.
        LocaleHelper.onAttach(this);
        String lang = newConfig.locale.getLanguage();


}

    /**
     * UserSGFramework posts a DeviceSnapshot from its ON_STOP observer, so this runs on the main
     * thread each time the process goes to the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEnterBackground(DeviceSnapshot event){

        Activity currentAc = this.currentActivity;

    }

    /**
     * Delivered on the main thread. albumOpen is set to true on a DeviceFilter event and back to
     * false on a MeshStateHolder event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumOpened(DeviceFilter event){
        albumOpen = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumClosed(MeshStateHolder event){
        albumOpen = false;
    }



    /**
     * Fetches nothing. When the deregister flag is set, it sends the stored FCM token to
     * deregisterToken on the gateway network manager. Only a callback with no exception clears the
     * stored token and the flag, so after a failure the flag stays set and the next connectivity
     * broadcast tries again.
     */
    public final void fetchFcmToken() {
        AppPreferences appPreferences = AppPreferences.instance;
        if(appPreferences.getNeedsDeregToken()) {
            String fcmToken = appPreferences.getFcmToken();
            NetworkManager networkManager = AppState.gatewayNetworkManager;
            networkManager.deregisterToken(fcmToken, new NetworkManager.ResultCallback() {
                @Override
                public void onResult(Object obj, Exception exception) {
                    BaseResponse response = (BaseResponse) obj;
                    if(exception == null) {
                        AppPreferences.instance.prefs.edit().putString("fcmToken", null).apply();
                        AppPreferences.instance.setNeedsDeregToken(Boolean.FALSE);
                    }
                }
            });
        }
    }
    /**
     * Used as the default uncaught handler for threads that set none of their own. Rather than let
     * the thread die alone, it posts a Runnable to the given handler that throws ThreadException
     * there. The exception carries the original throwable, the thread's name and Process.myTid(),
     * which is read on the failing thread that runs this method.
     */
    public static class BackgroundExceptionHandler implements Thread.UncaughtExceptionHandler {

        public final Handler handler;

        public BackgroundExceptionHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            String message = "Caught the exception in the background "  + thread +
                    " propagating it to the UI thread, e:";
            final int threadId = android.os.Process.myTid();
            final String threadName = thread.getName();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    throw new ThreadException(throwable,threadId,threadName);
                    // thread will not terminate since we are throwing the new exception of the UI
                    // thread while executing the currently running runnable
                }
            });
        }
    }
        /**
         * Wrapper thrown on the main thread. getCause() returns the background exception, and the
         * fields record which thread raised it.
         */
        public static class ThreadException extends RuntimeException {
            public final int threadId;
            public final String threadName;
            public ThreadException(Throwable e, int threadId,String threadName){
                super(e);
                this.threadId = threadId;
                this.threadName = threadName;
            }
        }

}
