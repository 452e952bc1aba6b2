package com.calterex.internal.mesh.client.api.common;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * This class provides methods to encrypt and decrypt data.
 */

public final class EncryptionUtils {

    /**
     * Get the IV length
     */
    public static int getIvLen() {
        // Byte length required of sourceUUID; it fills nonce bytes 3 to 11.
        return 9;
    }

    /**
     * Encrypt or decrypt the input data using AES in CCM mode.
     * 
     * @param encrypt
     *            - true for encrypt, false for decrypt
     * @param inPtr
     *            - source data buffer
     * @param sessionKey
     *            - the session key to be used
     * @param msgNonce
     *            - sequence number
     * @param sourceUUID
     *            - Source UUID/ cloud UUID
     * 
     */
    public static byte[] encryptData(boolean encrypt, byte[] inPtr, byte[] sessionKey, int msgNonce, byte[] sourceUUID) {
        byte[] outBuff = null;
        // Returns null if input is empty, the key is not 16 bytes, the UUID is not getIvLen()
        // bytes, or msgNonce is not positive.
        if (inPtr != null && inPtr.length != 0 && sessionKey != null && sessionKey.length == 16 && sourceUUID != null
                && sourceUUID.length == getIvLen() && msgNonce > 0) {
            byte[] nonce = new byte[getIvLen() + 3];

            // Low three bytes of msgNonce, least significant first, then the UUID. Example:
            // 0x00123456 gives 0x56, 0x34, 0x12; the top byte is dropped.
            nonce[0] = (byte) (msgNonce & 0x000000FF);

            nonce[1] = (byte) ((msgNonce & 0x0000FF00) >> 8);

            nonce[2] = (byte) ((msgNonce & 0x00FF0000) >> 16);

            // copy the uuid into nonce;
            System.arraycopy(sourceUUID, 0, nonce, 3, getIvLen());

            // Now we encrypt
            try {

                if (encrypt == true) {
                    // The 32-bit MAC adds 4 tag bytes on encrypt and removes them on decrypt;
                    // decrypt input under 4 bytes throws here, giving null.
                    outBuff = new byte[inPtr.length + 4];
                } else {
                    outBuff = new byte[inPtr.length - 4];
                }

                CCMBlockCipher encCipher = new CCMBlockCipher(new AESEngine());
                KeyParameter keyParam = new KeyParameter(sessionKey);
                AEADParameters params = new AEADParameters(keyParam, 32, nonce, null);
                encCipher.init(encrypt, params);

                // CCM buffers all input here and writes nothing, which is why doFinal writes from
                // offset 0.
                encCipher.processBytes(inPtr, 0, inPtr.length, outBuff, 0);

                // On decrypt a tag mismatch makes doFinal throw, so the result is null.
                encCipher.doFinal(outBuff, 0);

            } catch (Exception e) {
                e.toString();
                outBuff = null;
            }

        } else {
            return null;
        }

        return outBuff;
    }

    /**
     * Convert a hex string to a byte array. The length of the hex string must be even.
     * 
     * @param hexStr
     *            - the even length hex string e.g "010A"
     * @return - the byte array
     * 
     */
    public static byte[] hexStringToByteArray(String hexStr) {
        int len = hexStr.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            // Odd length throws on the last pair. "010A" gives {0x01, 0x0A}.
            data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
                                  + Character.digit(hexStr.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * Returns the HMACSHA256 hash of the provided input buffer.
     * 
     * @param key
     *            - key to be used for the HMAC
     * @param inBuff
     *            - the input buffer to be hashed
     * @return - the hashed input string or null is error
     */
    public static byte[] hmacSHA256(byte[] key, byte[] inBuff) {
        byte[] resp = null;
        try {
            // Returns 32 bytes, or null if the key is rejected, for example a null or empty key.
            Mac hmacSHA = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
            hmacSHA.init(keySpec);
            resp = hmacSHA.doFinal(inBuff);
        } catch (Exception e) {
            System.out.println(e.toString());
            resp = null;
        }

        return resp;
    }

}
