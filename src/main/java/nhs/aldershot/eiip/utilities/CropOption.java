/*
 * Public-field holder that groups a display title, an icon and an intent for one app option.
 */
package nhs.aldershot.eiip.utilities;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
