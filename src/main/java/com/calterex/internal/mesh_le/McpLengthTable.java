/*
 * Maps each MCP opcode to a packet length in bytes, filled once by the static block when the class
 * is first used. Single-byte opcodes are keyed by their plain value. Two-byte opcodes are keyed
 * with combineBytes from the prefix and second byte, so prefix 0x8a with 0x03 becomes 0x8a03. That
 * key shape matches the one McpMessageDef.defineExtendedMessage and KnownOpcodes use, so an opcode
 * read once can be looked up in all three.
 */
package com.calterex.internal.mesh_le;

import java.util.HashMap;

/**
 * Packet length for each MCP opcode.
 */
public final class McpLengthTable {

    /**
     * Public and mutable, so any code can change entries after the static block runs. Looking up
     * an opcode with no entry returns null, and unboxing that result straight into an int throws
     * NullPointerException, so callers must check containsKey or handle null first.
     */
    public static final HashMap<Integer, Integer> lengthByOpcode = new HashMap<>();

    static {
        lengthByOpcode.put(0x50, 10);
        lengthByOpcode.put(0x51, 10);
        lengthByOpcode.put(0x52, 9);
        lengthByOpcode.put(0x53, 13);
        lengthByOpcode.put(0x54, 13);
        lengthByOpcode.put(0x55, 13);
        lengthByOpcode.put(0x56, 10);
        lengthByOpcode.put(0x30, 11);
        lengthByOpcode.put(0x31, 9);
        lengthByOpcode.put(0x32, 8);
        lengthByOpcode.put(0x33, 9);
        lengthByOpcode.put(0x34, 11);
        lengthByOpcode.put(0x35, 9);
        // Two-byte opcodes go through combineBytes: bytes 0x84 and 0x00 give key 0x8400, which is
        // 33792, with length 13.
        lengthByOpcode.put(combineBytes((byte) 0x84, (byte) 0x00), 13);
        lengthByOpcode.put(combineBytes((byte) 0x84, (byte) 0x01), 11);
        lengthByOpcode.put(combineBytes((byte) 0x83, (byte) 0x00), 10);
        lengthByOpcode.put(combineBytes((byte) 0x83, (byte) 0x01), 12);
        lengthByOpcode.put(0x60, 15);
        lengthByOpcode.put(0x62, 10);
        lengthByOpcode.put(0x63, 18);
        lengthByOpcode.put(0x64, 9);
        lengthByOpcode.put(0x65, 14);
        lengthByOpcode.put(0x66, 8);
        lengthByOpcode.put(0x66, 8);
        lengthByOpcode.put(0x67, 13);
        lengthByOpcode.put(0x68, 9);
        lengthByOpcode.put(combineBytes((byte) 0x81, (byte) 0x00), 16);
        lengthByOpcode.put(combineBytes((byte) 0x81, (byte) 0x01), 10);
        lengthByOpcode.put(combineBytes((byte) 0x81, (byte) 0x02), 16);
        lengthByOpcode.put(0x03, 11);
        lengthByOpcode.put(0x04, 16);
        lengthByOpcode.put(0x05, 18);
        lengthByOpcode.put(0x06, 16);
        lengthByOpcode.put(0x07, 9);
        lengthByOpcode.put(0x08, 16);
        lengthByOpcode.put(0x09, 9);
        lengthByOpcode.put(0x0A, 17);
        lengthByOpcode.put(0x0B, 10);
        lengthByOpcode.put(0x0C, 12);
        lengthByOpcode.put(0x12, 12);
        lengthByOpcode.put(0x13, 9);
        lengthByOpcode.put(0x14, 12);
        lengthByOpcode.put(0x70, 10);
        lengthByOpcode.put(0x71, 11);
        lengthByOpcode.put(0x72, 10);
        lengthByOpcode.put(0x73, 9);
        // 0x00 has the shortest length of any one-byte opcode in the table, a single byte; every
        // other one-byte opcode here is given 6 or more.
        lengthByOpcode.put(0x00, 1);
        lengthByOpcode.put(0x02, 6);
        lengthByOpcode.put(0x1A, 18);

        // Prefix 0xef keys combine the same way; 0xef40 and 0xef42 are listed at 2 bytes, far
        // below the 8 to 18 byte range of most entries.
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x10), 18);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x11), 18);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x40), 2);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x42), 2);

        lengthByOpcode.put(0x78, 9);
        lengthByOpcode.put(0x79, 17);
        lengthByOpcode.put(0x7A, 9);
        lengthByOpcode.put(0x7B, 9);
        lengthByOpcode.put(0x0D, 10);
        lengthByOpcode.put(0x0E, 11);
        lengthByOpcode.put(0x0F, 14);
        lengthByOpcode.put(0x10, 11);
        lengthByOpcode.put(0x11, 14);
        // The 0x8a family covers every second byte from 0x00 to 0x0e, and the 0x89 family every
        // second byte from 0x00 to 0x06, each with its own length.
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x00), 10);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x01), 11);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x02), 15);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x03), 16);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x04), 17);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x05), 18);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x06), 14);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x07), 10);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x08), 18);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x09), 17);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x0a), 13);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x0b), 12);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x0c), 10);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x0d), 10);
        lengthByOpcode.put(combineBytes((byte) 0x8a, (byte) 0x0e), 10);
        lengthByOpcode.put(combineBytes((byte) 0x82, (byte) 0x00), 14);
        lengthByOpcode.put(combineBytes((byte) 0x82, (byte) 0x01), 15);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x00), 10);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x01), 11);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x02), 9);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x03), 10);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x04), 10);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x05), 11);
        lengthByOpcode.put(combineBytes((byte) 0x89, (byte) 0x06), 10);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x30), 17);
        lengthByOpcode.put(0x69, 9);
        lengthByOpcode.put(0x6A, 9);
        lengthByOpcode.put(0x6B, 9);
        lengthByOpcode.put(0x6C, 8);
        lengthByOpcode.put(0x6D, 17);
        lengthByOpcode.put(0x6E, 9);
        lengthByOpcode.put(0x6F, 9);
        lengthByOpcode.put(0x20, 11);
        lengthByOpcode.put(0x21, 9);
        lengthByOpcode.put(0x22, 12);
        lengthByOpcode.put(0x23, 11);
        lengthByOpcode.put(0x24, 12);
        lengthByOpcode.put(0x25, 12);
        lengthByOpcode.put(0x26, 11);
        lengthByOpcode.put(0x27, 11);
        lengthByOpcode.put(0x28, 12);
        lengthByOpcode.put(0x29, 10);
        lengthByOpcode.put(0x75, 11);
        lengthByOpcode.put(0x76, 9);
        lengthByOpcode.put(0x77, 11);
        lengthByOpcode.put(0x7F, 16);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x02), 13);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x03), 18);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x05), 17);
        lengthByOpcode.put(combineBytes((byte) 0xef, (byte) 0x04), 16);
        lengthByOpcode.put(0x41, 9);
        lengthByOpcode.put(0x40, 18);
        lengthByOpcode.put(0x42, 18);
        lengthByOpcode.put(0x43, 13);
        lengthByOpcode.put(0x44, 11);
        lengthByOpcode.put(0x45, 17);
        lengthByOpcode.put(0x46, 6);
        lengthByOpcode.put(0x47, 8);
        lengthByOpcode.put(0x48, 17);
    }

    /**
     * Java promotes both bytes to int with sign extension before shifting, and the final mask
     * keeps only the low 16 bits. For 0x84 and 0x01, top becomes 0xFFFFFF84, shifting gives
     * 0xFFFF8400, OR-ing 0x01 gives 0xFFFF8401, and the mask leaves 0x8401. Because bottom is also
     * sign-extended, the result equals top times 256 plus bottom only while bottom is below 0x80;
     * every call in this table keeps to that.
     */
    public static int combineBytes(byte top, byte bottom) {
        return (((top << 8) | bottom) & 0xFFFF);
    }

}
