/*
 * Mesh packet: a typed byte payload plus retry count, timestamp, flags, ID, channel, TTL and
 * priority. Read and write helpers index straight into the payload, mostly through ByteUtils, so
 * callers choose the offsets. New packets take their retry count and timestamp from the
 * PacketTransceiver singleton and, unless an ID is passed in, the next value of a shared counter.
 * Packets cross process boundaries as Parcelables and sort by priority through Comparable.
 */
package com.calterex.internal.mesh_le;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public final class Packet implements Parcelable, Comparable
{
    /**
     * Ordinals are what the parcel carries, so reordering the constants changes how parcelled
     * packets decode.
     */
    public enum PacketType
    {
        UNKNOWN,
        MTL, MASP, MCP,
    }

    /**
     * Shared by all packets; incrementAndGet makes the first auto-assigned ID 1 and keeps IDs
     * distinct across threads.
     */
    public static AtomicLong idCounter = new AtomicLong(0);

    /**
     * Rebuilds packets through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>()
    {
        @Override
        public Packet createFromParcel(final Parcel source)
        {
            return new Packet(source);
        }


        @Override
        public Packet[] newArray(final int size)
        {
            return new Packet[size];
        }
    };

    public Packet.PacketType type;

    public byte[] payload;
    /**
     * Remaining sends, seeded from PacketTransceiver's max repeats and counted down by
     * decrementRetries.
     */
    public int retries;

    /**
     * Set at construction from PacketTransceiver.getTimeout(), not from the clock; setTimestamp
     * can overwrite it.
     */
    public long timestamp;

    public int getFlags()
    {
        return this.flags;
    }
    
    public int getChannel()
    {
        return this.channel;
    }

    public int flags;
    
    public long id;
    
    public int channel;
    
    /**
     * -1 until setTtl stores a value from 0 to 255.
     */
    public int ttl= -1;
    
    /**
     * -1 until setPriority; not written to a parcel, so a packet rebuilt from one has -1 again.
     */
    public int priority= -1;
    
    public int getTtl()
    {
        return this.ttl;
    }


    public long getId()
    {
        return this.id;
    }

    public void writeLong(final long v, final int offset, final int nBytes, final boolean reverse)
    {
        ByteUtils.writeLong(v, this.payload, offset, nBytes, reverse);
    }

    /**
     * Plain System.arraycopy, so out-of-range offsets throw IndexOutOfBoundsException.
     */
    public void writeBytes(final byte[] source, final int sourceOffset, final int destinationOffset, final int numBytes)
    {
        System.arraycopy(source, sourceOffset, this.payload, destinationOffset, numBytes);
    }


    public void writeBytesChecked(final byte[] source, final int sourceOffset, final int destinationOffset, final int numBytes, final boolean bigEndian)
    {
        ByteUtils.copyArray(source, sourceOffset, this.payload, destinationOffset, numBytes, bigEndian);
    }

    public byte readByte(final int index)
    {
        return this.payload[index];
    }


    public byte[] readBytes(final int index, final int numBytes, final boolean bigEndian)
    {
        return ByteUtils.copyBytes(this.payload, index, numBytes, bigEndian);
    }

    public void writeInt(final int v, final int offset, final int nBytes, final boolean reverse)
    {
        ByteUtils.writeInt(v, this.payload, offset, nBytes, reverse);
    }


    public void writeByte(final byte v, final int offset)
    {
        this.payload[offset] = v;
    }


    public void copyPayloadTo(final int sourceIndex, final byte[] destination, final int destinationIndex,
        final int numBytes)
    {
        System.arraycopy(this.payload, sourceIndex, destination, destinationIndex, numBytes);
    }


    /**
     * Returns a separate array; changes to it don't reach the packet.
     */
    public byte[] copyPayload()
    {
        return Arrays.copyOf(this.payload, this.payload.length);
    }
    
    /**
     * Zero-filled payload of payloadSize bytes, flags 0 and a fresh ID; channel stays 0 and TTL
     * and priority stay -1.
     */
    public Packet(final Packet.PacketType type, final int payloadSize)
    {
        this.type = type;
        this.payload = new byte[payloadSize];
        this.retries = PacketTransceiver.getInstance().getMaxRepeats();
        this.timestamp = PacketTransceiver.getInstance().getTimeout(); 
        this.flags= 0;
        this.id = Packet.idCounter.incrementAndGet();
    }

    /**
     * Copies payload, so later changes to the caller's array don't affect the packet.
     */
    public Packet(final Packet.PacketType type, byte[] payload, int flag)
    {
        this.type = type;
        this.payload = new byte[payload.length];
        System.arraycopy(payload,0,this.payload,0,payload.length);
        this.retries = PacketTransceiver.getInstance().getMaxRepeats();
        this.timestamp = PacketTransceiver.getInstance().getTimeout(); 
        this.flags= flag;
        this.id = Packet.idCounter.incrementAndGet();
    }
    
    /**
     * Uses the given id and leaves idCounter untouched; channel arrives as a byte and widens with
     * its sign, so 0xFF becomes -1.
     */
    public Packet(final Packet.PacketType type, byte[] payload, int flag, byte channel, long id)
    {
        this.type = type;
        this.payload = new byte[payload.length];
        System.arraycopy(payload,0,this.payload,0,payload.length);
        this.retries = PacketTransceiver.getInstance().getMaxRepeats();
        this.timestamp = PacketTransceiver.getInstance().getTimeout(); 
        this.flags= flag;
        this.channel= channel;
        this.id= id;
    }
    
    public void setRetries(int retries)
    {
        this.retries= retries;
    }
    
    /**
     * Accepts 0 to 255 inclusive; for example 256 or -1 throws.
     */
    public void setTtl(int ttl) throws IllegalArgumentException
    {
        if(ttl<0||ttl>255)
            throw new IllegalArgumentException("TTL out of range.");
        this.ttl= ttl&0xff;
    }
    
    public void setPriority(int priority)
    {
        this.priority= priority;
    }
    
    /**
     * Reads in writeToParcel's order; an ordinal outside PacketType makes the values() lookup
     * throw.
     */
    public Packet(final Parcel source)
    {
        this.type = Packet.PacketType.values()[source.readInt()];
        this.payload = source.createByteArray();
        this.retries = source.readInt();
        this.timestamp = source.readLong();
        this.flags=source.readInt();
        this.id = source.readLong();
        this.channel= source.readInt();
        this.ttl=source.readInt();
    }


    public Packet.PacketType getType()
    {
        return this.type;
    }

    // Decrement retry counter.
    public int decrementRetries()
    {
        // Stops at zero, so retries never goes negative: 1 gives 0, and a further call still
        // returns 0.
        if (this.retries > 0)
        {
            this.retries--;
        }

        return this.retries;
    }


    public int getRetries()
    {
        return this.retries;
    }


    public long getTimestamp()
    {
        return this.timestamp;
    }


    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    /**
     * This order defines the parcel format: type ordinal, payload, retries, timestamp, flags, id,
     * channel, ttl.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(this.type.ordinal());
        dest.writeByteArray(this.payload);
        dest.writeInt(this.retries);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.flags);
        dest.writeLong(this.id);
        dest.writeInt(this.channel);
        dest.writeInt(this.ttl);
    }


    /**
     * Throws ClassCastException for anything that is not a Packet.
     */
    @Override
    public int compareTo(Object another)
    {
        return compareByPriority((Packet) another);
    }
    
    /**
     * Ascending priority: a packet left at -1 sorts before one with priority 0, and equal
     * priorities compare as 0 regardless of ID.
     */
    public int compareByPriority(Packet pkt)
    {
        if(this.priority>pkt.priority)
            return 1;
         if(this.priority<pkt.priority)
            return -1;
         return 0;
    }


    public int getLength()
    {
        return this.payload.length;
    }


    public long readLong(int offset, int numBytes, boolean bigEndian)
    {
        return ByteUtils.readLong(this.payload, offset, numBytes, bigEndian);
    }


    public int readInt(int offset, int numBytes, boolean bigEndian)
    {
        return ByteUtils.readInt(this.payload, offset, numBytes, bigEndian);
    }

}
