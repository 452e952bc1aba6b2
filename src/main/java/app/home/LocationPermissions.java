/*
 * Holds the coarse and fine location permission names for runtime permission requests.
 */
package app.home;

public final class LocationPermissions
{
	public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
}
