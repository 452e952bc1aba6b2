package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defines how to deliver a particular MCP message from a client to
 * a calling process.
 */
public final class McpMessageDef {

    /**
     * Keyed like McpLengthTable: the unsigned opcode byte, or prefix << 8 | opcode for extended
     * messages. Defining the same key again replaces the earlier definition.
     */
    public static HashMap<Integer, McpMessageDef>
            messagesByOpcode = new HashMap<Integer, McpMessageDef>();

    public enum FieldType {
        UNKNOWN,
        INT,
        LONG,
        BYTE_ARRAY,
        BYTE,
        BOOLEAN
    }

/**
 * Describes where a field can be found within an MCP message, and
 * how to translate the field's data into a value of the delivered bundle.
 */
    public class FieldSpec {
        public FieldType type;
        public int offset;
        public int length;
        public String key;
        public boolean enabled = true;

        public FieldSpec(FieldType type, int offset, int length, String key) {
            this.type = type;
            this.offset = offset;
            this.length = length;
            this.key = key;
        }
    }

    public ArrayList<FieldSpec> fields = new ArrayList<FieldSpec>();

    public int opcode;

    /**
     * Minimum expected length of packets of this type.  If a packet
     * of this type comes along with fewer bytes than this during dispatch,
     * it won't be forwarded to the target process.
     */
    public int minLength;

    /**
     * Registers under the unsigned byte, so (byte) 0xef becomes key 0xef rather than -17.
     * whatValue is stored in opcode and becomes Message.what on delivery.
     */
    public static McpMessageDef defineMessage(byte opcode, int whatValue) {
        McpMessageDef def = new McpMessageDef();
        def.opcode = whatValue;
        // The base of 8 covers the source and destination IDs that deliver reads at offsets 3–6.
        def.minLength = 8; // (need to add bytes for each field as we add fields)
        messagesByOpcode.put(opcode & 0xFF, def);
        return def;
    }

    public static McpMessageDef defineExtendedMessage(byte prefix, byte opcode, int whatValue) {
        McpMessageDef def = new McpMessageDef();
        def.opcode = whatValue;
        def.minLength = 8; // (need to add bytes for each field as we add fields)
        // Both bytes are masked here, so (0x8a, 0x80) gives 0x8a80. This matches
        // McpLengthTable.combineBytes only for second bytes 0x00–0x7F.
        messagesByOpcode.put(((prefix & 0xFF) << 8) | (opcode & 0xFF), def);
        return def;
    }

    /**
     * Returns null when nothing is registered under the key.
     */
    public static McpMessageDef findMessage(int opcode) {
        return messagesByOpcode.get(opcode);
    }

    /**
     * Translate an MCP message from a client to an Android message and send it
     * to the target process.
     *
     * @param opcode the unsigned opcode of the MCP message
     * @param scriptTarget Handler for the target process
     * @param whatValue mesh request ID put into the delivered bundle
     * @param workingBuffer the MCP packet from the client
     * @return true if the packet was recognized and dispatched
     */
    public static boolean dispatch(int opcode,
                                   Handler scriptTarget,
                                   int whatValue,
                                   Packet workingBuffer) {
        boolean result = false;
        // An unregistered opcode returns false without logging. A registered but too-short packet
        // is logged and also returns false.
        if (messagesByOpcode.containsKey(opcode)) {
            McpMessageDef def = messagesByOpcode.get(opcode);
            if (workingBuffer.getLength() >= def.minLength) {
                messagesByOpcode.get(opcode).deliver(scriptTarget,
                        whatValue,
                        workingBuffer);
                result = true;
            } else {
                Log.e("McpMessageProcessor",
                        "MCP packet with opcode " +
                                String.format("0x%x", opcode) +
                                " is too short");
            }
        }
        return result;
    }

    public McpMessageDef addField(FieldType type, int offset, int length, String key) {
        FieldSpec spec = new FieldSpec(type, offset, length, key);
        fields.add(spec);
        // minLength is 8 plus the sum of field lengths, raised where needed to cover the end of
        // the furthest field read. BYTE and BOOLEAN fields read one byte but still add the length
        // they were given.
        int sum = 8;
        for (FieldSpec f : fields) {
            sum += f.length;
        }
        int end = offset + ((type == FieldType.BYTE || type == FieldType.BOOLEAN) ? 1 : length);
        minLength = Math.max(Math.max(minLength, sum), end);
        return this; // allow fluent-style builder syntax
    }

    /**
     * Take the current packet from the MCP client, translate it to
     * an Android-compatible message and send it to the target process.
     */
    public void deliver(Handler scriptTarget,
                        int whatValue,
                        Packet workingBuffer) {
        // what is the value given to defineMessage, not the wire opcode.
        Message message = scriptTarget.obtainMessage(opcode);
        // A definition with no fields sends a bare message with no bundle. In that case
        // DeviceIdSrc, DESTDEVICEID and MESHREQUESTID do not reach the target either.
        if (fields.size() > 0) {
            Bundle b = new Bundle();
            b.putInt("DeviceIdSrc", workingBuffer.readInt(3, 2, true));
            b.putInt("DESTDEVICEID", workingBuffer.readInt(5, 2, true));
            b.putInt("MESHREQUESTID", whatValue);
            for(FieldSpec f : fields) {
                switch (f.type) {
                    case INT:
                        b.putInt(f.key, workingBuffer.readInt(f.offset,
                                f.length,
                                f.enabled));
                        break;

                    case LONG:
                        b.putLong(f.key, workingBuffer.readLong(f.offset,
                                f.length,
                                f.enabled));
                        break;

                    case BYTE_ARRAY:
                        b.putByteArray(f.key, workingBuffer.readBytes(f.offset,
                                f.length,
                                f.enabled));
                        break;

                    case BYTE:
                        b.putByte(f.key, workingBuffer.readByte(f.offset));
                        break;

                    case BOOLEAN:
                        // readByte yields a signed byte, so only 0x01–0x7F count as true.
                        b.putBoolean(f.key, workingBuffer.readByte(f.offset) > 0);
                        break;

                    case UNKNOWN:
                        //Nothing to add
                }
            }
            message.setData(b);
        }
        message.sendToTarget();
    }

    public int getOpcode() {
        return opcode;
    }

}
