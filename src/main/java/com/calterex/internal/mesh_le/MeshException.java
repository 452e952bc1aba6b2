package com.calterex.internal.mesh_le;

public class MeshException extends RuntimeException
{
    public static final long serialVersionUID = 1L;

    public MeshException(String message)
    {
        super(message);
    }
}
