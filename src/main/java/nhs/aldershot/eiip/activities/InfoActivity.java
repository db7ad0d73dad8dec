/*
 * Shows one of three information pages, chosen by the integer extra
 * Constants.INTENT_EXTRA_INFOACTIVITY: carer information, a jargon glossary or where to get help.
 * Each page's body comes from an HTML string resource rendered into one text view, and the title
 * is set to match.
 */
package nhs.aldershot.eiip.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.constants.Constants;

public class InfoActivity extends SuperActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infos);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
		Typeface boldFont = Typeface.createFromAsset(getAssets(), "ProximaBold.otf");
		TextView titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		titleTextView.setTypeface(boldFont);
		TextView carerInfoTextView = (TextView) this.findViewById(R.id.careInfoTextView);
		carerInfoTextView.setTypeface(font);
		
		// getExtras() requires the starting intent to carry extras; a missing key reads as 0. A
		// value matching none of the three constants leaves the layout's own text and title
		// unchanged.
		int infoType = this.getIntent().getExtras().getInt(Constants.INTENT_EXTRA_INFOACTIVITY);
		if(infoType == Constants.INFORMATION_CARER){
			carerInfoTextView.setText(Html.fromHtml(getString(R.string.carer_text)));
			// LinkMovementMethod makes links in the rendered HTML respond to taps.
			carerInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			titleTextView.setText(getString(R.string.what_is_carer));
		}
		else if(infoType == Constants.INFORMATION_JARGON){
			carerInfoTextView.setText(Html.fromHtml(getString(R.string.jargons_glossory)));
			carerInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			titleTextView.setText(getString(R.string.jargon_buster));
		}
		else if(infoType == Constants.INFORMATION_WHERE_TO_GET_HELP){
			carerInfoTextView.setText(Html.fromHtml(getString(R.string.where_to_get_help)));
			carerInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			titleTextView.setText(getString(R.string.get_help));
		}
	}
}
