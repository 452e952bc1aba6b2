/*
 * Declares four gateway-authentication operations over byte arrays of identifiers, salts, nonces
 * and challenges, each returning bytes or a Boolean result and each able to throw ApiException.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.ApiException;

/**
 * AuthListenerInternal for gateway Authentication
 */
public interface AuthListenerInternal {
    byte[] getCEIdHash(byte[] ceId, byte[] randomSalt) throws ApiException;

    byte[] getMeshIdChallenge(byte[] meshId, byte[] number) throws ApiException;

    Boolean computeChallengeResponse(byte[] entity, byte[] entityId, byte[] nonce, byte[] challenge,
            String cr1CE) throws ApiException;

    byte[] getSessionKey(byte[] cr2GW) throws ApiException;

}
