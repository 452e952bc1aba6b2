/*
 * Authenticates and decrypts one received packet using a network key shared by every instance. The
 * constructor runs decode, which checks a two-byte header and verifies an 8-byte tag against
 * HMAC-SHA256. It then rejects sequence numbers already seen for the same start index and XORs the
 * ciphertext with an AES-encrypted block built from the header fields. setKey must be called
 * first, since it sets the static key fields and resets the static replay history; results land in
 * the public fields.
 */
package app.crypto;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;
import org.spongycastle.util.encoders.Hex;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;

public class PacketDecoder {

    public boolean hasStatusFlag;
    /**
     * Set after a full decode and also after a replay is found; stays false when the packet is
     * rejected or a step throws.
     */
    public boolean decoded;
    public boolean replayDetected;

    public byte[] data = null;

    public byte[] startIndexBytes;
    public int endIndex;
    /**
     * Packet bytes 2 to 4, least significant first; used in the HMAC input, as the replay key and
     * in the counter block.
     */
    public byte[] sequenceNumber;

    public byte[] payload = null;

    public static byte[] keyBytes;
    public static String networkKey;
    public static byte[] zeroPadding = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static SequenceHistory sequenceHistory;

    public static class SequenceHistory {

        public SparseArray<LinkedList<Integer>> sequencesByIndex = new SparseArray<>();
    }


    /**
     * An out-of-range array read inside decode stops decoding here; fields set before it keep
     * their values and decoded stays false.
     */
    public PacketDecoder(byte[] data) {
        try {
            decode(data);
        } catch (ArrayIndexOutOfBoundsException ignored) {

        }
    }

    /**
     * Replacing the key also drops all replay history, so sequence numbers seen under the earlier
     * key are accepted again.
     */
    public static void setKey(String key) {
        PacketDecoder.networkKey = key;
        PacketDecoder.keyBytes = EncryptionUtils.hexStringToByteArray(key);
        PacketDecoder.sequenceHistory = new SequenceHistory();
    }

    public int getStartIndex() {
        return ((startIndexBytes[1] & 0xff) << 8) + (startIndexBytes[0] & 0xff);
    }

    public final void decode(byte[] data) {
        if (networkKey == null) {
            // no network key set
            return;
        }
        // At least 18 bytes are needed: 7 header bytes, 9 trailer bytes and the 2 ciphertext bytes
        // that the endIndex read uses.
        if (data == null || data.length <= 17) {
            // invalid packet
            return;
        }

        if (data[0] == -15 && data[1] == -2) {

            sequenceNumber = Arrays.copyOfRange(data, 2, 5);
            startIndexBytes = Arrays.copyOfRange(data, 5, 7);

            if (data[3] == -16) {
                // dark sequence range
                String.format("sequenceNumber %s in dark range", Hex.toHexString(sequenceNumber));
            }

            // Ciphertext runs from byte 7 up to the last 9 bytes; the next 8 are the tag and the
            // final byte is not read. A 20-byte packet gives ciphertext 7–10 and tag 11–18.
            byte[] encryptedData = Arrays.copyOfRange(data, 7, data.length - 9);
            byte[] authenticationCode = Arrays.copyOfRange(data, data.length - 9, data.length - 1);

            // The HMAC input is 8 zero bytes, then the sequence number, the start index bytes and
            // the ciphertext; any other order fails every tag check.
            byte[] hmacData = ArrayUtils.addAll(
                    zeroPadding,
                    ArrayUtils.addAll(
                            sequenceNumber,
                            ArrayUtils.addAll(
                                    startIndexBytes,
                                    encryptedData)));

            byte[] authenticator = null;
            try {
                SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(signingKey);
                authenticator = mac.doFinal(hmacData);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            boolean authenticated = false;

            // The tag is the HMAC's last 8 bytes in reverse order: tag byte 0 must equal HMAC byte
            // 31, and tag byte 7 must equal HMAC byte 24.
            if (authenticator.length >= 8) {
                authenticated = true;
                for (int i = 0; i < 8; i++) {
                    if (authenticator[authenticator.length - i - 1] != authenticationCode[i]) {
                        authenticated = false;
                        break;
                    }
                }
            }

            if (!authenticated) {
                return;
            }

            int startIndex = getStartIndex();
            // 24-bit little-endian: bytes {0x10, 0x00, 0x01} give 0x010010 = 65552.
            int sequence = ((sequenceNumber[2] & 0xff) << 16) +
                    ((sequenceNumber[1] & 0xff) << 8) +
                    (sequenceNumber[0] & 0xff);

            boolean replay = false;
            // start index 0x8001 is not checked for replays
            if (startIndex != 32769) {
                // A sequence already in this start index's list marks a replay and is not added
                // again; new ones go to the tail, so pop removes the oldest.
                LinkedList<Integer> history = sequenceHistory.sequencesByIndex.get(startIndex);
                if (history != null) {
                    if (history.contains(sequence)) {
                        replay = true;
                    } else {
                        history.add(sequence);
                        // keep only the last 50 sequence numbers per start index
                        if (history.size() > 50) {
                            history.pop();
                        }
                    }
                } else {
                    LinkedList<Integer> newHistory = new LinkedList<>();
                    newHistory.add(sequence);
                    sequenceHistory.sequencesByIndex.put(startIndex, newHistory);
                }
            }

            // A replay counts as decoded but leaves payload, data and endIndex unset, so callers
            // check replayDetected first.
            if (replay) {
                decoded = true;
                replayDetected = true;
                return;
            }

            ByteBuffer iv = ByteBuffer.allocate(16);
            iv.put(sequenceNumber);
            iv.put((byte) 0);
            iv.put(startIndexBytes);
            iv.put(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            iv.put(new byte[]{0, 0});

            Hex.toHexString(iv.array());

            byte[] encryptedIv = null;

            try {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                encryptor.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptionUtils.hexStringToByteArray(networkKey), "AES"), ivParameterSpec);

                // CBC with an all-zero IV makes the first 16 output bytes plain AES of the block;
                // PKCS5 padding adds a second block, giving 32 bytes.
                encryptedIv = encryptor.doFinal(iv.array());

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            byte[] decryptedData = new byte[encryptedData.length];

            // Only 32 key-stream bytes exist, so ciphertext longer than 32 bytes throws here and
            // the constructor catches it with decoded still false.
            for (int i = 0; i < encryptedData.length; ++i) {
                decryptedData[i] = (byte) (encryptedData[i] ^ encryptedIv[i]);
            }
            payload = decryptedData;

            endIndex = ((decryptedData[1] & 0xff) << 8) + (decryptedData[0] & 0xff);

            this.data = Arrays.copyOfRange(decryptedData, 2, decryptedData.length);

            String.format("decryptData seq:%s from:%x to:%x data:%s", Hex.toHexString(sequenceNumber),
                    getStartIndex(), endIndex, Hex.toHexString(this.data));

            // status flag
            hasStatusFlag = this.data[0] == 115;

            decoded = true;
        }
    }
}
