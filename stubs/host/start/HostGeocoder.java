/*
 * The host's place: setPlace gives the host a location fix (with the app's location permission) and
 * its address, which every Geocoder answers (this is a Robolectric shadow of android.location.Geocoder),
 * as a phone's geocoder would for its fix. For the start and the tests.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class HostGeocoder {
	private static final List<Address> addresses = new ArrayList<>();

	public static void setPlace(Context context, String provider, double latitude, double longitude, String province, String city,
			String district, String line) {
		shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setAddressLine(0, line);
		addresses.clear();
		addresses.add(address);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<>(addresses);
	}

	@Resetter
	public static void reset() {
		addresses.clear();
	}
}
