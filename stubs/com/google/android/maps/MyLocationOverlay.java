/* Stand-in for Google's Maps add-on (a system library on devices): the device's location; no location is read. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return false;
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableMyLocation() {
	}

	public void disableCompass() {
	}
}
