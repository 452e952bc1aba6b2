/*
 * Builds request packets for status, custom values, actions and acknowledgements and hands them to
 * McpManager's handler, returning the int its send call gives back. Each packet comes from
 * MeshStringUtils.buildPacket with a length and a message code, then fields are written from
 * offset 8 onward, usually ending with a session byte from nextSessionByte. The two action senders
 * build the full action message in a separate buffer and put it in a Bundle for the handler. Only
 * the buffer's first 8 bytes go into the packet.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import app.mesh.util.MeshStringUtils;
import com.calterex.csrmesh2.MeshAction;

public final class PacketSender
{
    /**
     * Non-final statics; ACTION_SHORT_ID is computed once at class load as 0x20 + 2 = 0x22, so a
     * later change to ACTION_ID_BASE does not change it.
     */
    public static int ACTION_ID_BASE = 0x20;
    public static int ACTION_SHORT_ID = ACTION_ID_BASE + 2;
    public static int FLAG_ENCRYPTED = 0xC0;
    public static int LENGTH_MARKER = 3;
    public static int PAYLOAD_OFFSET = 11;


    /**
     * 9-byte packet whose only field is the session byte at offset 8.
     */
    public static int requestStatus(final int deviceId)
    {
        final int messageLength = 9;
        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), messageLength, (byte) 82, deviceId);
        final int tid = McpManager.getHandler().nextSessionByte();
        packet.writeInt(tid, 8, 1, false);

        return McpManager.getHandler().sendProcessorRequest(packet, 83);
    }


    /**
     * Send a custom value to the mesh.
     * 
     * @param deviceId
     *            Source device ID
     * @param val
     *            Value to send
     */
    public static int sendValue(int deviceId, int val)
    {
        // Custom value, send it over
        int messageLength = 8 + 4 + 1;
        // 13 bytes: the 4-byte value at offsets 8 to 11, then the session byte at 12.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), messageLength, (byte) 84, deviceId);
        packet.writeInt((int) (val & +0x00000000FFFFFFFFL), 8, 4, true);

        int tid = McpManager.getHandler().nextSessionByte();
        packet.writeInt(tid, 12, 1, false);

        return McpManager.getHandler().sendProcessorRequest(packet, 85);
    }

    /**
     * Buffer layout: offset byte, size byte holding encoded.length - 2, the encoded action from
     * byte 2, the type byte, then 4 bytes of network time. A nonzero groupId adds 3 bytes of group
     * and 2 of seqNum and switches the type from 2 to 3. With a 4-byte action, msgLen is 11, or 16
     * with a group.
     */
    public static int sendActionWithSource(final int deviceId, final int sourceId, 
        final MeshAction action, final long time, final int groupId, final int seqNum)
    {
        Bundle request_bundle = new Bundle();

        byte[] encoded = McpManager.getHandler().encodeAction(action);

        int labelLen = 4, sourceLen = 3, tidLen = 2, msgLen = 1 + 2 + encoded.length + labelLen;
        int type= 2;

        if (groupId != 0x00000000)
        {
            msgLen += sourceLen + tidLen;
            type= 3;
        }

        byte[] buffer = new byte[msgLen];

        // offset
        ByteUtils.writeInt(0, buffer, 0, 1, true);

        // size
        ByteUtils.writeInt(encoded.length - 2, buffer, 1, 1, true);

        // action
        ByteUtils.copyArray(encoded, 0, buffer, 2, encoded.length, false);

        // Type field
        ByteUtils.writeInt(type, buffer, 2 + encoded.length, 1, true);

        // time
        ByteUtils.writeLong(toNetworkTime(time), buffer, 2 + encoded.length + 1, 4, true);

        if (groupId != 0x00000000)
        {
            // group ID and sequence number
            ByteUtils.writeInt(groupId, buffer, 2 + encoded.length + 1 + 4, 3, true);
            ByteUtils.writeInt(seqNum, buffer, 2 + encoded.length + 1 + 4 + 3, 2, true);
        }

        request_bundle.putByteArray("Payload", buffer);
        request_bundle.putInt("DeviceIdSrc", deviceId);
        request_bundle.putInt("ActionID", sourceId);
        // The same session byte is stored in the bundle and in the packet's last byte.
        byte tid =  McpManager.getHandler().nextSessionByte();
        request_bundle.putInt("TID", tid);
        
        // Only the first bytes of the message go into the packet itself
        int payloadLength = Math.min(8, msgLen);
        // With payloadLength 8 the packet is 18 bytes: sourceId at 8, buffer bytes 0 to 7 at 9 to
        // 16, and the session byte at 17; a message under 8 bytes makes the packet shorter to
        // match.
        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), payloadLength + 10, (byte) 80,
            deviceId);
        packet.writeInt(sourceId, 8, 1, true);
        packet.writeBytesChecked(buffer, 0, 9, payloadLength, false);
        packet.writeInt(tid, payloadLength + 9, 1, true);


        return McpManager.getHandler().sendRequestNoBlock(packet, 12, request_bundle, 235);
    }

    /** Send an action addressed to a target. */
    public static int sendActionWithTarget(final int deviceId, final int groupId, 
        final MeshAction action, final int target, final int source, final int seqNum)
    {
        // Same layout as sendActionWithSource, with a 4-byte target in place of the time; a
        // nonzero source adds 3 bytes of source and 2 of seqNum and sets the type to 5 instead of
        // 4.
        Bundle request_bundle = new Bundle();

        byte[] encoded = McpManager.getHandler().encodeAction(action);

        int labelLen = 4, sourceLen = 3, tidLen = 2, msgLen = 1 + 2 + encoded.length + labelLen;

        int type= 4;
        if (source != 0x00000000)
        {
            msgLen += sourceLen + tidLen;
            type= 5;
        }

        byte[] buffer = new byte[msgLen];

        // offset
        ByteUtils.writeInt(0, buffer, 0, 1, true);

        // size
        ByteUtils.writeInt(encoded.length - 2, buffer, 1, 1, true);

        // action
        ByteUtils.copyArray(encoded, 0, buffer, 2, encoded.length, false);

        // Action type
        ByteUtils.writeInt(type, buffer, 2 + encoded.length, 1, true);

        // target
        ByteUtils.writeInt(target, buffer, 2 + encoded.length + 1, 4, true);

        // Add source and seqnum if applicable
        if (type == 5)
        {
            ByteUtils.writeInt(source, buffer, 2 + encoded.length + 1 + 4, 3, true);
            ByteUtils.writeInt(seqNum, buffer, 2 + encoded.length + 1 + 4 + 3, 2, true);
        }

        request_bundle.putByteArray("Payload", buffer);
        request_bundle.putInt("DeviceIdSrc", deviceId);
        request_bundle.putInt("ActionID", groupId);
        byte tid = McpManager.getHandler().nextSessionByte();
        request_bundle.putInt("TID", tid);
        
        // Only the first bytes of the message go into the packet itself
        int payloadLength = Math.min(8, msgLen);
        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), payloadLength + 10, (byte) 80,
            deviceId);
        // groupId fills byte 8 and the bundle's ActionID entry, the places sourceId takes in
        // sendActionWithSource.
        packet.writeInt(groupId, 8, 1, true);
        packet.writeBytesChecked(buffer, 0, 9, payloadLength, false);
        packet.writeInt(tid, payloadLength + 9, 1, false);

        
        return McpManager.getHandler().sendRequestNoBlock(packet, 12, request_bundle, 235);
    }

    /** Send an ACK for the given sequence number */
    public static int sendAck(final int deviceId, final int seqNum)
    {
        // 10 bytes: one byte of seqNum at offset 8 and the session byte at 9; sent without a
        // bundle.
        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) 86, deviceId);
        packet.writeInt(seqNum, 8, 1, true);

        packet.writeInt(McpManager.getHandler().nextSessionByte(), 9, 1, false);

        return McpManager.getHandler().sendRequestNoBlock(packet, 13, null, 234);
    }

    // Network time counts seconds from an epoch 1420070400 seconds after the Unix epoch
    public static long fromNetworkTime(long networkTime) 
    {
		// For example, network time 60 maps back to Unix time 1420070460; toNetworkTime is the
		// inverse.
		return networkTime + 1420070400L;
    }
    
    public static long toNetworkTime(long unixTime) 
    {
		// Times before the network epoch come out negative, e.g. 1420070000 gives -400.
		return unixTime - 1420070400L;
    }
}
