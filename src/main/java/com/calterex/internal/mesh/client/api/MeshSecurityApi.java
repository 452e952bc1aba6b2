/*
 * Exposes mesh authentication as a singleton facade whose two calls forward to the
 * MeshSecurityApiImpl singleton and return its results.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.impl.MeshSecurityApiImpl;

public class MeshSecurityApi {
	/**
	 * Created when the class loads, so getInstance returns this same object on every call.
	 */
	public static MeshSecurityApi instance= new MeshSecurityApi();
	public static synchronized MeshSecurityApi getInstance(){
		return instance;
	}
	
	public enum AuthenticationState{

		/**
		 * No authentication is in progress
		 */
		NOT_AUTHENTICATED,
		/**
		 * Authentication in progress
		 */
		AUTHENTICATION_INPROGRESS,
		/**
		 * Last authentication failed
		 */
		AUTHENTICATION_FAILED,
		/**
		 * Authentication completed successfully
		 */
		AUTHENTICATED,
		/**
		 * Authenticated before but not now
		 */
		AUTHENTICATION_EXPIRED
	}
	/**
	 * Synchronized on the facade, so concurrent starts run one at a time, while
	 * getAuthenticationState is not synchronized and can be read meanwhile.
	 */
	synchronized public int startAuthentication(String networkId, String networkKey, String sequentialNwkKey, byte[] SaltB32, byte[] NwkRandB32, AuthListener listener) throws ApiException{
		return MeshSecurityApiImpl.getInstance().startAuthentication(networkId,networkKey,sequentialNwkKey,SaltB32,NwkRandB32,listener);
	}
	
	public AuthenticationState getAuthenticationState(){
		return MeshSecurityApiImpl.getInstance().getAuthenticationState();
	}
	
	
}
