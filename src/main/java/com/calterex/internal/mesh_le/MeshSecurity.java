/*
 * Keeps the mesh key material in static state shared by every caller. It holds an ECDH key pair on
 * prime192v1, with the public X and Y coordinates as 24-byte halves, and a map of symmetric keys
 * by id. generateKeyPair must run before deriveSharedSecret, because the latter finishes the
 * KeyAgreement that the former initialises with the private key. Keys enter the map through
 * storeKey or storeNetworkKey and are read by getKey and computeKeyedMac. Most results pass
 * through ByteUtils.reverse before they are returned or stored.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x9.ECNamedCurveTable;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.ec.CustomNamedCurves;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

public final class MeshSecurity
{
    public static KeyPair          keyPair;
    /**
     * Initialised with the local private key by generateKeyPair and given its final phase by
     * deriveSharedSecret.
     */
    public static KeyAgreement     keyAgreement;
    /**
     * Symmetric keys by id such as NETKEY; a plain HashMap with no synchronisation.
     */
    public static HashMap<String, byte[]> keyStore = new HashMap<String, byte[]>();
    /**
     * X and Y coordinates of the local public key as copied from its encoding; the getters return
     * reversed copies of them.
     */
    public static byte[] publicKeyHead;
    public static byte[] publicKeyTail;


    static
    {
        // Registers the Spongy Castle provider at top priority when the class loads, which the
        // "SC" provider lookups below need.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        publicKeyHead = new byte[24];
        publicKeyTail = new byte[24];
    }

    /**
     * The MAC input is an 8-byte prefix followed by the data. The prefix comes from the
     * association nonce for MASPKEY, the network IV for NETKEY, and is left as allocated for any
     * other id. The result is the last 8 bytes of HMAC-SHA256, reversed. A missing id throws
     * IndexOutOfBoundsException, since only InvalidKeyException is caught and turned into null.
     */
    public static byte[] computeKeyedMac(String key, byte[] data)
    {
        byte[] truncatedHash = null;

        try
        {

            if (!keyStore.containsKey(key))
            {
                throw new IndexOutOfBoundsException("Key with id " + key + "not found.");
            }

            // The first 8 bytes of the MAC input hold the nonce of the key.
            byte[] macInput = new byte[data.length + 8];
            System.arraycopy(data, 0, macInput, 8, data.length);
            if (key.compareTo("MASPKEY") == 0)
            {
                System.arraycopy(MaspAssociationManager.nonceBuffer, 0, macInput, 0, 8);
            }
            else if (key.compareTo("NETKEY") == 0)
            {
                System.arraycopy(McpManager.getHandler().getNetworkIv(), 0, macInput, 0, 8);
            }
            byte[] hmacKeyBuffer = keyStore.get(key);

            truncatedHash = hmacTruncate(macInput, hmacKeyBuffer, 8);
        }
        catch (InvalidKeyException e)
        {
            truncatedHash = null;
        }

        return truncatedHash;
    }


    /**
     * Returns a reversed copy, so callers cannot change the stored half.
     */
    public static byte[] getPublicKeyHead()
    {
        byte[] keyHead = new byte[publicKeyHead.length];
        System.arraycopy(publicKeyHead, 0, keyHead, 0, keyHead.length);

        ByteUtils.reverse(keyHead);

        return keyHead;
    }


    public static byte[] getPublicKeyTail()
    {
        byte[] keyHead = new byte[publicKeyTail.length];

        System.arraycopy(publicKeyTail, 0, keyHead, 0, keyHead.length);

        ByteUtils.reverse(keyHead);

        return keyHead;
    }

    /**
     * Reads at least 48 bytes: the peer's X half and then its Y half, 24 bytes each, and reverses
     * both. The curve is looked up by name and then by OID, first in CustomNamedCurves and then in
     * ECNamedCurveTable. The peer point is decoded from a compressed form, turned into a public
     * key through the SC provider and given to keyAgreement as its last phase. Decoding, provider
     * and key failures all return null.
     */
    public static byte[] deriveSharedSecret(byte[] keyBuffer)
    {
        byte[] musPublicYHalf = null;
        byte[] musPublicXHalf = null;
        byte[] sharedSecret   = null;

        // Get peer public key
        musPublicXHalf = new byte[24];

        musPublicYHalf = new byte[24];

        System.arraycopy(keyBuffer, 0, musPublicXHalf, 0, 24);
        System.arraycopy(keyBuffer, 24, musPublicYHalf, 0, 24);

        ByteUtils.reverse(musPublicYHalf);
        ByteUtils.reverse(musPublicXHalf);

        X9ECParameters namedParams = CustomNamedCurves.getByName("prime192v1");
        if (namedParams == null)
        {
            try
            {
                namedParams = CustomNamedCurves.getByOID(new ASN1ObjectIdentifier("prime192v1"));
            }
            catch (IllegalArgumentException e)
            {
                // Not a valid OID; fall through to the next lookup.
            }
            if (namedParams == null)
            {
                namedParams = ECNamedCurveTable.getByName("prime192v1");
                if (namedParams == null)
                {
                    try
                    {
                        namedParams = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier("prime192v1"));
                    }
                    catch (IllegalArgumentException e)
                    {
                        // Not a valid OID; the curve stays unresolved.
                    }
                }
            }
        }
        ECParameterSpec           params;
        if (namedParams == null)
        {
            params = null;
        }
        else
        {
            params = new ECNamedCurveParameterSpec("prime192v1", namedParams.getCurve(), namedParams.getG(), namedParams.getN(),
                    namedParams.getH(), namedParams.getSeed());
        }
        ECPoint                   point           = null;
        ECPublicKeySpec           pubKeySpec      = null;
        byte[]                    compressedKey   = buildCompressedKey(musPublicYHalf, musPublicXHalf);
        KeyFactory                keyFactory;
        PublicKey                 publicKey;

        try
        {
            // A malformed or off-curve encoding makes decodePoint throw a RuntimeException, which
            // is mapped to null like the other failures.
            point = params.getCurve().decodePoint(compressedKey);
        }
        catch (RuntimeException e)
        {
            return null;
        }
        pubKeySpec = new ECPublicKeySpec(point, params);

        try
        {
            keyFactory = KeyFactory.getInstance("ECDH", "SC");
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
        catch (NoSuchProviderException e)
        {
            return null;
        }

        try
        {
            publicKey = keyFactory.generatePublic(pubKeySpec);
        }
        catch (InvalidKeySpecException e)
        {
            return null;
        }

        try
        {
            // true marks this as the final phase, which lets generateSecret produce the agreed
            // value next.
            keyAgreement.doPhase(publicKey, true);
        }
        catch (InvalidKeyException e)
        {
            return null;
        }
        catch (IllegalStateException e)
        {
            return null;
        }

        sharedSecret = keyAgreement.generateSecret();

        ByteUtils.reverse(sharedSecret);

        return sharedSecret;
    }


    /**
     * Replaces any entry with the same id with the 16-byte derived value, reversed.
     */
    public static void storeKey(String keyId, String passPhrase, String salt)
    {
        byte[] deviceSecret = deriveKey(passPhrase, salt);

        if (keyStore.containsKey(keyId))
        {
            keyStore.remove(keyId);
        }

        ByteUtils.reverse(deviceSecret);

        keyStore.put(keyId, deviceSecret);

    }

    public static void storeNetworkKey(byte[] key)
    {
        keyStore.put("NETKEY", key);
    }

    public static byte[] getKey(String name)
    {
        if (!keyStore.containsKey(name))
        {
            throw new IndexOutOfBoundsException("Key with id " + name + "not found.");
        }

        return keyStore.get(name);
    }

    /**
     * With truncate, bit 7 of the fourth-to-last digest byte is cleared and the last 4 bytes are
     * read as an int in the order set by swap. The 0xFFFFFFFFL mask then widens it without sign,
     * so the result is never negative. Without truncate, the last 8 bytes form a signed long. If
     * SHA-256 is unavailable the result is 0.
     */
    public static long hashToLong(byte[] input, boolean swap, boolean truncate)
    {

        long                rVal    = 0;
        MessageDigest       digest;

        try
        {
            digest = MessageDigest.getInstance("SHA-256");

            digest.reset();

            byte[] shaHash = digest.digest(input);

            if (truncate == true)
            {
                // Read last 4 octets of SHA result buffer.

                shaHash[shaHash.length - 4] = (byte) (shaHash[shaHash.length - 4] & 0x7F);

                ByteUtils.readInt(shaHash, shaHash.length - 4, 4, swap);

                long val = (long) ByteUtils.readInt(shaHash, shaHash.length - 4, 4, swap);

                // Convert to 64 bits

                rVal = val & 0xFFFFFFFFL;
            }
            else
            {
                rVal = ByteUtils.readLong(shaHash, shaHash.length - 8, 8, swap);
            }
        }

        catch (NoSuchAlgorithmException e)
        {
            rVal = 0;
        }
        return rVal;
    }

    /**
     * Creates a prime192v1 ECDH pair through SC and initialises keyAgreement with its private key.
     * It then copies bytes length-48 to length-25 of the public encoding as X and the last 24
     * bytes as Y.
     */
    public static void generateKeyPair()
    {
        ECGenParameterSpec    ecSpec = new ECGenParameterSpec("prime192v1");
        KeyPairGenerator      keyGen = null;
        try
        {
            keyGen = KeyPairGenerator.getInstance("ECDH", "SC");
        }
        catch (NoSuchAlgorithmException e1)
        {
            e1.printStackTrace();
        }
        catch (NoSuchProviderException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            keyGen.initialize(ecSpec, new SecureRandom());
        }
        catch (InvalidAlgorithmParameterException e1)
        {
            e1.printStackTrace();
        }
        keyPair = keyGen.generateKeyPair();

        try
        {
            keyAgreement  = KeyAgreement.getInstance("ECDH", "SC");
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("MeshSecurity", "No such algorithm: " + "ECDH");
        }
        catch (NoSuchProviderException e)
        {
            Log.e("MeshSecurity", "No such provider: " + "Spongy Castle");
        }

        try
        {
            keyAgreement.init(keyPair.getPrivate());
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }

        // The two 24-byte halves of the public key sit at the end of its encoding.
        byte[] pubKeyInfo = keyPair.getPublic().getEncoded();
        byte[] xHalf      = new byte[24];
        byte[] yHalf      = new byte[24];

        System.arraycopy(pubKeyInfo, pubKeyInfo.length - 48, xHalf, 0, xHalf.length);
        System.arraycopy(pubKeyInfo, pubKeyInfo.length - 24, yHalf, 0, yHalf.length);

        System.arraycopy(xHalf, 0, publicKeyHead, 0, publicKeyHead.length);
        System.arraycopy(yHalf, 0, publicKeyTail, 0, publicKeyTail.length);
    }

    /**
     * getBytes uses the platform default charset, so non-ASCII input hashes differently on
     * platforms with different defaults; the result is null if SHA-256 is unavailable.
     */
    public static byte[] sha256(String in)
    {
        MessageDigest       digest;
        byte[]              sha256Result = null;

        try
        {
            digest = MessageDigest.getInstance("SHA-256");

            digest.reset();

            sha256Result = digest.digest(in.getBytes());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("MeshSecurity", "No such algorithm: " + "SHA 256");
            sha256Result = null;
        }

        return sha256Result;
    }

    /**
     * XORs tokenKey byte by byte with an equally long truncated HMAC of string keyed by tokenSalt.
     * Applying it again with the same salt and string restores the input, and tokenKey may be at
     * most 32 bytes long.
     */
    public static byte[] xorWithHmac(byte[] tokenKey, byte[] tokenSalt, String string) throws InvalidKeyException
    {
        byte[] tokenKeyMask = new byte[tokenKey.length];
        byte[] tokenKeyTruc = hmacTruncate(string.getBytes(), tokenSalt, tokenKey.length);
        for (int i = 0; i < tokenKey.length; ++ i)
        {
            tokenKeyMask[i] = (byte) (tokenKey[i] ^ tokenKeyTruc[i]);
        }
        return tokenKeyMask;
    }


    /**
     * Keeps the last length bytes of the 32-byte HMAC-SHA256 and reverses them, e.g. length 6
     * copies bytes 26 to 31 and returns byte 31 first. An unusable key surfaces as
     * InvalidKeyException from Mac.init.
     */
    public static byte[] hmacTruncate(byte[] data, byte[] key, int length) throws InvalidKeyException
    {
        byte[] truncatedHash = new byte[length];
        Mac    mac           = null;

        try
        {
            mac = Mac.getInstance("HmacSHA256");

            SecretKeySpec spec = new SecretKeySpec(key, "HmacSHA256");

            mac.init(spec);

            byte[] rdata = mac.doFinal(data);

            System.arraycopy(rdata, rdata.length - truncatedHash.length, truncatedHash, 0, truncatedHash.length);

            ByteUtils.reverse(truncatedHash);
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("MeshSecurity", "No such algorithm: " + "HMAC SHA256");
            truncatedHash = null;
        }

        return truncatedHash;
    }
    
    /**
     * Hashes key followed by salt and keeps the last 16 of the 32 digest bytes.
     */
    public static byte[] deriveKey(String key, String salt)
    {

        byte[] shaResult   = sha256(key + salt);
        byte[] deviceSecret     = new byte[16];

        // SHA 256 key derivation
        System.arraycopy(shaResult, shaResult.length - 16,  deviceSecret, 0, deviceSecret.length);

        return deviceSecret;
    }


    /**
     * Returns one byte more than the first argument: a prefix of 2 or 3 taken from the low bit of
     * the second argument's last byte, then the first argument's bytes, as in the SEC 1 compressed
     * point layout.
     */
    public static byte[] buildCompressedKey(byte[] xHalf, byte[] yHalf)
    {
        byte[] key = new byte[xHalf.length + 1];

        key[0] = (byte) (yHalf[yHalf.length - 1] & 1);
        key[0] += 2;
        System.arraycopy(xHalf, 0, key, 1, xHalf.length);
        
        return key;
    }
}
