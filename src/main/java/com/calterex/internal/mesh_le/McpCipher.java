package com.calterex.internal.mesh_le;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class McpCipher 
{
    public static byte[] encrypt(byte[] packet, byte[] sessionKey) throws ProtocolException 
    {
        return transform(packet, sessionKey, true);
    }

    public static byte[] decrypt(byte[] packet, byte[] sessionKey) throws ProtocolException 
    {
        return transform(packet, sessionKey, false);
    }

    public static byte[] transform(byte[] packet, byte[] sessionKey, boolean encrypt) throws ProtocolException 
    {
        byte[] cipherInput;
        byte[] rawPacket;
        byte[] encryptedData;

        if (packet.length < 8) 
        {
            throw new ProtocolException("MCP header invalid.");
        }

        // Keystream input: header bytes 0-2 and 3-4, then the network IV
        byte[] streamHandler = McpManager.getHandler().getNetworkIv();
        cipherInput = new byte[6 + streamHandler.length + 2];
        System.arraycopy(packet, 0, cipherInput, 0, 3);
        System.arraycopy(packet, 3, cipherInput, 4, 2);

        System.arraycopy(streamHandler, 0, cipherInput, 6, streamHandler.length);
        
        rawPacket = new byte[packet.length - 5];
        System.arraycopy(packet, 5, rawPacket, 0, packet.length - 5);
        
        byte[] processedPacket = new byte[packet.length];
        
        System.arraycopy(packet, 0, processedPacket, 0, packet.length);
        
        if (encrypt) 
        {
            encryptedData = aesEcbEncrypt(rawPacket, sessionKey, cipherInput);
        }
        else 
        {
            encryptedData = aesEcbEncrypt(rawPacket, sessionKey, cipherInput);
        }

        if (encryptedData == null) 
        {
        	throw new ProtocolException("AES ECB encryption step failed.");
        }       
        
        for (int i = 0; i < rawPacket.length; i++) 
        {
            rawPacket[i] = (byte) (rawPacket[i] ^ encryptedData[i]);
        }
              
        System.arraycopy(rawPacket, 0, processedPacket, 5, processedPacket.length - 5);       
        return processedPacket;
    }    
    
    public static byte[] aesEcbEncrypt(byte[] mData, byte[] keyStr, byte[] stream) 
    {
        byte[] encrBytes = null;
        try 
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(keyStr, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encrBytes = cipher.doFinal(stream);
        } 
        catch (Exception e) 
        {
          // do nothing, null will be returned
        }
        return encrBytes;
    }
}
