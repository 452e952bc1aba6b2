/*
 * Runs the three-step login with the security server as a chain of asynchronous callbacks and, on
 * success, fills the shared SessionData that the encrypted calls use. startAuthentication derives
 * the authentication key and requests a seed. authenticate proves knowledge of the key and checks
 * the server's proof. doKeyExchangeAsync swaps signed diversifiers and IVs and derives both
 * session keys. Each step starts only from the previous step's success, and any failed status or
 * check stops the chain with AUTHENTICATION_FAILED. All state lives in the single instance, so a
 * second startAuthentication replaces the listener, key and mesh id of the first.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AuthListener;
import com.calterex.internal.mesh.client.api.MeshSecurityApi.AuthenticationState;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.AuthSeedResponse;
import com.calterex.internal.mesh.client.api.model.AuthenticationRequest;
import com.calterex.internal.mesh.client.api.model.AuthenticationResponse;
import com.calterex.internal.mesh.client.api.model.KeyExchangeRequest;
import com.calterex.internal.mesh.client.api.model.KeyExchangeResponse;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Authenticates this device to the gateway and keeps the session that ApiInvoker encrypts the
 * gateway's secure messages with. The steps, all on the security server: an auth seed (GET
 * /auth_seed), the mutual challenge (POST /authenticate, HMAC-SHA256 under the network's
 * authentication key, answered by the gateway's own HMAC of the seeds in reverse order), then the
 * key exchange (POST /key_exchange), which gives each side its diversifier and IV; the session
 * keys are the first 16 bytes of the HMAC of both diversifiers, in the sender's order.
 */
public class MeshSecurityApiImpl {

    /**
     * One instance for the process; its session data is what getSessionData gives to other
     * classes.
     */
    private static final MeshSecurityApiImpl INSTANCE = new MeshSecurityApiImpl();
    private static final String CONTENT_TYPE = "application/json";

    /**
     * Created once and only reset, never replaced, so holders of getSessionData keep seeing the
     * current session.
     */
    private final SessionData mSessionData = new SessionData();
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * The last state reported; it is changed only through setState, which also tells the listener.
     */
    private AuthenticationState mState = AuthenticationState.NOT_AUTHENTICATED;
    private AuthListener mListener;
    private String mMeshId;
    /**
     * Derived in startAuthentication and used for every HMAC afterwards, so the key exchange must
     * run after startAuthentication.
     */
    private byte[] mAuthKey;
    /**
     * Kept from the seed answer because the key exchange request repeats it.
     */
    private String mAuthSeed;

    public static MeshSecurityApiImpl getInstance() {
        return INSTANCE;
    }

    public SessionData getSessionData() {
        return mSessionData;
    }

    public AuthenticationState getAuthenticationState() {
        return mState;
    }

    /**
     * Starts the authentication; the listener hears each state. The key is the HMAC, under the
     * salt, of the network random followed by the network key and the sequential network key.
     */
    public int startAuthentication(String networkId, String networkKey, String sequentialNwkKey, byte[] SaltB32,
                                   byte[] NwkRandB32, AuthListener listener) throws ApiException {
        mListener = listener;
        mMeshId = networkId;
        // The HMAC input is the network random bytes followed by the UTF-8 of networkKey and
        // sequentialNwkKey joined as text, keyed by the salt.
        mAuthKey = EncryptionUtils.hmacSHA256(SaltB32,
                concat(NwkRandB32, (networkKey + sequentialNwkKey).getBytes(StandardCharsets.UTF_8)));
        // Resets the session before starting. A device UUID is created only if the session holds
        // none afterwards.
        mSessionData.reset();
        if (mSessionData.getDeviceUUID() == null) {
            mSessionData.setDeviceUUID(UUID.randomUUID().toString());
        }
        setState(AuthenticationState.AUTHENTICATION_INPROGRESS);

        Map<String, String> query = new HashMap<String, String>();
        query.put("device_uuid", mSessionData.getDeviceUUID());
        // The seed request names this device by its UUID. Its returned int is the method's result;
        // the later steps' values are not returned.
        return ApiInvoker.getInstance().invokeAPIauth(Config.getAUTHServerUrl(), "/auth_seed", "GET", query, null,
                new HashMap<String, String>(), CONTENT_TYPE, new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        // Only a 200 carries a seed, so any other status ends the chain here.
                        if (response.status != 200) {
                            setState(AuthenticationState.AUTHENTICATION_FAILED);
                            return;
                        }
                        AuthSeedResponse seed = (AuthSeedResponse) ApiInvoker.deserialize(response.response, "",
                                AuthSeedResponse.class);
                        authenticate(seed.getAuthSeed());
                    }
                });
    }

    private void authenticate(String authSeed) {
        mAuthSeed = authSeed;
        // The device's own seed is 16 random bytes written as 32 hex characters, and the server's
        // proof must include it.
        final String responseSeed = toHex(randomBytes(16));
        AuthenticationRequest request = new AuthenticationRequest();
        request.setDeviceUuid(mSessionData.getDeviceUUID());
        request.setMeshId(mMeshId);
        request.setAuthSeed(authSeed);
        request.setAuthResponseSeed(responseSeed);
        // The challenge is the hex HMAC of the server seed followed by this seed, under the
        // authentication key.
        request.setAuthChallenge(toHex(EncryptionUtils.hmacSHA256(mAuthKey,
                (authSeed + responseSeed).getBytes(StandardCharsets.UTF_8))));
        ApiInvoker.getInstance().invokeAPIauth(Config.getAUTHServerUrl(), "/authenticate", "POST",
                new HashMap<String, String>(), request, new HashMap<String, String>(), CONTENT_TYPE,
                new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        // The server must answer with the HMAC of the same two seeds in reverse
                        // order, this seed first, so a reply that echoes our own challenge does
                        // not pass. The comparison ignores hex case.
                        String expected = toHex(EncryptionUtils.hmacSHA256(mAuthKey,
                                (responseSeed + mAuthSeed).getBytes(StandardCharsets.UTF_8)));
                        if (response.status != 200 || !expected.equalsIgnoreCase(((AuthenticationResponse)
                                ApiInvoker.deserialize(response.response, "", AuthenticationResponse.class)).getResponse())) {
                            setState(AuthenticationState.AUTHENTICATION_FAILED);
                            return;
                        }
                        // Only a verified server leads on to the key exchange.
                        doKeyExchangeAsync();
                    }
                });
    }

    /**
     * Agrees new session keys with the gateway; the session is authenticated once it answers.
     */
    public void doKeyExchangeAsync() throws ApiException {
        // Fresh for each exchange: a 16-byte random diversifier, an IV of the length
        // EncryptionUtils requires, and a second 16-byte seed.
        final byte[] diversifier = randomBytes(16);
        final byte[] iv = randomBytes(EncryptionUtils.getIvLen());
        final String authSeed2 = toHex(randomBytes(16));
        // The session counts as unauthenticated until the exchange succeeds, so a failed exchange
        // leaves it off.
        mSessionData.setAuthenticated(false);
        KeyExchangeRequest request = new KeyExchangeRequest();
        request.setDeviceUuid(mSessionData.getDeviceUUID());
        request.setMeshId(mMeshId);
        request.setAuthSeed(mAuthSeed);
        request.setAuthSeed2(authSeed2);
        // Binds the device UUID to the authentication key as its hex HMAC.
        request.setCeidHash(toHex(EncryptionUtils.hmacSHA256(mAuthKey,
                mSessionData.getDeviceUUID().getBytes(StandardCharsets.UTF_8))));
        request.setInitialVector(toHex(iv));
        request.setDiversifier(toHex(diversifier));
        // The signature covers the diversifier followed by the IV, and the same rule checks the
        // gateway's pair below.
        request.setSignature(toHex(EncryptionUtils.hmacSHA256(mAuthKey, concat(diversifier, iv))));
        ApiInvoker.getInstance().invokeAPIauth(Config.getAUTHServerUrl(), "/key_exchange", "POST",
                new HashMap<String, String>(), request, new HashMap<String, String>(), CONTENT_TYPE,
                new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        if (response.status != 200) {
                            setState(AuthenticationState.AUTHENTICATION_FAILED);
                            return;
                        }
                        KeyExchangeResponse answer = (KeyExchangeResponse) ApiInvoker.deserialize(response.response,
                                "", KeyExchangeResponse.class);
                        byte[] gwDiversifier = EncryptionUtils.hexStringToByteArray(answer.getDiversifier());
                        byte[] gwIv = EncryptionUtils.hexStringToByteArray(answer.getInitialVector());
                        // The gateway's diversifier and IV must carry a matching HMAC signature,
                        // or no keys are derived.
                        if (!toHex(EncryptionUtils.hmacSHA256(mAuthKey, concat(gwDiversifier, gwIv)))
                                .equalsIgnoreCase(answer.getSignature())) {
                            setState(AuthenticationState.AUTHENTICATION_FAILED);
                            return;
                        }
                        // Each direction's key is the first 16 bytes of the 32-byte HMAC of both
                        // diversifiers, with the sender's own first. This device's key takes ours
                        // then the gateway's, and the gateway's key takes the reverse, so the two
                        // keys differ.
                        mSessionData.setKeyCE(Arrays.copyOf(EncryptionUtils.hmacSHA256(mAuthKey,
                                concat(diversifier, gwDiversifier)), 16));
                        mSessionData.setKeyGW(Arrays.copyOf(EncryptionUtils.hmacSHA256(mAuthKey,
                                concat(gwDiversifier, diversifier)), 16));
                        // Each side keeps its own IV, and both sequence counters start from 0 for
                        // the new keys.
                        mSessionData.setIvCE(iv);
                        mSessionData.setIvGW(gwIv);
                        mSessionData.setSeqNoCE(0);
                        mSessionData.setSeqNoGW(0);
                        // Authenticated is set only after the keys, IVs and counters are in place;
                        // then the listener hears AUTHENTICATED.
                        mSessionData.setAuthenticated(true);
                        setState(AuthenticationState.AUTHENTICATED);
                    }
                });
    }

    /**
     * The gateway refused the session: it has to be authenticated again.
     */
    public void reportAuthFailure() {
        // Drops the session so the next call must authenticate again; the listener hears
        // AUTHENTICATION_EXPIRED, not FAILED.
        mSessionData.reset();
        setState(AuthenticationState.AUTHENTICATION_EXPIRED);
    }

    /**
     * Records the state before notifying, so a listener that reads getAuthenticationState sees the
     * new one; with no listener the state still changes.
     */
    private void setState(AuthenticationState state) {
        mState = state;
        if (mListener != null) {
            mListener.notifyAuthenticationState(state);
        }
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        mRandom.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        // Copies the first array padded to the total length, then places the second after it; for
        // example, 16 and 8 bytes give 24, with the second starting at index 16.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Writes two lowercase hex digits per byte, with negative bytes read as unsigned: -1
            // gives ff and 10 gives 0a.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
