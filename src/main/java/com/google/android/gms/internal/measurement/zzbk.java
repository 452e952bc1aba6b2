/*
 * Packages a zzag.zzd listener as a zzag.zzb task whose zza unregisters it through the object
 * zzag.zzc returns.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

public final class zzbk extends zzag.zzb {

    public final zzag zzd;

    public final zzag.zzd zzc;

    public zzbk(zzag zzag1, zzag.zzd zzd1) {
        // Inner-superclass call needs zzag1 as its enclosing instance.
        zzag1.super();
        this.zzd = zzag1;
        this.zzc = zzd1;
    }

    @Override
    public final void zza() throws RemoteException {
        zzag.zzc(this.zzd).unregisterOnMeasurementEventListener(this.zzc);
    }
}
