/*
 * A plain record of one key's place in the CS key block, together with a buffer for its bytes.
 */
package com.calterex.uenergy.ota.model;

/**
 * One CS key of the key database: its name, id, offset and length, both in 16-bit words of the
 * device's CS key block. value holds the key's bytes once they are read from the device.
 */
public class CskeyItem {

    public String name;
    public int id;
    public int offset;
    public int length;
    public byte[] value;

    public CskeyItem(String name, int id, int offset, int length) {
        this.name = name;
        this.id = id;
        this.offset = offset;
        this.length = length;
        // Sized at two bytes per word, so a 3-word key gets 6 zero bytes until its value is read.
        this.value = new byte[length * 2];
    }
}
