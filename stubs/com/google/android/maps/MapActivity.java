/* Stand-in for Google's Maps add-on (a system library on devices): the activity that hosts a MapView. */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
