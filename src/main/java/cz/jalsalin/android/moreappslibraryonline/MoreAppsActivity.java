/*
 * Shows a list of other apps downloaded from a URL passed in the launching intent, with a spinning
 * refresh indicator while loading and a tap-to-retry text on failure. onCreate reads the extras
 * and calls loadData, which runs DownloadMoreAppsTask; the task parses the XML off the UI thread
 * and hands the result to onDataLoaded, which replaces the indicator with the list or the error
 * text. Tapping a row opens that app's Play Store page with a referrer, and analytics events are
 * sent only when a tracker ID was supplied.
 */
package cz.jalsalin.android.moreappslibraryonline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsActivity extends Activity {

	/**
	 * Intent extra keys: the list URL, the calling package used as utm_source in store links, and
	 * an optional analytics tracker ID.
	 */
	public static String EXTRA_URL = "ma_url";
	public static String EXTRA_PACKAGE = "ma_package";
	public static String EXTRA_TRACKER = "ma_tracker";

	private Tracker mGaTracker;
	private ListView mListView;
	private TextView mTextView;
	private FrameLayout mRefreshLayout;
	private ImageView mRefreshButton;

	// download task
	private DownloadMoreAppsTask mDownloadMoreAppsTask;

	// list & adapter
	private MoreAppsArrayAdapter mAdapter;

	// animation
	private Animation mRefreshAnimation;

	private String mTrackerId;
	private String mPackageId;
	private String mUrl;

	private boolean mIsLoaded;
	/**
	 * Set only when a tracker ID extra arrives; every send checks it because mGaTracker stays null
	 * otherwise.
	 */
	private boolean mTrackable = false;

	/**
	 * True until the first result arrives, so analytics can label a load as first or as repeated
	 * after a retry.
	 */
	private boolean mFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moreapps_activity);

		mFirst = true;

		// parse extras
		if (getIntent().hasExtra(EXTRA_PACKAGE)) {
			mPackageId = getIntent().getStringExtra(EXTRA_PACKAGE);
		}
		if (getIntent().hasExtra(EXTRA_URL)) {
			mUrl = getIntent().getStringExtra(EXTRA_URL);
		}
		if (getIntent().hasExtra(EXTRA_TRACKER)) {
			mTrackerId = getIntent().getStringExtra(EXTRA_TRACKER);
			mGaTracker = GoogleAnalytics.getInstance(this).getTracker(mTrackerId);

			mTrackable = true;
		}

		mRefreshLayout = (FrameLayout) findViewById(R.id.moreApps_refresh);
		mRefreshButton = (ImageView) findViewById(R.id.moreApps_refresh_icon);
		mRefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);
		// Repeats without end; onDataLoaded stops it by clearing the animation.
		mRefreshAnimation.setRepeatCount(Animation.INFINITE);

		mListView = (ListView) findViewById(R.id.moreApps_list);
		mTextView = (TextView) findViewById(R.id.moreApps_noData);
		// After a failed load, this text is the only visible view and acts as the retry button.
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();

			}
		});

		mIsLoaded = false;

		loadData();

	}

	/**
	 * Called from onCreate and on retry. Any earlier task still running is cancelled first, and a
	 * cancelled AsyncTask skips onPostExecute, so only the newest download reaches onDataLoaded.
	 */
	private void loadData() {
		mTextView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

		mRefreshLayout.setVisibility(View.VISIBLE);
		mRefreshButton.startAnimation(mRefreshAnimation);

		if (mDownloadMoreAppsTask != null) {
			mDownloadMoreAppsTask.cancel(true);
		}
		mDownloadMoreAppsTask = new DownloadMoreAppsTask();
		mDownloadMoreAppsTask.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	@Override
	protected void onDestroy() {
		// Once mIsLoaded is true, the task has already delivered its list, so only an unfinished
		// download is cancelled.
		if (mDownloadMoreAppsTask != null && mIsLoaded == false) {
			mDownloadMoreAppsTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Called during postExecute of AsyncTask - list of apps or null when there
	 * was an error
	 */
	private void onDataLoaded(List<MyApp> apps) {
		mRefreshLayout.setVisibility(View.GONE);
		mRefreshButton.clearAnimation();

		// XmlParser returns null when the download or the parse failed; an empty list counts as
		// success and shows an empty list.
		if (apps == null) {
			// error during loading
			mListView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);

			if (mTrackable) {
				// track error
				mGaTracker.send(MapBuilder.createEvent("more_apps", "on_load_error", mFirst ? "first" : "repeated", 0L).build());
			}
		} else {

			if (mTrackable) {
				// track ok
				mGaTracker.send(MapBuilder.createEvent("more_apps", "on_load", mFirst ? "first" : "repeated", 0L).build());
			}

			mIsLoaded = true;

			mTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			mAdapter = new MoreAppsArrayAdapter(this, apps);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onAppSelected(mAdapter.getApp(position));

				}
			});

		}

		mFirst = false;

	}

	/**
	 * Builds a Play Store link whose URL-encoded referrer carries the calling package as
	 * utm_source; for example, appId a.b and package c.d give
	 * ...details?id=a.b&referrer=utm_source%3Dc.d%26utm_medium%3Dapp%26utm_campaign%3Djr.
	 */
	private String getCampaignAppUrl(String appId) {
		return "https://play.google.com/store/apps/details?id=" + appId + "&referrer=utm_source%3D" + mPackageId
				+ "%26utm_medium%3Dapp%26utm_campaign%3Djr";
	}

	/**
	 * Called when item in list is clicked
	 */
	private void onAppSelected(MyApp app) {
		// track click
		sendEvent(app);
		// open app
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getCampaignAppUrl(app.getId())));
		startActivity(i);
	}

	private void sendEvent(MyApp app) {
		if (mTrackable) {
			mGaTracker.send(MapBuilder.createEvent("more_apps", "app_selected", app.getId(), 0L).build());
		}
	}

	/**
	 * Asynctask that is used to download data from internet
	 * 
	 */
	private class DownloadMoreAppsTask extends AsyncTask<Void, Void, List<MyApp>> {

		@Override
		protected List<MyApp> doInBackground(Void... params) {
			// An empty list, so the parser hides no app IDs.
			List<String> hiddenApps = new ArrayList<String>();
			XmlParser parser = new XmlParser(hiddenApps);
			List<MyApp> data = parser.getMoreAppsList(mUrl);

			return data;

		}

		@Override
		protected void onPostExecute(List<MyApp> result) {
			// Runs on the UI thread, which lets onDataLoaded update views directly.
			onDataLoaded(result);
		}
	}

}
