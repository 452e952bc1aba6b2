/*
 * Turns a model request object into a MeshAction that carries the request's fields as named
 * byte-array parameters. The single static entry point tests the message against a chain of
 * instanceof checks. The first matching request type builds an action with a fixed API name, the
 * receiver address, a two-byte opcode and the encoded fields, then returns it. Enum fields are
 * sent as their ordinal, integer fields go through ByteUtils.writeInt with a fixed byte width, and
 * integer lists keep the low eight bits of each element. A message that matches no branch yields
 * null.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionStatusRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.AssetGetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BatteryGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetDevicesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BearerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ConfigDiscoverDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.FirmwareGetVersionRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.LightGetStateRequest;
import com.calterex.internal.mesh.client.api.model.LightGetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PowerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerToggleStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.api.model.TimeGetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtils;

import java.util.List;

/**
 * Declares no fields. All work happens in the static factory method below, and each call builds
 * and returns a new MeshAction.
 */
public class MeshActionFactory {

    /**
     * The instanceof tests run top to bottom, so a message whose class matches more than one
     * tested type is encoded by whichever branch comes first. A null msg fails every test and
     * falls through to the null return, like any request type not listed here. receiverAddr goes
     * unchanged into the MeshAction constructor in every branch, and no branch inspects or
     * range-checks it. In every branch the opcode is the first parameter added; most branches end
     * with a tid parameter.
     */
    public static MeshAction createAction(final int receiverAddr, final CSRModelMessage msg) {

        // Builds SensorValue1, and SensorValue2 when a second type is present. Each is a two-byte
        // type field written from the enum ordinal, followed by one byte per list element.
        // byteArray1 holds the opcode and byteArray2 is a scratch buffer for the type bytes.
        if(msg instanceof SensorWriteValueRequest) {
            byte[] byteArray1 = new byte[2];
            byte[] byteArray2 = new byte[2];
            MeshAction action = new MeshAction("SensorModelApi.writeValue", receiverAddr, (byte) 0, null);
            // Every two-byte opcode in this method is written into its own fresh two-byte buffer
            // with the final writeInt flag false. Only the address loops of the beacon proxy
            // branches pass true.
            ByteUtils.writeInt(0x25, byteArray1, 0, 2, false);
            action.addParameter("opcode", byteArray1);

            // Attaches the source request object to the action. Every branch does this, though its
            // position relative to the opcode varies.
            action.setRestModelMessage(msg);

            // The enum ordinal becomes the wire value. Reordering or inserting constants in that
            // enum therefore changes the bytes sent for existing types.
            ByteUtils.writeInt(((SensorWriteValueRequest)msg).getType().ordinal(), byteArray2, 0, 2, false);
            // getValue() must be non-null and hold no null elements. The size() call and the
            // unboxing (int) cast below throw NullPointerException otherwise.
            List<Integer> list = ((SensorWriteValueRequest)msg).getValue();
            // Worked example: for a value list [0x12, 0x134], tempArray is 4 bytes long. It holds
            // the two type bytes, then 0x12, then 0x34, because 0x134 & 0xFF keeps only the low
            // byte. An empty list gives a two-byte parameter holding only the type.
            byte[] tempArray = new byte[2 + list.size()];
            // Copies the two type bytes to indices 0 and 1, so value bytes start at index 2. That
            // matches the i + 2 offset used in the loop.
            System.arraycopy(byteArray2, 0,tempArray, 0,byteArray2.length);
            for(int i = 0; i < list.size(); i++) {
                tempArray[i + 2] = (byte)(((int)list.get(i)) & 0xFF);
            }
            action.addParameter("SensorValue1",tempArray);
            // The second pair is optional. When getType2() is null only SensorValue1 is added, and
            // getValue2() is never read.
            if(((SensorWriteValueRequest) msg).getType2() != null) {
                // Reusing byteArray2 is harmless here. Its first contents were already copied into
                // the first tempArray, and tempArray is then reassigned to a new array instead of
                // being overwritten in place.
                ByteUtils.writeInt(((SensorWriteValueRequest)msg).getType2().ordinal(), byteArray2, 0, 2, false);
                List<Integer> list1 = ((SensorWriteValueRequest)msg).getValue2();
                // Sized from getValue2(), which must be non-null when getType2() is set. Otherwise
                // size() throws NullPointerException.
                tempArray = new byte[2 + list1.size()];
                System.arraycopy(byteArray2, 0, tempArray, 0, byteArray2.length);
                for (int i =0; i < list1.size(); i++) {
                    tempArray[i + 2] = (byte)(((int)list1.get(i)) & 0xFF);
                }
                action.addParameter("SensorValue2",tempArray);
            }
            // A single zero byte under the key tid is the last parameter. The same literal is used
            // in every branch that adds one.
            action.addParameter("tid", new byte[] {0});
            return action;
        }else
        if(msg instanceof ActuatorSetValueRequest) {
            byte[] byteArray1 = new byte[2];
            byte[] byteArray2 = new byte[2];
            // Uses the same layout as the sensor write's first value, a two-byte type ordinal
            // followed by one byte per list element. It is stored under the key SensorValue1, and
            // no second value is read. setRestModelMessage runs before the opcode is added here,
            // which does not change the opcode-first order of parameters.
            MeshAction action = new MeshAction("ActuatorModelApi.setValue", receiverAddr, (byte) 0, null);
            action.setRestModelMessage(msg);

            ByteUtils.writeInt(0x33, byteArray1, 0, 2, false);
            action.addParameter("opcode", byteArray1);

            ByteUtils.writeInt(((ActuatorSetValueRequest)msg).getType().ordinal(), byteArray2, 0, 2, false);
            List<Integer> list = ((ActuatorSetValueRequest)msg).getValue();
            // Example: a list of three values gives a five-byte parameter, two type bytes followed
            // by the three low bytes.
            byte[] tempArray = new byte[2 + list.size()];
            System.arraycopy(byteArray2, 0,tempArray, 0,byteArray2.length);
            for(int i = 0; i < list.size(); i++) {
                tempArray[i + 2] = (byte)(((int)list.get(i)) & 0xFF);
            }
            action.addParameter("SensorValue1",tempArray);

            action.addParameter("tid", new byte[] {0});
            return action;
        }else
        if(msg instanceof ActuatorGetTypesRequest) {
            // Sends the opcode, a two-byte FirstType written from the enum ordinal, and tid.
            // getFirstType() must be non-null, or ordinal() throws.
            MeshAction action = new MeshAction("ActuatorModelApi.getTypes", receiverAddr, (byte) 0, null);
            action.setRestModelMessage(msg);
            byte[] byteArray1 = new byte[2];
            byte[] byteArray2 = new byte[2];
            ByteUtils.writeInt(0x30, byteArray1, 0, 2, false);
            action.addParameter("opcode", byteArray1);
            ByteUtils.writeInt(((ActuatorGetTypesRequest)msg).getFirstType().ordinal(), byteArray2, 0, 2, false);
            action.addParameter("FirstType", byteArray2);
            action.addParameter("tid", new byte[] {0});
            return action;
        }
        else
        if(msg instanceof BeaconProxyAddRequest) {
            // Besides the opcode, sends the device count, the packed addresses and two flags split
            // out of the NumDevices value, then tid.
            MeshAction action = new MeshAction("BeaconProxyModelApi.add", receiverAddr, (byte) 0, null);
            action.setRestModelMessage(msg);
            byte[] byteArray1 = new byte[2];
            byte[] byteArray2 = new byte[1];
            ByteUtils.writeInt(0x69, byteArray1, 0, 2, false);
            action.addParameter("opcode", byteArray1);
            // getNumDevices() is written into a one-byte buffer that is never added directly. The
            // code reads that byte back below to separate the count from the flag bits.
            ByteUtils.writeInt(((BeaconProxyAddRequest)msg).getNumDevices(), byteArray2, 0, 1, false);
            List<Integer> list = ((BeaconProxyAddRequest)msg).getDeviceAddresses();

            // Two bytes per listed address, written as 16-bit values. getDeviceAddresses()
            // must be non-null.
            byte[] tempArray1 = new byte[2 * list.size()];
            // Address i occupies indices 2*i and 2*i+1. Three addresses therefore make a six-byte
            // array, and an empty list makes a zero-length one.
            for(int i = 0; i < list.size(); i++)
                ByteUtils.writeInt((int)list.get(i), tempArray1, 2 * i, 2, true);

            // The NumDevices byte carries the device count in its low 3 bits plus flag bits
            boolean hasGroupId   = (byteArray2[0] & 0x20) > 0;
            // Bit 0x40 becomes ClearQueue. The byte is sign-extended to int before masking, but
            // each mask keeps the result zero or positive, so the > 0 test holds even when the top
            // bit is set.
            boolean clearQueue   = (byteArray2[0] & 0x40) > 0;
            // Worked example: for a NumDevices byte of 0x63, the 0x20 and 0x40 bits are both set,
            // so both flags are true. 0x63 & 0x7 gives a count of 3. The 0x08, 0x10 and 0x80 bits
            // are not read.
            int numberOfDevices = (int)(byteArray2[0] & 0x7);
            // The NumDevices parameter now carries only the three-bit count, so it ranges from 0
            // to 7. The flag bits are sent separately below.
            action.addParameter("NumDevices", new byte[] {(byte)(numberOfDevices&0xFF)});
            // This four-argument overload gets an element width of 2 and the count decoded from
            // the NumDevices byte. That count is a separate input from list.size(), which only
            // sets the array length.
            action.addParameter("DeviceAddresses", tempArray1, 2, numberOfDevices);
            // Each flag is sent as a single byte holding 1 or 0.
            action.addParameter("HasGroupId", new byte[] {(byte)(hasGroupId ? 1 : 0)});
            action.addParameter("ClearQueue", new byte[] {(byte)(clearQueue ? 1 : 0)});
            action.addParameter("tid", new byte[] {0});
            return action;
        }else
        if(msg instanceof BeaconProxyRemoveRequest) {
            // Follows the same layout as the add branch but with the remove opcode. It sends only
            // the count and the group-id flag; the 0x40 bit is not read.
            MeshAction action = new MeshAction("BeaconProxyModelApi.remove", receiverAddr, (byte) 0, null);
            action.setRestModelMessage(msg);
            byte[] byteArray1 = new byte[2];
            byte[] byteArray2 = new byte[1];
            ByteUtils.writeInt(0x6A, byteArray1, 0, 2, false);
            action.addParameter("opcode", byteArray1);
            ByteUtils.writeInt(((BeaconProxyRemoveRequest)msg).getNumDevices(), byteArray2, 0, 1, false);
            List<Integer> list = ((BeaconProxyRemoveRequest)msg).getDeviceAddresses();

            // Two bytes per address, written the same way as in the add branch.
            // getDeviceAddresses() must be non-null.
            byte[] tempArray1 = new byte[2 * list.size()];
            for(int i = 0; i < list.size(); i++)
                ByteUtils.writeInt((int)list.get(i), tempArray1, 2 * i, 2, true);

            // The NumDevices byte carries the device count in its low 3 bits plus a group-id flag
            boolean hasGroupId   = (byteArray2[0] & 0x20) > 0;
            // Example: a NumDevices byte of 0x25 gives hasGroupId true and a count of 5.
            int numberOfDevices = (int)(byteArray2[0] & 0x7);
            action.addParameter("NumDevices", new byte[] {(byte)(numberOfDevices&0xFF)});
            action.addParameter("DeviceAddresses", tempArray1, 2, numberOfDevices);
            action.addParameter("HasGroupId", new byte[] {(byte)(hasGroupId ? 1 : 0)});
            action.addParameter("tid", new byte[] {0});
            return action;
        }else

if(msg instanceof ActuatorGetTypesRequest) {
MeshAction action = new MeshAction("ActuatorModelApi.getTypes", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x30, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ActuatorGetTypesRequest)msg).getFirstType().ordinal(), byteArray2, 0, 2, false);
action.addParameter("FirstType", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconProxyAddRequest) {
MeshAction action = new MeshAction("BeaconProxyModelApi.add", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x69, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BeaconProxyAddRequest)msg).getNumDevices(), byteArray2, 0, 1, false);
action.addParameter("NumDevices", byteArray2);
List<Integer> list = ((BeaconProxyAddRequest)msg).getDeviceAddresses();
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("DeviceAddresses", tempArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightGetWhiteRequest) {
// Carries no request fields, only the opcode and tid. No getter on the message is called.
MeshAction action = new MeshAction("LightModelApi.getWhite", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
// The opcode value is larger than one byte, so it fills both bytes of the buffer. The opcodes
// below 0x100 in other branches leave one of the two bytes zero.
ByteUtils.writeInt(0x8A0C, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof PowerSetStateRequest) {
// Sends the opcode, the power state as a one-byte ordinal, and tid.
MeshAction action = new MeshAction("PowerModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x8901, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
// getState() must be non-null. Its ordinal is written into a single byte, so the enum's constant
// order defines the wire values.
ByteUtils.writeInt(((PowerSetStateRequest)msg).getState().ordinal(), byteArray2, 0, 1, false);
action.addParameter("State", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigGetInfoRequest) {
// Sends the opcode, the requested info kind as a one-byte enum ordinal, and tid.
MeshAction action = new MeshAction("ConfigModelApi.getInfo", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0xB, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ConfigGetInfoRequest)msg).getInfo().ordinal(), byteArray2, 0, 1, false);
action.addParameter("Info", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("LightModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x8A07, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof SensorReadValueRequest) {
// Sends two sensor types, each as a two-byte ordinal in its own buffer, under the keys Type and
// Type2.
MeshAction action = new MeshAction("SensorModelApi.readValue", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x27, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((SensorReadValueRequest)msg).getType().ordinal(), byteArray2, 0, 2, false);
action.addParameter("Type", byteArray2);
// Unlike the sensor write branch, getType2() is dereferenced without a null check. A request
// without a second type therefore throws NullPointerException here.
ByteUtils.writeInt(((SensorReadValueRequest)msg).getType2().ordinal(), byteArray3, 0, 2, false);
action.addParameter("Type2", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof GroupSetModelGroupidRequest) {
// Adds Model, GroupIndex and Instance as one byte each and GroupID as two bytes, in that order,
// before tid.
MeshAction action = new MeshAction("GroupModelApi.setModelGroupid", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[1];
byte[] byteArray5 = new byte[2];
ByteUtils.writeInt(0xF, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
// getModel() is a plain integer here, not an enum, so it is written directly rather than through
// ordinal().
ByteUtils.writeInt(((GroupSetModelGroupidRequest)msg).getModel(), byteArray2, 0, 1, false);
action.addParameter("Model", byteArray2);
ByteUtils.writeInt(((GroupSetModelGroupidRequest)msg).getGroupIndex(), byteArray3, 0, 1, false);
action.addParameter("GroupIndex", byteArray3);
ByteUtils.writeInt(((GroupSetModelGroupidRequest)msg).getInstance(), byteArray4, 0, 1, false);
action.addParameter("Instance", byteArray4);
ByteUtils.writeInt(((GroupSetModelGroupidRequest)msg).getGroupId(), byteArray5, 0, 2, false);
action.addParameter("GroupID", byteArray5);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightSetWhiteRequest) {
// Sends Level as one byte and Duration as two bytes, then tid.
MeshAction action = new MeshAction("LightModelApi.setWhite", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x8A0A, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((LightSetWhiteRequest)msg).getLevel(), byteArray2, 0, 1, false);
action.addParameter("Level", byteArray2);
ByteUtils.writeInt(((LightSetWhiteRequest)msg).getDuration(), byteArray3, 0, 2, false);
action.addParameter("Duration", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ActuatorGetValueAckRequest) {
// Sends the actuator type as a two-byte ordinal under the key Type, then tid.
MeshAction action = new MeshAction("ActuatorModelApi.getValueAck", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x34, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ActuatorGetValueAckRequest)msg).getType().ordinal(), byteArray2, 0, 2, false);
action.addParameter("Type", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigSetParametersRequest) {
// Field widths in insertion order: TxInterval 2, TxDuration 2, RxDutyCycle 1, TxPower 1,
// TimeToLive 1, followed by tid.
MeshAction action = new MeshAction("ConfigModelApi.setParameters", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
byte[] byteArray4 = new byte[1];
byte[] byteArray5 = new byte[1];
byte[] byteArray6 = new byte[1];
ByteUtils.writeInt(0x6, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ConfigSetParametersRequest)msg).getTxInterval(), byteArray2, 0, 2, false);
action.addParameter("TxInterval", byteArray2);
ByteUtils.writeInt(((ConfigSetParametersRequest)msg).getTxDuration(), byteArray3, 0, 2, false);
action.addParameter("TxDuration", byteArray3);
ByteUtils.writeInt(((ConfigSetParametersRequest)msg).getRxDutyCycle(), byteArray4, 0, 1, false);
action.addParameter("RxDutyCycle", byteArray4);
ByteUtils.writeInt(((ConfigSetParametersRequest)msg).getTxPower(), byteArray5, 0, 1, false);
action.addParameter("TxPower", byteArray5);
ByteUtils.writeInt(((ConfigSetParametersRequest)msg).getTimeToLive(), byteArray6, 0, 1, false);
action.addParameter("TimeToLive", byteArray6);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof TimeGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("TimeModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x76, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigSetDeviceIdentifierRequest) {
// Sends DeviceHash as one byte per list element, then DeviceID as two bytes. This branch adds no
// tid parameter.
MeshAction action = new MeshAction("ConfigModelApi.setDeviceIdentifier", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x5, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
List<Integer> list = ((ConfigSetDeviceIdentifierRequest)msg).getDeviceHash();
// The parameter length equals the list length, so an empty hash list gives a zero-length
// DeviceHash. Each element keeps only its low eight bits, so 0x1AB is sent as 0xAB.
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("DeviceHash", tempArray1);
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(((ConfigSetDeviceIdentifierRequest)msg).getDeviceId(), byteArray2, 0, 2, false);
action.addParameter("DeviceID", byteArray2);
return action;
} else
if(msg instanceof ExtensionRequestRequest) {
// Sends ExtensionHash, ProposedOpCode and Range, in that order, with no tid.
MeshAction action = new MeshAction("ExtensionModelApi.request", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0xEF10, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
List<Integer> list = ((ExtensionRequestRequest)msg).getExtensionHash();
// One byte per hash element, truncated with & 0xFF as in the other list branches. A null element
// throws during unboxing.
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("ExtensionHash", tempArray1);
// The buffer numbering does not follow insertion order: byteArray3 (ProposedOpCode, two bytes) is
// added before byteArray2 (Range, one byte).
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(((ExtensionRequestRequest)msg).getProposedOpCode(), byteArray3, 0, 2, false);
action.addParameter("ProposedOpCode", byteArray3);
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(((ExtensionRequestRequest)msg).getRange(), byteArray2, 0, 1, false);
action.addParameter("Range", byteArray2);
return action;
} else
if(msg instanceof ConfigDiscoverDeviceRequest) {
// Sends only the opcode and tid; no request fields are read.
MeshAction action = new MeshAction("ConfigModelApi.discoverDevice", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x9, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconGetPayloadRequest) {
// Sends the payload type as a one-byte enum ordinal. This branch ends without a tid parameter.
MeshAction action = new MeshAction("BeaconModelApi.getPayload", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x68, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BeaconGetPayloadRequest)msg).getPayloadType().ordinal(), byteArray2, 0, 1, false);
action.addParameter("PayloadType", byteArray2);
return action;
} else
if(msg instanceof LightSetRgbRequest) {
// Level, Red, Green and Blue are one byte each and ColorDuration is two bytes, added in that order
// before tid.
MeshAction action = new MeshAction("LightModelApi.setRgb", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[1];
byte[] byteArray5 = new byte[1];
byte[] byteArray6 = new byte[2];
ByteUtils.writeInt(0x8A03, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((LightSetRgbRequest)msg).getLevel(), byteArray2, 0, 1, false);
action.addParameter("Level", byteArray2);
ByteUtils.writeInt(((LightSetRgbRequest)msg).getRed(), byteArray3, 0, 1, false);
action.addParameter("Red", byteArray3);
ByteUtils.writeInt(((LightSetRgbRequest)msg).getGreen(), byteArray4, 0, 1, false);
action.addParameter("Green", byteArray4);
ByteUtils.writeInt(((LightSetRgbRequest)msg).getBlue(), byteArray5, 0, 1, false);
action.addParameter("Blue", byteArray5);
ByteUtils.writeInt(((LightSetRgbRequest)msg).getColorDuration(), byteArray6, 0, 2, false);
action.addParameter("ColorDuration", byteArray6);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ActionDeleteRequest) {
// ActionIDs is written as a single four-byte integer, so this is the widest scalar field in the
// method. The parameter key is the exact string ActionIDS, and anything reading the parameter must
// use that spelling.
MeshAction action = new MeshAction("ActionModelApi.delete", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x54, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
byte[] byteArray2 = new byte[4];
ByteUtils.writeInt(((ActionDeleteRequest)msg).getActionIDs(), byteArray2, 0, 4, false);
action.addParameter("ActionIDS", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof SensorGetTypesRequest) {
// Sends the first sensor type as a two-byte ordinal under FirstType, then tid, mirroring the
// actuator getTypes branch with a different opcode.
MeshAction action = new MeshAction("SensorModelApi.getTypes", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x20, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((SensorGetTypesRequest)msg).getFirstType().ordinal(), byteArray2, 0, 2, false);
action.addParameter("FirstType", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconGetBeaconStatusRequest) {
// Sends the beacon type as a one-byte ordinal, then tid.
MeshAction action = new MeshAction("BeaconModelApi.getBeaconStatus", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x62, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BeaconGetBeaconStatusRequest)msg).getBeaconType().ordinal(), byteArray2, 0, 1, false);
action.addParameter("BeaconType", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightSetColorTempRequest) {
// ColorTemperature and TempDuration are two bytes each, followed by tid.
MeshAction action = new MeshAction("LightModelApi.setColorTemp", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x8A06, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((LightSetColorTempRequest)msg).getColorTemperature(), byteArray2, 0, 2, false);
action.addParameter("ColorTemperature", byteArray2);
ByteUtils.writeInt(((LightSetColorTempRequest)msg).getTempDuration(), byteArray3, 0, 2, false);
action.addParameter("TempDuration", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof GroupGetModelGroupidRequest) {
// Model and GroupIndex are one byte each, the same widths as in the set branch, followed by tid
// without Instance or GroupID.
MeshAction action = new MeshAction("GroupModelApi.getModelGroupid", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
ByteUtils.writeInt(0x10, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((GroupGetModelGroupidRequest)msg).getModel(), byteArray2, 0, 1, false);
action.addParameter("Model", byteArray2);
ByteUtils.writeInt(((GroupGetModelGroupidRequest)msg).getGroupIndex(), byteArray3, 0, 1, false);
action.addParameter("GroupIndex", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ActionGetActionStatusRequest) {
// Sends no request fields: opcode and tid only.
MeshAction action = new MeshAction("ActionModelApi.getActionStatus", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x52, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigGetParametersRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("ConfigModelApi.getParameters", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x7, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ActionGetRequest) {
// ActionID is written into one byte, unlike the four-byte ActionIDS of the delete branch.
MeshAction action = new MeshAction("ActionModelApi.get", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x56, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ActionGetRequest)msg).getActionId(), byteArray2, 0, 1, false);
action.addParameter("ActionID", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof PowerToggleStateRequest) {
// Sends only the opcode and tid; the toggle carries no target state.
MeshAction action = new MeshAction("PowerModelApi.toggleState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x8903, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BearerSetStateRequest) {
// BearerRelayActive, BearerEnabled and BearerPromiscuous are each written as two bytes, in that
// order, then tid.
MeshAction action = new MeshAction("BearerModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
byte[] byteArray4 = new byte[2];
ByteUtils.writeInt(0x8100, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BearerSetStateRequest)msg).getBearerRelayActive(), byteArray2, 0, 2, false);
action.addParameter("BearerRelayActive", byteArray2);
ByteUtils.writeInt(((BearerSetStateRequest)msg).getBearerEnabled(), byteArray3, 0, 2, false);
action.addParameter("BearerEnabled", byteArray3);
ByteUtils.writeInt(((BearerSetStateRequest)msg).getBearerPromiscuous(), byteArray4, 0, 2, false);
action.addParameter("BearerPromiscuous", byteArray4);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof FirmwareGetVersionRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("FirmwareModelApi.getVersion", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x78, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof PingRequestRequest) {
// Sends ArbitraryData as one byte per list element, then RspTTL as one byte. This branch adds no
// tid.
MeshAction action = new MeshAction("PingModelApi.request", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x8200, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
List<Integer> list = ((PingRequestRequest)msg).getArbitraryData();
// The payload length follows the list length; an empty list gives a zero-length ArbitraryData
// parameter.
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("ArbitraryData", tempArray1);
ByteUtils.writeInt(((PingRequestRequest)msg).getRspTTl(), byteArray2, 0, 1, false);
action.addParameter("RspTTL", byteArray2);
return action;
} else
if(msg instanceof AssetSetStateRequest) {
// Field widths in insertion order: Interval, SideEffects and ToDestinationID two bytes each, then
// TxPower, NumAnnounces and AnnounceInterval one byte each, then tid.
MeshAction action = new MeshAction("AssetModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
byte[] byteArray4 = new byte[2];
byte[] byteArray5 = new byte[1];
byte[] byteArray6 = new byte[1];
byte[] byteArray7 = new byte[1];
ByteUtils.writeInt(0x40, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getInterval(), byteArray2, 0, 2, false);
action.addParameter("Interval", byteArray2);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getSideEffects(), byteArray3, 0, 2, false);
action.addParameter("SideEffects", byteArray3);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getToDestinationId(), byteArray4, 0, 2, false);
action.addParameter("ToDestinationID", byteArray4);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getTxPower(), byteArray5, 0, 1, false);
action.addParameter("TxPower", byteArray5);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getNumAnnounces(), byteArray6, 0, 1, false);
action.addParameter("NumAnnounces", byteArray6);
ByteUtils.writeInt(((AssetSetStateRequest)msg).getAnnounceInterval(), byteArray7, 0, 1, false);
action.addParameter("AnnounceInterval", byteArray7);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof PowerGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("PowerModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x8904, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigGetMessageParamsRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("ConfigModelApi.getMessageParams", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x13, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BearerGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("BearerModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x8101, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof ConfigSetMessageParamsRequest) {
// TxQueueSize, RelayRepeatCount and DeviceRepeatCount are one byte each, added in that order
// before tid.
MeshAction action = new MeshAction("ConfigModelApi.setMessageParams", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[1];
ByteUtils.writeInt(0x12, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((ConfigSetMessageParamsRequest)msg).getTxQueueSize(), byteArray2, 0, 1, false);
action.addParameter("TxQueueSize", byteArray2);
ByteUtils.writeInt(((ConfigSetMessageParamsRequest)msg).getRelayRepeatCount(), byteArray3, 0, 1, false);
action.addParameter("RelayRepeatCount", byteArray3);
ByteUtils.writeInt(((ConfigSetMessageParamsRequest)msg).getDeviceRepeatCount(), byteArray4, 0, 1, false);
action.addParameter("DeviceRepeatCount", byteArray4);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof TuningGetStatsRequest) {
// Sends MissingReplyParts as one byte per list element, with no tid. An empty list gives a
// zero-length parameter.
MeshAction action = new MeshAction("TuningModelApi.getStats", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0xEF02, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
List<Integer> list = ((TuningGetStatsRequest)msg).getMissingReplyParts();
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("MissingReplyParts", tempArray1);
return action;
} else
if(msg instanceof BatteryGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("BatteryModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x8300, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconProxyRemoveRequest) {
MeshAction action = new MeshAction("BeaconProxyModelApi.remove", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x6A, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BeaconProxyRemoveRequest)msg).getNumDevices(), byteArray2, 0, 1, false);
action.addParameter("NumDevices", byteArray2);
List<Integer> list = ((BeaconProxyRemoveRequest)msg).getDeviceAddresses();
byte[] tempArray1 = new byte[list.size()];
for(int i = 0; i < list.size(); i++)
tempArray1[i] = (byte)(((int)list.get(i)) & 0xFF);

action.addParameter("DeviceAddresses", tempArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof SensorGetStateRequest) {
// Sends the sensor type as a two-byte ordinal under Type, then tid.
MeshAction action = new MeshAction("SensorModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x23, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((SensorGetStateRequest)msg).getType().ordinal(), byteArray2, 0, 2, false);
action.addParameter("Type", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof TrackerFindRequest) {
// The asset device id is stored under the key DeviceID, not under a name matching its getter.
MeshAction action = new MeshAction("TrackerModelApi.find", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x44, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((TrackerFindRequest)msg).getAssetDeviceId(), byteArray2, 0, 2, false);
action.addParameter("DeviceID", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconProxyGetStatusRequest) {
// Carries only the opcode, with no tid or other parameters.
MeshAction action = new MeshAction("BeaconProxyModelApi.getStatus", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x6C, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
return action;
} else
if(msg instanceof AssetGetStateRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("AssetModelApi.getState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x41, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconSetStatusRequest) {
// BeaconType is a one-byte ordinal. BeaconInterval, MeshTime and TXPower are one byte each, and
// MeshInterval is two bytes. They are added in that order, then tid.
MeshAction action = new MeshAction("BeaconModelApi.setStatus", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[2];
byte[] byteArray5 = new byte[1];
byte[] byteArray6 = new byte[1];
ByteUtils.writeInt(0x60, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((BeaconSetStatusRequest)msg).getBeaconType().ordinal(), byteArray2, 0, 1, false);
action.addParameter("BeaconType", byteArray2);
ByteUtils.writeInt(((BeaconSetStatusRequest)msg).getBeaconInterval(), byteArray3, 0, 1, false);
action.addParameter("BeaconInterval", byteArray3);
ByteUtils.writeInt(((BeaconSetStatusRequest)msg).getMeshInterval(), byteArray4, 0, 2, false);
action.addParameter("MeshInterval", byteArray4);
ByteUtils.writeInt(((BeaconSetStatusRequest)msg).getMeshTime(), byteArray5, 0, 1, false);
action.addParameter("MeshTime", byteArray5);
ByteUtils.writeInt(((BeaconSetStatusRequest)msg).getTXPower(), byteArray6, 0, 1, false);
action.addParameter("TXPower", byteArray6);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof TuningSetConfigRequest) {
// Six integer tuning values are written as one byte each, followed by AckRequest as a one-byte
// enum ordinal and then tid.
MeshAction action = new MeshAction("TuningModelApi.setConfig", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[1];
byte[] byteArray5 = new byte[1];
byte[] byteArray6 = new byte[1];
byte[] byteArray7 = new byte[1];
byte[] byteArray8 = new byte[1];
ByteUtils.writeInt(0xEF05, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getNumeratorHighTrafficNeighRatio(), byteArray2, 0, 1, false);
action.addParameter("NumeratorHighTrafficNeighRatio", byteArray2);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getNumeratorNormalTrafficNeighRatio(), byteArray3, 0, 1, false);
action.addParameter("NumeratorNormalTrafficNeighRatio", byteArray3);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getDenominatorTrafficNeighRatio(), byteArray4, 0, 1, false);
action.addParameter("DenominatorTrafficNeighRatio", byteArray4);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getNormalGoalValue(), byteArray5, 0, 1, false);
action.addParameter("NormalGoalValue", byteArray5);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getHighGoalValue(), byteArray6, 0, 1, false);
action.addParameter("HighGoalValue", byteArray6);
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getCurrentScanDutyCycle(), byteArray7, 0, 1, false);
action.addParameter("CurrentScanDutyCycle", byteArray7);
// getAckRequest() must be non-null, since its ordinal() is taken with no check.
ByteUtils.writeInt(((TuningSetConfigRequest)msg).getAckRequest().ordinal(), byteArray8, 0, 1, false);
action.addParameter("AckRequest", byteArray8);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof GroupGetNumberOfModelGroupidsRequest) {
// Sends the model as one byte, then tid.
MeshAction action = new MeshAction("GroupModelApi.getNumberOfModelGroupids", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0xD, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((GroupGetNumberOfModelGroupidsRequest)msg).getModel(), byteArray2, 0, 1, false);
action.addParameter("Model", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightSetLevelRequest) {
// Sends Level as one byte, then tid.
MeshAction action = new MeshAction("LightModelApi.setLevel", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
ByteUtils.writeInt(0x8A01, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((LightSetLevelRequest)msg).getLevel(), byteArray2, 0, 1, false);
action.addParameter("Level", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof TimeSetStateRequest) {
// Interval is two bytes, then tid.
MeshAction action = new MeshAction("TimeModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
ByteUtils.writeInt(0x75, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((TimeSetStateRequest)msg).getInterval(), byteArray2, 0, 2, false);
action.addParameter("Interval", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof LightSetPowerLevelRequest) {
// Power is a one-byte enum ordinal and Level is one byte. LevelDuration, Sustain and Decay are two
// bytes each, added in that order before tid.
MeshAction action = new MeshAction("LightModelApi.setPowerLevel", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[1];
byte[] byteArray4 = new byte[2];
byte[] byteArray5 = new byte[2];
byte[] byteArray6 = new byte[2];
ByteUtils.writeInt(0x8A05, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((LightSetPowerLevelRequest)msg).getPower().ordinal(), byteArray2, 0, 1, false);
action.addParameter("Power", byteArray2);
ByteUtils.writeInt(((LightSetPowerLevelRequest)msg).getLevel(), byteArray3, 0, 1, false);
action.addParameter("Level", byteArray3);
ByteUtils.writeInt(((LightSetPowerLevelRequest)msg).getLevelDuration(), byteArray4, 0, 2, false);
action.addParameter("LevelDuration", byteArray4);
ByteUtils.writeInt(((LightSetPowerLevelRequest)msg).getSustain(), byteArray5, 0, 2, false);
action.addParameter("Sustain", byteArray5);
ByteUtils.writeInt(((LightSetPowerLevelRequest)msg).getDecay(), byteArray6, 0, 2, false);
action.addParameter("Decay", byteArray6);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconProxyGetDevicesRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("BeaconProxyModelApi.getDevices", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x6E, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof SensorSetStateRequest) {
// The two-byte Type (byteArray3) is added before the one-byte RepeatInterval (byteArray2), so
// insertion order does not follow buffer numbering.
MeshAction action = new MeshAction("SensorModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x22, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((SensorSetStateRequest)msg).getType().ordinal(), byteArray3, 0, 2, false);
action.addParameter("Type", byteArray3);
ByteUtils.writeInt(((SensorSetStateRequest)msg).getRepeatInterval(), byteArray2, 0, 1, false);
action.addParameter("RepeatInterval", byteArray2);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof AttentionSetStateRequest) {
// AttractAttention is a one-byte enum ordinal and Duration is two bytes, followed by tid.
MeshAction action = new MeshAction("AttentionModelApi.setState", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[1];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x8400, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((AttentionSetStateRequest)msg).getAttractAttention().ordinal(), byteArray2, 0, 1, false);
action.addParameter("AttractAttention", byteArray2);
ByteUtils.writeInt(((AttentionSetStateRequest)msg).getDuration(), byteArray3, 0, 2, false);
action.addParameter("Duration", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof WatchdogSetIntervalRequest) {
// Interval and ActiveAfterTime are two bytes each, followed by tid.
MeshAction action = new MeshAction("WatchdogModelApi.setInterval", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
byte[] byteArray2 = new byte[2];
byte[] byteArray3 = new byte[2];
ByteUtils.writeInt(0x1, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
ByteUtils.writeInt(((WatchdogSetIntervalRequest)msg).getInterval(), byteArray2, 0, 2, false);
action.addParameter("Interval", byteArray2);
ByteUtils.writeInt(((WatchdogSetIntervalRequest)msg).getActiveAfterTime(), byteArray3, 0, 2, false);
action.addParameter("ActiveAfterTime", byteArray3);
action.addParameter("tid", new byte[] {0});
return action;
} else
if(msg instanceof BeaconGetTypesRequest) {
// Query with no fields: opcode and tid only.
MeshAction action = new MeshAction("BeaconModelApi.getTypes", receiverAddr, (byte) 0, null);
action.setRestModelMessage(msg);
byte[] byteArray1 = new byte[2];
ByteUtils.writeInt(0x64, byteArray1, 0, 2, false);
action.addParameter("opcode", byteArray1);
action.addParameter("tid", new byte[] {0});
return action;
}
// Reached for a null message or any class not tested above, so callers must handle a null action.
return null;
    }
}
