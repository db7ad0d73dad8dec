package nhs.aldershot.eiip.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.customviews.BalloonItemizedOverlay;
import nhs.aldershot.eiip.utilities.ModelProvider;
import nhs.aldershot.eiip.utilities.ServicesData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

/**
 * Used for plotting the points on google map and display corresponding data of it
 */
public class AandEServicesMapActivity extends MapActivity {

	private Button mSearchButton;
	private EditText mSearchEditText;
	private ProgressDialog mProgressDialog;
	private MapView mMapView;
	private MyLocationOverlay mMyLocation;
	private List<Overlay> mMapOverlays;
	private Drawable mMarkerDrawable;
	private AandEMapItemizedOverlay mItemizedOverlay;
	private AQuery aQuery;
	public final static String SERVICE_INDEX = "nhs.aldershot.eiip.activities.servicemapactivity.index";
	/**
	 * The "$" is replaced by the search text before the request is sent.
	 */
	private static final String URL_POSTCODE = "http://v1.syndication.nhschoices.nhs.uk/services/types/srv0001/postcode/$.xml?apikey=YOUR_API_KEY&range=50";
	private static final String URL_PLACE = "http://v1.syndication.nhschoices.nhs.uk/services/types/srv0001/place/$/results.xml?apikey=YOUR_API_KEY&range=50";

	// on create
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aande_services);
		Typeface mBoldFont = Typeface.createFromAsset(getAssets(),
				"ProximaBold.otf");
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(mBoldFont);
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSearchButton = (Button) findViewById(R.id.searchButton);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			// on clicking search button
			@Override
			public void onClick(View v) {
				String searchQuery = mSearchEditText.getText().toString();
				// auto hide soft key board
				InputMethodManager imm = (InputMethodManager) AandEServicesMapActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);

				String url;
				if (searchQuery != null && searchQuery.length() > 0) {

					// Spaces are stripped, so "AB1 2CD" is sent as "AB12CD". A query of letters
					// only is sent as a place, and anything else as a postcode.
					searchQuery = searchQuery.replace(" ", "");
					// clearing all previous overlays
					mMapView.getOverlays().clear();
					// The map's overlay list is the same list held in mMapOverlays. Clearing it
					// drops the location and pin overlays, which insertPointers adds back once new
					// results arrive.
					mItemizedOverlay.removeAllOverlay();

					mProgressDialog = new ProgressDialog(
							AandEServicesMapActivity.this);
					mProgressDialog.setMessage("Please wait, retrieving data.");
					mProgressDialog.show();
					// check whether query is place or a postcode
					if (Pattern.matches("[a-zA-Z]+", searchQuery)) {
						// PLACE
						url = URL_PLACE.replace("$", searchQuery);

					} else {
						// POSTCODE
						url = URL_POSTCODE.replace("$", searchQuery);
					}

					// http request for retrieving the xml
					aQuery = new AQuery(AandEServicesMapActivity.this);
					// AQuery finds the callback by its method name. parserCallBack must stay
					// public and keep its (String, XmlDom, AjaxStatus) parameters.
					aQuery.ajax(url, XmlDom.class,
							AandEServicesMapActivity.this, "parserCallBack");

				}

			}
		});
		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.setBuiltInZoomControls(true);

		mMapOverlays = mMapView.getOverlays();
		mMarkerDrawable = getResources().getDrawable(R.drawable.marker);

		mItemizedOverlay = new AandEMapItemizedOverlay(mMarkerDrawable, mMapView);

	}

	// on resume listener
	@Override
	protected void onResume() {
		// Pins are drawn from the data held by ModelProvider, so earlier results reappear after
		// returning from the detail screen.
		super.onResume();
		// insert pointers on map
		insertPointers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location and compass stop while the map is hidden; insertPointers turns them on again.
		if (mMyLocation != null) {
			mMyLocation.disableMyLocation();
			mMyLocation.disableCompass();
		}
	}
	

	//call back for retrieve data by ajax
	public void parserCallBack(String url, XmlDom xml, AjaxStatus status) {
		// checking whether the xml tree has been returned
		if (xml != null) {
			// Start parsing
			new FetchServiceDataTask(xml).execute();
		} else {
			// The dialog is null until the first search.
			if (mProgressDialog != null
					&& mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"Unable to load data, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * method to insert pins on map from list of Services Data
	 */
	private void insertPointers() {

		// get list of Services Data from Model provider singleton
		List<ServicesData> servicesDataList = ModelProvider.getSingleton()
				.getServicesData();

		if (servicesDataList != null && servicesDataList.size() > 0) {
			// The pins and overlays of an earlier call are dropped, so each entry has one pin.
			mMapOverlays.clear();
			mItemizedOverlay.removeAllOverlay();
			GeoPoint point = null;
			// iterate over each data and get lat and long of them
			for (ServicesData data : servicesDataList) {
				if (data.getLatitude() != null && data.getLongitude() != null) {
					// GeoPoint takes microdegrees, so a latitude of 51.25 becomes 51250000.
					point = new GeoPoint(
							(int) (Float.parseFloat(data.getLatitude()) * 1E6f),
							(int) (Float.parseFloat(data.getLongitude()) * 1E6f));

				}
				else{
					System.out.println("Nulll he yaar");
				}

				// creating overlay item by passing above geo point and title
				// and address
				OverlayItem overlayItem = new OverlayItem(point,
						data.getName(), data.getAddress());

				// 29dp offset, rounded to pixels, to accomodate length of pin in balloon view
				float scale = this.getResources().getDisplayMetrics().density ;
				// The 29dp offset is converted to pixels and rounded. At a density of 1.5 this
				// gives 29 × 1.5 + 0.5 = 44.
				int bOffset = (int) (29f * scale + 0.5f);
				// setting bottom offset of balloon
				mItemizedOverlay.setBalloonBottomOffset(bOffset);

				// add these over lay to items Over lay
				mItemizedOverlay.addOverlay(overlayItem);

			}

			// creating custom location overlay by passing current activity and
			// map view, once; later calls enable the same one again
			if (mMyLocation == null) mMyLocation = new MyLocationOverlay(this, mMapView);
			// enabling location and compass on the location overlay
			mMyLocation.enableMyLocation();
			mMyLocation.enableCompass();
			// adding over lays to map view over lay
			mMapOverlays.add(mMyLocation);
			// Overlays draw in list order, so adding the pins after the location overlay keeps
			// them on top.
			mMapOverlays.add(mItemizedOverlay);

			// getting geopoint of a location
			ServicesData data = servicesDataList.get(0);

			GeoPoint moveToPoint = new GeoPoint(
					(int) (Float.parseFloat(data.getLatitude()) * 1E6f),
					(int) (Float.parseFloat(data.getLongitude()) * 1E6f));

			// move to this current location
			MapController mc = mMapView.getController();
			mc.animateTo(moveToPoint);
			// The map centres on the first result at zoom level 14.
			mc.setZoom(14);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity. No route is shown on this map.
		return false;
	}

	/**
	 * Class used to plot the points on the Map using items over lay
	 */
	private class AandEMapItemizedOverlay extends
			BalloonItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context context;

		public AandEMapItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			// creating marker like bottom center
			super(boundCenterBottom(defaultMarker), mapView);
			context = mapView.getContext();

		}

		// adding new over lay
		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must run after every list change so the overlay rereads size() and
			// createItem().
			populate();
		}

		// removing all overlays
		public void removeAllOverlay() {
			mOverlays.clear();
			// populating new list i.e, removing old one
			populate();

		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		// on balloon tap listener
		@Override
		protected boolean onBalloonTap(int index, OverlayItem item) {

			// creating intent for service detail activity
			Intent intent = new Intent(context, ServiceDetailActivity.class);
			// adding index as a key value pair
			intent.putExtra(SERVICE_INDEX, index);
			// The index equals the item's position in the ModelProvider list, because
			// insertPointers adds one pin per entry in order.
			context.startActivity(intent);
			return true;
		}

	}

	/**
	 * Async class for retrieving data about the services
	 */
	private class FetchServiceDataTask extends
			AsyncTask<String, Void, ArrayList<ServicesData>> {

		private XmlDom xml;

		public FetchServiceDataTask(XmlDom xml) {
			this.xml = xml;
		}

		// doing http request for all "id" the xml by using apache http library
		@Override
		protected ArrayList<ServicesData> doInBackground(String... arg0) {
			// Runs off the UI thread and makes one blocking HTTP request per entry, one after
			// another.
			ArrayList<ServicesData> servicesDataArray = new ArrayList<ServicesData>();
			// getting entry tags from the xml
			List<XmlDom> entries = xml.tags("entry");
			for (XmlDom entry : entries) {
				// appending nhs api key to an id in entry tag
				String entryUrl = entry.tag("id").text() + ".xml?apikey=YOUR_API_KEY";
				// Stays empty if the request fails, and the empty text is still handed to the
				// parser.
				String responseXMLString = "";
				// starting http get request
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(entryUrl);

				HttpResponse getResponse;
				try {
					getResponse = httpClient.execute(getRequest);
					HttpEntity getResponseEntity = getResponse.getEntity();
					InputStream httpContent = getResponseEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpContent));
					String line;
					// reading xml
					while ((line = reader.readLine()) != null) {
						// readLine drops line breaks, so the lines are joined with no separator.
						responseXMLString += line;
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();

				// calling method to parse xml and add data to servicesDataArray
				ServicesData data = parseServiceData(responseXMLString);
				// Entries that fail to parse or have no coordinates to pin are skipped, so the list
				// can be shorter than the number of entries.
				if (data != null && data.getLatitude() != null && data.getLongitude() != null) {
					servicesDataArray.add(data);
				}

			}

			return servicesDataArray;

		}

		/**
		 * Runs on the UI thread. The results are stored in ModelProvider before insertPointers
		 * reads them back.
		 */
		@Override
		protected void onPostExecute(ArrayList<ServicesData> servicesDataArray) {
			// after completing the async task remove the progress dialog
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// setting array to model accessor
			ModelProvider.getSingleton().setServicesData(servicesDataArray);
			// calling method to add pins
			insertPointers();
		}

		/*
		 * Method to parse data from xml to the object
		 */
		private ServicesData parseServiceData(String xmlString) {
			try {
				// converting String to XmlDom object
				XmlDom xmlDom = new XmlDom(xmlString);
				System.out.println(xmlDom.tag("id").text());
				// getting content from entry tag
				List<XmlDom> entries = xmlDom.tags("entry");
				// Only the first entry of each detail response is read.
				XmlDom entry = entries.get(0);
				// initialising new data object
				ServicesData data = new ServicesData();
				// setting data everything to data object for later use

				XmlDom latitudeDom = entry.tag("s:latitude");
				if (latitudeDom != null) {
					data.setLatitude(latitudeDom.text());
				}
				XmlDom longitudeDome = entry.tag("s:longitude");
				if (longitudeDome != null) {
					data.setLongitude(longitudeDome.text());
				}
				XmlDom titleDom = entry.tag("title");
				if (titleDom != null) {
					data.setName(titleDom.text());
				}
				// The title text is stored both as the name and as the title.
				data.setTitle(entry.text("title"));

				// address lines
				List<XmlDom> addressLines = entry.tags("s:addressLine");
				// building the address string line by line
				String addresString = "";
				for (XmlDom lines : addressLines) {
					// Each address line ends with a newline and the postcode is added last without
					// one, for example "1 High St\nTown\nAB1 2CD".
					addresString = addresString + lines.text() + "\n";
				}
				XmlDom postCodeDom = entry.tag("s:postcode");
				if (postCodeDom != null) {
					addresString = addresString + postCodeDom.text();
				}

				data.setAddress(addresString);

				// email
				XmlDom emailDom = entry.tag("s:email");
				// The default stays in place only when the tag is absent.
				data.setEmail("not available");
				if (emailDom != null) {
					data.setEmail(emailDom.text());
				}

				// telephone
				XmlDom teleDom = entry.tag("s:phone");
				data.setTelephone("not available");
				if (teleDom != null) {
					data.setTelephone(teleDom.text());
				}

				XmlDom openingDom = entry.tag("s:openinghours");

				data.setOpeningtime("not available");
				if (openingDom != null) {
					data.setOpeningtime(openingDom.text());
				}

				return data;

			} catch (SAXException e) {
				e.printStackTrace();
			}

			// Reached only after a SAXException.
			return null;

		}

	}
}
