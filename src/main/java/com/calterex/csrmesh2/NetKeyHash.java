package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class to generate UUIDs unique for the currently assigned NETKEY.
 */
public final class NetKeyHash {
	/**
	 * Derive a UUID from the currently assigned NETKEY.
	 *
	 * @return a string-format of the derived UUID, or null on error.
	 */
	public static String deriveNetKeyUuid() {
		String dfuServiceUUID = null;

		byte[] netKey = MeshSecurity.getKey( "NETKEY" );
		if (netKey != null) {
			try
			{
				byte[] encryptedData;
				// The NETKEY is the HMAC message and hmacKey is the HMAC key, so the result
				// changes whenever the NETKEY does.
				encryptedData = hmacTruncated( netKey,
																			 hmacKey,
																			 16 ); //128-bits
				// Null means HmacSHA256 was unavailable. The length check keeps the sixteen
				// indexes below in range.
				if (encryptedData != null &&
				    encryptedData.length == 16)
				{
					// %02x prints a negative byte as unsigned, so -1 becomes "ff". Sixteen bytes
					// give 32 hex digits in 8-4-4-4-12 groups.
					dfuServiceUUID = String.format( "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
												encryptedData[0],
												encryptedData[1],
												encryptedData[2],
												encryptedData[3],
												encryptedData[4],
												encryptedData[5],
												encryptedData[6],
												encryptedData[7],
												encryptedData[8],
												encryptedData[9],
												encryptedData[10],
												encryptedData[11],
												encryptedData[12],
												encryptedData[13],
												encryptedData[14],
												encryptedData[15] );
				}
			}

			catch (InvalidKeyException e) { dfuServiceUUID = null; }
		}

		// Null when no NETKEY is assigned, when HmacSHA256 is unavailable, or when the key is
		// rejected.
		return dfuServiceUUID;
	}


	/**
	 * hmacTruncated	- create an hmac and truncate to the number of bytes specified.
	 *
	 */
	static
	public
	byte[] hmacTruncated(byte[] data, byte[] key, int size) throws InvalidKeyException {
		// size must be between 0 and 32, the HmacSHA256 length. A negative size throws here, and a
		// size over 32 makes the copy below throw.
		byte[] output = new byte[size];

		Mac mac;
		// Returns null rather than throwing, so callers must check for null.
		try { mac = Mac.getInstance("HmacSHA256"); } catch (NoSuchAlgorithmException e) { return null; }


		SecretKeySpec secretKeySpec = new SecretKeySpec( key,
																										 "HmacSHA256" );
	  // An InvalidKeyException is passed on to the caller.
	  mac.init( secretKeySpec );
		byte[] hash = mac.doFinal( data );


		// Taking only the last bytes of the hash and reversing the output...
		System.arraycopy(
						hash,
						hash.length - size,
						output,
						0,
						size );

		// With size 16 this copies hash[16..31], so output[0] holds hash[31] and output[15] holds
		// hash[16].
		ByteUtils.reverse(output);

		return output;
	}


  /**
   * 16-byte HMAC key used to derive the UUID from the NETKEY.
   */
  public static final byte[] hmacKey = new byte[] {
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0 };
} // NetKeyHash.
