/*
 * Runs the MASP secure association exchange as a state machine on top of StateMachineThread. The
 * constructor registers numbered states, each mapping a message type byte to a handler.
 * parseHandle returns a packet's first byte, and the addHandler keys are message type bytes. Each
 * handler reads the incoming packet, updates shared fields, picks the next state with setState and
 * returns the packets to send next. There are three flows: an initiator flow (states 3 to 8), a
 * responder flow (states 9 to 15) and a key and IV distribution flow (states 16 to 20) that reads
 * its inputs from the arguments Bundle. Counters and key buffers are shared across handlers,
 * resetMachine reinitialises them, and progress and results go to the callback Handler as
 * Messages.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * State machine thread for executing all MASP procedures required for making a secure association.
 */
public final class MaspStateMachine extends StateMachineThread {

	private static final String TAG = "Mesh:MaspStateMachine";

//Mesh variables
	private final byte protocolVersion = 1;

	private final byte defaultFlag = 3;
	/**
	 * Hash of the device UUID, as passed with UUIDHASH31.
	 */
	private byte[] uuidHash = null;
	/**
	 * How many bytes of the local public key were already sent
	 */
	private int chunkOffset = 0;
	/**
	 * How many bytes of public key were already received
	 */
	private int receivedLength = 0;
	/**
	 * Number of key parts to exchange
	 */
	private byte keyPartCount = 0;
	/**
	 * Our public key
	 */
	private byte[] keyMaterial = new byte[48];
	/**
	 * Public key received from the other side
	 */
	private byte[] confirmKey = new byte[48];

	/**
	 * Packets sent again while advertising for association.
	 */
	private Packet[] pendingPackets;

	/**
	 * Shared Diffie-Hellman key
	 */
	private byte[] localDhmKey;
	/**
	 * Local confirmation value
	 */
	private byte[] localSeed;
	/**
	 * Remote confirmation value
	 */
	private byte[] remoteSeed;
	/**
	 * Encrypted mesh device ID
	 */
	private byte[] encDeviceId;
	/**
	 * Encrypted network key
	 */
	private byte[] networkKey;
	/**
	 * Mesh device ID given to the associated device
	 */
	private int meshDeviceId;
	/**
	 * Device ID decrypted from the received device ID request
	 */
	private int deviceIdSrc;
	/**
	 * Result of the key and IV distribution
	 */
	private int securityResult;
	/**
	 * State machine's current operation stage.
	 */
	private byte stage;
	/**
	 * Index of the key part being sent or received
	 */
	private byte partIndex = 0;
	/**
	 * UUID hash given when advertising for association
	 */
	private byte[] sessionIdBytes;
	/**
	 * Local random nonce
	 */
	private byte[] localNonce = new byte[8];
	/**
	 * Association authentication code
	 */
	private long authCode = 0;
	/**
	 * Flag set once an association request was received; selects the message ids reported to the callback.
	 */
	private boolean retry = false;

	/**
	 * Flag indicating whether we're using an authenticated or unauthenticated
	 * secure association.
	 */
	private boolean authenticated;

	/**
	 * MASP state machine constructor.
	 *
	 * @param timeoutMs timeout handed to the state machine.
	 * @param cbHandler secure association callback.
	 */
	public MaspStateMachine(final long timeoutMs, final Handler cbHandler) {
		// The value 2 passed here is the same id used below for the MASP:IDLE state.
		super(2, timeoutMs, cbHandler);

		// The idle state only reacts to unsolicited beacons. Types 1 and 0 report a UUID or a name
		// and then call requestFinish; type 16 reports a network id and keeps the state.
		addState(2, "MASP:IDLE")
				.addHandler((byte) 1, uuidHandler)
				.addHandler((byte) 0, nameHandler)
				.addHandler((byte) 16, networkIdHandler);

		// Entry point of the initiator flow. uuidHashHandler captures UUIDHASH31 from the start
		// arguments, and a type 3 association response starts the public key exchange.
		addState(3,
				"MASP:STATE_ASSOC_REQUEST_SENT")
				.setPacketBuilder(uuidHashHandler)
				.addHandler((byte) 3, assocResponseHandler)
				.markCompleted();

		// The initiator waits here for type 5 public key parts, one per chunk it sent, and stays
		// in this state until the last part arrives.
		addState(4,
				"MASP:STATE_PUB_KEY_REQUEST_SENT")
				.addHandler((byte) 5, pubKeyFinalHandler)
				.markCompleted();

		// After the initiator sends its type 6 commitment, the responder's type 7 commitment is
		// expected.
		addState(5,
				"MASP:STATE_CONFIRM_REQUEST_SENT")
				.addHandler((byte) 7, confirmResponseHandler)
				.markCompleted();

		// After the initiator reveals its nonce (type 8), the responder's type 9 nonce is checked
		// against the commitment stored earlier.
		addState(6,
				"MASP:STATE_RANDOM_REQUEST_SENT")
				.addHandler((byte) 9, encDeviceIdHandler)
				.markCompleted();

		// A type 11 acknowledgement of the encrypted device id starts sending the two network key
		// parts.
		addState(7,
				"MASP:WAIT_ID_DIST_ACK")
				.addHandler((byte) 11, newKeyRequestHandler)
				.markCompleted();

		// Each type 13 acknowledgement releases the next network key part, until both are
		// acknowledged.
		addState(8,
				"MASP:STATE_KEY_DISTRIBUTE_SENT")
				.addHandler((byte) 13, keyRequestHandler);

		// Entry point of the responder flow. authHandler stores the session hash and auth code,
		// and pendingPacketsHandler re-emits the last sent advertisement packets with bumped
		// sequence bytes.
		addState(9,
				"MASP:STATE_ADVERTISE_FOR_ASSOCIATION")
				.setPacketBuilder(authHandler)
				.setPacketSource(pendingPacketsHandler)
				.addHandler((byte) 2, assocRequestHandler)
				.markCompleted();

		// States 10 and 11 both hand type 4 public key parts to the same handler, so the responder
		// cycles here until the last part moves it to state 12.
		addState(10,
				"MASP:STATE_ASSOC_RESPONSE_SENT")
				.addHandler((byte) 4, pubKeyResponseHandler)
				.markCompleted();

		addState(11,
				"MASP:STATE_PUB_KEY_RESPONSE_SENT")
				.addHandler((byte) 4, pubKeyResponseHandler)
				.markCompleted();

		// Once the responder holds the full peer key, it waits for the initiator's type 6
		// commitment.
		addState(12,
				"MASP:STATE_PUB_KEY_RESPONSE_SENT_FINAL")
				.addHandler((byte) 6, localConfirmHandler)
				.markCompleted();

		// The responder holds its own commitment and waits for the initiator to reveal its nonce
		// in a type 8 packet.
		addState(13,
				"MASP:STATE_CONFIRM_RESPONSE_SENT")
				.addHandler((byte) 8, remoteConfirmHandler)
				.markCompleted();

		// After revealing its own nonce, the responder waits for the type 10 encrypted device id.
		addState(14,
				"MASP:STATE_RANDOM_RESPONSE_SENT")
				.addHandler((byte) 10, deviceIdHandler)
				.markCompleted();

		// The responder collects the two type 12 network key parts; part index 1 ends the flow.
		addState(15,
				"MASP:STATE_EXPECT_KEY")
				.addHandler((byte) 12, publicKeyHandler);

		// Distribution flow: a type 17 status response is matched against four possible status
		// MACs.
		addState(16,
				"MASP:STATE_IV_STATUS_SENT")
				.addHandler((byte) 17, ivResponseHandler)
				.markCompleted();

		// A type 20 acknowledgement of a network key part leads either to the next part, to IV
		// distribution or to the end packet.
		addState(17,
				"MASP:STATE_NEW_KEY_REQUEST_SENT")
				.addHandler((byte) 20, keyDistributeHandler);

		// A type 20 acknowledgement of the IV always leads to the distribution end packet.
		addState(18,
				"MASP:STATE_IV_DISTRIBUTION_SENT")
				.addHandler((byte) 20, ivDistributeHandler);

		// A type 23 reply carries the peer's MAC over the distributed material, which is verified
		// before the result is reported.
		addState(19,
				"MASP:STATE_DISTRIBUTION_END_SENT")
				.addHandler((byte) 23, distributionEndHandler);

		// A type 22 plain status byte selects what to distribute, without the MAC matching used in
		// state 16.
		addState(20,
				"MASP:STATE_WAITING_NK_IV")
				.addHandler((byte) 22, ivStatusHandler);
	}

	/**
	 * Must run before the first public key chunk is built. It lays out the 48-byte local key as
	 * tail then head, and zeroes partIndex, chunkOffset and receivedLength, so the six 8-byte
	 * chunks go out at offsets 0, 8, …, 40.
	 */
	private void resetMachine() {

		// Bytes 0..23 take the key tail and bytes 24..47 the head, so the peer receives the tail
		// first.
		System.arraycopy(MeshSecurity.getPublicKeyTail(), 0, keyMaterial, 0, 24);
		System.arraycopy(MeshSecurity.getPublicKeyHead(), 0, keyMaterial, 24, 24);

		partIndex = 0;
		chunkOffset = 0;
		receivedLength = 0;
	}

	/**
	 * Get next public key request packet.
	 *
	 * @return {@link Packet} with next part of public key.
	 */
	private Packet awaitHandler() {
		// Layout of a type 4 request (15 bytes): type at 0, hash at 1..4, part index at 5, 8 key
		// bytes at 6..13, and a sequence byte at 14, which onPacketSent increments for type 4. On
		// the third call partIndex is 2 and chunkOffset is 16, so key bytes 16..23 are sent.
		final Packet packet = new Packet(Packet.PacketType.MASP, 15);

			packet.writeByte((byte) 4, 0);
			packet.writeBytesChecked(uuidHash, 0, 1, 4, false);
			packet.writeByte(partIndex, 5);
			packet.writeBytes(keyMaterial, chunkOffset, 6, 8);
			packet.writeByte((byte) 0, 14);

		// Both counters advance after each build, so every call sends the following chunk; only
		// resetMachine rewinds them.
		partIndex++;
		chunkOffset += 8;

		return packet;
	}

	/**
	 * Get next key response packet.
	 *
	 * @return {@link Packet} with next part of the encrypted network key.
	 */
	private Packet cancelTimeout() {
		// Sends the encrypted network key in 8-byte parts as type 12, taking the part from
		// partIndex*8 of networkKey; partIndex starts at 0 in newKeyRequestHandler.
		Packet packet = new Packet(Packet.PacketType.MASP, 15);

			packet.writeByte((byte) 12, 0);
			packet.writeBytesChecked(uuidHash, 0, 1, 4, false);
			packet.writeByte(partIndex, 5);
			packet.writeBytesChecked(networkKey, partIndex * 8, 6, 8, false);
			packet.writeByte((byte) 0, 14);

		// Steps 10 and 11 of 12 give ceil(1000/12.0)=84% and ceil(1100/12.0)=92%.
		reportProgress(partIndex + 10,
				"Sending encrypted network key part " + (partIndex + 1) + "/" + 2);

		// The increment is what keyRequestHandler relies on: an acknowledged part must equal
		// partIndex-1.
		partIndex++;

		return packet;
	}

	/**
	 * Get next public key response packet.
	 *
	 * @return {@link Packet} with part of public key to send back to initiator.
	 */
	private Packet sendStateMessage() {
		// Same layout as the initiator's chunk request, but with type 5 and the session hash from
		// authHandler. It is called once per received part, so the responder sends one chunk for
		// each one it accepts.
		final Packet packet = new Packet(Packet.PacketType.MASP, 15);

			packet.writeByte((byte) 5, 0);
			packet.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
			packet.writeByte(partIndex, 5);
			packet.writeBytes(keyMaterial, chunkOffset, 6, 8);
			packet.writeByte((byte) 0, 14);

		partIndex++;
		chunkOffset += 8;

		return packet;
	}

	/**
	 * The handlers' rejection paths use this single call, which delegates to completeCurrent.
	 */
	private void restartStateMachine() {
		completeCurrent();
	}

	private void reportProgress(final int step, final String text) {
		// The step is multiplied as an int before the division by 12.0, and the result is rounded
		// up: step 8 gives 800/12.0=66.67, which becomes 67%.
		final int percentage = (int) Math.ceil(step * 100 / 12.0);
		final Bundle arguments = new Bundle();
		// retry is true only once an association request has arrived (responder side), so the
		// callback sees 106 for responder progress and 216 for initiator progress.
		final Message message = Message.obtain(getCallbackHandler(), retry ? 106 : 216);

		arguments.putInt("_ Association progress", percentage);
		arguments.putString("_ Association progress message", text);
		arguments.putBoolean("_CANCELLABLE", isStateDone());

		// The hash is attached only when at least 4 bytes are present, because readInt reads
		// exactly bytes 0..3.
		if (uuidHash != null && uuidHash.length >= 4) {
			arguments.putInt("UUIDHASH31", ByteUtils.readInt(uuidHash, 0, 4, true));
		}
		message.setData(arguments);
		message.sendToTarget();
	}

	@Override
	public void onPacketCancelled(final Packet packet) {
		final Bundle arguments = new Bundle();

		// The stored auth code for this hash is dropped so it cannot be reused. The same 31-bit
		// value is reported so the callback can match the cancelled association.
		if (uuidHash != null) {
			final int uuid31bit = ByteUtils.readInt(uuidHash, 0, 4, true);

			MaspAssociationManager.getHandler().clearAuthCode(uuid31bit);
			arguments.putInt("UUIDHASH31", uuid31bit);
		}

		final Message message;
		// The callback receives 105 for the responder side and 103 for the initiator side,
		// mirroring the split in reportProgress.
		if (retry) {
			message = Message.obtain(getCallbackHandler(), 105);
		} else {
			message = Message.obtain(getCallbackHandler(), 103);
		}

		arguments.putInt("MESHREQUESTID", getUniqueHandle());
		message.setData(arguments);
		message.sendToTarget();
	}

	/**
	 * Increments the sequence number byte, whose offset depends on the packet type.
	 */
	@Override
	public void onPacketSent(final Packet packet) {
		// Bumps the per-packet sequence byte before a resend. The offset is the position of the
		// trailing byte each builder writes: for example type 4 and type 19 end at 14, types 6 to
		// 9 and 18 at 13, type 10 at 7, and type 11 at 5. The byte cast wraps 0xFF to 0x00.
		int offset = 0;
		switch (packet.readByte(0)) {
			case 0:
			case 1:
			case 14:
			case 16:
				offset = 17;
				break;
			case 2:
			case 4:
			case 5:
			case 12:
			case 19:
				offset = 14;
				break;
			case 3:
			case 13:
				offset = 6;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 18:
				offset = 13;
				break;
			case 10:
			case 20:
				offset = 7;
				break;
			case 11:
				offset = 5;
				break;
			case 15:
			case 22:
				offset = 8;
				break;
			case 17:
			case 24:
				offset = 15;
				break;
			case 21:
			case 23:
				offset = 11;
				break;
			case 25:
				offset = 9;
				break;
			default:
				break;
		}
		packet.writeByte((byte) (packet.readByte(offset) + 1), offset);
	}

	@Override
	public void initialize(final long timeout) {
		// Clearing retry makes progress and cancellation messages use the initiator ids until
		// assocRequestHandler sets it again.
		retry = false;
		super.initialize(timeout);
	}

	@Override
	public int parseHandle(final Packet packet) {
		// The first byte is the message type; the addHandler keys in the constructor use these
		// values.
		return packet.readByte(0);
	}

	@Override
	public void onStart() {
		final Bundle arguments = new Bundle();

		// Any auth code left for the previous association hash is cleared before the new run is
		// announced with 223.
		if (uuidHash != null) {
			final int uuid31bit = ByteUtils.readInt(uuidHash, 0, 4, true);

			MaspAssociationManager.getHandler().clearAuthCode(uuid31bit);
		}

		final Message message;

		message = Message.obtain(getCallbackHandler(), 223);

		arguments.putInt("MESHREQUESTID", getUniqueHandle());
		message.setData(arguments);
		message.sendToTarget();
	}

	/**
	 * Builds the 8-byte commitment. The data is zeroPadding || stage || authenticated flag (1 or
	 * 0) || key || authCode as 8 bytes, and it is passed with the nonce to hmacTruncate with a
	 * length of 8. With a 48-byte key the buffer is zeroPadding.length + 58 bytes long. Locally it
	 * is computed from keyMaterial and localNonce. To check the peer, it is computed from
	 * confirmKey and the nonce the peer reveals, and the result must equal the remoteSeed received
	 * earlier.
	 */
	private byte[] computeConfirmValue(final byte[] initialKey, final byte[] nonce, final byte stage, final boolean authenticated, final long authCode) throws InvalidKeyException {
		int index = 0;
		final int globalKeyLen = MaspAssociationManager.zeroPadding.length;
		final byte[] data = new byte[globalKeyLen + 1 + 1 + initialKey.length + 8];

		ByteUtils.copyArray(MaspAssociationManager.zeroPadding, 0, data, 0, MaspAssociationManager.zeroPadding.length, true);
		index += MaspAssociationManager.zeroPadding.length;
		data[index] = stage;
		index++;
		data[index] = (byte) (authenticated ? 1 : 0);
		index++;

		ByteUtils.copyArray(initialKey, 0, data, index, initialKey.length, false);
		index += initialKey.length;

		ByteUtils.writeLong(authCode, data, index, 8, true);

		return MeshSecurity.hmacTruncate(data, nonce, 8);
	}

	/**
	 * Builds the packet distributing the encrypted network IV.
	 */
	private Packet buildIvDistribution(final int deviceId, final byte[] rnd0, final byte[] rnd1, final byte[] dhmKey, final byte[] networkIv) {
		// Type 18 packet (14 bytes): device id at 1..2, a 2-byte check derived from dhmKey and
		// rnd0 at 3..4, the encrypted IV at 5..12 and a sequence byte at 13.
		final Packet packet = new Packet(Packet.PacketType.MASP, 14);
		packet.writeByte((byte) 18, 0);
		packet.writeInt(deviceId, 1, 2, true);

		final byte[] check;
		try {
			check = MeshSecurity.hmacTruncate(dhmKey, rnd0, 2);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid dhmKey.");
		}
		packet.writeBytesChecked(check, 0, 3, 2, false);

		// The IV mask is computed over rnd1 followed by rnd0, the reverse of the order used for
		// the network key mask.
		final byte[] data = new byte[rnd1.length + rnd0.length];
		ByteUtils.copyArray(rnd1, 0, data, 0, rnd1.length, false);
		ByteUtils.copyArray(rnd0, 0, data, rnd1.length, rnd0.length, false);

		final byte[] hmac;
		try {
			hmac = MeshSecurity.hmacTruncate(data, dhmKey, networkIv.length);
		} catch (Exception e) {
			Log.e(TAG, "Error calculating HMAC for network IV packet.");
			requestFinish();
			return null;
		}
		if (hmac == null) {
			Log.e(TAG, "Error calculating HMAC for network IV packet.");
			requestFinish();
			return null;
		}
		final byte[] encryptedIv = new byte[networkIv.length];
		// The IV is XORed with the truncated HMAC, which has the same length, so the peer can
		// recover it with the same mask.
		for (int index = 0; index < networkIv.length; index++) {
			encryptedIv[index] = (byte) (networkIv[index] ^ hmac[index]);
		}
		packet.writeBytesChecked(encryptedIv, 0, 5, 8, false);
		packet.writeByte((byte) MaspAssociationManager.getHandler().nextSequence(), 13);
		// State 18 waits for the type 20 acknowledgement, which ivDistributeHandler answers with
		// the end packet.
		setState(18);
		return packet;
	}

	/**
	 * Builds the packet distributing a part of the encrypted network key.
	 */
	private Packet buildNetworkKeyDistribution(final int deviceId, final byte[] rnd0, final byte[] rnd1, final byte[] dhmKey, final int part, final byte[] newNetworkKey) {
		// Type 19 packet (15 bytes): device id, 2-byte check, part index at 5, 8 encrypted key
		// bytes at 6..13 and a sequence byte at 14.
		final Packet packet = new Packet(Packet.PacketType.MASP, 15);
		packet.writeByte((byte) 19, 0);
		packet.writeInt(deviceId, 1, 2, true);

		final byte[] check;
		try {
			check = MeshSecurity.hmacTruncate(dhmKey, rnd0, 2);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid dhmKey.");
		}
		packet.writeBytesChecked(check, 0, 3, 2, false);

		// partIndex is shared with keyDistributeHandler, which reads it to decide whether part 0
		// or part 1 was just acknowledged.
		partIndex = (byte) part;
		packet.writeInt(partIndex, 5, 1, true);

		// The encrypted key is computed only for part 0 and cached in networkKey, so part 1 sends
		// bytes 8..15 of the same buffer. Part 1 therefore relies on part 0 having been built
		// first.
		if (partIndex == 0) {
			final byte[] data = new byte[rnd0.length + rnd1.length];
			ByteUtils.copyArray(rnd0, 0, data, 0, rnd0.length, false);
			ByteUtils.copyArray(rnd1, 0, data, rnd0.length, rnd1.length, false);

			final byte[] hmac;
			try {
				hmac = MeshSecurity.hmacTruncate(data, dhmKey, newNetworkKey.length);
			} catch (Exception e) {
				Log.e(TAG, "Error calculating HMAC for network key packet.");
				requestFinish();
				return null;
			}
			if (hmac == null) {
				Log.e(TAG, "Error calculating HMAC for network key packet.");
				requestFinish();
				return null;
			}
			networkKey = new byte[newNetworkKey.length];
			for (int index = 0; index < networkKey.length; index++) {
				networkKey[index] = (byte) (newNetworkKey[index] ^ hmac[index]);
			}
		}
		packet.writeBytesChecked(networkKey, partIndex * 8, 6, 8, false);
		packet.writeByte((byte) MaspAssociationManager.getHandler().nextSequence(), 14);
		setState(17);
		return packet;
	}

	/**
	 * Builds the packet ending the key and IV distribution.
	 */
	private Packet buildDistributionEnd(final int deviceId, final byte[] dhmKey, final byte[] rnd0, final byte[] rnd1, final byte[] networkIv, final byte[] newNetworkKey, final int status) {
		// Type 21 end packet (12 bytes). It stores the status in securityResult, which
		// distributionEndHandler reports, and carries a 6-byte MAC at 5..10 and a sequence byte at
		// 11.
		final Packet packet = new Packet(Packet.PacketType.MASP, 12);
		securityResult = status;
		packet.writeByte((byte) 21, 0);
		packet.writeInt(deviceId, 1, 2, true);

		final byte[] check;
		try {
			check = MeshSecurity.hmacTruncate(dhmKey, rnd0, 2);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid dhmKey.");
		}
		packet.writeBytesChecked(check, 0, 3, 2, false);

		// The MAC input is deviceId (2 bytes) || key || IV || rnd0 || rnd1, reversed as a whole.
		// The peer's MAC checked in distributionEndHandler uses the mirror order rnd1 || rnd0 ||
		// key || IV || deviceId, also reversed.
		final byte[] data = new byte[newNetworkKey.length + 2 + networkIv.length + rnd0.length + rnd1.length];
		ByteUtils.writeInt(deviceId, data, 0, 2, true);
		ByteUtils.copyArray(newNetworkKey, 0, data, 2, newNetworkKey.length, false);
		int offset = 2 + newNetworkKey.length;
		ByteUtils.copyArray(networkIv, 0, data, offset, networkIv.length, false);
		offset += networkIv.length;
		ByteUtils.copyArray(rnd0, 0, data, offset, rnd0.length, false);
		ByteUtils.copyArray(rnd1, 0, data, offset + rnd0.length, rnd1.length, false);
		ByteUtils.reverse(data);

		final byte[] hmac;
		try {
			hmac = MeshSecurity.hmacTruncate(data, dhmKey, 6);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid dhmKey.");
		}
		packet.writeBytesChecked(hmac, 0, 5, 6, false);
		packet.writeByte((byte) MaspAssociationManager.getHandler().nextSequence(), 11);
		// State 19 waits for the type 23 reply that carries the peer's MAC.
		setState(19);
		return packet;
	}

	/**
	 * Handles advertised appearance and short name.
	 */
	private final ResponseHandler nameHandler = new ResponseHandler() {
		// Reports a name beacon as 100. Packets shorter than 16 bytes end the state without a
		// report. Otherwise the 31-bit hash at 1..4, the appearance at 5..7 and a name from bytes
		// 8 onward are read, and the name is decoded with the platform default charset.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			if (response.getLength() < 16) {

				requestFinish();
				return null;

			}
			final int uuidHash31bit = response.readInt(1, 4, true);
			final byte[] appearance = response.readBytes(5, 3, true);
			final byte[] shortNameArray = response.readBytes(8, 9, false);
			final String shortName = new String(shortNameArray);

			requestFinish();

			final Bundle addUuidMessage = new Bundle();
			final Message nameMessage = Message.obtain(getCallbackHandler(), 100);

			addUuidMessage.putByteArray("APPEARANCE", appearance);
			addUuidMessage.putString("SHORTNAME", shortName);
			addUuidMessage.putInt("UUIDHASH31", uuidHash31bit);
			nameMessage.setData(addUuidMessage);
			nameMessage.sendToTarget();

			return null;

		}
	};

	/**
	 * Secure association request handler.
	 */
	private final ResponseHandler assocRequestHandler = new ResponseHandler() {
		// The responder answers an association request. Bit 0 of the 8-byte feature field at 6..13
		// must be set. If an auth code was configured, the request must also be authenticated
		// (byte 5 equal to 1); otherwise the request's own flag is adopted.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// Set before any check, so even a rejected request switches the callback ids to the
			// responder set.
			retry = true;

			final long features = response.readLong(6, 8, true);

			if ((features & 1L) == 0L) {

				restartStateMachine();
				return null;

			}
			final boolean requestAuthenticated = response.readByte(5) == 1;

			if (authenticated && !requestAuthenticated) {

				restartStateMachine();
				return null;

			}
			stage = 1;
			// Six parts of 8 bytes cover the 48-byte key exchanged in each direction.
			keyPartCount = 6;
			authenticated = requestAuthenticated;

			final Packet assocResponse = new Packet(Packet.PacketType.MASP, 7);

				// Type 3 response (7 bytes): session hash at 1..4, status 1 at 5 and a sequence
				// byte at 6.
				assocResponse.writeByte((byte) 3, 0);
				assocResponse.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
				assocResponse.writeByte((byte) 1, 5);
				assocResponse.writeByte((byte) MaspAssociationManager.getHandler().nextSequence(), 6);

			setState(10);
			// The counters are reset here, after the state change and before the first key part
			// arrives, so pubKeyResponseHandler starts at part 0.
			resetMachine();
			reportProgress(1, "Got association request");

			return new Packet[] { assocResponse };

		}
	};

	/**
	 * Public key response handler.
	 */
	private final ResponseHandler pubKeyResponseHandler = new ResponseHandler() {
		// Parts are accepted strictly in order. The index must equal receivedLength/8, so a
		// duplicate or skipped part is dropped without a reply. Each accepted part is answered
		// with the responder's next chunk.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte partIndex = response.readByte(5);

			if (partIndex != (byte) (receivedLength / 8)) {

				return null;

			}
			response.copyPayloadTo(6, confirmKey, receivedLength, 8);
			receivedLength += 8;

			// With six parts, indexes 0..4 keep the responder in state 11. Index 5 completes
			// confirmKey, derives the shared key and moves to state 12.
			if (partIndex < keyPartCount - 1) {

				setState(11);

			} else {

				final byte[] sharedSecret = MeshSecurity.deriveSharedSecret(confirmKey);
				localDhmKey = sharedSecret;
				setState(12);

			}

			// Part index 5 gives step 7, so ceil(700/12.0)=59%.
			final int percentage = partIndex + 1 + 1;
			final String progress = "Public key response received (" + (partIndex + 1) + "/" + keyPartCount + ")";
			reportProgress(percentage, progress);

			Packet publicKeyRequest = sendStateMessage();
			return new Packet[] { publicKeyRequest };

		}
	};

	/**
	 * Handles the public key parts received from the device.
	 */
	private final ResponseHandler pubKeyFinalHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// The initiator applies the same in-order rule. It sent chunk 0 in
			// assocResponseHandler, and each response triggers the next chunk until the last part.
			final byte partIndex = response.readByte(5);

			if (partIndex != (byte) (receivedLength / 8)) {

				return null;

			}
			response.copyPayloadTo(6, confirmKey, receivedLength, 8);
			receivedLength += 8;

			final int percentage = partIndex + 1 + 1;
			final String progress = "Public key response received (" + (partIndex + 1) + "/" + keyPartCount + ")";
			reportProgress(percentage, progress);

			if (partIndex == keyPartCount - 1) {

				final byte[] sharedSecret = MeshSecurity.deriveSharedSecret(confirmKey);
				localDhmKey = sharedSecret;

				// A null shared key aborts the exchange before any secret derived from it is sent.
				if (localDhmKey == null) {

					restartStateMachine();
					return null;

				}
				meshDeviceId = getDeviceIdSrc();
				if (meshDeviceId == -1) {

					Log.e(TAG, "Invalid mesh device ID.");
					restartStateMachine();
					return null;

				}
				// The 2-byte device id is stored low byte first, then masked by xorWithHmac with
				// the shared key and the label "DeviceID"; the responder reverses this in
				// deviceIdHandler.
				final byte[] plainDeviceId = new byte[2];
				plainDeviceId[1] = (byte) ((meshDeviceId >> 8) & 0xFF);
				plainDeviceId[0] = (byte) (meshDeviceId & 0xFF);
				try {

					encDeviceId = MeshSecurity.xorWithHmac(plainDeviceId, localDhmKey, "DeviceID");

				} catch (InvalidKeyException e) {

					Log.e(TAG, "Invalid key when generating encrypted device id.");
					restartStateMachine();
					return null;

				}
				try {

					// The network key is masked with the same shared key under the label
					// "NetworkKey"; the responder unmasks it in publicKeyHandler.
					networkKey = MeshSecurity.xorWithHmac(MeshSecurity.getKey("NETKEY"), localDhmKey, "NetworkKey");

				} catch (InvalidKeyException e) {

					Log.e(TAG, "Invalid key when generating encrypted network key.");
					restartStateMachine();
					return null;

				}
				// A fresh nonce goes into the commitment now but is revealed only in
				// confirmResponseHandler, after the peer's commitment has arrived.
				MaspAssociationManager.getHandler().fillNonce(localNonce);
				try {

					localSeed = computeConfirmValue(keyMaterial, localNonce, stage,
							authenticated, authCode);

				} catch (InvalidKeyException e) {

					Log.e(TAG, "Invalid key when generating local confirmation value.");
					restartStateMachine();
					return null;

				}
				// Type 6 commitment (14 bytes): hash at 1..4, the 8-byte commitment at 5..12 and a
				// sequence byte at 13.
				final Packet confirmResponse = new Packet(Packet.PacketType.MASP, 14);

					confirmResponse.writeByte((byte) 6, 0);
					confirmResponse.writeBytesChecked(uuidHash, 0, 1, 4, false);
					confirmResponse.writeBytesChecked(localSeed, 0, 5, 8, false);
					confirmResponse.writeByte((byte) 0, 13);

				setState(5);

				return new Packet[] { confirmResponse };

			} else {

				setState(4);
				return new Packet[] { awaitHandler() };

			}
		}
	};

	/**
	 * Confirm response handler.
	 */
	private final ResponseHandler confirmResponseHandler = new ResponseHandler() {
		// Stores the responder's commitment without checking it and reveals the local nonce as
		// type 8; the check happens in encDeviceIdHandler once the responder reveals its nonce.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			reportProgress(8, "Got confirm rsp");

			remoteSeed = response.readBytes(5, 8, false);

			final Packet nonceSend = new Packet(Packet.PacketType.MASP, 14);

				nonceSend.writeByte((byte) 8, 0);
				nonceSend.writeBytesChecked(uuidHash, 0, 1, 4, false);
				nonceSend.writeBytesChecked(localNonce, 0, 5, 8, false);
				nonceSend.writeByte((byte) 0, 13);

			setState(6);

			return new Packet[] { nonceSend };

		}
	};

	/**
	 * Local confirm request handler.
	 */
	private final ResponseHandler localConfirmHandler = new ResponseHandler() {
		// The responder stores the initiator's commitment, then draws its own nonce and answers
		// with its commitment (type 7). Committing before either nonce is revealed is what the
		// later comparisons depend on.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			remoteSeed = response.readBytes(5, 8, false);
			MaspAssociationManager.getHandler().fillNonce(localNonce);
			try {

				localSeed = computeConfirmValue(keyMaterial, localNonce, stage,
						authenticated, authCode);

			} catch (InvalidKeyException e) {

				Log.e(TAG, "Invalid key when generating local confirmation value.");
				restartStateMachine();
				return null;

			}
			final Packet confirmResponse = new Packet(Packet.PacketType.MASP, 14);

				confirmResponse.writeByte((byte) 7, 0);
				confirmResponse.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
				confirmResponse.writeBytesChecked(localSeed, 0, 5, 8, false);
				confirmResponse.writeByte((byte) 0, 13);

			setState(13);

			reportProgress(8, "Requesting MASP confirmation");

			return new Packet[] { confirmResponse };

		}
	};

	/**
	 * Remote confirm request handler.
	 */
	private final ResponseHandler remoteConfirmHandler = new ResponseHandler() {
		// Recomputes the initiator's commitment from its public key (confirmKey) and the nonce it
		// just revealed. Only if this equals the stored remoteSeed does the responder reveal its
		// own nonce (type 9); any mismatch restarts.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] confirmValue = response.readBytes(5, 8, false);
			final byte[] confirmResult;

			try {

				confirmResult = computeConfirmValue(confirmKey, confirmValue, stage, authenticated, authCode);

			} catch (InvalidKeyException e) {

				Log.e(TAG, "Invalid key when generating remote confirmation.");
				restartStateMachine();
				return null;

			}
			if (!Arrays.equals(remoteSeed, confirmResult)) {

				restartStateMachine();
				return null;

			}
			final Packet randomResponse = new Packet(Packet.PacketType.MASP, 14);

				randomResponse.writeByte((byte) 9, 0);
				randomResponse.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
				randomResponse.writeBytesChecked(localNonce, 0, 5, 8, false);
				randomResponse.writeByte((byte) 0, 13);

			setState(14);

			reportProgress(9, "Remote confirmation received. Sending random response.");

			return new Packet[] { randomResponse };

		}
	};

	/**
	 * Random response handler.
	 */
	private final ResponseHandler encDeviceIdHandler = new ResponseHandler() {
		// The initiator runs the same check on the responder's revealed nonce. The encrypted
		// device id (type 10, 8 bytes) is sent only after the check passes.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] confirmValue = response.readBytes(5, 8, false);
			final byte[] confirmResult;

			try {

				confirmResult = computeConfirmValue(confirmKey, confirmValue, stage, authenticated, authCode);

			} catch (InvalidKeyException e) {

				Log.e(TAG, "Invalid key when generating remote confirmation.");
				restartStateMachine();
				return null;

			}
			if (!Arrays.equals(remoteSeed, confirmResult)) {

				restartStateMachine();
				return null;

			}
			final Packet encDevIdResponse = new Packet(Packet.PacketType.MASP, 8);

				encDevIdResponse.writeByte((byte) 10, 0);
				encDevIdResponse.writeBytesChecked(uuidHash, 0, 1, 4, false);
				encDevIdResponse.writeBytesChecked(encDeviceId, 0, 5, 2, false);
				encDevIdResponse.writeByte((byte) 0, 7);

			reportProgress(9, "Sending encrypted device id");

			setState(7);

			return new Packet[] { encDevIdResponse };

		}
	};

	/**
	 * Starts sending the encrypted network key.
	 */
	private final ResponseHandler newKeyRequestHandler = new ResponseHandler() {

		// The device id acknowledgement starts the network key transfer from part 0; cancelTimeout
		// then advances partIndex to 1.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			partIndex = 0x00;
			setState(8);
			return new Packet[]{cancelTimeout()};
		}

	};

	/**
	 * Sends the next network key part, or reports the associated node once all parts were acknowledged.
	 */
	private final ResponseHandler keyRequestHandler = new ResponseHandler() {

		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// The acknowledged index must be the part sent last (partIndex-1); other
			// acknowledgements are ignored.
			final byte packetPartIndex = response.readByte(5);
			if (packetPartIndex != (partIndex - 1)) {

				return null;
			}
			// partIndex reaches 2 only after part 1 has been sent. Its acknowledgement ends the
			// flow: the auth code is cleared and 102 reports the hash, the assigned device id and
			// the shared key.
			if (partIndex == 2) {
				final int assocID = ByteUtils.readInt(uuidHash, 0, 4, true);
				MaspAssociationManager.getHandler().clearAuthCode(assocID);
				requestFinish();
				final Bundle nodeArguments = new Bundle();
				final Message message = Message.obtain(getCallbackHandler(), 102);
				nodeArguments.putInt("UUIDHASH31", assocID);
				nodeArguments.putInt("DeviceIdSrc", meshDeviceId);
				nodeArguments.putByteArray("EXTRA_RESET_KEY", localDhmKey);
				nodeArguments.putInt("MESHREQUESTID", getUniqueHandle());
				message.setData(nodeArguments);
				message.sendToTarget();
				return null;
			}
			setState(8);
			return new Packet[] { cancelTimeout() };

		}
	};

	/**
	 * Handles the decrypted device ID request.
	 */
	private final ResponseHandler deviceIdHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// The acknowledgement is built first but returned only if the device id can be
			// unmasked with the shared key.
			final byte[] encryptedDeviceId = response.readBytes(5, 2, false);
			final Packet deviceIdAck = new Packet(Packet.PacketType.MASP, 6);

				deviceIdAck.writeByte((byte) 11, 0);
				deviceIdAck.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
				deviceIdAck.writeByte((byte) 0, 5);

			try {

				deviceIdSrc = ByteUtils.readInt(MeshSecurity.xorWithHmac(encryptedDeviceId, localDhmKey, "DeviceID"), 0, 2, true);

			} catch (InvalidKeyException e) {

				Log.e(TAG, "Invalid key when decrypting device id!");
				restartStateMachine();
				return null;

			}
			// A 16-byte buffer receives the two 8-byte key parts at offsets 0 and 8.
			networkKey = new byte[16];
			setState(15);
			reportProgress(10, "Expecting key");

			return new Packet[] { deviceIdAck };
		}
	};

	/**
	 * Handles the network key parts distributed to this device.
	 */
	private final ResponseHandler publicKeyHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte partIndex = response.readByte(5);
			// Only part indexes 0 and 1 are accepted; any other value is dropped without an
			// acknowledgement.
			if ((partIndex < 0) || (partIndex >= 2)) {
				return null;
			}
			response.copyPayloadTo(6, networkKey, partIndex * 8, 8);
			reportProgress(partIndex + 1 + 10, "Public key received (" + (partIndex + 1) + "/" + keyPartCount + ")");
			final Packet keyResponse = new Packet(Packet.PacketType.MASP, 7);

				keyResponse.writeByte((byte) 13, 0);
				keyResponse.writeBytesChecked(sessionIdBytes, 0, 1, 4, true);
				// The acknowledgement echoes the received index, which the initiator's
				// keyRequestHandler compares with its own count.
				keyResponse.writeInt(partIndex, 5, 1, true);
				keyResponse.writeByte((byte) 0, 6);

			// Part 1 triggers unmasking of the whole buffer. The result is byte-reversed and
			// reported as 104, together with the shared key and the device id recovered earlier.
			if (partIndex == 1) {

				try {

					final byte[] decryptedNetworkKey = MeshSecurity.xorWithHmac(networkKey, localDhmKey, "NetworkKey");

					requestFinish();

					final int assocID = ByteUtils.readInt(sessionIdBytes, 0, 4, true);

					final Message message = Message.obtain(getCallbackHandler(), 104);
					final Bundle arguments1 = new Bundle();

					ByteUtils.reverse(decryptedNetworkKey);

					arguments1.putByteArray("_NetworkKey", decryptedNetworkKey);
					arguments1.putInt("UUIDHASH31", assocID);
					arguments1.putByteArray("EXTRA_RESET_KEY", localDhmKey);
					arguments1.putInt("DeviceIdSrc", deviceIdSrc);

					message.setData(arguments1);
					message.sendToTarget();

				} catch (InvalidKeyException e) {

					Log.e(TAG, "Invalid key when decrypting device id!");
					restartStateMachine();
					return null;

				}
			}
			return new Packet [] { keyResponse };
		}
	};

	/**
	 * Handles the IV status response and picks what has to be distributed.
	 */
	private final ResponseHandler ivResponseHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// The keys, RND0 and the device id come from the arguments Bundle. RND1 (bytes 5..8 of
			// the response) is written back into it so that later handlers in this flow can read
			// it.
			final byte[] dhmKey = arguments.getByteArray("Dhm_key");
			final byte[] networkIv = arguments.getByteArray("NetworkIv");
			final byte[] rnd0 = arguments.getByteArray("RND0");
			final byte[] netKey = arguments.getByteArray("_NetworkKey");
			final byte[] received = response.readBytes(9, 6, false);
			final byte[] rnd1 = response.readBytes(5, 4, false);
			arguments.putByteArray("RND1", rnd1);
			final int deviceId = arguments.getInt("DeviceIdSrc");
			final byte[] data = new byte[rnd1.length + 2];
			boolean matched = false;
			int statusCase;

			// Try each status prefix until the HMAC matches the received one.
			for (statusCase = 0; statusCase <= 3; statusCase++) {
				// Each case fills the 2-byte prefix from two fixed values (92 or -85) and appends
				// rnd1. The first case whose 6-byte HMAC equals bytes 9..14 of the response gives
				// the status.
				if (statusCase == 0) {
					ByteUtils.writeInt(92, data, 0, 1, false);
					ByteUtils.writeInt(92, data, 1, 1, false);
				} else if (statusCase == 1) {
					ByteUtils.writeInt(92, data, 0, 1, false);
					ByteUtils.writeInt(-85, data, 1, 1, false);
				} else if (statusCase == 2) {
					ByteUtils.writeInt(-85, data, 0, 1, false);
					ByteUtils.writeInt(92, data, 1, 1, false);
				} else if (statusCase == 3) {
					ByteUtils.writeInt(-85, data, 0, 1, false);
					ByteUtils.writeInt(-85, data, 1, 1, false);
				}
				ByteUtils.copyArray(rnd1, 0, data, 2, rnd1.length, false);
				final byte[] hmac;
				try {
					hmac = MeshSecurity.hmacTruncate(data, dhmKey, 6);
				} catch (Exception e) {
					throw new IllegalArgumentException("Invalid dhmKey.");
				}
				matched = Arrays.equals(hmac, received);
				if (matched) {
					break;
				}
			}
			if (matched) {
				arguments.putInt("STATUS_KEY_IV", statusCase);
				// Case 0 ends at once with status 0. Case 1 sends the IV with result 2. Cases 2
				// and 3 send the network key from part 0, and case 3 later adds the IV in
				// keyDistributeHandler.
				if (statusCase == 0) {
					return new Packet[] { buildDistributionEnd(deviceId, dhmKey, rnd0, rnd1, networkIv, netKey, 0) };
				}
				if (statusCase != 2 && statusCase != 3) {
					if (statusCase != 1) {
						throw new IllegalArgumentException("Invalid status_case.");
					}
					securityResult = 2;
					return new Packet[] { buildIvDistribution(deviceId, rnd0, rnd1, dhmKey, networkIv) };
				}
				return new Packet[] { buildNetworkKeyDistribution(deviceId, rnd0, rnd1, dhmKey, 0, netKey) };
			}
			// If none of the four MACs match, the response is not trusted and the state ends
			// without a reply.
			Log.w(TAG, "Invalid IV status response packet was ignored.");
			requestFinish();
			return null;
		}
	};

	/**
	 * Handles the key distribution acknowledgement.
	 */
	private final ResponseHandler keyDistributeHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] dhmKey = arguments.getByteArray("Dhm_key");
			final byte[] rnd0 = arguments.getByteArray("RND0");
			final byte[] rnd1 = arguments.getByteArray("RND1");
			final int deviceId = arguments.getInt("DeviceIdSrc");
			final byte[] networkIv = arguments.getByteArray("NetworkIv");
			final byte[] netKey = arguments.getByteArray("_NetworkKey");

			// partIndex holds the part just sent by buildNetworkKeyDistribution. After part 0,
			// part 1 follows. After part 1, status 3 continues with the IV (result 3), and any
			// other status ends with result 1.
			if (partIndex == 1) {
				if (arguments.getInt("STATUS_KEY_IV") == 3) {
					securityResult = 3;
					return new Packet[] { buildIvDistribution(deviceId, rnd0, rnd1, dhmKey, networkIv) };
				}
				return new Packet[] { buildDistributionEnd(deviceId, dhmKey, rnd0, rnd1, networkIv, netKey, 1) };
			}
			if (partIndex == 0) {
				return new Packet[] { buildNetworkKeyDistribution(deviceId, rnd0, rnd1, dhmKey, 1, netKey) };
			}
			Log.e(TAG, "Invalid state for key distribution.");
			requestFinish();
			return null;
		}
	};

	/**
	 * Handles the IV distribution acknowledgement.
	 */
	private final ResponseHandler ivDistributeHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// The IV acknowledgement always leads to the end packet, reusing the securityResult
			// set when the IV branch was chosen (2 or 3).
			final byte[] dhmKey = arguments.getByteArray("Dhm_key");
			final byte[] rnd0 = arguments.getByteArray("RND0");
			final byte[] rnd1 = arguments.getByteArray("RND1");
			final byte[] networkIv = arguments.getByteArray("NetworkIv");
			final byte[] netKey = arguments.getByteArray("_NetworkKey");
			final int deviceId = arguments.getInt("DeviceIdSrc");

			return new Packet[] { buildDistributionEnd(deviceId, dhmKey, rnd0, rnd1, networkIv, netKey, securityResult) };
		}
	};

	/**
	 * Verifies the distribution end response and reports the result.
	 */
	private final ResponseHandler distributionEndHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] dhmKey = arguments.getByteArray("Dhm_key");
			final byte[] networkIv = arguments.getByteArray("NetworkIv");
			final byte[] rnd0 = arguments.getByteArray("RND0");
			final byte[] netKey = arguments.getByteArray("_NetworkKey");
			final byte[] rnd1 = arguments.getByteArray("RND1");
			final int deviceId = arguments.getInt("DeviceIdSrc");
			final byte[] received = response.readBytes(5, 6, false);

			// If the peer's MAC does not match, or any input is missing from the Bundle, the
			// reported result is overwritten with 4. Otherwise the status recorded in
			// buildDistributionEnd is kept.
			if (netKey != null && rnd0 != null && rnd1 != null && networkIv != null) {
				final byte[] data = new byte[rnd0.length + rnd1.length + 2 + netKey.length + networkIv.length];
				ByteUtils.copyArray(rnd1, 0, data, 0, rnd1.length, false);
				int offset = rnd1.length;
				ByteUtils.copyArray(rnd0, 0, data, offset, rnd0.length, false);
				offset += rnd0.length;
				ByteUtils.copyArray(netKey, 0, data, offset, netKey.length, false);
				offset += netKey.length;
				ByteUtils.copyArray(networkIv, 0, data, offset, networkIv.length, false);
				ByteUtils.writeInt(deviceId, data, offset + networkIv.length, 2, true);
				ByteUtils.reverse(data);
				final byte[] hmac;
				try {
					hmac = MeshSecurity.hmacTruncate(data, dhmKey, 6);
				} catch (Exception e) {
					throw new IllegalArgumentException("Invalid dhmKey.");
				}
				if (!Arrays.equals(received, hmac)) {
					securityResult = 4;
				}
			} else {
				securityResult = 4;
			}

			final Bundle resultArguments = new Bundle();
			// The result goes out as 108 with the request handle and device id, and the state then
			// finishes.
			final Message message = Message.obtain(getCallbackHandler(), 108);
			resultArguments.putInt("SECRESULT", securityResult);
			resultArguments.putInt("MESHREQUESTID", getUniqueHandle());
			resultArguments.putInt("DeviceIdSrc", arguments.getInt("DeviceIdSrc"));
			message.setData(resultArguments);
			message.sendToTarget();
			requestFinish();
			return null;
		}
	};

	/**
	 * Handles the key and IV status of the device.
	 */
	private final ResponseHandler ivStatusHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] dhmKey = arguments.getByteArray("Dhm_key");
			final byte[] networkIv = arguments.getByteArray("NetworkIv");
			final byte[] rnd0 = arguments.getByteArray("RND0");
			final byte[] rnd1 = arguments.getByteArray("RND1");
			final byte status = response.readByte(7);
			final byte[] netKey = arguments.getByteArray("_NetworkKey");
			response.readBytes(5, 2, true);
			final int deviceId = response.readInt(1, 2, true);
			final byte[] statusData = new byte[rnd1.length + 2];
			// The status byte at 7 maps directly: 255 gives case 0, 240 gives 1, 15 gives 2, and
			// any other value gives 3.
			final int statusValue = status & 0xff;
			final int statusCase;

			if (statusValue == 255) {
				statusCase = 0;
			} else if (statusValue == 240) {
				statusCase = 1;
			} else if (statusValue == 15) {
				statusCase = 2;
			} else {
				statusCase = 3;
			}
			arguments.putInt("STATUS_KEY_IV", statusCase);
			// In this handler, cases 1 and 3 send the network key and case 2 sends the IV, which
			// differs from the branch mapping in ivResponseHandler.
			if (statusCase == 0) {
				return new Packet[] { buildDistributionEnd(deviceId, dhmKey, rnd0, rnd1, networkIv, netKey, 0) };
			}
			if (statusCase != 1 && statusCase != 3) {
				if (statusCase != 2) {
					throw new IllegalArgumentException("Invalid status_case.");
				}
				return new Packet[] { buildIvDistribution(deviceId, rnd0, rnd1, dhmKey, networkIv) };
			}
			return new Packet[] { buildNetworkKeyDistribution(deviceId, rnd0, rnd1, dhmKey, 0, netKey) };
		}
	};

	/**
	 * Pending packets, with their sequence numbers incremented.
	 */
	private final PacketSource pendingPacketsHandler = new PacketSource() {
		// Bumps the sequence byte of each stored packet before it is sent again, so repeated
		// advertisements carry new sequence values. Null entries are skipped, and null is returned
		// when nothing was stored yet.
		@Override
		public Packet[] getPackets() {
			final ArrayList<Packet> list = new ArrayList<>();
			if (pendingPackets != null) {
				for (Packet packet : pendingPackets) {
					if (packet != null) {
						onPacketSent(packet);
						list.add(packet);
					}
				}
				return list.toArray(new Packet[list.size()]);
			}
			return null;
		}
	};

	@Override
	public void onPacketsSent(Packet[] packets){
		// Only a non-null batch replaces the stored packets, so pendingPacketsHandler keeps
		// resending the last real batch.
		if(packets!=null) {
			pendingPackets = packets;
		}

	}

	/**
	 * UUID event handler.
	 */
	private final ResponseHandler uuidHandler = new ResponseHandler() {
		// Reads the same 16 bytes twice in opposite byte orders. One copy feeds the 31-bit and
		// 64-bit hashes, the other the beacon UUID built from two 8-byte halves. RSSI comes from
		// the packet flags and TTL from its channel. The result is reported as 101.
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			final byte[] hashedUuid = response.readBytes(1, 16, false);
			final byte[] uuidArray = response.readBytes(1, 16, true);
			final int ttl = response.getChannel();
			final int hash31bit = (int) MeshSecurity.hashToLong(hashedUuid, false, true);
			final long hash64bit = MeshSecurity.hashToLong(hashedUuid, false, false);
			final long mostSigBits = ByteUtils.readLong(uuidArray, 0, 8, false);
			final long leastSigBits = ByteUtils.readLong(uuidArray, 8, 8, false);
			final ParcelUuid beaconUuid = new ParcelUuid(new UUID(mostSigBits, leastSigBits));

			requestFinish();

			final Bundle addUuidMessage = new Bundle();
			final Message uuidMessage = Message.obtain(getCallbackHandler(), 101);

			addUuidMessage.putParcelable("UUID", beaconUuid);
			addUuidMessage.putInt("UUIDHASH31", hash31bit);
			addUuidMessage.putLong("UUIDHASH64", hash64bit);
			addUuidMessage.putInt("RSSI", response.getFlags());
			addUuidMessage.putInt("TTL", ttl);
			uuidMessage.setData(addUuidMessage);
			uuidMessage.sendToTarget();

			return null;

		}
	};

	/**
	 * Network ID event handler.
	 */
	private final ResponseHandler networkIdHandler = new ResponseHandler() {
		@Override
		public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {

			// Reports the 2-byte device id at 1..2 and the 14 bytes at 3..16 as 207. Unlike the
			// other idle handlers, it does not call requestFinish.
			final Message idMessage = Message.obtain(getCallbackHandler(), 207);
			final Bundle idArguments = new Bundle();
			final int deviceId = response.readInt(1, 2, true);
			final byte[] networkId = response.readBytes(3, 14, false);

			idArguments.putInt("DeviceIdSrc", deviceId);
			idArguments.putByteArray("NetworkId", networkId);
			idMessage.setData(idArguments);
			idMessage.sendToTarget();

			return null;

		}
	};

	/**
	 * UUID hash handler
	 */
	private final PacketBuilder uuidHashHandler = new PacketBuilder() {

		@Override
		public Packet[] buildPackets(final Bundle arguments) {
			// Sends nothing itself. It only stores the target hash that the initiator writes at
			// bytes 1..4 of every later packet; without the key the hash is reset to null.
			if (arguments.containsKey("UUIDHASH31")) {
				uuidHash = arguments.getByteArray("UUIDHASH31");
			} else {
				uuidHash = null;
			}

			return null;
		}
	};

	/**
	 * Auth Code handler
	 */
	private final PacketBuilder authHandler = new PacketBuilder() {

		@Override
		public Packet[] buildPackets(final Bundle arguments) {

			// Stores the session hash used in the responder's packets. The presence of AUTHCODE
			// decides whether an authenticated association is required, which assocRequestHandler
			// enforces.
			if (arguments.containsKey("UUIDHASH31")) {
				sessionIdBytes = arguments.getByteArray("UUIDHASH31");
			} else {
				sessionIdBytes = null;
			}

			if (arguments.containsKey("AUTHCODE")) {
				authCode = arguments.getLong("AUTHCODE") & ~0L;
				authenticated = true;
			} else {
				authCode = 0;
				authenticated = false;
			}

			return null;
		}
	};

	/**
	 * Assoc Response handler
	 */
	private final ResponseHandler assocResponseHandler = new ResponseHandler() {
		// The 4-byte value at 1..4 looks up a stored auth code, which sets the authenticated flag
		// used in the commitments. Key status 1 starts the six-part exchange with chunk 0. Status
		// 3 records eight parts and stage 3 and then restarts, and any other status restarts
		// directly.
		@Override public Packet[] handleResponse(final Packet response, final Bundle arguments, int request) {
			reportProgress(1, "Got association response");

			final int noncePart = response.readInt(1, 4, true);
			final byte keyStatus;

			if (MaspAssociationManager.getHandler().hasAuthCode(noncePart)) {
				authenticated = true;
				authCode = MaspAssociationManager.getHandler().getAuthCode(noncePart);
			} else {
				authCode = 0;
				authenticated = false;
			}
			keyStatus = response.readByte(5);
			if (keyStatus == 3) {
				keyPartCount = 8;
				stage = 3;
				restartStateMachine();
				return null;
			}

			if (keyStatus != 1) {
				restartStateMachine();
				return null;
			}
			stage = 1;
			keyPartCount = 6;

			resetMachine();
			setState(4);

			return new Packet[] { awaitHandler() };

		}
	};

}
