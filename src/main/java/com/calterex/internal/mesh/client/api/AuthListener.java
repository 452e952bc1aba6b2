package com.calterex.internal.mesh.client.api;

/**
 *	Authentication component listener
 */
public interface AuthListener {

	/**
	 *	Notifies about the authentication process state
	 *	@param status	current status of authentication process
	 */
	public void notifyAuthenticationState(MeshSecurityApi.AuthenticationState status);

}
