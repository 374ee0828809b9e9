/*
 * Shows the quotes of one category. onCreate reads the category id and name from the launching
 * intent, queries the matching Quote rows through ORMLite and gives copies of them to
 * QwoteAdapter. The adapter keeps its rows in the static UtilsText.QwtList, so any code that reads
 * that field sees the rows currently shown. Tapping a row sets selected_id to 1 in the database
 * for every quote with the same text, then opens the view-status screen for result with the row
 * position. When that screen returns RESULT_OK, the adapter is rebuilt from the quotes already
 * loaded, and leaving this screen shows an interstitial if one has loaded.
 */
package everyday.stories.hastmethunchodneketarike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DB_Helper;
import com.database.Quote;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.kwote.utils.UtilsText;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Es_SubCategoryActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code 123, used when starting the view-status screen and checked again in
	 * onActivityResult; it is static and not final, so a change to it affects both places.
	 */
	public static int backFromText = 123;

	/**
	 * Static, and getView overwrites it with each row it binds.
	 */
	public static Quote item;

	TextView txt1, catName;
	ImageButton Ib_back;
	ArrayList<Quote> itemsQuote;
	public static int itemLastSelectedPosition = 0;
	ListView kwoteListview;
	int pos, cat_id;
	public static int counter = 0;
	View currentSelectedView;
	ArrayList<String> Qwote_get_arr;
	ArrayList<Quote> Qwote_get_Q_arr;
	final String[] FaithArr = { "Faith is taking the first step even when you don't see the whole staircase.", "God didn't make a mistake when He made you. You need to see yourself as God sees you." };

	LinearLayout content_listview_, ll_slider_kwote_listview;

	ArrayAdapter<String> mKwoteQwoteAdapter = null;
	Boolean firstTimeStartup = true;

	DB_Helper databaseHelper = null;
	Quote _Q;
	Dao<Quote, Integer> _QuoteDao;
	List<Quote> QwoteList = null;
	GenericRawResults<String[]> result;
	public QwoteAdapter _qwoteAdapter = null;

	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_sub_cat_listview_slider_view);

		// Interstitial add
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		AdRequest ad_request = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(ad_request);

		ll_slider_kwote_listview = (LinearLayout) findViewById(R.id.ll_slider_kwote_listview);

		content_listview_ = (LinearLayout) findViewById(R.id.content_listview_);

		kwoteListview = (ListView) findViewById(R.id.kwotes_list);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt1.setVisibility(View.GONE);
		Ib_back = (ImageButton) findViewById(R.id.ib_back_);
		Ib_back.setOnClickListener(this);

		catName = (TextView) findViewById(R.id.txt_catname);

		// The title comes from the Category_name extra and is null if the caller did not set it.
		String cat_Name = getIntent().getStringExtra("Category_name");
		Log.d("DB", "get cat name: " + cat_Name);
		catName.setText(cat_Name);

		try {
			getHelper();
			DB_Helper.createdatabase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			_QuoteDao = getHelper().getQuoteDao();
			Log.d("DB", "# isTableExists :" + _QuoteDao.isTableExists() + "\n isUpdatable:- " + _QuoteDao.isUpdatable());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("DB", "_QuoteDao_errror:" + e.getErrorCode());
		}

		try {

			// Reads the databaseHelper field directly; it was assigned by getHelper at the start
			// of the earlier try block.
			if (databaseHelper.isOpen()) {

				// Category_pos holds a Category row id, or the category count plus one when this
				// screen is opened from the favourite button; the value is 0 if the extra is
				// absent.
				cat_id = getIntent().getIntExtra("Category_pos", 0);
				Log.d("DB", "cat_id: " + cat_id);
				Log.d("DB", "db Is open!!!");
				QwoteList = new ArrayList<Quote>();
				// Keeps only the rows whose category_id column equals cat_id; the new ArrayList
				// created just above is discarded.
				QwoteList = _QuoteDao.queryBuilder().where().eq("category_id", cat_id).query();

				Log.d("DB", "table DB size***:" + QwoteList.size());
			} else {
				Log.d("DB", "db is close  !!!!");

				// When the helper is not open, every quote is loaded regardless of category.
				QwoteList = _QuoteDao.queryForAll();
			}

		}

		catch (SQLException e) {

			e.printStackTrace();
			Log.e("DB", "_QuoteList_error:" + e.getErrorCode());
		}

		// getQwoteQ also stores its result in Qwote_get_Q_arr, so the ChangeList call below passes
		// the same list the adapter was built with.
		_qwoteAdapter = new QwoteAdapter(Es_SubCategoryActivity.this, R.layout.es_sub_cat_raw_list_item, getQwoteQ());

		kwoteListview.setAdapter(_qwoteAdapter);
		kwoteListview.invalidateViews();
		_qwoteAdapter.ChangeList(Qwote_get_Q_arr);

	}

	/**
	 * Builds new Quote objects from three values of each loaded row: the text, the favourite id
	 * and the selected flag. Every other field is whatever that constructor sets.
	 */
	private ArrayList<Quote> getQwoteQ() {
		Qwote_get_Q_arr = new ArrayList<Quote>();
		for (int pos = 0; pos < QwoteList.size(); pos++) {
			_Q = new Quote(QwoteList.get(pos).getQuote(), QwoteList.get(pos).getFavorite_id(), QwoteList.get(pos).getSelected());
			Qwote_get_Q_arr.add(_Q);
		}
		return Qwote_get_Q_arr;
	}

	/**
	 * Text-only copy of QwoteList, in the same order.
	 */
	private ArrayList<String> getQwoteStr() {
		Qwote_get_arr = new ArrayList<String>();
		for (int pos = 0; pos < QwoteList.size(); pos++) {
			String s = QwoteList.get(pos).getQuote();
			Qwote_get_arr.add(s);
		}
		return Qwote_get_arr;
	}

	/**
	 * Same lazy helper lookup as the main screen: one helper per instance until onDestroy releases
	 * it.
	 */
	public DB_Helper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DB_Helper.class);
			databaseHelper.getWritableDatabase();

		}
		return databaseHelper;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back_:
			onBackPressed();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		// The keep-screen-on flag is cleared before the helper is released.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}

	}

	public void addFavorite(Quote f) {
		try {
			f.setFavorite_id(1);
			// In ORMLite, createOrUpdate inserts the object when its id matches no stored row and
			// updates that row otherwise; any exception is only printed.
			this.getHelper().getQuoteDao().createOrUpdate(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void delFavorite(Quote f) {
		try {
			f.setFavorite_id(0);
			// update finds the row by the object's id; any exception is only printed.
			this.getHelper().getQuoteDao().update(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void UpdateSelected1(String quote) {
		try {
			UpdateBuilder<Quote, Integer> updateBuilder = _QuoteDao.updateBuilder();

			updateBuilder.updateColumnValue("selected_id", 1);
			// Matches rows by quote text, not by id, so identical text stored in two categories
			// marks both rows as selected.
			updateBuilder.where().eq("quote", quote);
			updateBuilder.update();

			Log.i("text", "Update qwery :" + updateBuilder);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Points the static list back at the current copies before the screen finishes.
		_qwoteAdapter.ChangeList(Qwote_get_Q_arr);

		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
		if (entryInterstitialAd.isLoaded()) {
			// The interstitial is shown after finish, and only if it has loaded.
			entryInterstitialAd.show();
		}
	}

	/**
	 * getCount and getItem read UtilsText.QwtList rather than the list given to ArrayAdapter's
	 * constructor, so ChangeList changes what is shown without touching ArrayAdapter's own list.
	 */
	public class QwoteAdapter extends ArrayAdapter<Quote> implements AdapterView.OnItemClickListener {

		int layoutResourceId;

		View ConView;
		int select;
		private Context mContext;

		public QwoteAdapter(Context context, int resource, ArrayList<Quote> ArrQwteList) {
			super(context, resource, ArrQwteList);
			mContext = context;
			layoutResourceId = resource;
			// Publishes the same list into the static field that the overrides below read.
			UtilsText.QwtList = ArrQwteList;
		}

		public class ViewHolder {
			TextView textItem;

		}

		@Override
		public int getCount() {
			return UtilsText.QwtList.size();
		}

		@Override
		public Quote getItem(int position) {
			return UtilsText.QwtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void ChangeList(ArrayList<Quote> _QwtList) {
			UtilsText.QwtList = _QwtList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// This field holds the row most recently returned and is shared across getView calls.
			ConView = convertView;
			if (ConView == null) {
				viewHolder = new ViewHolder();
				ConView = (((Activity) mContext).getLayoutInflater()).inflate(R.layout.es_sub_cat_raw_list_item, parent, false);

				viewHolder.textItem = (TextView) ConView.findViewById(R.id.txt_kwote_item);

				ConView.setBackgroundColor(Color.TRANSPARENT);
				ConView.setTag(viewHolder);

			}

			else {
				viewHolder = (ViewHolder) ConView.getTag();
			}

			Es_SubCategoryActivity.item = UtilsText.QwtList.get(position);
			viewHolder.textItem.setText(Es_SubCategoryActivity.item.getQuote());

			// The listener is set on the whole row and captures the final position; when a
			// recycled row is bound again, its listener is replaced.
			ConView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mark the quote of the tapped row as selected
					UtilsText.TextUpdate = UtilsText.QwtList.get(position).getQuote();
					UpdateSelected1(UtilsText.TextUpdate);
					Log.i("text", "UpdateSelected 1");
					notifyDataSetChanged();
					// The position passed on is an index into UtilsText.QwtList, not a database
					// id.
					startViewStatusActivity(position);
				}
			});

			return ConView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		}

	}

	private void unhighlightCurrentRow(View selectedView) {
		selectedView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void highlightCurrentRow(View selectedView) {

		selectedView.setBackgroundColor(Color.LTGRAY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == backFromText) {
				// Rebuilds from QwoteList as it was loaded in onCreate; the database is not
				// queried again, so the selected_id change made on tap is not read back.
				_qwoteAdapter = new QwoteAdapter(Es_SubCategoryActivity.this, R.layout.es_sub_cat_raw_list_item, getQwoteQ());
				kwoteListview.setAdapter(_qwoteAdapter);
				kwoteListview.invalidateViews();
				_qwoteAdapter.ChangeList(Qwote_get_Q_arr);
			}
		}

	}

	public void startViewStatusActivity(int position) {

		Intent it = new Intent(Es_SubCategoryActivity.this, Es_ViewStatusActivity.class);
		// Sent as the "id" extra, for example 2 for the third row shown.
		it.putExtra("id", position);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(it, backFromText);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

}
