/*
 * Stand-in for Google's Maps add-on (a system library on devices): a frame that holds the map's
 * overlays and controller, and views such as a balloon. No map is drawn; the host hands a tap at a
 * point to the overlays through onTap.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/** A tap on the map at this point: the top overlay that takes it wins. */
	public boolean onTap(GeoPoint point) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				return true;
			}
		}
		return false;
	}
}
