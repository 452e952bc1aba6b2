package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

/**
 * A set of helper functions used in the construction of mesh communication messages.
 */
public final class MeshMessageHelper
{
    /**
     * Ensure that the device id is within the permitted range and raise an IllegalArgumentException
     * if not.
     * 
     * @param deviceId the device id to be tested.
     * @throws IllegalArgumentException thrown if deviceId is outside the permitted range.
     */
    public static void checkDeviceId( int deviceId ) throws IllegalArgumentException
    {
        // Accepts only 0 to 65535, the unsigned 16-bit range.
        if ( ( deviceId < 0 )||( deviceId > 65535 ) )
        {
            throw new IllegalArgumentException(
                    String.format( "Device id out of range. Must be between 0x%4x and 0x%4x.",
                                   0, 65535 ) );
        }
    }

    /**
     * Ensure all bits of a UUID hash conform to the specification that only 31 bits should be set
     * (the MSB should not be set).
     * 
     * @param uuidHash the UUID hash to validate.
     * @throws IllegalArgumentException thrown if the UUID hash has the wrong number of bits set.
     */
    public static void checkUuidHash( int uuidHash )
    {
        // Only bit 31 is tested, so every negative int fails. For example, 0x7FFFFFFF passes and
        // -1 throws.
        if ( ( uuidHash & 0x80000000 ) != 0 )
        {
            throw new IllegalArgumentException( "Invalid UUID hash - should only be 31-bits." );
        }
    }
    
    /**
     * Send a cloud status message to the mesh service's Handler.
     * @param zoneId Not used
     * @param expectedMessageType This will be echoed back to the Handler
     * @param meshRequestId This will be echoed back to the Handler
     * @param cloudStatusCode Contains the CloudStatus code
     */
    public static void sendCloudStatus(final int zoneId, final int expectedMessageType, final int meshRequestId, final int cloudStatusCode )
    {
        final Bundle messageData = new Bundle();
        // These keys and the message code must match what the service's Handler reads. zoneId is
        // not added.
        messageData.putInt( "MESHREQUESTID",   meshRequestId );
        messageData.putInt( "_EXPECTEDMESSAGE", expectedMessageType );
        messageData.putInt( "CLOUDSTATUSCODE", cloudStatusCode );

        // The Handler comes from the MeshService instance, so the service must already exist.
        final Message message = MeshService.getInstance().getHandler().obtainMessage( 228 );
        message.setData( messageData );

        // Delivery is queued and runs later on the Handler's thread, not in this call.
        message.sendToTarget();
    }
}
