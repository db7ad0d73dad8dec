/*
 * Base activity that removes the window title bar for any subclass that calls super.onCreate
 * before setContentView.
 */
package nhs.aldershot.eiip.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SuperActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
