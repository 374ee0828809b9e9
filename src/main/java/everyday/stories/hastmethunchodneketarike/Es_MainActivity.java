/*
 * Builds the app's start screen: it loads an interstitial and a banner ad, opens the ORMLite
 * database through DB_Helper and reads every Category into the static CategoryList. Each of the
 * two start buttons opens a quote list screen for result with request code backFromText, passing a
 * category id and name as extras, and then shows the interstitial if it has finished loading.
 * getHelper obtains the database helper lazily and onDestroy releases it. CategoryAdapter can
 * render the categories as rows whose taps open the same sub-category screen by position.
 */
package everyday.stories.hastmethunchodneketarike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.database.Category;
import com.database.DB_Helper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Es_MainActivity extends Activity implements View.OnClickListener{

	Category item;

	ListView ListviewQwote;

	Button btnStartAll, btnStartFav , btnMore;
	PopupWindow pWindow;
	InterstitialAd entryInterstitialAd;

	CategoryAdapter catAdpt = null;
	DB_Helper databaseHelper = null;
	Category CName;
	ArrayList<Category> Category_get_C_arr;
	Dao<Category, Integer> _CategoryDao;
	/**
	 * Static, so it outlives this activity instance; onCreate fills it, and both button paths and
	 * getCategorylist read it on the assumption that it is not null.
	 */
	public static List<Category> CategoryList = null;

	/**
	 * Request code 123 passed to startActivityForResult; onActivityResult here does nothing with
	 * the result.
	 */
	public static final int backFromText = 123;

	/**
	 * Set in onCreate from the app_name string resource.
	 */
	public static String applicationName;

	LinearLayout ll_start_btns;

	String CatName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_activity_main);

		// Interstitial Add
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		AdRequest ad_request = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(ad_request);
		
		// Admob banner
		AdView bannerView = (AdView) findViewById(R.id.adView);
		AdRequest bannerAdRequest = new AdRequest.Builder().build();
		bannerView.loadAd(bannerAdRequest);
		applicationName = getResources().getString(R.string.app_name);
		FIND_VIEW_BY_ID(); 

		try {
			// This call must come before the isOpen check below, because that check reads the
			// databaseHelper field directly and only getHelper assigns it.
			getHelper();
			// An IOException here is only printed, and execution continues to the DAO lookup.
			DB_Helper.createdatabase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			_CategoryDao = getHelper().getCategoryDao();
			Log.d("DB", "# isTableExists :" + _CategoryDao.isTableExists() + "\n isUpdatable:- " + _CategoryDao.isUpdatable());
		} catch (SQLException e) {

			e.printStackTrace();
			Log.e("DB", "_QuoteDao_errror:" + e.getErrorCode());
		}

		try {

			// Queries only when the helper reports an open database; otherwise CategoryList keeps
			// whatever it last held, which is null on the first creation.
			if (databaseHelper.isOpen()) {
				CategoryList = new ArrayList<Category>();

				// queryForAll replaces the empty list made just above, and the order of its rows
				// defines the positions that startQwoteIntent uses.
				CategoryList = _CategoryDao.queryForAll();
                            
			}
                       
		}

		catch (SQLException e) {

			e.printStackTrace();
			Log.e("DB", "_QuoteList_error:" + e.getErrorCode());
		}
                   
	}

	private void FIND_VIEW_BY_ID() {

		ll_start_btns= (LinearLayout) findViewById(R.id.ll_start_btns);
		btnStartAll = (Button) findViewById(R.id.btnStartAll);
		btnStartAll.setOnClickListener(this);
		btnStartFav = (Button) findViewById(R.id.btnStartFavorite);
		btnStartFav.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		// btnStartAll button click
		case R.id.btnStartAll:
			PopupOpenCategory();
			break;
			
			// btnStartFav button click
		case R.id.btnStartFavorite:
	
			// The favourite screen gets this fixed display name rather than a name from a Category
			// row.
			CatName = "Favourite (पसंदीदा)";
			Log.d("DB", "***" + CatName + "***");
			Log.d("DB", "***Category_get_C_arr size" + CategoryList.size() + "***");
			// Passes the category count, which startFavQwoteIntent turns into an id one past it.
			startFavQwoteIntent(CategoryList.size());
			
			break;
		default:
			break;
		}
	}

	//Fav activity start...>>
	private void startFavQwoteIntent(int size) {
		Intent it = new Intent(Es_MainActivity.this, Es_FavoriteQuoteActivity.class);
		// With 5 categories loaded, for example, the favourite screen receives Category_pos 6.
		it.putExtra("Category_pos", size + 1);
		it.putExtra("Category_name", CatName);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(it, backFromText);
		// The ad is shown after the new screen is started, and only if the load begun in onCreate
		// has completed; nothing is reloaded here.
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	private void PopupOpenCategory() {

		// Always opens position 0, so CategoryList must hold at least one entry.
		startQwoteIntent(0);
	}

	//Category List
	private ArrayList<Category> getCategorylist() {

		// Rebuilds a fresh copy of CategoryList on every call; startQwoteIntent calls it twice,
		// and both calls see the same order.
		Category_get_C_arr = new ArrayList<Category>();
		for (int pos = 0; pos < CategoryList.size(); pos++) {

			Category_get_C_arr.add(CategoryList.get(pos));
		}
		return Category_get_C_arr;
	}
	
	//Category activity start...>>
	public void startQwoteIntent(int arg2) {

		Intent it = new Intent(Es_MainActivity.this, Es_SubCategoryActivity.class);
		// arg2 is a position in CategoryList, and the extra carries that row's database id;
		// position 0, for example, sends the id of the first row queried.
		it.putExtra("Category_pos", getCategorylist().get(arg2).getId());
		it.putExtra("Category_name", getCategorylist().get(arg2).getName());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(it, backFromText);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	/**
	 * Fetches the ORMLite helper once and opens a writable database, then returns the cached
	 * instance until onDestroy clears the field.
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
		if (databaseHelper != null) {
			// The field is nulled after the release so that a second onDestroy path cannot release
			// the helper again.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		Intent resultIntent = new Intent();
		// Reports RESULT_OK to whichever screen started this one for result, then closes it.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Renders CatList through recycled ViewHolders; a tap on a row's text opens the sub-category
	 * screen for that row's position.
	 */
	public class CategoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		public List<Category> CatList;
		Activity activity;
		LayoutInflater inflaterCat = null;
		Context mContext;
		int layoutResourceId;

		public CategoryAdapter(Activity behaviors, ArrayList<Category> Arr_CategoryList) {
			super();
			this.activity = behaviors;
			this.CatList = Arr_CategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();

		}

		public class ViewHolder {

			TextView textItem;
			Button btnSelect;
		}

		@Override
		public int getCount() {

			return CatList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the Category at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void ChangeList( ArrayList<Category> Arr_CategoryList) {

			// Holds the caller's list by reference and redraws the rows from it.
			CatList = Arr_CategoryList;
			notifyDataSetChanged();

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflaterCat.inflate(R.layout.es_cat_raw_list_item, parent, false);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.textItem = (TextView) convertView.findViewById(R.id.txt_kwote_item);
				convertView.setTag(viewHolder);
			}

			else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Writes the outer activity's item field on every bind, so afterwards it holds the
			// last row bound, not the row that was tapped.
			item = CatList.get(position);

			// The position is kept as a tag so that the listener reads the row's current position
			// even after the view has been recycled.
			viewHolder.textItem.setTag(position);
			viewHolder.textItem.setText(item.getName());
			viewHolder.textItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int id = (Integer) v.getTag();

					CatName = CatList.get(id).getName();

					Log.d("DB", "****" + CatName + "***");
					Log.i("id", "****id:" + id);
					// startQwoteIntent indexes CategoryList, not CatList, so CatList must keep
					// CategoryList's order for a tap to open the matching category.
					startQwoteIntent(id);

				}
			});

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			startQwoteIntent(position);
			// pWindow must be assigned before any item click arrives here.
			pWindow.dismiss();
		}

	}

}
