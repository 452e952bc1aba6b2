/*
 * Builds a MeshAction from the raw bytes alone. The first opcode byte decides, through
 * McpManager.isExtended, whether the opcode spans one byte or two, and whatever follows it becomes
 * the parameters.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;

import java.util.Arrays;

/**
 * Reads back an action received from a device: the layout MeshAction.toBytes() writes, the
 * 2-byte device id, the opcode (two bytes when extended) and the parameters.
 */
public final class ActionParser {

	public static MeshAction parse(byte[] data) {
		// data must hold at least three bytes, because data[2] is read before anything else.
		int opcodeLength = McpManager.isExtended(data[2]) ? 2 : 1;
		MeshAction action = new MeshAction("ActionParser.parse", ByteUtils.readInt(data, 0, 2, true), data[2], null);
		action.payloadFields.put("opcode", Arrays.copyOfRange(data, 2, 2 + opcodeLength));
		// An action made only of the id and opcode gets no "params" entry. For 5 bytes with a
		// one-byte opcode, the opcode is data[2..3) and params is data[3..5).
		if (data.length > 2 + opcodeLength) {
			action.payloadFields.put("params", Arrays.copyOfRange(data, 2 + opcodeLength, data.length));
		}
		return action;
	}
}
