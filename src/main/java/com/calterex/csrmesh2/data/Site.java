/*
 * Holds a Site's name, identifier, state and meshes list, and moves them through an Android
 * Parcel. The state travels as its enum ordinal, so writer and reader rely on
 * ConfigCloudApi.SiteState having the same constant order on both sides.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Site definition. Contains the Site name; the Site
 * identifier; the Site state and the Site's meshes set.
 */
public final class Site implements Parcelable
{
    public String name;
    
    public String siteId;

    public ConfigCloudApi.SiteState state;

    public List< SiteInfoObject > meshes = new ArrayList< SiteInfoObject >();

    public Site( final String name, final String id, final ConfigCloudApi.SiteState state, List< SiteInfoObject > meshes )
    {
        this.name = name;
        this.siteId = id;
        this.state = state;
        // The meshes field is a fresh list copied from the argument, so later changes to the
        // caller's list do not show here, and a null argument throws.
        this.meshes.addAll( meshes );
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
        dest.writeString( siteId );
        // A null state throws here, since ordinal() is called on it.
        dest.writeInt( state.ordinal() );
        dest.writeList( meshes );
    }
    
    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>()
    {
        public Site createFromParcel( Parcel in )
        {
            return new Site( in );
        }

        @Override
        public Site[] newArray( int size )
        {
            return new Site[ size ];
        }
    };

    public Site( Parcel in )
    {
        meshes = new ArrayList< SiteInfoObject >();
        this.name = in.readString();
        this.siteId = in.readString();
        // The saved ordinal indexes values(): ordinal 2 maps back to the third constant, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        this.state = ConfigCloudApi.SiteState.values()[ in.readInt() ];
        this.meshes = in.readArrayList( SiteInfoObject.class.getClassLoader() );
    }
}
