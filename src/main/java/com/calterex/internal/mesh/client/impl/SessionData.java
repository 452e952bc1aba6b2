/*
 * Mutable holder for one session's state: an authenticated flag, a device UUID, and paired CE and
 * GW values for sequence number, IV and key. Fields are public and also reached through getters
 * and setters that read or assign them directly. Byte arrays are stored and returned as the same
 * instances, so a caller changing an array changes the session.
 */
package com.calterex.internal.mesh.client.impl;

public class SessionData
{
    public boolean authenticated;
    
    public String deviceUUID;


    public int seqNoCE;
    
    public int seqNoGW;


    public byte[] ivCE;
    
    public byte[] ivGW;


    public byte[] keyCE;
    
    public byte[] keyGW;


    public boolean getAuthenticated()
    {
        return this.authenticated;
    }


    public String getDeviceUUID()
    {
        return this.deviceUUID;
    }


    public byte[] getIvCE()
    {
        return this.ivCE;
    }


    public byte[] getIvGW()
    {
        return this.ivGW;
    }


    public byte[] getKeyCE()
    {
        return this.keyCE;
    }


    public byte[] getKeyGW()
    {
        return this.keyGW;
    }


    public int getSeqNoCE()
    {
        return this.seqNoCE;
    }


    public int getSeqNoGW()
    {
        return this.seqNoGW;
    }
    
    /**
     * Returns the session to unauthenticated with zeroed sequence numbers and null IVs and keys;
     * deviceUUID is the only field left as it was.
     */
    public void reset()
    {
        this.setAuthenticated(false);
        this.seqNoCE= 0;
        this.seqNoGW= 0;
        this.ivCE= null;
        this.ivGW= null;
        this.keyCE= null;
        this.keyGW= null;
    }


    public void setAuthenticated(final boolean authenticated)
    {
        this.authenticated= authenticated;
    }


    public void setDeviceUUID(final String deviceUUID)
    {
        this.deviceUUID= deviceUUID;
    }


    public void setIvCE(final byte[] ivCE)
    {
        this.ivCE= ivCE;
    }


    public void setIvGW(final byte[] ivGW)
    {
        this.ivGW= ivGW;
    }


    public void setKeyCE(final byte[] keyCE)
    {
        this.keyCE= keyCE;
    }


    public void setKeyGW(final byte[] keyGW)
    {
        this.keyGW= keyGW;
    }


    public void setSeqNoCE(final int seqNoCE)
    {
        this.seqNoCE= seqNoCE;
    }


    public void setSeqNoGW(final int seqNoGW)
    {
        this.seqNoGW= seqNoGW;
    }
    
}
