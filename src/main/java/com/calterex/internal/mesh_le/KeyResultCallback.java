/*
 * Handles the reply to a key request for a weakly held LeManager. handleBundle reports completion
 * only when the bundle's _Success flag is true. process then either clears the request's first two
 * service UUIDs and disables notification on slot 0 through the controller, or enables
 * notification there.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public class KeyResultCallback extends ListenerHolder
{
    public boolean          clearKeys = false;

    public DiscoverySession request   = null;

    public KeyResultCallback(LeManager listener, DiscoverySession request, boolean clearKeys)
    {
        this.listener  = new WeakReference<LeManager>(listener);
        this.request   = request;
        this.clearKeys = clearKeys;
    }

    @Override
    public void notifyConnected()
    {
        super.notifyConnected();
    }

    @Override
    public boolean handleBundle(Bundle bundle)
    {
        boolean completed = true;
        
        if (bundle.getBoolean("_Success") == true)
        {
        } else {
            completed = false;
        }
        return completed;
    }
    
    @Override
    public void process()
    {
        if (clearKeys == true)
        {
            // Both UUID slots are nulled before the disable call, so serviceUuids must hold at
            // least two entries.
            request.serviceUuids[0] = null;
            request.serviceUuids[1] = null;
            listener.get().getController().disableNotify(request, 0);
        }
        else
        {
            listener.get().getController().enableNotify(request, 0);
        }
    }
}
