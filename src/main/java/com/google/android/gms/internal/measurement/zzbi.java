/*
 * Packages a Bundle as a zzag.zzb task whose zza passes it to setDefaultEventParameters on the
 * object zzag.zzc returns.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public final class zzbi extends zzag.zzb {

    public final zzag zzd;

    public final Bundle zzc;

    public zzbi(zzag zzag1, Bundle bundle) {
        // Binds zzag1 as the enclosing instance of the inner zzb superclass.
        zzag1.super();
        this.zzd = zzag1;
        this.zzc = bundle;
    }

    @Override
    public final void zza() throws RemoteException {
        zzag.zzc(this.zzd).setDefaultEventParameters(this.zzc);
    }
}
