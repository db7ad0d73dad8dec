/*
 * Fills a detail screen for one service, looked up by the index in the intent extra from the
 * shared ModelProvider list, and shows its title, address, opening time and phone number. Tapping
 * a non-empty phone number starts a direct call to it. A missing extra falls back to index 0, the
 * first service.
 */
package nhs.aldershot.eiip.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.utilities.ModelProvider;
import nhs.aldershot.eiip.utilities.ServicesData;

public class ServiceDetailActivity extends SuperActivity {
	private TextView mTitleTextView;
	private TextView mAddressTextView;
	private TextView mOpeningTitleTextView;
	private TextView mOpeningTimeTextView;
	private TextView mPhoneNumberTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_detail);
		
		Typeface font=Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
		Typeface boldFont=Typeface.createFromAsset(getAssets(), "ProximaBold.otf");
		

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mTitleTextView.setTypeface(boldFont);
		
		mAddressTextView = (TextView) findViewById(R.id.label_address);
		mAddressTextView.setTypeface(font);
		
		mOpeningTitleTextView = (TextView) findViewById(R.id.label_opening);
		mOpeningTitleTextView.setTypeface(font);
		
		mOpeningTimeTextView = (TextView) findViewById(R.id.label_opening_time);
		mOpeningTimeTextView.setTypeface(font);
		
		mPhoneNumberTextView = (TextView) findViewById(R.id.label_phonenumber);
		mPhoneNumberTextView.setTypeface(font);
		
		mPhoneNumberTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read back from the label at tap time, so it dials whatever setText
				// put there below.
				String telephoneNumber = mPhoneNumberTextView.getText().toString();
				if(telephoneNumber!=null && !telephoneNumber.equals("")){
					Intent callIntent = new Intent(Intent.ACTION_CALL);
	                // ACTION_CALL dials immediately instead of opening the dialer; on Android this
	                // requires the CALL_PHONE permission.
	                callIntent.setData(Uri.parse("tel:"+telephoneNumber));
	                startActivity(callIntent);
				}
			}
		});

		int index = getIntent().getIntExtra(AandEServicesMapActivity.SERVICE_INDEX, 0);

		ServicesData data = ModelProvider.getSingleton().getServicesData().get(index);
		// If the entry is null, the labels keep their layout defaults, and the empty-number check
		// above then prevents a call.
		if (data != null) {
			mTitleTextView.setText(data.getTitle());
			mAddressTextView.setText(data.getAddress());
			mOpeningTimeTextView.setText(data.getOpeningtime());
			mPhoneNumberTextView.setText(data.getTelephone());
		}
	}
}
