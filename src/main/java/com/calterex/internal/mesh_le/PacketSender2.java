package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public class PacketSender2 
{    
    public static int sendQuery(int stateId)
    {
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 65, stateId);
    	byte sessionByte = McpManager.getHandler().nextSessionByte();
    	packet.writeByte(sessionByte, 8);
        return McpManager.getHandler().sendProcessorRequest(packet, 66);
    }
    
    public static int sendConfigPacket(int index, int netIvIndex, int addressStart, int maxDevices, int flags, int defaultTTL, int address)
    {
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 18, (byte) 64, index);
        packet.writeInt(netIvIndex, 8, 2, true);
        packet.writeInt(addressStart, 10, 2, true);
        packet.writeInt(maxDevices, 12, 2, true);
        packet.writeByte((byte)flags, 14);
        packet.writeByte((byte)defaultTTL, 15);
        packet.writeByte((byte)address, 16);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 17);
        return McpManager.getHandler().sendProcessorRequest(packet, 66);
    }
}
