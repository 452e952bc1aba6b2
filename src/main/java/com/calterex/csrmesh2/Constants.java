/*
 * Shared constants: the mesh-type strings sent with cloud requests and HTTP-style error status
 * codes.
 */
package com.calterex.csrmesh2;

public class Constants {
    public static final String MESH_TYPE_CSRMESH = "csrmesh";
    public static final String MESH_TYPE_SIGMESH = "sigmesh";
	
	public static final int NOT_FOUND_ERROR = 404;
	
	public static final int CONFLICT_ERROR = 409;
	
	/**
	 * Error code for unknown/unhandled error
	 */
	public static final int UNKNOWN_ERROR = 520;
	
}
