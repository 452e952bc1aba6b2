/*
 * Builds the MASP association packets this controller sends and reads the device identifier out of
 * packets it receives. initReconnectionAssociation starts an association by sending two packets as
 * one tracked request, and associateDevice, sendNetworkKeyCheck and confirmNetworkKey send the
 * later request packets. sendDeviceData, completeAssociation and sendUuidRequest hand finished
 * packets to forwardToManager without tracking a request. Every outgoing packet ends with a
 * one-byte counter from the singleton's shared sequence, and the manager also holds the authCodes
 * map, networkIv and the tracked associationId. Incoming bytes are XOR-masked with maskKey, and
 * the packetTypes table decides whether a packet is complete and how wide its device id field is.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import com.calterex.csrmesh2.MeshConstants;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  Handles the MASP association packets exchanged between this mesh controller and the devices.
 *  Other management functions for the associations are also managed here.
 *  @hide
 */
public final class MaspAssociationManager extends MeshWorker {

    /**
     * Created lazily by getHandler and set back to null by shutdown, so the first getHandler call
     * after a shutdown builds a fresh manager.
     */
    public static MaspAssociationManager instance;
    /**
     * Copied unchanged into bytes 6 to 13 of the type 2 request that associateDevice builds.
     */
    public static final byte[] zeroPadding = new byte[]{0, 0, 0, 0, 0, 0, 0, 1};

    public static MaspAssociationManager getHandler() {
        if (instance == null) {
            instance = new MaspAssociationManager();
        }
        return instance;
    }

	/** @hide */
    public static class PacketFormat {
        /** @hide */
        public int length;
        /** @hide */
        public boolean wideLength;

        /** @hide */
        public PacketFormat(int len, boolean wide) {
            // The expected total packet length in bytes, checked by isFinalPacket.
            length = len;
            // When true, readHeaderLength reads a 4-byte id at offset 1, otherwise a 2-byte id.
            wideLength = wide;
        }
    }

    /**
     * Keyed by the type byte at offset 0. Types missing from the table always count as final in
     * isFinalPacket, and readHeaderLength throws NullPointerException on them unless the type is
     * 0x00, 0x01 or 0x0e.
     */
    public final static HashMap<Byte, PacketFormat> packetTypes = new HashMap<>();
    // XOR mask key (placeholder value).
    public final static byte[] maskKey = new byte[25];

    // Expected packet length and device id width per packet type
    static {
        // For example, type 0x03 must be exactly 7 bytes long and carries a 4-byte id, while type
        // 0x12 must be 14 bytes long and carries a 2-byte id.
        packetTypes.put((byte) 0x00, new PacketFormat(18, true));
        packetTypes.put((byte) 0x01, new PacketFormat(18, false));
        packetTypes.put((byte) 0x02, new PacketFormat(15, true));
        packetTypes.put((byte) 0x03, new PacketFormat(7, true));
        packetTypes.put((byte) 0x04, new PacketFormat(15, true));
        packetTypes.put((byte) 0x05, new PacketFormat(15, true));
        packetTypes.put((byte) 0x06, new PacketFormat(14, true));
        packetTypes.put((byte) 0x07, new PacketFormat(14, true));
        packetTypes.put((byte) 0x08, new PacketFormat(14, true));
        packetTypes.put((byte) 0x09, new PacketFormat(14, true));
        packetTypes.put((byte) 0x0a, new PacketFormat(8, true));
        packetTypes.put((byte) 0x0b, new PacketFormat(6, true));
        packetTypes.put((byte) 0x0c, new PacketFormat(15, true));
        packetTypes.put((byte) 0x0d, new PacketFormat(7, true));
        packetTypes.put((byte) 0x0e, new PacketFormat(18, false));
        packetTypes.put((byte) 0x0f, new PacketFormat(9, true));
        packetTypes.put((byte) 0x10, new PacketFormat(18, false));
        packetTypes.put((byte) 0x11, new PacketFormat(16, false));
        packetTypes.put((byte) 0x12, new PacketFormat(14, false));
        packetTypes.put((byte) 0x13, new PacketFormat(15, false));
        packetTypes.put((byte) 0x14, new PacketFormat(8, false));
        packetTypes.put((byte) 0x19, new PacketFormat(10, false));
        packetTypes.put((byte) 0x16, new PacketFormat(9, false));
        packetTypes.put((byte) 0x15, new PacketFormat(12, false));
        packetTypes.put((byte) 0x17, new PacketFormat(12, false));
        packetTypes.put((byte) 0x18, new PacketFormat(16, false));
    }

    // Authorisation codes keyed by UUID hash, for associations in progress.
    public ConcurrentHashMap<Integer, Long> authCodes = new ConcurrentHashMap<>();
    /**
     * Read by fillNonce. While it is null, nonces come from rng instead.
     */
    public byte[] networkIv = null;
    /**
     * A value of -1 means no association is tracked. initReconnectionAssociation sets it and
     * endReconnectionAssociation resets it.
     */
    public int associationId = -1;

    /**
     * Seeded with a random value from 0 to 255 in the constructor. Callers go through
     * nextSequence, which keeps the value to one byte.
     */
    public AtomicInteger sequence = new AtomicInteger(0);

    public static byte[] nonceBuffer = new byte[8];
    public static final SecureRandom rng = new SecureRandom();

    /** @hide */
    @Override
    public int getDeviceIdentifier(Packet packet) {
        return readHeaderLength(packet);
    }

    /** @hide */
    @Override
    public long openMultiSession(int deviceId, Packet[] packets, boolean debug) {
        return deviceId;
    }

    /** @hide */
    @Override
    public long openSession(int deviceId, Packet packet, boolean debug) {
        return deviceId;
    }

	/** @hide */
    @Override
    public boolean isFinalPacket(Packet packet) {
        // Returns false only when the packet is not empty, its type is in the table and its length
        // exactly matches the table. For example, a 7-byte type 0x03 packet returns false, but an
        // 8-byte one returns true.
        return packet.getLength() <= 0
                || !packetTypes.containsKey(packet.readByte(0))
                || packetTypes.get(packet.readByte(0)).length != packet.getLength();
    }

	/** @hide */
    @Override
    public int toDeviceId(Packet packet) {
        return readHeaderLength(packet);
    }

	/** @hide */
    public long nextSequence() {
        // The mask keeps the result between 0 and 255 even after the int counter wraps. For
        // example, a counter at 255 becomes 256, which gives 0.
        return this.sequence.incrementAndGet() & 0xFF;
    }

	/** @hide */
    public void endReconnectionAssociation() {
        // Cancels through the singleton, not through this instance, and then marks that no
        // association is tracked.
        getHandler().cancelRequest(this.associationId, true);
        this.associationId = -1;
    }

    public MaspAssociationManager() {
        super(false);

        setName("MASP-" + getId());

        // A random starting sequence, so different managers are unlikely to begin their counters
        // at the same value.
        sequence.set(new SecureRandom().nextInt() & 0xff);

        // Replaces the inherited worker collections with synchronized ones, sized for ten workers.
        idleWorkers = Collections.synchronizedList(new ArrayList<>(10));
        activeWorkers = Collections.synchronizedMap(new HashMap<>(10));
        queuedRequests = Collections.synchronizedList(new ArrayList<>());
        workerCount = new AtomicInteger(0);
    }

    private boolean isBusy() {
        // Any state other than -1 or 9 counts as an association still running.
        int dfu = stateOf(this.associationId);
        return (dfu != -1 && dfu != 9);
    }

    private byte[] deriveKeyFromNonce(byte[] rnd0, byte[] dhmKey, byte[] networkKey) {
        // The HMAC input is rnd0 followed by the network key. With the 4-byte rnd0 used by the
        // callers, a key of N bytes gives an input of 4+N bytes.
        byte[] nonce = new byte[rnd0.length + networkKey.length];

        ByteUtils.copyArray(rnd0, 0, nonce, 0, rnd0.length, false);
        ByteUtils.copyArray(networkKey, 0, nonce, rnd0.length, networkKey.length, false);

        try {
            // The HMAC result is truncated to 4 bytes, which fills the key-check field at offset
            // 9.
            return MeshSecurity.hmacTruncate(nonce, dhmKey, 4);
        } catch (Exception e) {
            // Any exception from the HMAC step is rethrown as IllegalArgumentException, and the
            // original cause is dropped.
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
    }

    private byte[] deriveSharedKey(byte[] rnd0, byte[] dhmKey, byte[] networkIv) {
        // Uses the opposite order from deriveKeyFromNonce: the IV comes first and rnd0 second.
        // Both sides of the exchange must keep the same order for the checks to match.
        byte[] nonce = new byte[networkIv.length + rnd0.length];
        ByteUtils.copyArray(networkIv, 0, nonce, 0, networkIv.length, false);
        ByteUtils.copyArray(rnd0, 0, nonce, networkIv.length, rnd0.length, false);

        try {
            return MeshSecurity.hmacTruncate(nonce, dhmKey, 4);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
    }

	/** @hide */
    @Override
    public void onRawData(byte[] data) {
        // Masks the caller's array in place.
        applyXorMask(data);
    }

	/** @hide */
    @Override
    public byte[] unwrap(byte[] givenArray) {
        // Masks a copy, so the caller's array stays unchanged.
        byte[] buffer = new byte[givenArray.length];
        System.arraycopy(givenArray, 0, buffer, 0, givenArray.length);
        applyXorMask(buffer);
        return buffer;
    }

    private void applyXorMask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // Bytes past the end of maskKey all reuse its last byte, so for a 30-byte array, bytes
            // 24 to 29 are all XORed with maskKey[24]. Because XOR undoes itself, masking the same
            // array twice restores it.
            data[i] = (byte) (data[i] ^ maskKey[Math.min(i, maskKey.length - 1)]);
        }
    }

	/** @hide */
    public Long getAuthCode(int uuidHash) {
        return authCodes.get(uuidHash);
    }

	/** @hide */
    public boolean hasAuthCode(int uuidHash) {
        return authCodes.containsKey(uuidHash);
    }

	/** @hide */
    public void clearAuthCode(int uuidHash) {
        authCodes.remove(Integer.valueOf(uuidHash));
    }

	/** @hide */
    public void fillNonce(byte[] bytes) {
        // Reads the field once into a local, so a change to networkIv made at the same time cannot
        // switch sources halfway through the copy.
        byte[] networkIv = this.networkIv;
        if (networkIv != null) {
            // Copies bytes.length bytes, so the array passed in must not be longer than networkIv.
            System.arraycopy(networkIv, 0, bytes, 0, bytes.length);
        } else {
            rng.nextBytes(bytes);
        }
    }

    /** @hide */
    @Override
    public void shutdown() {
        super.shutdown();
        // The next getHandler call creates a new manager instead of returning the one that was
        // shut down.
        instance = null;
    }

    /** @hide */
    @Override
    public StateMachineThread createWorker(long id) {
        // Each worker is a MaspStateMachine bound to its request id and the inherited handler.
        return new MaspStateMachine(id, handler);
    }

	/** @hide */
    public int associateDevice(int uuidHash, long authCode, boolean useAuthCode, int deviceIdSrc) {
        // Packet layout: the type byte 2 at offset 0, the UUID hash at 1 to 4, the authorisation
        // flag at 5, zeroPadding at 6 to 13 and the sequence at 14. This gives the 15 bytes that
        // the table expects for type 0x02.
        Packet packet = new Packet(Packet.PacketType.MASP, 15);
        Bundle bundle = new Bundle();
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        packet.writeByte((byte) 2, 0);
        packet.writeInt(uuidHash, 1, 4, true);
        bundle.putByteArray("UUIDHASH31", packet.readBytes(1, 4, false));
        if (useAuthCode) {
            // putIfAbsent reserves the hash atomically. A second call with the same hash throws
            // until clearAuthCode removes the first entry.
            if (authCodes.putIfAbsent(uuidHash, authCode) != null) {
                throw new MeshException("Association already in progress with a device with the same authorisation code");
            }
            packet.writeByte((byte) 1, 5);
        } else {
            packet.writeByte((byte) 0, 5);
        }
        packet.writeBytesChecked(zeroPadding, 0, 6, 8, true);
        packet.writeByte((byte) getHandler().nextSequence(), 14);
        return sendRequest(packet, 3, bundle, 102, true);
    }

	/** @hide */
    public int sendNetworkKeyCheck(int deviceId, byte[] dhmKey, String passPhrase, byte[] networkIv) {
        // Packet layout: type 16 at offset 0, the device id at 1 to 2, keyHash at 3 to 4, rnd0 at
        // 5 to 8, the key check at 9 to 12, the IV check at 13 to 16 and the sequence at 17. This
        // gives the 18 bytes that the table expects for type 0x10.
        Packet packet = new Packet(Packet.PacketType.MASP, 18);
        Bundle bundle = new Bundle();
        bundle.putInt("DeviceIdSrc", deviceId);
        bundle.putByteArray("Dhm_key", dhmKey);
        bundle.putByteArray("NetworkIv", networkIv);
        bundle.putString("networkPassPhrase", passPhrase);
        packet.writeByte((byte) 16, 0);
        packet.writeInt(deviceId, 1, 2, true);
        SecureRandom random = new SecureRandom();
        byte[] rnd0 = new byte[4];
        random.nextBytes(rnd0);
        bundle.putByteArray("RND0", rnd0);
        byte[] keyHash;
        try {
            keyHash = MeshSecurity.hmacTruncate(dhmKey, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytesChecked(keyHash, 0, 3, 2, false);
        packet.writeBytesChecked(rnd0, 0, 5, 4, false);
        // confirmNetworkKey repeats this derivation and the reversal, so both sides compare checks
        // built from the same key bytes.
        byte[] networkKey = MeshSecurity.deriveKey(passPhrase, "\0MCP");
        ByteUtils.reverse(networkKey);
        // Stored in the bundle, together with rnd0, the dhmKey and the IV, so the reply can be
        // checked against the same inputs.
        bundle.putByteArray("_NetworkKey", networkKey);
        packet.writeBytesChecked(deriveKeyFromNonce(rnd0, dhmKey, networkKey), 0, 9, 4, false);
        packet.writeBytesChecked(deriveSharedKey(rnd0, dhmKey, networkIv), 0, 13, 4, false);
        packet.writeByte((byte) getHandler().nextSequence(), 17);
        return sendRequest(packet, 16, bundle, 108, true);
    }

    /**
     * Starts the association process: sends a packet with the UUID and a packet with the UUID hash,
     * the controller appearance and the short name as one request.
     *
     * @param shortName   short name, 1 to 9 characters
     * @param uuid        UUID of the device
     * @param useAuthCode whether the authorisation code is used
     * @param authCode    authorisation code
     */
    public void initReconnectionAssociation(String shortName, UUID uuid, boolean useAuthCode, long authCode) {
        // Runs this check before the argument checks, so a call made while busy fails even when
        // its arguments are invalid.
        if (isBusy()) {
            throw new MeshException("Local Association in progress.");
        }
        if (shortName == null || uuid == null) {
            throw new IllegalArgumentException("NULL parameter is not allowed.");
        }
        if (shortName.length() == 0 || shortName.length() > 9) {
            throw new IllegalArgumentException("Short name must be between 1 and 9 characters.");
        }

        Bundle cmdData = new Bundle();
        if (useAuthCode) {
            cmdData.putLong("AUTHCODE", authCode);
        }

        // Cancels any previously tracked request before the new one replaces associationId.
        endReconnectionAssociation();

        Packet packet = new Packet(Packet.PacketType.MASP, 18);
        packet.writeByte((byte) 0x01, 0);
        // Writes the UUID as 16 big-endian bytes, with the most significant half first.
        ByteBuffer uuidBuffer = ByteBuffer.wrap(new byte[16]);
        uuidBuffer.putLong(uuid.getMostSignificantBits());
        uuidBuffer.putLong(uuid.getLeastSignificantBits());
        packet.writeBytesChecked(uuidBuffer.array(), 0, 1, 16, true);
        packet.writeByte((byte) getHandler().nextSequence(), 17);

        Packet buffer2 = new Packet(Packet.PacketType.MASP, 18);
        buffer2.writeByte((byte) 0x00, 0);
        buffer2.writeInt(MeshApiThread.uuidToHash(uuid), 1, 4, true);
        cmdData.putByteArray("UUIDHASH31", buffer2.readBytes(1, 4, true));
        // The appearance takes bytes 5 to 7. The name then fills bytes 8 to 16, and the sequence
        // goes in byte 17.
        buffer2.writeInt(MeshConstants.CONTROLLER_APPEARANCE, 5, 3, true);
        // getBytes uses the platform default charset, so a name of up to 9 characters can encode
        // to more than 9 bytes. Anything past 9 bytes is cut off, and a shorter name is
        // zero-padded. For example, "Lamp" becomes 4 bytes followed by 5 zeros.
        byte[] nameBytes = shortName.getBytes();
        byte[] name = new byte[9];
        ByteUtils.copyArray(nameBytes, 0, name, 0, Math.min(9, nameBytes.length), true);
        buffer2.writeBytesChecked(name, 0, 8, 9, true);
        buffer2.writeByte((byte) getHandler().nextSequence(), 17);

        // Both packets are sent as one tracked request. The returned id is what isBusy and
        // endReconnectionAssociation look up.
        associationId = sendMultipleRequest(new Packet[]{packet, buffer2}, 9, cmdData, 0, false);
    }

	/** @hide */
    public void sendDeviceData(int deviceId, byte[] firstData, byte[] secondData) {
        // A 16-byte type 0x18 packet, matching its table entry. Its last byte is fixed at 0 and
        // takes no sequence number.
        Packet packet = new Packet(Packet.PacketType.MASP, 16);
        packet.writeByte((byte) 0x18, 0);
        packet.writeInt(deviceId, 1, 2, true);
        packet.writeBytesChecked(firstData, 0, 3, 6, false);
        packet.writeBytesChecked(secondData, 0, 9, 6, false);
        packet.writeByte((byte) 0, 15);
        forwardToManager(packet);
    }

	/** @hide */
    public int confirmNetworkKey(int deviceId, byte[] data, byte[] dhmKey, String passPhrase, byte[] networkIv) {
        // The first two bytes are copied and discarded. data must hold at least 14 bytes: rnd0 at
        // 2 to 5, the key check at 6 to 9 and the IV check at 10 to 13.
        ByteUtils.copyBytes(data, 0, 2, true);
        byte[] rnd0 = ByteUtils.copyBytes(data, 2, 4, true);
        byte[] keyCheck = ByteUtils.copyBytes(data, 6, 4, true);
        byte[] ivCheck = ByteUtils.copyBytes(data, 10, 4, true);
        Bundle bundle = new Bundle();
        bundle.putByteArray("Dhm_key", dhmKey);
        bundle.putByteArray("NetworkIv", networkIv);
        bundle.putByteArray("RND0", rnd0);
        Packet packet = new Packet(Packet.PacketType.MASP, 16);
        packet.writeByte((byte) 17, 0);
        packet.writeInt(deviceId, 1, 2, true);
        byte[] keyHash;
        try {
            keyHash = MeshSecurity.hmacTruncate(rnd0, dhmKey, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytesChecked(keyHash, 0, 3, 2, true);
        SecureRandom random = new SecureRandom();
        byte[] rnd1 = new byte[4];
        random.nextBytes(rnd1);
        bundle.putByteArray("RND1", rnd1);
        packet.writeBytesChecked(rnd1, 0, 5, 4, true);
        byte[] status = new byte[2];
        byte[] networkKey = MeshSecurity.deriveKey(passPhrase, "\0MCP");
        ByteUtils.reverse(networkKey);
        byte[] expectedKeyCheck = deriveKeyFromNonce(rnd0, dhmKey, networkKey);
        byte[] expectedIvCheck = deriveSharedKey(rnd0, dhmKey, networkIv);
        // Rebuilds both checks from the peer's rnd0 and compares them with the values received.
        // Each status byte takes one of two fixed values, depending on whether its check matched.
        status[0] = Arrays.equals(expectedKeyCheck, keyCheck) ? (byte) 92 : (byte) -85;
        status[1] = !Arrays.equals(expectedIvCheck, ivCheck) ? (byte) -85 : (byte) 92;
        // The reply hash covers the two status bytes followed by rnd1, truncated to 6 bytes and
        // written at offsets 9 to 14.
        byte[] reply = new byte[6];
        ByteUtils.copyArray(status, 0, reply, 0, 2, false);
        ByteUtils.copyArray(rnd1, 0, reply, 2, 4, false);
        byte[] replyHash;
        try {
            replyHash = MeshSecurity.hmacTruncate(dhmKey, reply, 6);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytesChecked(replyHash, 0, 9, 6, true);
        // The sequence fills the last byte of the 16-byte type 17 packet, matching the table entry
        // for 0x11.
        packet.writeByte((byte) getHandler().nextSequence(), 15);
        return sendRequest(packet, 20, bundle, 108, true);
    }

	/** @hide */
    public void completeAssociation(int uuidHash, boolean success, int deviceId) {
        // Packet layout: type 15, then the UUID hash at 1 to 4, the success flag at 5, the device
        // id at 6 to 7 and the sequence at 8, for 9 bytes in total.
        Packet packet = new Packet(Packet.PacketType.MASP, 9);
        packet.writeByte((byte) 15, 0);
        packet.writeInt(uuidHash, 1, 4, true);
        packet.writeByte(success ? (byte) 1 : (byte) 0, 5);
        packet.writeInt(deviceId, 6, 2, true);
        packet.writeByte((byte) getHandler().nextSequence(), 8);
        forwardToManager(packet);
    }

	/** @hide */
    public void sendUuidRequest(byte[] uuidBytes) {
        Packet packet = new Packet(Packet.PacketType.MASP, 18);
        // Type 14 carries the 16 raw UUID bytes at offset 1 and the sequence at 17.
        packet.writeByte((byte) 14, 0);
        packet.writeBytesChecked(uuidBytes, 0, 1, 16, true);
        packet.writeByte((byte) getHandler().nextSequence(), 17);
        forwardToManager(packet);
    }

    private int readHeaderLength(Packet packet) {
        // The type byte decides where the id comes from. Types 0x00 and 0x0e give 0, type 0x01
        // hashes its 16-byte UUID and casts the long result to int, and every other type reads the
        // field at offset 1.
        byte reason = packet.readByte(0);

        if (reason == 0)
            return 0;
        else if (reason == 0x0001) {
            return (int) MeshSecurity.hashToLong(packet.readBytes(1, 16, false), true, true);
        }
        else if (reason == 0x0e) {
            return 0;
        }

        // Reads 4 bytes for wide types such as 0x03 and 2 bytes for types such as 0x12.
        return packet.readInt(1, packetTypes.get(reason).wideLength ? 4 : 2, false);
    }
}
