/*
 * The host's address book (Robolectric shadow of android.location.Geocoder): every Geocoder answers
 * with the address set here, as a phone's geocoder would for its fix. For the start and the tests.
 */
package start;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class HostGeocoder {
	private static final List<Address> addresses = new ArrayList<>();

	public static void setAddress(Address address) {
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
