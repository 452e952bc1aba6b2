/*
 * Defines the MCP message layer of the mesh stack and serves as its single shared handler. A
 * static block registers the field layout of each known MCP message with McpMessageDef. Incoming
 * payloads are decrypted in place with the NETKEY, and outgoing ones are encrypted with it.
 * isFinalPacket and the session-key methods read a fixed header: bytes 0-2 hold a message id,
 * bytes 3-4 and 5-6 hold two 16-bit device addresses, and byte 7 holds the opcode. A randomly
 * seeded 24-bit counter supplies message ids, and sensor and action payloads are handed to
 * pluggable converters.
 */
package com.calterex.internal.mesh_le;

import android.util.SparseArray;

import com.calterex.csrmesh2.MeshAction;
import com.calterex.csrmesh2.SensorValue;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class McpManager extends MeshWorker
{
  public short sequenceNumber;
  public byte[] networkIv;
  public AtomicInteger messageCounter;
  public AtomicInteger byteCounter;
  public SparseArray<Long> timestamps;
  public ArrayList<Integer> blockedAddresses;
  public static McpManager instance = null;
  public SensorValueParser sensorDecoder;
  public ActionPayloadProvider actionPayloadEncoder;

  // Field layouts of the known MCP messages
  static
  {
    McpMessageDef.defineMessage((byte) 10, 202).addField(McpMessageDef.FieldType.LONG, 8, 8, "UUIDHASH64");
    McpMessageDef.defineMessage((byte) 20, 255).addField(McpMessageDef.FieldType.INT, 10, 1, "TxDeviceRepeatCount")
      .addField(McpMessageDef.FieldType.INT, 9, 1, "TxRelayRepeatCount")
      .addField(McpMessageDef.FieldType.INT, 8, 1, "TxQueueSize");
    McpMessageDef.defineMessage((byte) 14, 203).addField(McpMessageDef.FieldType.INT, 8, 1, "Model")
      .addField(McpMessageDef.FieldType.INT, 9, 1, "NumGroups");
    McpMessageDef.defineMessage((byte) 17, 204).addField(McpMessageDef.FieldType.INT, 8, 1, "Model")
      .addField(McpMessageDef.FieldType.INT, 9, 1, "GroupIndex")
      .addField(McpMessageDef.FieldType.INT, 10, 1, "Instance")
      .addField(McpMessageDef.FieldType.INT, 11, 2, "GroupID");
    McpMessageDef.defineMessage((byte) 121, 206).addField(McpMessageDef.FieldType.INT, 8, 2, "Major")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "Minor")
      .addField(McpMessageDef.FieldType.INT, 12, 4, "Reserved");
    McpMessageDef.defineExtendedMessage((byte) -119, (byte) 5, 208).addField(McpMessageDef.FieldType.INT, 9, 1, "Power");
    McpMessageDef.defineExtendedMessage((byte) -118, (byte) 8, 207).addField(McpMessageDef.FieldType.INT, 9, 1, "Power")
      .addField(McpMessageDef.FieldType.INT, 10, 1, "Level")
      .addField(McpMessageDef.FieldType.INT, 11, 1, "Red")
      .addField(McpMessageDef.FieldType.INT, 12, 1, "Green")
      .addField(McpMessageDef.FieldType.INT, 13, 1, "Blue")
      .addField(McpMessageDef.FieldType.INT, 14, 2, "ColorTemperature")
      .addField(McpMessageDef.FieldType.INT, 16, 1, "Supports");
    McpMessageDef.defineExtendedMessage((byte) -118, (byte) 13, 231).addField(McpMessageDef.FieldType.INT, 9, 1, "White");
    McpMessageDef.defineExtendedMessage((byte) -118, (byte) 14, 230).addField(McpMessageDef.FieldType.INT, 9, 1, "White");
    McpMessageDef.defineExtendedMessage((byte) -126, (byte) 1, 210).addField(McpMessageDef.FieldType.BYTE_ARRAY, 9, 4, "ArbitaryData")
      .addField(McpMessageDef.FieldType.INT, 13, 1, "TTLAtRx")
      .addField(McpMessageDef.FieldType.INT, 14, 1, "RSSIAtRx");
    McpMessageDef.defineExtendedMessage((byte) -124, (byte) 1, 211).addField(McpMessageDef.FieldType.BOOLEAN, 9, 1, "AttractAttention");
    McpMessageDef.defineMessage((byte) 83, 237).addField(McpMessageDef.FieldType.INT, 8, 4, "ActionIds");
    McpMessageDef.defineMessage((byte) 85, 236).addField(McpMessageDef.FieldType.INT, 8, 4, "ActionIds");
    McpMessageDef.defineExtendedMessage((byte) -127, (byte) 2, 205).addField(McpMessageDef.FieldType.INT, 9, 2, "BearerRelayActive")
      .addField(McpMessageDef.FieldType.INT, 11, 2, "BearerEnabled")
      .addField(McpMessageDef.FieldType.INT, 13, 2, "BearerPromiscuous");
    McpMessageDef.defineExtendedMessage((byte) -125, (byte) 1, 222).addField(McpMessageDef.FieldType.INT, 9, 1, "BatteryLevel")
      .addField(McpMessageDef.FieldType.INT, 10, 1, "BatteryState");
    McpMessageDef.defineMessage((byte) 119, 232).addField(McpMessageDef.FieldType.INT, 8, 2, "TimeInterval");
    McpMessageDef.defineMessage((byte) 4, 254).addField(McpMessageDef.FieldType.BYTE_ARRAY, 8, 8, "ResetSignature");
    McpMessageDef.defineExtendedMessage((byte) -17, (byte) 3, 233).addField(McpMessageDef.FieldType.INT, 9, 1, "PART")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "NEIGHBOUR1_ID")
      .addField(McpMessageDef.FieldType.INT, 12, 1, "NEIGHBOUR1_RATE")
      .addField(McpMessageDef.FieldType.INT, 13, 1, "NEIGHBOUR1_RSSI")
      .addField(McpMessageDef.FieldType.INT, 14, 2, "NEIGHBOUR2_ID")
      .addField(McpMessageDef.FieldType.INT, 16, 1, "NEIGHBOUR2_RATE")
      .addField(McpMessageDef.FieldType.INT, 17, 1, "NEIGHBOUR2_RSSI");
    McpMessageDef.defineMessage((byte) 36, 219).addField(McpMessageDef.FieldType.INT, 8, 2, "Type")
      .addField(McpMessageDef.FieldType.INT, 10, 1, "RepeatInterval");
    McpMessageDef.defineMessage((byte) 8, 227).addField(McpMessageDef.FieldType.INT, 8, 2, "TxInterval")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "TxDuration")
      .addField(McpMessageDef.FieldType.INT, 12, 1, "RxDutyCycle")
      .addField(McpMessageDef.FieldType.INT, 13, 1, "TxPower")
      .addField(McpMessageDef.FieldType.INT, 14, 1, "TTL");
    McpMessageDef.defineMessage((byte) 99, 239).addField(McpMessageDef.FieldType.BYTE, 8, 1, "BeaconType")
      .addField(McpMessageDef.FieldType.BYTE, 9, 1, "BeaconInterval")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "BeaconMeshInterval")
      .addField(McpMessageDef.FieldType.BYTE, 12, 1, "BeaconMeshTime")
      .addField(McpMessageDef.FieldType.BYTE, 13, 1, "BeaconTxPower")
      .addField(McpMessageDef.FieldType.BYTE, 14, 1, "BeaconBatteryLevel")
      .addField(McpMessageDef.FieldType.INT, 15, 2, "BeaconPayloadId");
    McpMessageDef.defineMessage((byte) 101, 242).addField(McpMessageDef.FieldType.INT, 8, 2, "BeaconType")
      .addField(McpMessageDef.FieldType.BYTE, 10, 1, "BeaconBatteryLevel")
      .addField(McpMessageDef.FieldType.INT, 11, 2, "BeaconTypeTime");
    McpMessageDef.defineMessage((byte) 107, 245).addField(McpMessageDef.FieldType.UNKNOWN, 0, 0, "");
    McpMessageDef.defineMessage((byte) 109, 246).addField(McpMessageDef.FieldType.INT, 8, 2, "ProxyManagedNodes")
      .addField(McpMessageDef.FieldType.BYTE, 10, 1, "ProxyManagedGroups")
      .addField(McpMessageDef.FieldType.INT, 11, 2, "ProxyTxMessages")
      .addField(McpMessageDef.FieldType.INT, 13, 2, "ProxyRxMessages")
      .addField(McpMessageDef.FieldType.INT, 15, 2, "ProxyQueueSize");
    // This message is registered with no fields at all.
    McpMessageDef.defineMessage((byte) 123, 229);
    McpMessageDef.defineExtendedMessage((byte) -17, (byte) 4, 238).addField(McpMessageDef.FieldType.INT, 9, 1, "NumeratorHighTrafficNeighRatio")
      .addField(McpMessageDef.FieldType.INT, 10, 1, "NumeratorNormalTrafficNeighRatio")
      .addField(McpMessageDef.FieldType.INT, 11, 1, "DenominatorTrafficNeighRatio")
      .addField(McpMessageDef.FieldType.INT, 12, 1, "NormalGoalValue")
      .addField(McpMessageDef.FieldType.INT, 13, 1, "HighGoalValue")
      .addField(McpMessageDef.FieldType.INT, 14, 1, "DutyCycleCurrentlyAssociated");
    McpMessageDef.defineMessage((byte) 66, 248).addField(McpMessageDef.FieldType.INT, 8, 2, "AssetInterval")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "SideEffects")
      .addField(McpMessageDef.FieldType.INT, 12, 2, "ToDestinationId")
      .addField(McpMessageDef.FieldType.BYTE, 14, 1, "TxPower")
      .addField(McpMessageDef.FieldType.BYTE, 15, 1, "NumnerOfAnnouncements")
      .addField(McpMessageDef.FieldType.BYTE, 16, 1, "AnnounceInterval");
    McpMessageDef.defineMessage((byte) 67, 249).addField(McpMessageDef.FieldType.BYTE, 8, 1, "TxPower")
      .addField(McpMessageDef.FieldType.INT, 9, 2, "AnnounceFrequency")
      .addField(McpMessageDef.FieldType.INT, 11, 2, "SideEffects");
    McpMessageDef.defineMessage((byte) 70, 251).addField(McpMessageDef.FieldType.INT, 8, 2, "AssetDeviceId")
      .addField(McpMessageDef.FieldType.BYTE, 10, 1, "TrackerRssi")
      .addField(McpMessageDef.FieldType.BYTE, 11, 1, "TrackerZone")
      .addField(McpMessageDef.FieldType.INT, 12, 2, "TrackerAge")
      .addField(McpMessageDef.FieldType.INT, 14, 2, "TrackerSideEffects");
    McpMessageDef.defineMessage((byte) 69, 250).addField(McpMessageDef.FieldType.INT, 8, 2, "DeviceIdSrc")
      .addField(McpMessageDef.FieldType.BYTE, 10, 1, "TrackerRssi")
      .addField(McpMessageDef.FieldType.BYTE, 11, 1, "TrackerZone")
      .addField(McpMessageDef.FieldType.INT, 12, 2, "TrackerAge")
      .addField(McpMessageDef.FieldType.INT, 14, 2, "TrackerSideEffects");
    McpMessageDef.defineMessage((byte) 2, 261).addField(McpMessageDef.FieldType.INT, 8, 2, "Interval")
      .addField(McpMessageDef.FieldType.INT, 10, 2, "ActiveAfterTime");
    McpMessageDef.defineMessage((byte) -17, 260).addField(McpMessageDef.FieldType.INT, 9, 2, "flag")
      .addField(McpMessageDef.FieldType.BYTE, 11, 1, "flag")
      .addField(McpMessageDef.FieldType.BYTE, 12, 1, "rssi")
      .addField(McpMessageDef.FieldType.BYTE, 13, 1, "rssiBin");
  }

  public McpManager()
  {
    super(true);
    // The sequence number starts at -32768 and is read and written only through the synchronized
    // accessors.
    this.sequenceNumber = Short.MIN_VALUE;
    this.networkIv = new byte[8];
    this.messageCounter = new AtomicInteger(0);
    this.byteCounter = new AtomicInteger(0);
    this.timestamps = new SparseArray();
    this.blockedAddresses = new ArrayList();
    super.setName(new StringBuilder("MCP-").append(getId()).toString());
    // Seeds the counter with a random value from 0 to 16777215, so message ids do not start at a
    // predictable point.
    this.messageCounter.set(new SecureRandom().nextInt() & 0xFFFFFF);
    // These collections are not declared in this class; each call on the synchronized wrappers
    // locks, so the bookkeeping can be touched from several threads.
    this.idleWorkers = Collections.synchronizedList(new ArrayList(10));
    this.activeWorkers = Collections.synchronizedMap(new HashMap(10));
    this.queuedRequests = Collections.synchronizedList(new ArrayList());
    this.workerCount = new AtomicInteger(0);
    
  }

  /**
   * Builds the manager lazily on first use; after shutdown clears the instance, the next call
   * builds a new one with a freshly randomized counter.
   */
  public static McpManager getHandler()
  {
    if (instance == null)
    {
      instance = new McpManager();
    }
    return instance;
  }

  @Override
  public void shutdown()
  {
    super.shutdown();
    instance = null;
  }

  /**
   * Masking keeps ids within 24 bits even after the int counter overflows. For example, a counter
   * value of 0x1000000 yields id 0, and a negative counter keeps only its low 24 bits.
   */
  public long nextMessageId()
  {
    return this.messageCounter.incrementAndGet() & 0xFFFFFF;
  }

  /**
   * The counter starts at 0, so the first call returns 1. The 256th call returns 0, because 256 &
   * 0xFF is 0.
   */
  public byte nextSessionByte()
  {
    return (byte) (this.byteCounter.incrementAndGet() & 0xFF);
  }

  public synchronized short getSequenceNumber()
  {
    return this.sequenceNumber;
  }

  /**
   * Returns a fresh copy, so callers cannot alter the stored IV through the array they receive.
   */
  public byte[] getNetworkIv()
  {
    byte[] temp = new byte[this.networkIv.length];

    System.arraycopy(this.networkIv, 0, temp, 0, this.networkIv.length);

    return temp;
  }

  public boolean isBlocked(int address)
  {
    return this.blockedAddresses.contains(Integer.valueOf(address));
  }

  // Opcodes with the high bit set are followed by a second opcode byte
  public static boolean isExtended(byte opcode)
  { 
    // The byte is sign-extended to an int first. For -126 (0x82) this gives 0xFFFFFF82 &
    // 0xFFFFFF80 = -128, so the result is true. For any non-negative byte the result is 0, so it
    // is false.
    return (opcode & ~0x7F) == -128;
  }

  @Override
  public void onRawData(byte[] data)
    throws ProtocolException
  {
    // Decrypts with the network key, then copies the result back over the caller's array so the
    // caller's buffer now holds plaintext. The decrypted array must be at least data.length long,
    // or arraycopy throws.
    byte[] decrypted = McpCipher.decrypt(data, MeshSecurity.getKey("NETKEY"));

    System.arraycopy(decrypted, 0, data, 0, data.length);
  }

  @Override
  public int getDeviceIdentifier(Packet packet)
  {
    // Reads the 16-bit address in bytes 3-4.
    return packet.readInt(3, 2, true);
  }

  @Override
  public boolean isFinalPacket(Packet packet)
  {
    // Packets of 8 bytes or fewer carry no opcode-dependent body and are always treated as
    // complete.
    if (packet.getLength() > 8)
    {
      int opcode = packet.readByte(7);

      // For an extended opcode, the second byte at offset 8 is merged in, so the table lookup uses
      // the 16-bit combined code.
      if (isExtended((byte) opcode))
      {
        opcode = McpLengthTable.combineBytes((byte) opcode, packet.readByte(8));
      }
      if (!McpLengthTable.lengthByOpcode.containsKey(Integer.valueOf(opcode & 0xFFFF)))
      {
        return !this.blockedAddresses.contains(Integer.valueOf(opcode & 0xFFFF));
      }
      // A packet shorter than the length registered for its opcode is reported as final.
      return (packet.getLength() < ((Integer) McpLengthTable.lengthByOpcode.get(Integer.valueOf(opcode & 0xFFFF))).intValue());
    }

    return true;
  }

  @Override
  public StateMachineThread createWorker(long timestamp)
  {
    // Each worker receives the timestamp and shares this manager's handler field.
    return new McpStateMachine(timestamp, this.handler);
  }

  public void blockAddress(int address)
  {
    // Addresses are stored masked to 16 bits, so -1 is stored as 65535. isBlocked does not mask,
    // so it only matches values already in the range 0 to 65535.
    this.blockedAddresses.add(Integer.valueOf(address & 0xFFFF));
  }

  @Override
  public int toDeviceId(Packet packet)
  {
    // Reads the 16-bit address in bytes 5-6.
    return packet.readInt(5, 2, true);
  }

  @Override
  public byte[] unwrap(byte[] plainBytes)
    throws ProtocolException
  {
    // Encrypts outgoing plain bytes with the network key; sendPacket calls this before computing
    // the MAC.
    return McpCipher.encrypt(plainBytes, MeshSecurity.getKey("NETKEY"));
  }

  public byte getTrailerByte(Packet packet)
  {
    // Reads the byte at index getLength()-1 of the payload; many session keys in openSession end
    // with it.
    return packet.copyPayload()[(packet.getLength() - 1)];
  }

  public void setMessageCounter(int value)
  {
    // Stores one less than requested, so the next nextMessageId call returns exactly value. For
    // example, setMessageCounter(100) makes the next id 100.
    this.messageCounter.set(value - 1);
  }

  private long decodeAddressPair(int deviceId, Packet packet)
  {
    long target = packet.readInt(3, 2, true) & 0xFFFF;
    target = (short) target;
    long source = packet.readInt(5, 2, true) & 0xFFFF;
    target |= 
      (short) (source << 8);

    return (short) target;
  }

  private long decodeAddressPairSwapped(int deviceId, Packet packet)
  {
    long target = packet.readInt(3, 2, true) & 0xFFFF;
    target = (short) (target << 8);

    long source = packet.readInt(5, 2, true) & 0xFFFF;

    target |= (short) source;

    return (short) target;
  }

  public synchronized void setSequenceNumber(short sequenceNumber)
  {
    this.sequenceNumber = sequenceNumber;
  }

  public Packet createPacket(int length, byte opcode, int sourceId, int destinationId)
  {
    // Builds the header described above. The 3-byte id is left as zero here, and sendPacket
    // overwrites it with nextMessageId before sending.
    Packet packet = new Packet(Packet.PacketType.MCP, length);
    packet.writeLong(0L, 0, 3, true);
    packet.writeInt(sourceId, 3, 2, true);
    packet.writeInt(destinationId, 5, 2, true);
    packet.writeByte(opcode, 7);
    return packet;
  }

  public void setNetworkIv(byte[] iv)
  {
    if (iv == null)
    {
      throw new IllegalArgumentException("networkIv can't be null.");
    }
    if (iv.length != 8)
    {
      throw new IllegalArgumentException("networkIv must be 8 bytes long.");
    }
    // Copies into the existing 8-byte buffer instead of keeping the caller's array.
    System.arraycopy(iv, 0, this.networkIv, 0, this.networkIv.length);
  }

  @Override
  public long openSession(int deviceId, Packet packet, boolean reliable)
  {
    // The opcode at byte 7 decides which 16-bit address forms the key: bytes 3-4 for some opcodes,
    // bytes 5-6 for others. It also decides whether the second part is the trailer byte or a fixed
    // constant.
    switch (packet.readByte(7))
    {
    case 5:
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), 1290);
    case 32:
    case 34:
    case 35:
    case 37:
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), getTrailerByte(packet));
    case 53:
      return ByteUtils.combineToLong(packet.readInt(5, 2, true), getTrailerByte(packet));
    case 51:
    case 52:
    case 39:
    case 48:
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), getTrailerByte(packet));
    case 10:
      // Opcode 10 with a trailer byte of 0 uses the bytes 5-6 address with a fixed constant. Any
      // other trailer keys on the caller's deviceId.
      if (getTrailerByte(packet) == 0)
      {
    	  return ByteUtils.combineToLong(packet.readInt(5, 2, true), 1290);
      }

      return ByteUtils.combineToLong(deviceId, getTrailerByte(packet));
    case 40:
    	return ByteUtils.combineToLong(packet.readInt(5, 2, true), getTrailerByte(packet));
    case 49:
    	return ByteUtils.combineToLong(packet.readInt(5, 2, true), getTrailerByte(packet));
    case -126:
      // For extended opcode 0x82, the subtype byte at offset 8 picks the decoding. Subtype 0 uses
      // the swapped order, subtype 1 uses the plain order, and any other subtype yields key 0.
      byte type = packet.readByte(8);
      if (type == 0)
      {
        return decodeAddressPairSwapped(deviceId, packet);
      }
      if (type == 1)
      {
        return decodeAddressPair(deviceId, packet);
      }
      return 0L;
    case 114:
      return decodeAddressPair(deviceId, packet);
    case 102:
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), 26726);
    case 104:
      return ByteUtils.combineToLong(packet.readInt(5, 2, true), 26726);
    case 103:
      // Opcode 103 takes its second key part from the two bytes at offset 11 instead of the
      // trailer.
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), packet.readInt(11, 2, true));
    case 113:
      return decodeAddressPairSwapped(deviceId, packet);
    case 112:
      return decodeAddressPairSwapped(deviceId, packet);
    case 110:
      return ByteUtils.combineToLong(packet.readInt(5, 2, true), 28271);
    case 111:
      return ByteUtils.combineToLong(packet.readInt(3, 2, true), 28271);
    case 33:
    case 36:
      return ByteUtils.combineToLong(packet.readInt(5, 2, true), getTrailerByte(packet));
    }

    // Any opcode not listed falls back to the caller's deviceId with the trailer byte.
    return ByteUtils.combineToLong(deviceId, getTrailerByte(packet));
  }

  @Override
  public long openMultiSession(int deviceId, Packet[] packets, boolean reliable)
  {
    // Only the first packet is examined. Only opcode 102 produces a key, built from the bytes 5-6
    // address and the two bytes at offset 9; an empty array and every other opcode return -1.
    if (packets.length > 0)
    {
      byte opcode = packets[0].readByte(7);
      int deviceId1 = packets[0].readInt(5, 2, true);
      
      switch (opcode)
      {
      case 102:
        return ByteUtils.combineToLong(deviceId1, packets[0].readInt(9, 2, true));
      }
      
    }
    
    return -1L;
  }

  public void setSensorDecoder(SensorValueParser decoder)
  {
    this.sensorDecoder = decoder;
  }

  public List<SensorValue> decodeSensors(byte[] payload, int offset)
  {
    if (this.sensorDecoder == null)
    {
      // Returns null rather than an empty list when no parser is set, so callers must check for
      // null.
      return null;
    }
    return this.sensorDecoder.parseSensorValues(payload, offset);
  }

  public void setActionPayloadEncoder(ActionPayloadProvider sensorEncoder)
  {
    this.actionPayloadEncoder = sensorEncoder;
  }

  public byte[] encodeAction(MeshAction action)
  {
    if (this.actionPayloadEncoder == null)
    {
      // Returns null when no encoder has been installed.
      return null;
    }
    return this.actionPayloadEncoder.getPayloadFromAction(action);
  }

  
}
