/*
 * Holds the process-wide objects in static fields and offers two helpers that queue a Runnable on
 * either the main-thread Handler or the background Handler.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.gateway.GatewayNetworkManager;
import app.net.response.BaseSocketManager;

/**
 * The process-wide state. UserSGFramework.initialize sets every field once at start; the
 * handlers exist only after that.
 */
public class AppState {
    public static Context appContext;
    public static DeviceManager.AppRole appRole;
    public static DeviceManager deviceManager;
    public static BaseSocketManager socketManager;
    public static GatewayNetworkManager gatewayNetworkManager;

    /**
     * "DmHandlerThread": background work runs on it one task at a time, in posting order.
     */
    public static HandlerThread handlerThread;
    public static Handler backgroundHandler;
    public static Handler mainHandler;

    /**
     * Set by the process lifecycle observer: true between ON_START and ON_STOP.
     */
    public static boolean isForeground;

    /**
     * Always queues and never runs inline, so even when called on the main thread the runnable
     * waits until the current message finishes.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Called before initialize has set backgroundHandler, this throws a NullPointerException.
     */
    public static void runInBackground(Runnable runnable) {
        backgroundHandler.post(runnable);
    }
}
