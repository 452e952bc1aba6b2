/*
 * Parses one incoming notification: input shorter than two bytes or not starting with 115 is
 * marked invalid, leaving raw, payload and opcode unset.
 */
package l.a.a.gen1;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Gen1Packet {
    public byte[] raw;
    public byte[] payload;
    public int opcode;
    public boolean valid = true;

    public Gen1Packet(byte[] data) {
        if (data.length < 2) {
            this.valid = false;
            return;
        }
        if (data[0] != 115) {
            this.valid = false;
            return;
        }
        this.raw = data;
        this.payload = ByteBuffer.wrap(Arrays.copyOfRange(data, 2, data.length)).array();
        // For {115, (byte) 0xF7, 1, 2} the unsigned opcode is 247 and the payload is {1, 2}.
        this.opcode = ByteBuffer.wrap(Arrays.copyOfRange(data, 1, 2)).get() & 0xff;
    }
}
