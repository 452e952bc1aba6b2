package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the measurement client of Google's analytics SDK (which can't be had here), as far
 * as zzbi and zzbk use it: a queued call (zzb) runs against the client's service (zzc), which here
 * is the client itself, keeping the default event parameters and the event listeners.
 */
public class zzag {
    public final Bundle defaultEventParameters = new Bundle();
    public final List<zzd> listeners = new ArrayList<>();

    /**
     * A measurement event listener.
     */
    public interface zzd {
    }

    /**
     * One call to the service.
     */
    public abstract class zzb {
        public abstract void zza() throws RemoteException;
    }

    public static zzag zzc(zzag client) {
        return client;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultEventParameters.clear();
        if (parameters != null) {
            defaultEventParameters.putAll(parameters);
        }
    }

    public void unregisterOnMeasurementEventListener(zzd listener) {
        listeners.remove(listener);
    }
}
