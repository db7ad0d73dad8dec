/*
 * Shows the help screen from the activity_help layout and applies one light typeface, loaded from
 * an asset font file, to each of its eight text views.
 */
package nhs.aldershot.eiip.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import nhs.aldershot.eiip.R;

public class HelpActivity extends SuperActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// The typeface is created once and shared by all eight views; the lookups below rely on
		// setContentView having run first so the ids resolve in activity_help.
		Typeface font = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
		((TextView)this.findViewById(R.id.startTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.backTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.mapTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.homeTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.pillsTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.contactTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.resourcesTextView)).setTypeface(font);
		((TextView)this.findViewById(R.id.remindersTextView)).setTypeface(font);
	}
}
