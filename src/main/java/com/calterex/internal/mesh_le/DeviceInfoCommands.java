package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides methods of sending command requests related to device info.
 */
public final class DeviceInfoCommands {
	
	/**
	 * readInfoField sends the ordinal as the field selector, so the constant order is the wire
	 * encoding. Reordering or inserting constants changes what devices receive.
	 */
	public enum InfoField {
		UUID_LOW,			/* Lower bytes of the UUID. */
		UUID_HIGH,			/* Upper bytes of the UUID. */
		MODEL_LOW,			/* Lower bytes of a Model identifier. */
		MODEL_HIGH,			/* Upper bytes of a Model identifier. */
		VID_PID_VERSION,	/* Packed field containing Vendor Id, Product Id and Version. */
		APPEARANCE,			/* Device Appearance. */
		LAST_ETAG,			/* The last etag */
		CONFORMANCE,		/* Product Conformance */
		STACK_VERSION,		/* Stack version*/
	}
	
	/**
	 * Creates a packet requesting device information from the specified device.
     * @param destinationAddr The Address of the device to request the info from, this can be unicast, group or broadcast addresses.
	 * @return A session ID.
	 */
	public static int readDeviceInfo(int destinationAddr) {

		// Length 9 carries only the session byte at offset 8.
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 9, destinationAddr);		
		packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

		return McpManager.getHandler().sendProcessorRequest(packet, 10);
	}
	
	/**
	 * Creates a packet requesting the model of the specified device.
     * @param destinationAddr The Address of the device to read the model, this can be unicast, group or broadcast addresses.
	 * @return A session ID.
	 */
	public static int readModel(int destinationAddr) {
		
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 7, destinationAddr);
		packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

		return McpManager.getHandler().sendProcessorRequest(packet, 8);
	}
	
	/**
	 * Send a read stack version command to a node to read the device's stack 
	 * version information.
     * @param destinationAddr The Address of the device to read on, this can be unicast.
	 * @return A session ID.
	 */
	public static int readStackVersion(int destinationAddr) {
		
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 19, destinationAddr);
		packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

		return McpManager.getHandler().sendProcessorRequest(packet, 20);
	}
	
	public static int readInfoField(int destinationAddr, InfoField field) {
		// Used for every InfoField, not only UUID_LOW. The ordinal goes at offset 8 and the
		// session byte at 9.
		Packet readUUIDLowPacket = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) 11, destinationAddr);
		readUUIDLowPacket.writeByte((byte) field.ordinal(), 8);
		readUUIDLowPacket.writeByte(McpManager.getHandler().nextSessionByte(), 9);

		// Sent without blocking, unlike the other reads in this class.
		return McpManager.getHandler().sendRequestNoBlock(readUUIDLowPacket, 7, null, 209);
	}
	
    /**
     * Writes the node's new signature to the device.
     * @param destinationAddr The Address of the device to be written signature on, this can be unicast only.
     * @param signature The signature to write; its first 8 bytes are sent.
     */
    public static void writeSignature(int destinationAddr, byte[] signature) {
        // Only null is checked here. Exactly 8 bytes are copied from index 0 into offsets 8 to 15.
        if (signature == null) {
            throw new IllegalArgumentException("Invalid signature.");
        }
        
        // No session byte is written, and no reply is tracked.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 16, (byte) 4, destinationAddr);
        packet.writeBytesChecked(signature, 0, 8, 8, false);
        
        /* Send command without concern for response */
        McpManager.getHandler().forwardToManager(packet);
    }
    
    /**
     * Writes a key to a node.
     * @param destinationAddr The Address of the device to be written key on, that can be unicast only.
     * @param key1 A 64 bit value.
     * @param key2 A 16 bit value sent after key1.
     * @return A session ID.
     */
    public static int writeKey(int destinationAddr, long key1, int key2) {
    	// Length 18 covers key1 as 8 bytes at offsets 8 to 15 and key2 as 2 bytes at 16 to 17.
    	// There is no session byte.
    	Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 18, (byte) 5, destinationAddr);

    	long key = key1;
    	// A mask of all ones leaves every bit of key1 as it is.
    	key = key & 0xFFFFFFFFFFFFFFFFL;
    	
    	packet.writeLong(key, 8, 8, true);
    	packet.writeInt(key2, 16, 2, true);
    	
    	// Waits on 10, the same value readDeviceInfo uses.
    	return McpManager.getHandler().sendProcessorRequest(packet, 10);
    }
    
    /**
     * Write Vendor ID, Product ID, Version Field, Recommend ATTN Timer and Recommend ATTN Repeat.
     * @param destinationAddr The Address of the device to write configuration on, that can be unicast only.
     * @param vid The Vendor ID.
     * @param pid The Product ID.
     * @param versionField An 8-bit version field.
     * @param attnTimerRecommendedValue The Recommend ATTN Timer value.
     * @param attnRepeatRecommendedValue The Recommend ATTN Repeat value.
     * @return A session ID.
     */
    public static int writeVidPid(int destinationAddr, int vid, int pid, int versionField, int attnTimerRecommendedValue, int attnRepeatRecommendedValue) {
    	// Length 16 covers vid at 8 to 9, pid at 10 to 11, three one-byte values at 12 to 14, and
    	// the session byte at 15.
    	Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 16, (byte) 6, destinationAddr);

    	packet.writeInt(vid, 8, 2, true);
    	packet.writeInt(pid, 10, 2, true);
    	packet.writeInt(versionField, 12, 1, true);
    	packet.writeInt(attnTimerRecommendedValue, 13, 1, true);
    	packet.writeInt(attnRepeatRecommendedValue, 14, 1, true);
    	packet.writeByte(McpManager.getHandler().nextSessionByte(), 15);
    	
    	// Waits on 8, the same value readModel uses.
    	return McpManager.getHandler().sendProcessorRequest(packet, 8);
    }
    
    /**
     * Writes a new set of features to the device.
     * @param destinationAddr The Address of the device to write features to, this can be unicast only.
     * @param relayFeature The relay feature value.
     * @param proxyFeature The proxy feature value.
     * @param friendFeature The friend feature value.
     * @return A session ID.
     */
    public static int writeFeatures(int destinationAddr, int relayFeature, int proxyFeature, int friendFeature) {
    	// Length 12 covers one byte per feature at offsets 8 to 10 and the session byte at 11.
    	Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 12, (byte) 18, destinationAddr );

        packet.writeInt(relayFeature, 8, 1, true);
        packet.writeInt(proxyFeature, 9, 1, true);
        packet.writeInt(friendFeature, 10, 1, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 11);

        // Waits on 20, the same value readStackVersion uses.
        return McpManager.getHandler().sendProcessorRequest(packet, 20);
    }
}
