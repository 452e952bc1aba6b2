package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents details of a specific Site.  Contains the Site's identifier as well as a list of all Gateways assigned this Site.
 */
public class SiteInfo implements Parcelable
{
    /** The identifier of the Site being described in this object */
    public String meshId;

    /** A list of Gateways assigned to the Site. This is a list of Gateway identifiers (not names) */
    public List<String> gatewayUuids = new ArrayList<String>();

    public SiteInfo( final String meshId, List< String > gatewayUuids )
    {
        this.meshId = meshId;
        // Copies the identifiers, so later changes to the caller's list do not affect this object.
        // A null list throws.
        this.gatewayUuids.addAll( gatewayUuids );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( meshId );
        // Writes meshId and then the list. The Parcel constructor must read them in this order.
        dest.writeList( gatewayUuids );
    }
    
    public static final Parcelable.Creator<SiteInfo> CREATOR = new Parcelable.Creator<SiteInfo>()
    {
        public SiteInfo createFromParcel( Parcel in )
        {
            return new SiteInfo( in );
        }

        @Override
        public SiteInfo[] newArray( int size )
        {
            return new SiteInfo[ size ];
        }
    };

    public SiteInfo( Parcel in )
    {
        gatewayUuids = new ArrayList<String>();
        meshId = in.readString();
        // readArrayList returns a new list, which replaces the default one.
        gatewayUuids = in.readArrayList( String.class.getClassLoader() );
    }
}
