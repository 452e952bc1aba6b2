package com.calterex.csrmesh2;

/**
 * PowerState is used by the set power state command.
 */
public enum PowerState {
	/** Sets the device power state to OFF. */
	OFF,
	/** Sets the device power state to ON. */
	ON,
	/** Sets the device power state to Standby. */
	STANDBY,
	/** Sets the device power state to ON from Standby */
	ON_FROM_STANDBY
}
