/*
 * Shows a menu of four bold-font buttons that each start another screen. Two open InfoActivity and
 * differ only in the constant they pass under the same extra key. One opens the medication URL
 * from string resources through an implicit view intent, which leaves the choice of app to the
 * system. The last opens AandEServicesMapActivity with no extras.
 */
package nhs.aldershot.eiip.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.constants.Constants;

public class ResourcesActivity extends SuperActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resources);
	
		// Loaded once and shared by all four buttons.
		Typeface boldFont = Typeface.createFromAsset(getAssets(),
				"ProximaBold.otf");
			
		Button getHelp = (Button) findViewById(R.id.button_help);
		getHelp.setTypeface(boldFont);
		getHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResourcesActivity.this, InfoActivity.class);
				// This value is the only thing that separates this button from the glossary
				// button, which opens the same activity.
				intent.putExtra(Constants.INTENT_EXTRA_INFOACTIVITY, Constants.INFORMATION_WHERE_TO_GET_HELP);
				startActivity(intent);
			}
		});
		
		Button jargonBuster = (Button) findViewById(R.id.button_glossary);
		jargonBuster.setTypeface(boldFont);
		jargonBuster.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResourcesActivity.this, InfoActivity.class);
				intent.putExtra(Constants.INTENT_EXTRA_INFOACTIVITY, Constants.INFORMATION_JARGON);
				startActivity(intent);
				
			}
		});
		
		Button medication = (Button) findViewById(R.id.button_medication);
		medication.setTypeface(boldFont);
		medication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String medicationUrl = getString(R.string.url_medication);
				 // An implicit intent names no target class; the system picks an app that can view
				 // the parsed URI.
				 Intent i = new Intent(Intent.ACTION_VIEW);
				 i.setData(Uri.parse(medicationUrl));
				 startActivity(i);
				
			}
		});
		
		Button location = (Button) findViewById(R.id.button_location);
		location.setTypeface(boldFont);
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An explicit intent with no extras, so the map screen starts from its own
				// defaults.
				Intent mainIntent = new Intent(ResourcesActivity.this, AandEServicesMapActivity.class);
				startActivity(mainIntent);
				
			}
		});
	}
}
