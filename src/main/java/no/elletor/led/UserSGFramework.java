package no.elletor.led;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import c.o.g_2;
import c.o.u;
import c.s.e_2;
import c.w.t;

import e.h.a.a;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.DeviceSnapshot;
import app.control.AppPreferences;
import app.shared.core.db.DatabaseHolder;
import app.control2.UserDeviceManager;
import app.gateway.GatewayNetworkManager;
import app.gateway.UserSocketIOManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import no.elletor.core.db.SGLedDatabase;

import o.c.a.s.b_2;
import o.c.a.s.f_2;

/**
 * Called from SGApplication.onCreate on every process start. It sets the AppState statics and
 * preferences, builds the database, and adds the foreground/background observer.
 */
public class UserSGFramework extends AppState {
    public static void initialize( Context context){
        b_2  nwkErrorHandler;
        // The asset load runs only on the call where getAndSet(true) returns false; later calls
        // skip it.
        if (!a.a.getAndSet(true)) {
            InputStream is = null;
            try {
                try {
                    is = context.getAssets().open("org/threeten/bp/TZDB.dat");

                    nwkErrorHandler = new b_2(is);
                } catch (IOException ex) {
                    // A missing or unreadable TZDB.dat stops initialization with an unchecked
                    // exception.
                    throw new IllegalStateException("TZDB.dat missing from assets.", ex);
                }
            } finally {
                // Close failures are ignored and do not abort initialization.
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException ioe) {
                        // ignore
                    }
                }
            }
            String pro = "provider";
            t.d1(nwkErrorHandler, pro);
            f_2.c(nwkErrorHandler);
            f_2.a_4.add(nwkErrorHandler);
        }


        GatewayNetworkManager networkManager  =  new GatewayNetworkManager(context,"https://api.example/app/");
        DeviceManager.AppRole role = DeviceManager.AppRole.UserApp;
         DeviceManager ctrlr2  = UserDeviceManager.getInstance();
         UserSocketIOManager cache = UserSocketIOManager.INSTANCE;
        // These AppState fields are set before AppPreferences.init and ctrlr2.init below.
        AppState.context = context;
        AppState.appRole = role;
        AppState.deviceManager = ctrlr2;
        AppState.socketManager = cache;
        AppState.gatewayNetworkManager = networkManager;
        AppPreferences.init(context);
        // This guard keeps a repeat call from starting a second HandlerThread; both handlers are
        // created only together with the thread.
        if (AppState.handlerThread == null) {
            (AppState.handlerThread = new HandlerThread("DmHandlerThread")).start();
            AppState.backgroundHandler = new Handler(AppState.handlerThread.getLooper());
            AppState.mainHandler = new Handler(Looper.getMainLooper());
        }
        DataModelManager dataModelManager = DataModelManager.instance;
        Context applicationContext = context.getApplicationContext();
        e_2.a builder = new e_2.a<>(applicationContext, SGLedDatabase.class, "sg-core");
        c.s.i.a[] migrations = DataModelManager.MIGRATIONS;
        if (builder.i == null) {
            builder.i = new HashSet<>();
        }
        // Record the start and end version of every migration
        for (c.s.i.a migration : migrations) {
            builder.i.add(migration.a);
            builder.i.add(migration.b);
        }
        e_2.d_2 container = builder.h;
        // Index migrations by start and end version, replacing an existing one for the same pair
        for (c.s.i.a migration : migrations) {
            int startVersion = migration.a;
            int endVersion = migration.b;
            c.e.i_2<c.s.i.a> targets = container.a.d(startVersion);
            if (targets == null) {
                targets = new c.e.i_2<>();
                container.a.g(startVersion, targets);
            }
            c.s.i.a existing = targets.d(endVersion);
            if (existing != null) {
                Log.w("ROOM", "Overriding migration " + existing + " with " + migration);
            }
            targets.a(endVersion, migration);
        }
        // The builder was given SGLedDatabase.class, so its result is cast to that type.
        dataModelManager.database = (SGLedDatabase) builder.a();
        o.a.a.c_2.c().l(dataModelManager);
        ctrlr2.init(context);
        t.L0(context);
        DatabaseHolder databaseHolder = DatabaseHolder.INSTANCE;
        u.C1.k0.a(new c.o.k_2() {
            @c.o.t(g_2.a.ON_START)
            public void onStart() {
                AppState.isForeground = true;
                DeviceManager deviceManager = UserDeviceManager.getInstance();
                deviceManager.paused = false;
                // Reconnects with lastConnection only when no connection is active, so returning
                // to the foreground does not open a second one.
                if (deviceManager.primaryBridge == null) {
                    deviceManager.resume();
                }
                // Whenever a stored access token exists, it is handed to the gateway manager on
                // every start.
                if (AppPreferences.instance.getAccessToken() != null) {
                    AppState.gatewayNetworkManager.setAccessToken(AppPreferences.instance.getAccessToken());
                }
            }

            @c.o.t(g_2.a.ON_STOP)
            public void onStop() {
                AppState.isForeground = false;
                UserSocketIOManager.INSTANCE.disconnect();
                // Leaving the foreground re-locks the app, just as a fresh launch does in
                // SGApplication.onCreate.
                AppPreferences.instance.setAppIsUnlock(Boolean.FALSE);
                o.a.a.c_2.c().h(new DeviceSnapshot());
                UserDeviceManager.getInstance().onAppStopped();
            }
        });

    }

}
