/*
 * Carries a Gateway file's delete policy, MIME type, revision and size across Android Parcel
 * boundaries. writeToParcel and the Parcel constructor must keep the same field order (string,
 * string, int, int), and CREATOR calls that constructor when a Parcel is unpacked.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents some information about a file that can be stored on a Gateway.
 */
public class GatewayFileInfo implements Parcelable
{
    public String deletePolicy;

    public String mimeType;

    // the file's revision id.
    public int revision;

    public int size;

    public GatewayFileInfo( String deletePolicy, String mimeType, int revision, int size )
    {
        this.deletePolicy = deletePolicy;
        this.mimeType = mimeType;
        this.revision = revision;
        this.size = size;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( deletePolicy );
        dest.writeString( mimeType );
        dest.writeInt( revision );
        dest.writeInt( size );
    }
    
    /**
     * Android finds this field by name when unparcelling, and newArray only allocates an array of
     * nulls of the requested length.
     */
    public static final Parcelable.Creator<GatewayFileInfo> CREATOR =
            new Parcelable.Creator<GatewayFileInfo>()
            {
                public GatewayFileInfo createFromParcel( Parcel in )
                {
                    return new GatewayFileInfo( in );
                }

                @Override
                public GatewayFileInfo[] newArray( int size )
                {
                    return new GatewayFileInfo[ size ];
                }
            };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so reordering either side
     * shifts every later value.
     */
    public GatewayFileInfo( Parcel in )
    {
        deletePolicy = in.readString();
        mimeType = in.readString();
        revision = in.readInt();
        size = in.readInt();
    }
}
