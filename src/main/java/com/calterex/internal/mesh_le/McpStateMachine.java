/*
 * Runs one mesh request as a numbered state machine. The constructor registers each state with a
 * map from incoming opcode handles (one or two bytes, as resolved by parseHandle) to
 * ResponseHandlers. A state can also carry a PacketBuilder or PacketSource and a timeout code.
 * Each handler decodes fields at fixed byte offsets of the received Packet, posts a Bundle to the
 * callback Handler in a Message, and either returns reply packets or ends the request with
 * requestFinish or requestAbort. Handlers share mutable fields between packets: the stream
 * counters, the last sent batch and the segment lists. initialize clears these when a new handle
 * is assigned.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.mesh.util.MeshStringUtils;

import com.calterex.csrmesh2.SensorValue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts in the state id passed to the base constructor. Handlers move between states with
 * setState, so later packets go to a different handler map.
 */
public final class McpStateMachine extends StateMachineThread{

    private static final String TAG = "Mesh:McpStateMachine";

    // offset of the next chunk of the outgoing data stream
    private int offset;

    // next expected position in the incoming data stream
    private int expectedSn;

    /**
     * Handler instances are shared between states. For example, streamAckHandler and
     * streamDataHandler serve both IDLE and STREAM RX, so any state they keep is shared as well.
     */
    private final ResponseHandler streamAckHandler = new StreamAckHandler();
    private final ResponseHandler streamDataHandler = new StreamDataHandler();
    private final ResponseHandler receiveDatagramHandler = new DatagramReceivedHandler();
    private final ResponseHandler sendDatastreamDataHandler = new DataStreamChunkHandler();
    private final ResponseHandler defaultHandler = new ForwardHandler();
    
    /**
     * Runs when the DATASTREAM state starts. It rewinds the outgoing offset and enables retries,
     * and the chunks themselves are sent by sendDatastreamDataHandler.
     */
    private final PacketBuilder sendBufferedDatastreamHandler = new DataStreamStartHandler();
    private final ResponseHandler flushCompleteHandler = new FlushEndHandler();
    private final ResponseHandler setBeaconPayloadHandler = new BeaconPayloadHandler();
    /**
     * Packet source for the SET BEACON PAYLOAD state. It rebuilds a send batch from packetBuffer,
     * the last batch recorded by onPacketsSent, skipping slots that BeaconPayloadHandler has
     * nulled out.
     */
    private final PacketSource resetState3Handler = new PacketSource(){

        @Override
        public Packet[] getPackets(){
            // Resend the buffered packets
            ArrayList<Packet> packetList = new ArrayList<Packet>();
            // With no recorded batch there is nothing to resend, so control falls through to
            // completeCurrent below.
            if(packetBuffer != null){
                Packet lastPacket = null;
                for(Packet p : packetBuffer){
                    if(p != null){
                        onPacketSent(p);
                        packetList.add(p);
                        lastPacket = p;
                    }
                }
                // Only the last non-null packet's retry count decides. If it has none left, the
                // collected list is dropped, the current state completes and nothing is resent.
                if(lastPacket != null && lastPacket.getRetries() == 0){
                    packetList.clear();
                    completeCurrent();
                    return null;
                }
                // lastPacket is null only when every slot was null. In that case the method also
                // falls through to completeCurrent.
                if(lastPacket != null){
                    Packet[] packets = new Packet[packetList.size()];
                    int i = 0;
                    for(Packet p :packetList){
                        onPacketSent(p);
                        packets[i] = p;
                        i++;
                    }
                    return packets;
                }
            }
            // Reached when there is no buffer or every slot is empty. The state completes without
            // sending packets.
            completeCurrent();
            return null;
        }
    };
    /**
     * Shared builder for the GET BEACON PAYLOAD and GET PROXY states. It creates packetList on
     * first use and empties it afterwards, so the assemblers start with no segments. It returns
     * null, adding no packets of its own.
     */
    private final PacketBuilder getBeaconPayload = new PacketBuilder(){

        @Override
        public Packet[] buildPackets(Bundle data){
            if(packetList == null){
                packetList = new ArrayList<Packet>();
            }else{
                packetList.clear();
            }
            return null;
        }
    };
    /**
     * Packet source for the same two states. It discards any partly collected segments, zeroes
     * both assemblers' counters and completes the current state without sending anything.
     */
    private final PacketSource resetPayloadAssembly = new PacketSource(){

        @Override
        public Packet[] getPackets(){
            if(packetList != null){
                packetList.clear();
            }
            proxyListHandler.reset();
            getBeaconPayloadHandler.reset();
            completeCurrent();
            return null;
        }
    };

    /**
     * The last non-null batch handed to onPacketsSent, not a copy. BeaconPayloadHandler nulls the
     * slots the peer does not ask for, and resetState3Handler later resends only the slots still
     * set.
     */
    private Packet[] packetBuffer;

    /**
     * Segments collected by ProxyListAssembler and BeaconPayloadAssembler. It stays null until
     * getBeaconPayload first runs, and both assemblers add to it without a null check, so that
     * builder must run before their responses arrive.
     */
    private ArrayList<Packet> packetList;

    private BeaconPayloadAssembler getBeaconPayloadHandler = new BeaconPayloadAssembler();

    private final ProxyListAssembler proxyListHandler = new ProxyListAssembler();
    private final ResponseHandler deviceInfoHandler = new DeviceInfoHandler();
    private final ResponseHandler sensorValueHandler = new SensorValueHandler();
    private final ResponseHandler proposedDesHandler = new ProposedOpcodeHandler();
    private final ResponseHandler hashRejectedHandler = new HashRejectHandler();
    private final ResponseHandler interestHandler = new InterestHandler();
    private final ResponseHandler fotaRspHandler = new TypedDataHandler();
    private final ResponseHandler diagnosticHandler = new DiagnosticStatsHandler();
    private final ResponseHandler deviceTypeHandler = new DeviceTypeHandler();
    private final ResponseHandler actuatorValueHandler = new ActuatorValueHandler();
    private final ResponseHandler sensorTypesHandler = new SensorTypesHandler();
    private final ResponseHandler actuatorTypesHandler = new ActuatorTypesHandler();
    private final ResponseHandler actionTxHandler = new ActionTxHandler();
    /**
     * Bytes of an incoming action gathered by ActionRxHandler across segments. Null means no first
     * segment has been seen, or the last action was already delivered.
     */
    private byte[] actionBuffer = null;
    private final ResponseHandler actionRxHandler = new ActionRxHandler();
    private final ResponseHandler neighbourInfoHandler = new NeighbourInfoHandler();

    public McpStateMachine(long uniqueHandle, Handler callbackHandlerIn){
        
        // The initial state id 2 is the same id as the IDLE state registered below.
        super(2, uniqueHandle, callbackHandlerIn);

        // IDLE has a fallback: opcodes without an entry go to defaultHandler. Opcodes 0x26 and
        // 0x28 both go to sensorValueHandler, and 0xef is mapped both with a second byte and on
        // its own.
        addState(2, "MCP: IDLE").setResponseHandler(defaultHandler)
        .addHandler((byte)0x70, streamAckHandler)
        .addHandler((byte)0x73, receiveDatagramHandler)
        .addHandler((byte)0x71, streamDataHandler)
        .addHandler((byte)0x26, sensorValueHandler)
        .addHandler((byte)0x28, sensorValueHandler)
        .addHandler((byte)0xef, (byte)0x11, hashRejectedHandler)
        .addHandler((byte)0xef, (byte)0x10, proposedDesHandler)
        .addHandler((byte)0xef, (byte)0x03, neighbourInfoHandler)
        .addHandler((byte)0x1a, deviceTypeHandler)
        .addHandler((byte)0xef, (byte)0x30, interestHandler)
        .addHandler((byte)0x0c, deviceInfoHandler)
        .addHandler((byte)0x35, actuatorValueHandler)
        .addHandler((byte)0x21, sensorTypesHandler)
        .addHandler((byte)0x31, actuatorTypesHandler)
        .addHandler((byte)0x50, actionRxHandler)
        .addHandler((byte)0xef, fotaRspHandler)
        .addHandler((byte)0x00, diagnosticHandler);

        // DATASTREAM is entered to send a buffered stream. Each 0x72 reply from the peer releases
        // the next chunk.
        addState(3, "MCP:DATASTREAM")
        .addHandler((byte)0x72, sendDatastreamDataHandler)
            .setPacketBuilder(sendBufferedDatastreamHandler)
            .markCompleted();
        
        addState(12, "MCP:ACTION TX").addHandler((byte)0x51, actionTxHandler);
        
        addState(13, "MCP:ACTION RX").addHandler((byte)0x50, actionRxHandler);
        
        // FLUSH END is entered only through setState(6) in DataStreamChunkHandler, once the peer
        // has acknowledged the whole stream.
        addState(6, "MCP:FLUSH END").addHandler((byte)0x72,flushCompleteHandler);

        addStateWithTimeout(7, "MCP:CONFIG GET INFO", 0xd1).addHandler((byte)0x0c, deviceInfoHandler);

        // STREAM RX is entered through setState(4) in StreamAckHandler. It accepts more stream
        // acks and data chunks for an incoming stream.
        addState(4, "MCP: STREAM RX")
        .addHandler((byte)0x70, streamAckHandler)
        .addHandler((byte)0x71, streamDataHandler)
            .markCompleted();

        addStateWithTimeout(8, "MCP: WAIT SENSOR VALUE", 0xd9).addHandler((byte)0x28, sensorValueHandler);
        addStateWithTimeout(10, "MCP: WAIT ACTUATOR VALUE", 0xdd).addHandler((byte)0x35, actuatorValueHandler);
        addStateWithTimeout(9, "MCP: WAIT SENSOR TYPES", 0xda).addHandler((byte)0x21, sensorTypesHandler);
        addStateWithTimeout(11, "MCP: WAIT ACTUATOR TYPES", 0xdc).addHandler((byte)0x31, actuatorTypesHandler);

        // On a beacon payload reply, BeaconPayloadHandler decides what to resend from
        // packetBuffer. The packet source resends whatever slots are still set.
        addStateWithTimeout(14, "MCP:SET BEACON PAYLOAD", 0xf0)
        .setPacketSource(resetState3Handler)
        .addHandler((byte)0x67, setBeaconPayloadHandler);

        // GET BEACON PAYLOAD and GET PROXY share the list builder and reset source. Each uses its
        // own assembler on its own reply opcode.
        addStateWithTimeout(15, "MCP:GET BEACON PAYLOAD", 0xf3)
        .setPacketBuilder(getBeaconPayload)
        .setPacketSource(resetPayloadAssembly)
        .addHandler((byte)0x66, getBeaconPayloadHandler);

        addStateWithTimeout(16, "MCP:GET PROXY FROM DEVICES", 0xf7)
        .setPacketBuilder(getBeaconPayload)
        .setPacketSource(resetPayloadAssembly)
        .addHandler((byte)0x6f, proxyListHandler);

        addStateWithTimeout(17, "MCP: DIAGNOSTIC STATS", 0x103).addHandler((byte)0xef, fotaRspHandler);
        addStateWithTimeout(18, "MCP: WATCHDOG MESSAGE STATS", 0x106).addHandler((byte)0x00, diagnosticHandler);
    }

    @Override
    public void initialize(long uniqueHandle){
        // The base class sets up first; then the per-request fields are cleared so nothing from an
        // earlier request leaks into the new one.
        super.initialize(uniqueHandle);
        offset = 0;
        expectedSn = 0;
        if(packetBuffer != null){
             // The array is the same object given to onPacketsSent, so filling it clears its slots
             // for any other holder too. packetList is only emptied and is kept for reuse.
             Arrays.fill(packetBuffer, null);
             packetBuffer = null;
        }
        if(packetList != null){
            packetList.clear();
        }
    }

    /**
     * Hands an unmatched packet to the client only while in IDLE (state 2) and when the McpManager
     * handler reports the opcode as blocked. Masking with 0xffff turns a sign-extended one-byte
     * handle into 16 bits, for example -17 into 0xffef. Returns true only when a message was
     * posted.
     */
    public boolean forwardDatagram(int opcode, Packet packet){
        if (getStateId() == 2 &&
                McpManager.getHandler().isBlocked(opcode & 0xffff)){
            // Copies the payload from index 7, the opcode byte, to the end; a 12-byte payload
            // gives 5 bytes. The payload must hold at least 7 bytes, otherwise the length is
            // negative and creating the array throws.
            int len = packet.copyPayload().length - 7;
            byte[] data = new byte[len];
            System.arraycopy(packet.copyPayload(), 7, data, 0, len);
            Message m = Message.obtain(getCallbackHandler(), 265);
            Bundle b = new Bundle();
            // Bytes 3-4 hold the source id and bytes 5-6 the destination id. Every handler in this
            // class reads them with the same two-byte layout.
            int src = packet.readInt(3, 2, true);
            int dest = packet.readInt(5, 2, true);

            b.putInt("DeviceIdSrc", src);
            b.putInt("DESTDEVICEID", dest);
            b.putByteArray("DatagramOctets", data);
            m.setData(b);
            m.sendToTarget();
            return true;
        }
        return false;
    }

    private class DeviceTypeHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            // Only the destination id comes from the reply. The source id and the four type fields
            // are copied from the request Bundle, and Bundle.getInt gives 0 for any key that is
            // missing.
            Message m = Message.obtain(getCallbackHandler(), 257);
            Bundle b = new Bundle();
            int src = data.getInt("DeviceIdSrc");
            int dest = p.readInt(5, 2, true);

            int uniqueHandle = getUniqueHandle();

            b.putInt("DeviceIdSrc", src);
            b.putInt("DESTDEVICEID", dest);
            b.putInt("MESHREQUESTID", uniqueHandle);

            //Read values from earlier packet
            int type = data.getInt("CompanyCode");
            b.putInt("CompanyCode", type);
            type = data.getInt("TypeEncoding");
            b.putInt("TypeEncoding", type);
            type = data.getInt("LotSize");
            b.putInt("LotSize", type);
            type = data.getInt("TargetDestination");
            b.putInt("TargetDestination", type);

            m.setData(b);
            m.sendToTarget();
            // Ends the request after posting and returns no reply packet.
            requestFinish();
            // don't send a response
            return null;
        }
    }

    private class ActuatorValueHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            List<SensorValue> sensors = null;
            try {
                // Sensor values are decoded from byte 8 onward. If decoding throws
                // IllegalArgumentException, sensors stays null, so no message is posted, but the
                // request still finishes below.
                sensors = McpManager.getHandler().decodeSensors(p.copyPayload(), 8);
            } catch(IllegalArgumentException iae){
            }
            if(sensors!=null && sensors.size() > 0) {
                // Bytes 8-9, the start of the decoded area, are also reported as the actuator
                // type. Only the first decoded value is delivered.
                int actuatorType = p.readInt(8, 2, true);
                int srcDeviceId = p.readInt(3, 2, true);
                Bundle b = new Bundle();
                Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
                b.putInt("DeviceIdSrc", srcDeviceId);
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("Type", actuatorType);
                b.putParcelable("Value", sensors.get(0));
                m.setData(b);
                m.sendToTarget();
            }
            requestFinish();
            return null;
        }
    }

    private class SensorTypesHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            // Takes bytes from 8 up to but not including the last byte. These are read as two-byte
            // type entries, and an odd trailing byte is dropped by the integer division; for
            // example, 5 bytes give 2 entries.
            byte[] types = p.readBytes(8, p.getLength() - 8 - 1, false);
            int count = types.length / 2;
            
            ArrayList<SensorValue.SensorType> typesList = new ArrayList<SensorValue.SensorType>();
            for(int i=0; i < count; i++){
                byte[] type = Arrays.copyOfRange(types, i*2, (i*2)+2);
                // Entries that do not map to a known SensorType come back null and are skipped, so
                // the list can be shorter than count.
                SensorValue.SensorType sensorType = parseSensorType(type);
                if(sensorType != null){
                    typesList.add(sensorType);
                }
            }
            Bundle b = new Bundle();
            Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
            b.putInt("DeviceIdSrc", p.readInt(3, 2, true));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            // Types are sent as enum ordinals in an integer list, so the receiver must map them
            // back through SensorValue.SensorType.values().
            ArrayList<Integer> enumOrdinalTypes = new ArrayList<Integer>();
            for (SensorValue.SensorType type : typesList){
                enumOrdinalTypes.add(Integer.valueOf(type.ordinal()));
            }
            b.putIntegerArrayList("Types", enumOrdinalTypes);
            m.setData(b);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    private class ActuatorTypesHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            // Decodes the same way as SensorTypesHandler and also reports SensorValue.SensorType
            // ordinals. Only the opcode and the state it is registered in differ.
            byte[] types = p.readBytes(8, p.getLength() - 8 - 1, false);
            int count = types.length / 2;

            ArrayList<SensorValue.SensorType> typesList = new ArrayList<SensorValue.SensorType>();
            for(int i=0; i < count; i++){
                byte[] type = Arrays.copyOfRange(types, i*2, (i*2)+2);
                SensorValue.SensorType sensorType = parseSensorType(type);
                if(sensorType != null){
                    typesList.add(sensorType);
                }
            }
            Bundle b = new Bundle();
            Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
            b.putInt("DeviceIdSrc", p.readInt(3, 2, true));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            ArrayList<Integer> enumOrdinalTypes = new ArrayList<Integer>();
            for (SensorValue.SensorType type : typesList){
                enumOrdinalTypes.add(Integer.valueOf(type.ordinal()));
            }
            b.putIntegerArrayList("Types", enumOrdinalTypes);
            m.setData(b);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }
    
    private SensorValue.SensorType parseSensorType(byte[] type) {
        SensorValue.SensorType returnType = null;
        // The first byte is the low byte and the second the high byte; the low byte is masked but
        // the high byte is not. So {0x03,0x00} gives index 3 and {0x00,0x01} gives 256, while a
        // high byte of 0x80 or more gives a negative index.
        int i = (type[1] << 8) | (type[0] & 0xff);
        try{
            SensorValue.SensorType[] sensorTypeValues = SensorValue.SensorType.values();
            // Negative indexes and indexes past the enum's size throw
            // ArrayIndexOutOfBoundsException. The catch below turns this into a null result.
            returnType = sensorTypeValues[i];
        }catch(Exception e){
            // Any unknown types can be ignored
        }
        return returnType;
    }

    private class SensorValueHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            List<SensorValue> sensors = null;
            try {
                // Decoding starts at byte 8. A failed decode or an empty result posts nothing, but
                // the request still finishes.
                sensors = McpManager.getHandler().decodeSensors(p.copyPayload(), 8);
            } catch(IllegalArgumentException iae){
            }
            if(sensors!=null && sensors.size() > 0) {
                int srcDeviceId = p.readInt(3, 2, true);
                Bundle b = new Bundle();
                Message m = Message.obtain(getCallbackHandler(), 217);
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", srcDeviceId);
                b.putParcelable("Value", sensors.get(0));
                // At most two values are delivered, as "Value" and "Value2"; any further decoded
                // values are dropped.
                if(sensors.size() > 1){
                    b.putParcelable("Value2", sensors.get(1));
                }
                m.setData(b);
                m.sendToTarget();
            }
            requestFinish();
            return null;
        }
    }

    private class DeviceInfoHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {
            // Byte 8 selects the layout of the rest of the reply. It is read signed, so a value of
            // 0x80 or more is stored in "Info" as a negative int.
            byte infoField = packet.readByte(8);
            Bundle b = new Bundle();
            b.putInt("MESHREQUESTID", getUniqueHandle());
            b.putInt("DeviceIdSrc", packet.readInt(3, 2, true));
            b.putInt("Info", infoField);
            // VID, PID and version
            if(infoField == 4) {
                // For info 4, bytes 9-10 hold the VID, bytes 11-12 the PID and bytes 13-16 the
                // version.
                int vid = packet.readInt(9, 2, true);
                int pid = packet.readInt(11, 2, true);
                byte[] version = packet.readBytes(13, 4, true);
                b.putInt("VidInformation", vid);
                b.putInt("PidInformation", pid);
                b.putByteArray("VersionInformation", version);
            // appearance
            } else if(infoField == 5){
                // For info 5 the value is 3 bytes long. It is stored under the same "Information"
                // key as the default case, so receivers must check "Info" to tell them apart.
                long device = packet.readLong(9, 3, true);
                b.putLong("Information",device);
            // conformance
            } else if(infoField == 7){
                long conformance = packet.readLong(9, 8, true);
                b.putLong("Conformance",conformance);
            // stack version
            } else if(infoField == 8){
                long stack_version = packet.readLong(9, 8, true);
                b.putLong("StackVersion",stack_version);
            } else{
                // Any other info value is read as 8 bytes from offset 9.
                long information = packet.readLong(9, 8, true);
                b.putLong("Information",information);
            }
            // Unlike most handlers here, this one finishes the request before posting the message.
            requestFinish();
            Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
            m.setData(b);
            m.sendToTarget();
            return null;
        }
    }

    private class ProxyListAssembler extends ResponseHandler{
        /**
         * Index of the final segment. It is -1 until a segment with the top bit set arrives, and
         * since the list size is at least 1 it cannot equal lastField+1 before then.
         */
        private int lastField = -1;
        /**
         * Sum of full segment lengths. It is larger than the bytes actually copied, because each
         * segment contributes only length-10 bytes, so the ByteBuffer always has enough room.
         */
        private int totalLength = 0;
        public void reset() {
            lastField = -1;
            totalLength = 0;
        }

        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {

            // Segment index; the top bit marks the last segment
            int field = packet.readByte(8);
            boolean last = (((field & 0xff) >> 7) == 1);
            if(last){
                field = field & 0x7f;
                lastField = field;
            }
            // Records the segment index so that sorting the list puts the segments in index order
            // before they are joined.
            packet.setPriority(field);

            boolean duplicated = false;
            // Compares only the low 7 bits. The first copy of each index is kept, and a repeated
            // one leaves the counters unchanged.
            for(Packet p : packetList){
                int pfield = p.readByte(8);
                if((pfield & 0x7f) == field){
                    //Duplicate packet, drop it
                    duplicated = true;
                    break;
                }
            }
            if(duplicated){
                return null;
            }
            packetList.add(packet);

            totalLength = totalLength+packet.getLength();

            // Completes once the number of distinct segments equals lastField+1. For example, with
            // lastField 2 the segments with indexes 0, 1 and 2 must all be present.
            if(packetList.size() == lastField+1){
                Collections.sort(packetList);
                ByteBuffer bb = ByteBuffer.allocate(totalLength);
                for(Packet p: packetList){
                    int length = p.getLength() - 10;
                    byte[] payload = p.readBytes(10, length, false);
                    bb.put(payload);
                }
                // position() is the real number of bytes copied, so the extra capacity from
                // totalLength is left out.
                byte array[] = new byte[bb.position()];
                bb.rewind();
                bb.get(array);

                // Finishes and resets before validating, so a malformed list still ends the
                // request and clears the counters. packetList itself is emptied by
                // getBeaconPayload or resetPayloadAssembly.
                requestFinish();
                reset();
                
                if(array.length < 3){
                    return null;
                }
                // Byte 0 is the group count and bytes 1-2 the device count, low byte first,
                // followed by two-byte little-endian ids. For {1, 2,0, 0x01,0xC0, 5,0, 6,0} that
                // is 1 group and 2 devices, needing 3+2*3=9 bytes: group 0xC001 and devices 5 and
                // 6.
                int groupNumber = array[0] & 0xff;
                int deviceNumber = (array[2] & 0xff) << 8 | (array[1] & 0xff);
                // Rejects lists shorter than their counts claim, so the id loops below never read
                // past the end.
                if(3 + 2 * (groupNumber + deviceNumber) > array.length){
                    Log.e(TAG, "Invalid proxy list received.");
                    return null;
                }

                int [] proxyGroups = new int[groupNumber];
                int [] proxyDevices = new int[deviceNumber];

                int j = 0;
                int i = 3;
                for(; j< groupNumber; j++){
                    proxyGroups[j] = ((array[i + 1] & 0xff) << 8) | (array[i] & 0xff);
                    i+=2;
                }
                j = 0;
                for(; j< deviceNumber;j++){
                    proxyDevices[j] = ((array[i + 1] & 0xff) << 8) | (array[i] & 0xff);
                    i+=2;
                }
                // The source and destination ids come from the segment that completed the set,
                // which is not always segment 0.
                int srcDeviceId = packet.readInt(3, 2, true);
                Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
                Bundle b = new Bundle();
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", srcDeviceId);
                int destDeviceId = packet.readInt(5, 2, true);
                b.putInt("DESTDEVICEID", destDeviceId);
                b.putInt("ProxyGroupsNumber", groupNumber);
                b.putIntArray("ProxyGroups", proxyGroups);
                b.putInt("ProxyDevicesNumber", deviceNumber);
                b.putIntArray("ProxyDevices", proxyDevices);
                m.setData(b);
                m.sendToTarget();
            }
            return null;
        }
    }

    private final class BeaconPayloadAssembler extends ResponseHandler{

        /**
         * Sum of full segment lengths. It overestimates the copied bytes, and only position() is
         * used when extracting them.
         */
        private int totalLength = 0;

        public void reset() {
            totalLength = 0;
        }

        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int opcode) {
            //Check bit field
            byte field = packet.readByte(8);
            // The whole field byte becomes the sort key, so segments are ordered by the full byte,
            // not only by the nibble.
            packet.setPriority(field);
            packetList.add(packet);
            totalLength = totalLength+packet.getLength();
            
            //Load all the packet data together and deliver
            int state = (field & 0xf0)>>>4;
            if(packetList.size() == state+1){
                byte beaconType = -1;
                Collections.sort(packetList);
                ByteBuffer bb = ByteBuffer.allocate(totalLength);
                for(int i=0;i<packetList.size(); i++){
                    Packet p = packetList.get(i);
                    // After sorting, the first segment carries the beacon type at byte 11 and its
                    // data from byte 14. Later segments carry data from byte 9.
                    if(i==0){
                        int length = p.getLength() - 14;
                        beaconType = p.readByte(11);
                        byte[] payload = p.readBytes(14, length, false);
                        bb.put(payload);
                    }else{
                        int length = p.getLength() - 9;
                        byte[] payload = p.readBytes(9, length, false);
                        bb.put(payload);
                    }
                }
                // The request finishes and the length counter resets before delivery. packetList
                // keeps its segments until the builder or reset source clears it.
                requestFinish();

                reset();

                byte array[] = new byte[bb.position()];
                bb.rewind();
                bb.get(array);
                // deliver
                int srcDeviceId = packet.readInt(3, 2, true);
                Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
                Bundle b = new Bundle();
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", srcDeviceId);

                int destDeviceId = packet.readInt(5, 2, true);
                b.putInt("DESTDEVICEID", destDeviceId);

                b.putByte("BeaconPayloadType", beaconType);
                b.putByteArray("DatagramOctets", array);

                m.setData(b);
                m.sendToTarget();
            }
            return null;
        }
    }

    private class HashRejectHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {
            Message m = Message.obtain(getCallbackHandler(), 264);
            Bundle b = new Bundle();
            // Bytes 9-14 hold the hash, bytes 15-16 the rejected opcode and byte 17 the reason.
            // The message is posted without any reply.
            int proposedOpcode = packet.readInt(15, 2, true);
            byte[] hash = packet.readBytes(9, 6, true);

            b.putByteArray("hash", hash);
            b.putInt("proposedOpcode", proposedOpcode);
            b.putByte("reason", packet.readByte(17));

            m.setData(b);
            m.sendToTarget();
            requestFinish();
            // don't send a response
            return null;
        }
    }
    
    private class ProposedOpcodeHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {
            final List<Packet> responses = new ArrayList<Packet>();
            // Bytes 15-16 give the first opcode of a range, and byte 17, masked to 0-255, gives
            // its length. A length of 0 leaves the loop empty, so nothing is posted or returned.
            int opcode = packet.readInt(15, 2, true);
            int i;
            ArrayList<Integer> unknowns = new ArrayList<Integer>();
            //response with HashAccept
            final int accepted = 0x01;
            byte[] hash = null;
            int srcDeviceId;
            int count = packet.readByte(17) & 0xff;
            for(i = opcode; i < opcode+count; i++){
                // Known opcodes each get their own accept reply addressed to the sender, carrying
                // the opcode and the echoed hash. Unknown ones are collected for the client. For
                // example, first opcode 0x40, length 3, with 0x41 unknown gives replies for 0x40
                // and 0x42 and a message listing 0x41.
                if(KnownOpcodes.isKnown(i)){
                    srcDeviceId = packet.readInt(3, 2, true);

                    hash = packet.readBytes(9, 6, true);
                    Packet pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                            18,(byte)0xef, srcDeviceId);

                    pk.writeInt(0x11, 8, 1, true);
                    pk.writeInt(0x11, 8, 1, true);
                    pk.writeInt(i, 15, 2, true);
                    pk.writeBytesChecked(hash, 0, 9, 6, true);
                    pk.writeInt(accepted, 17, 1, true);
                    responses.add(pk);
                } else {
                    unknowns.add(i);
                }
            }
            //Respond to library client
            if(unknowns.size() > 0){
                Message m = Message.obtain(getCallbackHandler(), 256);
                Bundle b = new Bundle();
                byte[] tmpHash = packet.readBytes(9, 6, true);
                b.putByteArray("hash", tmpHash);
                b.putIntegerArrayList("proposedOpcodes",unknowns);
                m.setData(b);
                m.sendToTarget();
            }
            requestFinish();

            // The list is copied into an array because the base class takes reply packets as
            // Packet[]. An empty list returns null, so nothing is sent.
            if (responses.size() > 0) {
                Packet[] responsePackets = new Packet[responses.size()];
                for (int j = 0; j < responses.size(); j++) {
                	responsePackets[j] = responses.get(j);
                }
                return responsePackets;
            } 
            else {
                return null;
            }
        }
    }

    private class ForwardHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            // Fallback for IDLE opcodes with no registered handler. McpMessageDef gets the first
            // chance to dispatch; if it declines, forwardDatagram posts the packet only when the
            // opcode is blocked. Either way the request finishes.
            if(McpMessageDef.dispatch(op,
                    getCallbackHandler(), getUniqueHandle(), p)) {
                // don't send a response
                requestFinish();
            } else {
                forwardDatagram(op, p);
                requestFinish();
            }
            return null;
        }
    }

    private class DatagramReceivedHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            Bundle b = new Bundle();
            // Delivers every byte from offset 8 to the end of the packet as the datagram.
            b.putByteArray("DatagramOctets", p.readBytes(8, p.getLength() - 8, false));
            b.putInt("DeviceIdSrc", p.readInt(3, 2, true));
            b.putInt("DESTDEVICEID", p.readInt(5, 2, true));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            Message m = Message.obtain(getCallbackHandler(), 214);
            m.setData(b);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    private class InterestHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            Message m = Message.obtain(getCallbackHandler(), 258);
            Bundle b = new Bundle();
            int src = p.readInt(3, 2, true);
            // Bytes 9-16 hold the interest id. It is delivered together with the source and
            // destination ids.
            byte[] interestId = p.readBytes(9, 8, true);
            b.putInt("DeviceIdSrc", src);
            b.putInt("DESTDEVICEID", p.readInt(5, 2, true));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            b.putByteArray("InterestId", interestId);
            m.setData(b);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    private class ActionTxHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {
            // The action bytes, action id and TID come from the request Bundle; the reply adds
            // only the status byte at offset 8.
            byte[] action = data.getByteArray("Payload");
            int status = packet.readInt(8, 1, false);
            int actionId = data.getInt("ActionID");

            if(action == null){
                return null;
            }
            // The status must contain every bit of actionId; otherwise the reply is ignored and
            // the timeout is not restarted.
            if((actionId & status) != actionId){
                return null;
            }

            scheduleTimeout();

            // The top two bits of status give the segment the peer acknowledged, always a value
            // from 0 to 3. The next segment starts at (that value+1)*8.
            int segment = (status >> 6) & 0x03;
            if(segment < 0 || segment > PacketSender.LENGTH_MARKER){
                return null;
            }
            segment++;
            int offset = segment * 8;
            // Completion is reported once the next offset is past the action or LENGTH_MARKER is
            // reached. With a 20-byte action and segment 2 acknowledged, the offset would be 24,
            // so message 235 is posted and the request finishes.
            if (segment >= PacketSender.LENGTH_MARKER || offset >= action.length) {
                Message m = Message.obtain(getCallbackHandler(), 235);
                Bundle b = new Bundle();
                int src = packet.readInt(3, 2, true);
                b.putInt("DeviceIdSrc", src);
                b.putInt("MESHREQUESTID", getUniqueHandle());
                // The reported id is one above the Bundle value, the same +1 that ActionRxHandler
                // applies to the id it receives.
                b.putInt("ActionId", actionId+1);
                m.setData(b);
                m.sendToTarget();

                requestFinish();
                return null;
            }

            // The flags byte carries the action id in its low 5 bits, the segment in bits 6-7, and
            // 0x20 on the segment that ends the action. For a 20-byte action: segment 1 gives
            // offset 8 and length 8 without 0x20; segment 2 gives offset 16 and length 4, which
            // reaches 20, so 0x20 is set.
            int len = Math.min(8, action.length - offset);
            int flags  = actionId & 0x1f;
            flags = flags | ((segment & 0x03) << 6);
            flags = (((offset + len) == action.length)? 0x20 : 0x00) | flags;

            int destinationId = packet.readInt(3, 2, true);
            Packet pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                    10+len, (byte)0x50, destinationId);

            pk.writeInt(flags, 8, 1, true);
            pk.writeBytesChecked(action, offset, 9, len, false);
            int tid = data.getInt("TID");
            // The TID byte goes right after the segment data, which is why the packet is sized
            // 10+len.
            pk.writeInt(tid, 9+len, 1, false);
            Packet[] pkts = new Packet[1];
            pkts[0] = pk;
            return pkts;
        }
    }

    private class ActionRxHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {

            int flags = packet.readInt(8, 1, false);
            int destinationId = packet.readInt(5, 2, true);
            int source = packet.readInt(3, 2, true);
            // Byte 8 holds the flags. The action data runs from byte 9 to the byte before the
            // last, and the final payload byte is the status, echoed back in the acknowledgement.
            byte[] action = packet.readBytes(9,packet.getLength() - 9 - 1,false);
            byte status = packet.readByte(packet.copyPayload().length - 1);

            int relay = (flags & 0xc0);
            // Zero in the top two flag bits marks a first segment, which starts a new buffer.
            // Other segments are appended and are dropped with no acknowledgement if no first
            // segment is buffered.
            if(relay == 0){
                // First segment
                actionBuffer = new byte[action.length];
                System.arraycopy(action, 0, actionBuffer, 0, action.length);
            }else{
                if(actionBuffer == null){
                    // Discard segment if no start segment.
                    return null;
                }
                byte[] combinedBuffer = new byte [actionBuffer.length + action.length];
                System.arraycopy(actionBuffer, 0 , combinedBuffer, 0, actionBuffer.length);
                System.arraycopy(action, 0, combinedBuffer, actionBuffer.length, action.length);
                actionBuffer = combinedBuffer;
            }

            // When every bit of PacketSender.ACTION_ID_BASE is set in the flags, the buffered
            // action is treated as complete and is parsed and delivered.
            if((flags & PacketSender.ACTION_ID_BASE) == PacketSender.ACTION_ID_BASE){
                Message m = Message.obtain(getCallbackHandler(), 234);
                Bundle b = new Bundle();

                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", source);
                b.putInt("ActionId", (flags & 0x1f)+1);

                // Byte 1 gives the length of the action field that starts at byte 2, and the
                // timing fields follow it. For byte 1 = 5: optionalLength 7, time type at 9, start
                // time at 10-13, repeat time at 14-16, repeat count at 17-18, so a recurring
                // action must be exactly 19 bytes.
                int optionalLength = ByteUtils.readInt(actionBuffer, 1, 1, false) + 2;
                int timeTypeOffset = optionalLength + 2;
                int startTimeOffset = timeTypeOffset + 1;
                int repeatTimeOffset = startTimeOffset + 4;
                int repeatCountOffset = repeatTimeOffset + 3;
                // The target id is re-read from bytes 2-3 of the assembled action, replacing the
                // packet's destination id.
                destinationId = ByteUtils.readInt(actionBuffer, 2, 2, true);
                int responseType = ByteUtils.readInt(actionBuffer, timeTypeOffset, 1, true);
                b.putInt("ACTIONTIMETYPE", responseType);
                int timeValue = ByteUtils.readInt(actionBuffer, startTimeOffset, 4, true);

                // Time types 2 and 3 are converted with PacketSender.toNetworkTime, and types 4
                // and 5 are stored as received. Any other type adds no start time.
                if(responseType == 3 || responseType == 2){
                    b.putLong("ACTIONSTARTTIME", PacketSender.toNetworkTime((long) timeValue));
                } else if(responseType == 4 || responseType == 5){
                    b.putLong("ACTIONSTARTTIME", timeValue);
                }
                b.putInt("ACTIONTARGETDEVID", destinationId);

                // recurring time types
                if(responseType == 3 || responseType == 5){
                    if(actionBuffer.length == repeatCountOffset + 2){
                        b.putLong("ACTIONREPEATTIME",
                                ByteUtils.readInt(actionBuffer, repeatTimeOffset, 3, true));
                        b.putInt("ACTIONNUMREPEATS",
                                ByteUtils.readInt(actionBuffer, repeatCountOffset, 2, true));
                    }else{
                        Log.e(TAG, "Invalid packet received. Action time type indicates recurring fields" +
                                " should be present.");
                    }
                }

                b.putParcelable("Action",
                        ActionParser.parse(ByteUtils.copyBytes(actionBuffer, 2, optionalLength, false)));

                m.setData(b);
                m.sendToTarget();
                // The buffer is cleared so that the next action must begin with a first segment.
                // The acknowledgement below is still built and returned after requestAbort.
                actionBuffer = null;
                requestAbort();
            }

            // acknowledge the segment
            Packet pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                    10,(byte)0x51, source);

            pk.writeInt(flags,8, 1, true);
            pk.writeInt(status, 9, 1, false);

            return new Packet[]{pk};
        }
    }

    private class NeighbourInfoHandler extends ResponseHandler{
        @Override
        public Packet[] handleResponse(Packet packet, Bundle data, int op) {

            int srcDeviceId = packet.readInt(3, 2, true);
            // Byte 9 is the part number, followed by two neighbour entries. Each entry is a
            // two-byte id, a rate byte and an RSSI byte, at 10-13 and 14-17, all read with the
            // false flag.
            int part = packet.readInt(9, 1, false);

            int neighbour1 = packet.readInt(10, 2, false);
            int rate1 = packet.readInt(12, 1, false);
            int rssi1 = packet.readInt(13, 1, false);
            int neighbour2 = packet.readInt(14, 2, false);
            int rate2 = packet.readInt(16, 1, false);
            int rssi2 = packet.readInt(17, 1, false);

            Bundle b = new Bundle();
            Message m = Message.obtain(getCallbackHandler(), 233);
            b.putInt("DeviceIdSrc",srcDeviceId);
            b.putInt("PART", part);
            b.putInt("NEIGHBOUR1_ID", neighbour1);
            b.putInt("NEIGHBOUR1_RATE", rate1);
            b.putInt("NEIGHBOUR1_RSSI", rssi1);

            b.putInt("NEIGHBOUR2_ID", neighbour2);
            b.putInt("NEIGHBOUR2_RATE", rate2);
            b.putInt("NEIGHBOUR2_RSSI", rssi2);

            m.setData(b);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    private class StreamDataHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            // The sequence number is the stream byte offset of this chunk. Only the chunk at
            // expectedSn is delivered, and expectedSn then grows by its length.
            int sn = p.readInt(8, 2, true);
            int srcDeviceId = p.readInt(3, 2, true);

            Packet pk;
            // For example, with expectedSn 16 an 8-byte chunk at 16 is posted and expectedSn
            // becomes 24. A repeated chunk at 8 posts nothing, and the reply still carries 24.
            if(sn == expectedSn){
                byte[] datagram = p.readBytes(10, p.getLength() - 10, false);

                Bundle b = new Bundle();
                expectedSn += datagram.length;
                b.putByteArray("DatagramOctets", datagram);
                b.putInt("StreamSN", sn);
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", srcDeviceId);
                int destDeviceId = p.readInt(5, 2, true);
                b.putInt("DESTDEVICEID", destDeviceId);
                Message m = Message.obtain(getCallbackHandler(), 213);
                m.setData(b);
                m.sendToTarget();

                scheduleTimeout();
            }
            // Every chunk is answered with the next expected offset, in order or not, so the
            // sender learns where to resume.
            pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                    10,(byte)0x72, srcDeviceId);

            pk.writeInt(expectedSn, 8, 2, true);
            return new Packet[]{pk};
        }
    }

    private class DataStreamStartHandler extends PacketBuilder {

        @Override
        public Packet[] buildPackets(Bundle data) {
            // Rewinds to the start of the stream and enables retries. It returns null, so no
            // packets are added at state start.
            offset = 0;
            setRetryEnabled(true);
            return null;
        }
    }

    private class DataStreamChunkHandler extends ResponseHandler {
    	
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
        	
            // Without the "DATASTREAM" bytes in the state Bundle there is nothing to send, so the
            // request ends here.
            if (data == null || !data.containsKey("DATASTREAM")) {
                Log.e(TAG, "Failed to get state data!");

                requestFinish();
                return null;
            }
            
            byte[] datastream = data.getByteArray("DATASTREAM");
            int desId = p.readInt(3, 2, true);
            // Bytes 8-9 give the offset the peer has acknowledged. The next chunk is sent from
            // that offset, so a chunk that was lost is sent again.
            int ofst = p.readInt(8, 2, true);

            // keep the statemachine from timing out
            scheduleTimeout();

            // All data has been acknowledged
            if(ofst >= datastream.length) {
                Packet pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                        10,(byte)0x70, desId);

                pk.writeInt(data.getByteArray("DATASTREAM").length, 8, 2, true);
                setState(6);
                return new Packet[]{pk};
            } else {
                offset = ofst;
            }

            // Chunks are at most 8 bytes. For a 20-byte stream acknowledged at 16, 4 bytes are
            // sent from offset 16 in a packet of 10+4 bytes.
            int len = Math.min(datastream.length - offset, 8);
            Packet pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                    10+len,(byte)0x71, desId);

            pk.writeInt(offset, 8, 2, true);
            // Add data
            pk.writeBytesChecked(datastream, offset, 10, len, false);            
            return new Packet[]{pk};
        }
    }

    private class FlushEndHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            int length = p.readInt(8, 2, true);
            byte[] datagram = data.getByteArray("DATASTREAM");

            // Finishes only when the echoed length equals the buffered stream's length. Otherwise
            // the reply is ignored and the machine stays in FLUSH END.
            if(datagram != null && datagram.length == length){
                int id = data.getInt("DeviceIdSrc");
                Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
                Bundle b = new Bundle();
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", id);
                b.putByteArray("DatagramOctets", datagram);
                m.setData(b);
                m.sendToTarget();

                requestFinish();
            }
            return null;
        }
    }

    private class StreamAckHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            Packet pk;
            int sn = p.readInt(8, 2, true);
            int src = p.readInt(3, 2, true);

            pk = MeshStringUtils.buildPacket(McpManager.getHandler(),
                    10,(byte)0x72, src);

            // Every ack is echoed back with its own sequence number, whichever branch follows.
            pk.writeInt(sn, 8, 2, true);

            // A nonzero sn at or beyond expectedSn reports the stream as received, moves to state
            // 0 and finishes. Otherwise the machine moves to STREAM RX and adopts sn as the
            // expected offset; for example, sn 0 starts receiving at offset 0.
            if(sn != 0 && sn >= expectedSn){
                setState(0);
                
                // Tell client that data has been sent
                Message m = Message.obtain(getCallbackHandler(), 215);
                Bundle b = new Bundle();
                b.putInt("MESHREQUESTID", getUniqueHandle());
                b.putInt("DeviceIdSrc", src);
                b.putInt("DESTDEVICEID", p.readInt(5, 2, true));
                MeshStringUtils.sendMessageWithBundle(b, "_ Data length",
                        sn, m, b);
                requestFinish();
            } else {
                setState(4);
                expectedSn = sn;
            }
            return new Packet[]{pk};
        }
    }

    private class BeaconPayloadHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle data, int op) {
            Packet[] pk = null;
            // Byte 8 holds the payload type, bytes 9-10 the ack mask and bytes 11-12 an id. The
            // client is informed before any resend decision is made.
            byte type = p.readByte(8) ;
            int count = p.readInt(9, 2, true);
            int sn = p.readInt(11, 2, true);

            Message m = Message.obtain(getCallbackHandler(), getExpectedRspOp());
            Bundle b = new Bundle();
            int deviceId = data.getInt("DeviceIdSrc");
            b.putInt("DeviceIdSrc",deviceId);
            b.putInt("DESTDEVICEID", p.readInt(5, 2, true));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            b.putByte("BeaconPayloadType", type);
            b.putInt("BeaconPayloadAck", count);
            b.putInt("BeaconPayloadID", sn);
            m.setData(b);
            m.sendToTarget();

            // A zero mask means failure: the buffered batch is dropped and the request finishes.
            if(count == 0x00){
                //Failure
                Arrays.fill(packetBuffer, null);
                packetBuffer = null;

                requestFinish();
                return null;
            }
            // An id of 0xffff asks for just the newest sent packet. The buffer is scanned from the
            // end for the last non-null slot, and the request finishes if every slot is empty.
            if(sn == 0xffff){
                // Resend the last buffered packet
                if(packetBuffer != null){
                    for(int i = packetBuffer.length-1 ; i >= 0; i--){
                        if(packetBuffer[i] != null){
                            onPacketSent(packetBuffer[i]);
                            pk = new Packet[]{packetBuffer[i]};
                            break;
                        }
                    }
                    if(pk == null){
                        requestFinish();
                    }
                    return pk;
                }
                return pk;
            }
            //Resend segments whose bit is set in the ack mask
            if(packetBuffer!=null && packetBuffer.length>0){
                int check = 1;
                ArrayList<Packet> pList = new ArrayList<Packet>();
                for(int i =0; i < 16 && i < packetBuffer.length;i++){
                    if((count & check) == check){
                        Packet pack = packetBuffer[i];
                        onPacketSent(pack);
                        pList.add(packetBuffer[i]);
                    }else{
                        packetBuffer[i] = null;
                    }
                    check = check <<1;
                }
                // A mask that selects no buffered slot leaves nothing to resend, so the request
                // ends.
                if(pList.size() == 0){
                    requestFinish();
                    
                    return null;   
                }
                pk = new Packet[pList.size()];
                int i = 0;
                for(Packet packet : pList){
                    pk[i] = packet;
                    i++;
                }
            }
            if(pk == null){
                requestFinish();
            }
            return pk;
        }
    }

    private class TypedDataHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle b, int op) {
            Message m = Message.obtain(getCallbackHandler(), 259);
            Bundle b2 = new Bundle();
            int src = p.readInt(3, 2, true);
            // Bytes 9-10 hold the type and bytes 11-17 a fixed 7-byte data block. This handler
            // serves a lone 0xef in IDLE and the DIAGNOSTIC STATS state.
            int type = p.readInt(9, 2, true);
            byte[] data = p.readBytes(11, 7, true);
            b2.putInt("DeviceIdSrc",src);
            b2.putInt("DESTDEVICEID", p.readInt(5, 2, true));
            b2.putInt("MESHREQUESTID", getUniqueHandle());
            b2.putInt("type", type);
            b2.putByteArray("data", data);
            m.setData(b2);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    private class DiagnosticStatsHandler extends ResponseHandler {
        @Override
        public Packet[] handleResponse(Packet p, Bundle b, int op) {
            Message m = Message.obtain(getCallbackHandler(), 262);
            Bundle b2 = new Bundle();
            int src = p.readInt(3, 2, true);
            // Byte 8 holds the reported size, and everything from byte 9 to the end is delivered
            // as the data.
            int size = p.readInt(8, 1, true);
            byte[] data = p.readBytes(9, p.getLength() - 9, true);
            b2.putInt("DeviceIdSrc",src);
            b2.putInt("DESTDEVICEID", p.readInt(5, 2, true));
            b2.putInt("MESHREQUESTID", getUniqueHandle());
            b2.putInt("RspSize", size);
            b2.putByteArray("RandomData", data);
            m.setData(b2);
            m.sendToTarget();
            requestFinish();
            return null;
        }
    }

    @Override
    public void onStart() {
        // Tells the client that this request, identified by its unique handle, has started.
        Message m = Message.obtain(getCallbackHandler(), 224);
        Bundle b = new Bundle();
        b.putInt("MESHREQUESTID", getUniqueHandle());
        m.setData(b);
        m.sendToTarget();
    }

    @Override
    public void onPacketsSent(Packet[] packets) {
        // Keeps the most recent non-null batch so that the beacon handlers can resend it. A null
        // batch leaves the earlier one in place.
        if(packets != null){
            // Keep the sent packets so they can be resent
            packetBuffer = packets;
        }
    }

    @Override
    public void onPacketCancelled(Packet packet) {
        // In state 1 the expected response opcode is mapped through McpMessageDef.findMessage to
        // its message opcode. In other states the raw expected value is reported. Both report the
        // cancelled packet's destination.
        if(getStateId() == 1){
            int expectedMessage = McpMessageDef.findMessage(getExpectedRspOp()).getOpcode();
            Bundle b = new Bundle();
            Message m =  Message.obtain(getCallbackHandler(), 201);
            b.putInt("_EXPECTEDMESSAGE", expectedMessage);
            b.putInt("DESTDEVICEID", McpManager.getHandler().toDeviceId(packet));
            int uniqueHandle = getUniqueHandle();
            b.putInt("MESHREQUESTID", uniqueHandle);
            m.setData(b);
            m.sendToTarget();
        } else {
            Bundle b = new Bundle();
            Message m =  Message.obtain(getCallbackHandler(), 201);
            b.putInt("_EXPECTEDMESSAGE", getExpectedRspOp());
            b.putInt("DESTDEVICEID", McpManager.getHandler().toDeviceId(packet));
            b.putInt("MESHREQUESTID", getUniqueHandle());
            m.setData(b);
            m.sendToTarget();
        }
    }

    @Override
    public int parseHandle(Packet packet) {
        // the handle is the opcode, and potentially a second byte
        byte firstByte = packet.readByte(7);
        // Byte 7 holds the opcode. An extended first byte forms a two-byte handle from bytes 7-8,
        // so the packet must be longer than 8 bytes.
        if(McpManager.isExtended(firstByte)){
            if(packet.getLength() <= 8){
                throw new IllegalArgumentException("Two byte opcode expected.");
            }
            return packet.readInt(7, 2, false);
        }
        // A single-byte handle is returned sign-extended, so a byte of 0x80 or more gives a
        // negative handle.
        return firstByte;
    }
}
