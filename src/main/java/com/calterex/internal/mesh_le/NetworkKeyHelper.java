/*
 * Builds mesh packets for a key request and a network time message and forwards them through
 * McpManager's handler. SHA-256 digests are computed here as well. requestKeyMap uses one to
 * derive a key and an ID locally from the request fields.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import app.mesh.util.MeshStringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class NetworkKeyHelper {
    
    /**
     * The fields fill bytes 8 to 17 of an 18-byte packet, and the digest covers exactly those 10
     * bytes. From the 32-byte digest, bytes 24 to 31 become the key and bytes 16 to 23 the ID,
     * returned as a single-entry map. The packet is forwarded only after the derivation.
     */
    public static Map<byte[],byte[]> requestKeyMap(int deviceID, int nodeID, int granularity,int key_type,int key_type_data, int range_start, int range_length, int revision){
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 18, (byte) 26, deviceID);
        packet.writeInt(nodeID, 8, 2, true);
        packet.writeInt(granularity, 10, 1, true);
        packet.writeInt(key_type, 11, 1, true);
        packet.writeInt(key_type_data, 12, 1, true);
        packet.writeInt(range_start, 13, 1, true);
        packet.writeInt(range_length, 14, 2, true);
        packet.writeInt(revision, 16, 2, true);
        // The key and its ID are derived from the hash of the request parameters
        byte hash[] = sha256(Arrays.copyOfRange(packet.copyPayload(), 8 ,packet.getLength()));
        byte[] key = Arrays.copyOfRange(hash, 24, hash.length);
        // Clears bit 7 of the key's first byte, e.g. 0xC5 becomes 0x45.
        key[0] &= 0x7F;
        byte[] id = Arrays.copyOfRange(hash, 16, 24);
        Map<byte[],byte[]> map = new HashMap<>();
        map.put(key, id);
        McpManager.getHandler().forwardToManager(packet);
        return map;
    } 
    
    /**
     * A 17-byte packet: byte 0x30 at offset 8, then the 8-byte time at offsets 9 to 16 with the
     * reverse flag set.
     */
    public static void sendNetworkTime(int deviceID, long time){
        int len = 8;
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9 + len, (byte) -17, deviceID);
        packet.writeByte((byte) 0x30, 8);
        packet.writeLong(time, 9, len, true);
        McpManager.getHandler().forwardToManager(packet);
    }
    
    /**
     * Returns the 32-byte digest of message, or null after logging when the platform has no
     * SHA-256.
     */
    public static byte[] sha256(byte[] message) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            Log.e("LargeObjectTransferMApi", "No such algorithm: SHA 256");
            return null;
        }
        digest.reset();
        return digest.digest(message);
    } 
    
}
