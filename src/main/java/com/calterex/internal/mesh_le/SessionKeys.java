package com.calterex.internal.mesh_le;

public final class SessionKeys 
{
    public boolean secondKeyPresent = false;
    public byte[][] keyBlocks = new byte[2][];
    public int sentCount;
    public int useCount;
    
    public SessionKeys(byte[] firstKey, byte[] secondKey)
    {
        keyBlocks[0] = firstKey;
        keyBlocks[1] = secondKey;
        secondKeyPresent = (secondKey != null);
        sentCount = 0;
        useCount = 0;
    }
    
    public boolean hasSecondKey()
    {
        return secondKeyPresent;
    }
}
