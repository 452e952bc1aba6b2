/*
 * Holds a fixed list of MCP opcodes in a static set and answers whether a given opcode is among
 * them. The static block fills the set once, when the class is first used, and isKnown only checks
 * membership. One-byte opcodes are stored as their unsigned value and two-byte opcodes as the
 * first byte times 256 plus the second, so 0xef10 is 61200. This is the same key form that
 * McpLengthTable and McpMessageDef use. The set is kept apart from McpLengthTable, so listing an
 * opcode here does not give it a length there.
 */
package com.calterex.internal.mesh_le;

import java.util.HashSet;
import java.util.Set;

public class KnownOpcodes {
    /**
     * Public and non-final, so any code can add to, remove from or replace the set; the static
     * block only supplies its starting contents.
     */
    public static Set<Integer> knownOpcodes = new HashSet<Integer>();

    static {

        // Blank lines group related opcodes, but order does not matter in a set, and adding a
        // value twice would still leave one entry.
        knownOpcodes.add(0x0D);
        knownOpcodes.add(0x0F);
        knownOpcodes.add(0x0E);
        knownOpcodes.add(0x10);
        knownOpcodes.add(0x11);

        knownOpcodes.add(0xef10);
        knownOpcodes.add(0xef11);

        knownOpcodes.add(0x8a0c);
        knownOpcodes.add(0x8a06);
        knownOpcodes.add(0x8a05);
        knownOpcodes.add(0x8a08);
        knownOpcodes.add(0x8a0a);
        knownOpcodes.add(0x8a01);
        knownOpcodes.add(0x8a07);
        knownOpcodes.add(0x8a0d);
        knownOpcodes.add(0x8a03);
        knownOpcodes.add(0xef41);
        knownOpcodes.add(0xef40);
        knownOpcodes.add(0xef42);

        knownOpcodes.add(0x66);
        knownOpcodes.add(0x64);
        knownOpcodes.add(0x62);
        knownOpcodes.add(0x60);
        knownOpcodes.add(0x68);
        knownOpcodes.add(0x63);
        knownOpcodes.add(0x65);
        knownOpcodes.add(0x67);

        knownOpcodes.add(0x46);
        knownOpcodes.add(0x45);
        knownOpcodes.add(0x48);
        knownOpcodes.add(0x44);
        knownOpcodes.add(0x47);
        knownOpcodes.add(0x43);
        knownOpcodes.add(0x42);
        knownOpcodes.add(0x40);
        knownOpcodes.add(0x41);

        knownOpcodes.add(0x72);
        knownOpcodes.add(0x73);
        knownOpcodes.add(0x70);
        knownOpcodes.add(0x71);

        knownOpcodes.add(0xef02);
        knownOpcodes.add(0xef01);
        knownOpcodes.add(0xef03);
        knownOpcodes.add(0xef04);
        knownOpcodes.add(0xef05);
        knownOpcodes.add(0x8903);
        knownOpcodes.add(0x8901);
        knownOpcodes.add(0x8905);
        knownOpcodes.add(0x8904);

        knownOpcodes.add(0x78);
        knownOpcodes.add(0x79);
        knownOpcodes.add(0x7b);
        knownOpcodes.add(0x7a);

        knownOpcodes.add(0x50);
        knownOpcodes.add(0x56);
        knownOpcodes.add(0x51);
        knownOpcodes.add(0x53);
        knownOpcodes.add(0x52);
        knownOpcodes.add(0x55);
        knownOpcodes.add(0x54);

        knownOpcodes.add(0x25);
        knownOpcodes.add(0x27);
        knownOpcodes.add(0x22);
        knownOpcodes.add(0x29);
        knownOpcodes.add(0x20);
        knownOpcodes.add(0x28);
        knownOpcodes.add(0x24);
        knownOpcodes.add(0x23);
        knownOpcodes.add(0x21);

        knownOpcodes.add(0x8102);
        knownOpcodes.add(0x8100);
        knownOpcodes.add(0x8101);

        knownOpcodes.add(0x6d);
        knownOpcodes.add(0x6b);
        knownOpcodes.add(0x6a);
        knownOpcodes.add(0x69);
        knownOpcodes.add(0x6c);
        knownOpcodes.add(0x6f);
        knownOpcodes.add(0x6e);

        knownOpcodes.add(0x00);
        knownOpcodes.add(0x02);
        knownOpcodes.add(0x01);
        knownOpcodes.add(0x8301);
        knownOpcodes.add(0x8300);
        knownOpcodes.add(0x0C);

        knownOpcodes.add(0x07);
        knownOpcodes.add(0x04);
        knownOpcodes.add(0x08);
        knownOpcodes.add(0x09);
        knownOpcodes.add(0x03);
        knownOpcodes.add(0x0A);
        knownOpcodes.add(0x05);
        knownOpcodes.add(0x0B);
        knownOpcodes.add(0x06);

        knownOpcodes.add(0x8401);
        knownOpcodes.add(0x8400);
        knownOpcodes.add(0x8200);
        knownOpcodes.add(0x8201);

        knownOpcodes.add(0x7f);
        knownOpcodes.add(0x77);
        knownOpcodes.add(0x75);
        knownOpcodes.add(0x76);

        knownOpcodes.add(0x34);
        knownOpcodes.add(0x30);
        knownOpcodes.add(0x35);
        knownOpcodes.add(0x31);
        knownOpcodes.add(0x33);

        knownOpcodes.add(0x1a);
        knownOpcodes.add(0xef30);
    }

    /**
     * Boxes the argument and tests set membership, so the caller must pass the unsigned, combined
     * form. A two-byte opcode 0x8a01 must arrive as 35329, and a first byte passed as a
     * sign-extended Java byte, such as (byte) 0x8a giving -118, never matches.
     */
    public static boolean isKnown(int opcode) {
        return knownOpcodes.contains(Integer.valueOf(opcode));
    }


}
