/*
 * Declares a public final class that has no fields, constructors or methods.
 */
package com.calterex.internal.mesh.client.api;

public final class LargeObjectTransferModelAPI {}
