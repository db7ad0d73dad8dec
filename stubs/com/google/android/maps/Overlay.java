/* Stand-in for Google's Maps add-on (a system library on devices): something laid over a map. */
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
