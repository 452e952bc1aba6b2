package com.calterex.csrmesh2;

/**
 * Constants of this controller in the mesh.
 */
public final class MeshConstants {
    /**
     * Appearance (3 bytes) this controller announces when it advertises for association.
     */
    public static final int CONTROLLER_APPEARANCE = 0x000100;
}
