package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class MeshCommands2 {

	public static int sendParamPacket(int deviceId, int paramKeyValue, int paramValue)
    {    	
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 13, (byte) 1, deviceId);
		
    	packet.writeInt(paramKeyValue, 8, 2, true);      
        packet.writeInt(paramValue, 10, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 12);
        
        return McpManager.getHandler().sendProcessorRequest (packet, 2);
    }
    
    public static int sendDataPacket(int message, int mslOpcode, byte[] data)
    {
        int eRxId = (data.length + 9);
        Packet packet =  MeshStringUtils.buildPacket(McpManager.getHandler(), eRxId, (byte) 0, message);

        packet.writeByte((byte)mslOpcode, 8);
        packet.writeBytesChecked(data, 0, 9, data.length, false);  
       
        return McpManager.getHandler().sendRequestNoBlock(packet, 18, null, 262);
    }
	
}
