/*
 * Interface turning a MeshAction into the raw payload bytes to send.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;

public interface ActionPayloadProvider
{
	byte[] getPayloadFromAction(MeshAction action);
}
