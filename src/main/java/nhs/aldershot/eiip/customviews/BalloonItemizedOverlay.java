package nhs.aldershot.eiip.customviews;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An ItemizedOverlay that shows a BalloonOverlayView on the map for the tapped item, lifted by the
 * bottom offset, and hands a tap on that balloon to onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private int viewOffset;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	public void setBalloonBottomOffset(int pixels) {
		viewOffset = pixels;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected final boolean onTap(final int index) {
		final Item item = createItem(index);
		// A new balloon each tap, so the current bottom offset applies.
		if (balloonView != null) {
			mapView.removeView(balloonView);
		}
		balloonView = new BalloonOverlayView<Item>(mapView.getContext(), viewOffset);
		balloonView.setData(item);
		balloonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		mapView.addView(balloonView);
		return true;
	}
}
