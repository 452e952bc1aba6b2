/*
 * Holds a Tenant's name, identifier and state, and packs them into or out of an Android Parcel by
 * writing two strings and then the state ordinal, reading them back in that order through CREATOR
 * and the Parcel constructor.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi;

/**
 * Represents a Tenant definition. Contains the Tenant's name as well 
 * as the Tenant identifier and Tenant state.
 */
public final class Tenant implements Parcelable
{
    public String name;
    
    public String tenantId;

    public ConfigCloudApi.TenantState state;

    public Tenant( final String name, final String id, final ConfigCloudApi.TenantState state )
    {
        this.name = name;
        this.tenantId = id;
        this.state = state;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( name );
        dest.writeString( tenantId );
        // Writing the ordinal rather than the name ties each parcel to
        // ConfigCloudApi.TenantState's constant order, and a null state throws
        // NullPointerException.
        dest.writeInt( state.ordinal() );
    }
    
    public static final Parcelable.Creator<Tenant> CREATOR = new Parcelable.Creator<Tenant>()
    {
        public Tenant createFromParcel( Parcel in )
        {
            return new Tenant( in );
        }

        @Override
        public Tenant[] newArray( int size )
        {
            return new Tenant[ size ];
        }
    };

    public Tenant( Parcel in )
    {
        this.name = in.readString();
        this.tenantId = in.readString();
        // An int outside the range of values() throws ArrayIndexOutOfBoundsException.
        this.state = ConfigCloudApi.TenantState.values()[ in.readInt() ];
    }
}
