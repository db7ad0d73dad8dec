/* Stand-in for Google's Maps add-on (a system library on devices): keeps the centre and zoom it is given. */
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
