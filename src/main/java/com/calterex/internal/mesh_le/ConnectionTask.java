package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ConnectionTask extends ListenerHolder
{
    public SessionKeys keys = null;
    public DiscoverySession target = null;
    
    public ConnectionTask(LeManager listener, byte[] data, DiscoverySession target)
    {
        this.listener = new WeakReference<LeManager>(listener);
        if ((data.length > 40))
        {
            notifyDisconnected();
        }
        else if ((target == null) || (target.gattConnection == null))
        {
            notifyDisconnected();
        }
        else
        {
            this.target = target;
            if (data.length <= 20)
            {
                setKeys(data, null);
            }
            else
            {
                byte[] first = new byte[20];
                byte[] second = new byte[data.length - 20];
                System.arraycopy(data, 0, first, 0, 20);
                System.arraycopy(data, 20, second, 0, data.length - 20);
                setKeys(first, second);
            }
        }
    }
    
    private void setKeys(byte[] one, byte[] two)
    {
        this.keys = new SessionKeys(one, two);
    }
    
    @Override
    public void process()
    {
        if (keys == null)
        {
            notifyDisconnected();
        }
        else
        {
            LeManager mgr = listener.get();
            LeBearer ctrl = mgr.getController();
            ctrl.send(target, keys);
        }       
    }
    
    public void bumpCounter()
    {
        if (keys == null)
        {
            notifyDisconnected();
        }
        else
        {
            keys.useCount++;            
            LeManager mgr = listener.get();
            LeBearer ctrl = mgr.getController();
            ctrl.send(target, keys);
        }
    }

	@Override
	public boolean handleBundle(Bundle b) 
	{
		return false;
	}
}
