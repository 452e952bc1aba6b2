/*
 * Base for helpers that hold a weak reference to an LeManager; connect and disconnect both just
 * ask a still-live manager to post its next command, and subclasses supply process and
 * handleBundle.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class ListenerHolder
{
    /**
     * Must be set before either notify method runs; once the manager is collected, both
     * notifications do nothing.
     */
    public WeakReference<LeManager> listener;


    public void notifyConnected()
    {
        final LeManager manager = this.listener.get();
        if (manager != null) manager.postNextCommand();
    }


    public void notifyDisconnected()
    {
        final LeManager manager = this.listener.get();
        if (manager != null) manager.postNextCommand();
    }


    public abstract void process();


    public abstract boolean handleBundle(final Bundle bundle);
}
