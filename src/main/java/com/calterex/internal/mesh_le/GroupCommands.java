package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Group membership commands; they are addressed by group ID rather than by device address.
 */
public class GroupCommands {
	
	/* Opcodes for group operations */
	private static final int SET_GROUP_OPCODE = 0x69;
	private static final int ADD_GROUP_MEMBERS_OPCODE = 0x6A;
	private static final int DELETE_GROUP_OPCODE = 0x6E;
	
	/* Size definition */
	private static final int GROUP_TYPES_ADDRESS_SIZE = 2;	// uint16 address
	private static final int COMMAND_OPTION_PLUS_SIZE = 1;	// commandOption or sessionID
	
    /**
     * Send group membership set command to a node with the specified devices as group members.
     * @param groupId The id of the group.
     * @param markStart Sets bit 6 of the command code.
     * @param lightControlDevice Sets bit 7 of the command code.
     * @param members Array of deviceIDs to make up the group.
     * @return A session ID.
     */
    public static int setGroupMembers(int groupId, boolean markStart, boolean lightControlDevice, final int[] members) {
		// The session byte lands at 9 + 2 * members.length, so the packet needs at least 10 + 2 *
		// members.length bytes. For example, 3 members need 16 bytes.
		int packetLength = MeshStringUtils.multiplyAddAll(members.length, GROUP_TYPES_ADDRESS_SIZE, COMMAND_OPTION_PLUS_SIZE + 8, 1);
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), packetLength, (byte) SET_GROUP_OPCODE, groupId);

		// The member count sits in the low bits, and bits 6 and 7 are flags, so counts must stay
		// below 64 to keep clear of the flags.
		byte commandCode = (byte) (members.length);

		if (markStart) {
			commandCode = (byte) (commandCode | (1 << 6));
		}
		if (lightControlDevice) {
			commandCode = (byte) (commandCode | (1 << 7));
		}
		packet.writeByte(commandCode, 8);

		// Each member is written as 2 bytes, starting at offset 9: 9, 11, 13 and so on.
		for (int pos = 0, dstPos = 9; pos < members.length; pos++, dstPos += GROUP_TYPES_ADDRESS_SIZE) {
			packet.writeInt(members[pos], dstPos, 2, true);
		}

		packet.writeByte(McpManager.getHandler().nextSessionByte(), 9 + members.length * GROUP_TYPES_ADDRESS_SIZE);

		return McpManager.getHandler().sendProcessorRequest(packet, 107);
    }
    
    /**
     * Send delete group command to a specified group address.
     * @param groupId The id of the group to be deleted.
     * @return A session ID.
     */
    public static int deleteGroup(int groupId) {
		// Length 9 carries only the session byte; there is no command code or member list.
		Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) DELETE_GROUP_OPCODE, groupId);
	    packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

		// Sent without blocking, unlike the set and add commands.
		return McpManager.getHandler().sendRequestNoBlock(packet, 16, null, 247);
    }

    /**
     * Send add member command to a node to add specified devices as group members.
     * @param groupId The id of the group.
     * @param print Sets bit 6 of the command code.
     * @param members An array of deviceIDs to add to group.
     * @return A session ID.
     */
    public static int addGroupMembers(int groupId, boolean print, final int[] members) {
    	int packetLength = MeshStringUtils.multiplyAddAll(members.length, GROUP_TYPES_ADDRESS_SIZE, COMMAND_OPTION_PLUS_SIZE + 8, 1);
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), packetLength, (byte) ADD_GROUP_MEMBERS_OPCODE, groupId);

		byte commandCode = (byte) (members.length);

		// Only bit 6 is available as a flag here; bit 7 is never set.
		packet.writeByte(print ? (byte) (commandCode | (1 << 6)) : commandCode, 8);

		for (int pos = 0, dstPos = 9; pos < members.length; pos++, dstPos += GROUP_TYPES_ADDRESS_SIZE) {
			packet.writeInt(members[pos], dstPos, 2, true);
		}

		packet.writeByte(McpManager.getHandler().nextSessionByte(), 9 + GROUP_TYPES_ADDRESS_SIZE * members.length);

		return McpManager.getHandler().sendProcessorRequest(packet, 107);
    }
    
    /**
     * Sends a flush packet to the given device without waiting for a response.
     * 
     * @param destinationAddr The address of the device.
     */
    public static void flushPackets(int destinationAddr) {
    	// Length 8 carries nothing beyond the header. The packet is forwarded with no session byte
    	// and no reply tracking.
    	Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 8, (byte) 108, destinationAddr);

    	McpManager.getHandler().forwardToManager(packet);
    }
}
