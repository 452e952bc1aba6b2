/*
 * Sets up the app's process-wide services at start-up. It registers ThreeTen time-zone rules,
 * fills AppState's static fields with the gateway network manager, device manager and socket
 * manager, initializes preferences and a background handler thread, and builds the Room database
 * with its migrations for DataModelManager. It then initializes the socket and device managers and
 * observes the process lifecycle. Coming to the foreground unpauses the device manager and
 * restores the access token; going to the background disconnects the socket, locks the app and
 * posts a DeviceSnapshot event. SGApplication calls initialize from onCreate.
 */
package no.elletor.led;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.DeviceSnapshot;
import app.control.AppPreferences;
import app.control2.UserDeviceManager;
import app.gateway.GatewayNetworkManager;
import app.gateway.UserSocketIOManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import no.elletor.core.db.SGLedDatabase;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesProvider;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.room.migration.Migration;
import com.android.volley.toolbox.Volley;
import java.util.Objects;

public class UserSGFramework extends AppState {
    /**
     * Set once the time-zone rules from TZDB.dat are registered with ThreeTen.
     */
    public static final AtomicBoolean threeTenInitialized = new AtomicBoolean();

    public static void initialize( Context context){
        TzdbZoneRulesProvider  nwkErrorHandler;
        // getAndSet lets only the first caller, across threads, load TZDB.dat. The flag is set
        // before loading, so if loading throws, later calls skip registration rather than retry.
        if (!threeTenInitialized.getAndSet(true)) {
            InputStream is = null;
            try {
                try {
                    is = context.getAssets().open("org/threeten/bp/TZDB.dat");

                    nwkErrorHandler = new TzdbZoneRulesProvider(is);
                } catch (IOException ex) {
                    // A missing or unreadable asset becomes an unchecked IllegalStateException
                    // that propagates out of initialize.
                    throw new IllegalStateException("TZDB.dat missing from assets.", ex);
                }
            } finally {
                // Closes the asset stream whether or not the provider was built; a failure to
                // close is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException ioe) {
                        // ignore
                    }
                }
            }
            String pro = "provider";
            Objects.requireNonNull(nwkErrorHandler, pro);
            ZoneRulesProvider.registerProvider(nwkErrorHandler);
        }


        GatewayNetworkManager networkManager  =  new GatewayNetworkManager(context,"https://api.example/app/");
        DeviceManager.AppRole role = DeviceManager.AppRole.UserApp;
         DeviceManager ctrlr2  = UserDeviceManager.getInstance();
         UserSocketIOManager cache = UserSocketIOManager.INSTANCE;
        // Each call replaces these AppState statics with the objects just created; only the
        // handler thread below is guarded against being created twice.
        AppState.appContext = context;
        AppState.appRole = role;
        AppState.deviceManager = ctrlr2;
        AppState.socketManager = cache;
        AppState.gatewayNetworkManager = networkManager;
        AppPreferences.init(context);
        // The thread is created and started only once. The background handler is bound to its
        // looper, so work posted there runs off the main thread, one message at a time.
        if (AppState.handlerThread == null) {
            (AppState.handlerThread = new HandlerThread("DmHandlerThread")).start();
            AppState.backgroundHandler = new Handler(AppState.handlerThread.getLooper());
            AppState.mainHandler = new Handler(Looper.getMainLooper());
        }
        DataModelManager dataModelManager = DataModelManager.INSTANCE;
        Context applicationContext = context.getApplicationContext();
        // Room's builder instantiates the class named SGLedDatabase_Impl for the SGLedDatabase
        // type, with sg-core as the database name.
        RoomDatabase.Builder<SGLedDatabase> builder = Room.databaseBuilder(applicationContext, SGLedDatabase.class, "sg-core");
        Migration[] migrations = DataModelManager.MIGRATIONS;
        // Record the start and end version of every migration, and index the migrations by them
        builder.addMigrations(migrations);
        // The builder was given SGLedDatabase.class, so its result has that type.
        dataModelManager.database = builder.build();
        // The database is assigned before DataModelManager is registered on the event bus, so any
        // event it receives finds the database already set.
        app.eventbus.EventBus.getDefault().register(dataModelManager);
        cache.init(context);
        ctrlr2.init(context);
        Volley.newRequestQueue(context);
        DataModelManager databaseHolder = DataModelManager.INSTANCE;
        // Observes the whole process rather than one activity: ON_START arrives when the first
        // activity starts, and ON_STOP shortly after the last one stops.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                AppState.isForeground = true;
                DeviceManager deviceManager = UserDeviceManager.getInstance();
                deviceManager.paused = false;
                // Binds the mesh service again only when no bridge is connected, so returning to
                // the foreground does not open a second connection.
                if (deviceManager.primaryBridge == null) {
                    deviceManager.resume();
                }
                // Reapplies the saved access token to the gateway network manager only when one is
                // stored.
                if (AppPreferences.instance.getAccessToken() != null) {
                    AppState.gatewayNetworkManager.setAccessToken(AppPreferences.instance.getAccessToken());
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onStop() {
                // Leaving the foreground disconnects the socket, marks the app as locked, posts
                // the DeviceSnapshot that SGApplication.onAppEnterBackground receives, and
                // notifies the device manager.
                AppState.isForeground = false;
                UserSocketIOManager.INSTANCE.disconnectSocket();
                AppPreferences.instance.setAppIsUnlock(Boolean.FALSE);
                app.eventbus.EventBus.getDefault().post(new DeviceSnapshot());
                UserDeviceManager.getInstance().onAppStopped();
            }
        });

    }

}
