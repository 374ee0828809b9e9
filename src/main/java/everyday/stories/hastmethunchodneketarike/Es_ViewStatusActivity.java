/*
 * Shows a swipeable pager of quotes from the shared static list UtilsText.QwtList, starting at the
 * index passed in the launching intent's "id" extra. Previous and next buttons move the pager, and
 * a share button sends the current quote as plain text. A page-change listener keeps item and
 * position on the selected quote, and the favorite toggle relies on them to write the favorite
 * column through the ORMLite DAO and to update the in-memory Quote. The database helper is
 * acquired lazily in onCreate and released in onDestroy. An interstitial ad loaded at creation is
 * shown after sharing or going back.
 */
package everyday.stories.hastmethunchodneketarike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.database.DB_Helper;
import com.database.Quote;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.kwote.utils.UtilsText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Es_ViewStatusActivity extends Activity implements View.OnClickListener {
	MyPagerAdapter adapter;
	/**
	 * FIND_VIEW_BY_ID replaces this empty list with UtilsText.QwtList, so the adapter and
	 * listeners work on the shared list.
	 */
	public List<Quote> quoteList = new ArrayList<>();
	LinearLayout llViewPager;
	ViewPager myPager;

	/**
	 * Overwritten by each instantiateItem call, so these hold values from the most recently built
	 * page, which need not be the page on screen because ViewPager builds neighbouring pages
	 * ahead.
	 */
	String quoteText, currentQuoteText;
	Quote currentQuote;
	View v;
	TextView txtViewStatus;
	Button btnPrevText, btnShareText, btnNextText;
	ImageButton ib_back_;
	ToggleButton toggleFav;

	Button BtnCopyText;
	TextView quoteTextView;
	/**
	 * Index into quoteList taken from the intent extra "id", not a database key: 3 opens the
	 * fourth quote.
	 */
	int CurrentText;
	int id;

	/**
	 * The quote the favorite toggle acts on; kept in step with the selected page by the
	 * page-change listener.
	 */
	Quote item;
	Dao<Quote, Integer> _QuoteDao;

	InterstitialAd entryInterstitialAd;
	DB_Helper databaseHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.es_activity_view_status);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		FIND_VIEW_BY_ID();
		//////////////////// DB Helper //////////////////////////////////////
		try {
			_QuoteDao = getHelper().getQuoteDao();
			Log.d("DB", "# isTableExists :" + _QuoteDao.isTableExists()+"\n isUpdatable:- "+_QuoteDao.isUpdatable());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("DB", "_QuoteDao_errror:" + e.getErrorCode());
		}
	}

	/**
	 * The helper is cached after the first call, so the single releaseHelper in onDestroy balances
	 * it; getWritableDatabase opens or creates the database right away.
	 */
	public DB_Helper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DB_Helper.class);
			databaseHelper.getWritableDatabase();
		}
		return databaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing only when a helper was taken, then clearing it, keeps the acquire and release
		// counts paired.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private void FIND_VIEW_BY_ID() {
		llViewPager = (LinearLayout) findViewById(R.id.llViewPager);
		adapter = new MyPagerAdapter();

		myPager = (ViewPager) findViewById(R.id.myviewpager);
		// quoteList becomes the same list object as UtilsText.QwtList, so set() calls made here
		// also change that shared static list.
		quoteList = UtilsText.QwtList;
		Log.d("PagerAdapter", "quoteList " + quoteList);
		Intent intent = getIntent();
		// getInt returns 0 when the extras bundle lacks "id".
		CurrentText = intent.getExtras().getInt("id");
		Log.d("PagerAdapter", "ViewPager CurrentItem id: " + CurrentText);

		myPager.setAdapter(adapter);
		myPager.setPageMargin(10);
		adapter.notifyDataSetChanged();
		adapter.ChangeList(quoteList);
		// Set after the adapter is attached so the pager knows the page count; the listener is not
		// yet registered, so no onPageSelected call follows.
		myPager.setCurrentItem(CurrentText);

		Log.d("PagerAdapter", "myPager.setCurrentItem(CurrentText): " + CurrentText);
		txtViewStatus = (TextView) findViewById(R.id.txtViewStatus);
		txtViewStatus.setText(UtilsText.TextUpdate);

		btnPrevText = (Button) findViewById(R.id.btnPrevoustxt);
		btnPrevText.setOnClickListener(this);

		btnNextText = (Button) findViewById(R.id.btnNextText);
		btnNextText.setOnClickListener(this);

		btnShareText = (Button) findViewById(R.id.btnShareText);
		btnShareText.setOnClickListener(this);

		ib_back_ = (ImageButton) findViewById(R.id.ib_back_);
		ib_back_.setOnClickListener(this);

		toggleFav = (ToggleButton) findViewById(R.id.toggle_txt);
		// Set here because no page-selected callback fires for the starting page, so the toggle
		// would otherwise have no quote to act on.
		item = quoteList.get(CurrentText);
		position = CurrentText;

		myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Es_ViewStatusActivity.this.position = position;
				item = quoteList.get(Es_ViewStatusActivity.this.position);
				// A favorite value other than 0 or 1 leaves the toggle as it was.
				if (item.getFavorite_id() == 1) {
					toggleFav.setChecked(true);
				} else if (item.getFavorite_id() == 0) {
					toggleFav.setChecked(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Gives the toggle its starting state, since the page listener has not run for the first
		// page.
		if (item.getFavorite_id() == 1) {
			toggleFav.setChecked(true);
		} else if (item.getFavorite_id() == 0) {
			toggleFav.setChecked(false);
		}
		// This listener also fires when setChecked is called from code; by then item already
		// points at the newly selected quote, so it writes back that quote's existing value.
		toggleFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					UpdateFav(1, item.getQuote());
					item.setFavorite_id(1);
					Log.i("DB", "***Update favorite text set: 1");
				} else {
					UpdateFav(0, item.getQuote());
					item.setFavorite_id(0);
					Log.i("DB", "Update text Deselected : 0");
				}
				// Stores the same Quote object at the selected index of the shared list.
				quoteList.set(position, item);

			}
		});
	}

	// HighlightText
	public void HighlightTextColor(int Highlight_color) {
		// This needs currentQuoteText and quoteTextView to be set, which happens only after a page
		// has been instantiated. The span covers the whole text, for example 0..12 for a
		// 12-character quote.
		Spannable WordtoSpan = new SpannableString(currentQuoteText);
		int startIndex = 0;
		// The span runs from 0 to the text length, so the whole quote is coloured.
		int stopIndex = startIndex + currentQuoteText.length();
		WordtoSpan.setSpan(new ForegroundColorSpan(Highlight_color), startIndex, stopIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		quoteTextView.setText(WordtoSpan);

	}

	// /*************************** DB Update Favavorite *************************************//
	public void UpdateFav(int val, String quote) {
		try {
			UpdateBuilder<Quote, Integer> updateBuilder = _QuoteDao.updateBuilder();
			// parameters to the set operation.
			updateBuilder.updateColumnValue("favorite", val);

			// WHERE quote = ?
			updateBuilder.where().eq("quote", quote);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void ShareText() {
		// Reads the pager's current page rather than item, so it shares whatever is on screen.
		String shareBody = quoteList.get(myPager.getCurrentItem()).getQuote();
		Log.d("PagerAdapter", "share Body " + shareBody);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share Text"));
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	/****************************
	 * PageViewer Adapter
	 *************************************************************************/
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			Log.d("PagerAdapter", "Size: " + quoteList.size());
			return quoteList.size();
		}

		public void ChangeList(List<Quote> _QwtList) {
			// Assigns the static list, not quoteList; within this activity both refer to the same
			// object, so the data is unchanged and only a refresh is requested.
			UtilsText.QwtList = _QwtList;
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the inflated view itself, as returned by instantiateItem.
			return (view == object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// position is the page being built; the current-item lookups below can refer to a
			// different page.
			quoteText = quoteList.get(position).getQuote();
			currentQuoteText = quoteList.get(myPager.getCurrentItem()).getQuote();
			currentQuote = quoteList.get(myPager.getCurrentItem());
			Log.d("PagerAdapter", "currentQuote " + currentQuote);
			LayoutInflater inflater = (LayoutInflater) container.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the size comes from the addView call below with
			// MATCH_PARENT in both directions.
			v = inflater.inflate(R.layout.es_pager_raw_list_item, null);
			quoteTextView = (TextView) v.findViewById(R.id.txt_kwote_item);
			quoteTextView.setTextSize(26);
			quoteTextView.setGravity(Gravity.LEFT);
			quoteTextView.setText(quoteText);
			quoteTextView.setMovementMethod(new ScrollingMovementMethod());
			container.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so it can be removed directly.
			container.removeView((View) object);
		}

	}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The result intent carries only flags and no extras.
		setResult(Activity.RESULT_OK, resultIntent);
		super.onBackPressed();
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_:
			onBackPressed();
			break;

		case R.id.btnPrevoustxt:
			// The toggle is set from the quote shown before the move; onPageSelected then updates
			// it for the new page.
			if (item.getFavorite_id() == 1) {
				toggleFav.setChecked(true);
			} else if (item.getFavorite_id() == 0) {
				toggleFav.setChecked(false);
			}
			// ViewPager clamps the index, so on the first page this stays at 0.
			myPager.setCurrentItem(myPager.getCurrentItem() - 1);
			adapter.ChangeList(quoteList);
			break;

		case R.id.btnShareText:
			ShareText();
			break;

		case R.id.btnNextText:
			// On the last page ViewPager clamps the index to count minus one.
			myPager.setCurrentItem(myPager.getCurrentItem() + 1);
			adapter.ChangeList(quoteList);
			if (item.getFavorite_id() == 1) {
				toggleFav.setChecked(true);
			} else if (item.getFavorite_id() == 0) {
				toggleFav.setChecked(false);
			}
			break;

		}
	}

	/**
	 * Index of the selected page, written by the page listener and read by the toggle listener to
	 * store the updated Quote.
	 */
	private int position = 0;
}
