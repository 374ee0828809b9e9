/*
 * Drives the real screens under Robolectric against quotes.db as it is loaded from the shipped
 * asset: the start screen, the All list, the reading pager and favourites. The helpers chain
 * screens by taking the intent each screen last started and building the target activity from it,
 * so every step also asserts which screen opened. The After hook closes and drops the shared
 * ORMLite helper, so the next test, or a restart simulated within a test, gets a new one. The
 * assertions rely on the asset holding three categories and seven quotes, with Faith first and
 * holding the three texts in FAITH.
 */
package everyday.stories.hastmethunchodneketarike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.database.DB_Helper;
import com.database.Quote;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.kwote.utils.UtilsText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The app's screens, run as the start screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The Faith quotes in asset order. The tests index into this array, so 0, 1 and 2 are both
	 * list rows and pager pages.
	 */
	static final String[] FAITH = { "Faith is the first step taken before the whole staircase can be seen.",
			"A small lamp in the window is enough to guide someone home.", "Plant the seed today and trust the rain to come." };

	/** Closes and drops the app-wide helper, as the end of the process would. */
	@After
	public void endProcess() {
		// getHelper returns the helper the screens used, so this closes their connection.
		// setHelper(null) makes the next getHelper construct a new DB_Helper, which also replaces
		// its static instance.
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DB_Helper.class).close();
		OpenHelperManager.setHelper(null);
	}

	static Es_MainActivity start() {
		// setup runs create, start, resume and visible, so views and the database load are done on
		// return.
		return Robolectric.buildActivity(Es_MainActivity.class).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the recorded intent, so each call sees the next one. If
		// no screen was started, getComponent fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, such as Category_pos.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Es_SubCategoryActivity openAll() {
		Es_MainActivity main = start();
		main.findViewById(R.id.btnStartAll).performClick();
		return next(main, Es_SubCategoryActivity.class);
	}

	static Es_ViewStatusActivity tap(Es_SubCategoryActivity list, int row) {
		((ListView) list.findViewById(R.id.kwotes_list)).getChildAt(row).performClick();
		return next(list, Es_ViewStatusActivity.class);
	}

	static Quote stored(Activity screen, String text) throws Exception {
		Dao<Quote, Integer> quotes = OpenHelperManager.getHelper(screen, DB_Helper.class).getQuoteDao();
		// get(0) throws IndexOutOfBoundsException when no quote has that text.
		return quotes.queryForEq("quote", new SelectArg(text)).get(0);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// Start screen

	@Test
	public void firstStartFillsDatabaseFromShippedDataOnce() throws Exception {
		Es_MainActivity main = start();
		assertEquals("All", text(main, R.id.btnStartAll));
		assertEquals(3, Es_MainActivity.CategoryList.size());
		assertEquals("Faith", Es_MainActivity.CategoryList.get(0).getName());
		assertEquals(7, main.getHelper().getQuoteDao().countOf());

		// Simulates a process restart: the counts stay 3 and 7 because createdatabase returns
		// early once a category exists.
		endProcess();
		main = start();
		assertEquals(3, main.getHelper().getCategoryDao().countOf());
		assertEquals(7, main.getHelper().getQuoteDao().countOf());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Es_MainActivity main = start();
		RoboMenu menu = new RoboMenu(main);
		// RoboMenu is a plain Menu, so the inflation can be checked without an action bar.
		assertTrue(main.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle().toString());
		assertTrue(main.onOptionsItemSelected(settings));
	}

	@Test
	public void backKeyFinishesStartScreenWithOk() {
		Es_MainActivity main = start();
		pressBackKey(main);
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	static void pressBackKey(Activity screen) {
		// Sends down and then up, as a real key press does, since the screen may act on either
		// event.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Quote list and reading screen

	@Test
	public void allOpensFirstCategoryWithItsQuotes() {
		Es_SubCategoryActivity list = openAll();
		// The extra is 1 while the screen shows Faith, which is entry 0 of CategoryList.
		assertEquals(1, list.getIntent().getIntExtra("Category_pos", 0));
		assertEquals("Faith", text(list, R.id.txt_catname));
		ListView quotes = list.findViewById(R.id.kwotes_list);
		assertEquals(FAITH.length, quotes.getAdapter().getCount());
		for (int i = 0; i < FAITH.length; i++) {
			assertEquals(FAITH[i], ((Quote) quotes.getAdapter().getItem(i)).getQuote());
		}
	}

	@Test
	public void tappedQuoteIsSelectedAndOpensReaderAtIt() throws Exception {
		Es_ViewStatusActivity reader = tap(openAll(), 1);
		// Tapping row 1 stores selected 1 on that quote and leaves its neighbour at 0.
		assertEquals(1, stored(reader, FAITH[1]).getSelected());
		assertEquals(0, stored(reader, FAITH[0]).getSelected());
		assertEquals(1, ((ViewPager) reader.findViewById(R.id.myviewpager)).getCurrentItem());
		assertEquals(FAITH[1], text(reader, R.id.txtViewStatus));
	}

	@Test
	public void prevAndNextMoveOnePageAndStayAtTheEnds() {
		Es_ViewStatusActivity reader = tap(openAll(), 0);
		ViewPager pager = reader.findViewById(R.id.myviewpager);
		// From page 0: Prev stays at 0, Next goes to 1 and then 2, a third Next stays at the last
		// page 2, and Prev goes back to 1.
		int[] expected = { 0, 1, 2, 2, 1 };
		int[] buttons = { R.id.btnPrevoustxt, R.id.btnNextText, R.id.btnNextText, R.id.btnNextText, R.id.btnPrevoustxt };
		for (int i = 0; i < buttons.length; i++) {
			reader.findViewById(buttons[i]).performClick();
			assertEquals(expected[i], pager.getCurrentItem());
		}
	}

	@Test
	public void toggleStoresFavouriteOfQuoteShownAndEachPageShowsItsOwn() throws Exception {
		Es_ViewStatusActivity reader = tap(openAll(), 2);
		ToggleButton toggle = reader.findViewById(R.id.toggle_txt);
		// Toggling on page 2 writes favorite 1 for FAITH[2]. The shared QwtList must still be in
		// list order, which is checked at both ends.
		toggle.performClick();
		assertEquals(1, stored(reader, FAITH[2]).getFavorite_id());
		assertEquals(FAITH[0], UtilsText.QwtList.get(0).getQuote());
		assertEquals(FAITH[2], UtilsText.QwtList.get(2).getQuote());

		// Leaving page 2 and coming back checks that the toggle follows each quote's own flag
		// instead of staying set.
		reader.findViewById(R.id.btnPrevoustxt).performClick();
		assertFalse(toggle.isChecked());
		reader.findViewById(R.id.btnNextText).performClick();
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals(0, stored(reader, FAITH[2]).getFavorite_id());
		// Unchecking clears the flag in the database and in the shared list alike.
		assertEquals(0, UtilsText.QwtList.get(2).getFavorite_id());
	}

	@Test
	public void shareSendsQuoteShownOnTheLastPage() {
		Es_ViewStatusActivity reader = tap(openAll(), 1);
		// Next moves from page 1 to page 2, so the shared text must be FAITH[2] and not the quote
		// that was tapped.
		reader.findViewById(R.id.btnNextText).performClick();
		reader.findViewById(R.id.btnShareText).performClick();
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Intent.createChooser wraps the share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(FAITH[2], share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backButtonAndKeyLeaveReaderAndList() {
		Es_SubCategoryActivity list = openAll();
		Es_ViewStatusActivity reader = tap(list, 0);
		reader.findViewById(R.id.ib_back_).performClick();
		assertTrue(reader.isFinishing());
		// The list stays alive behind the finished reader, so it can be tapped again.
		reader = tap(list, 0);
		pressBackKey(reader);
		assertTrue(reader.isFinishing());

		list.findViewById(R.id.ib_back_).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		list = openAll();
		pressBackKey(list);
		assertTrue(list.isFinishing());
	}

	// Favourites

	@Test
	public void favouritesListsMarkedQuotesAndOpensReaderAtOne() {
		Es_MainActivity main = start();
		main.findViewById(R.id.btnStartFavorite).performClick();
		Es_SubCategoryActivity favourites = next(main, Es_FavoriteQuoteActivity.class);
		// No quote is marked yet in this test, so the favourites list is empty.
		assertEquals(0, ((ListView) favourites.findViewById(R.id.kwotes_list)).getAdapter().getCount());

		main.findViewById(R.id.btnStartAll).performClick();
		// Marks FAITH[1] as a favourite through the reader's toggle.
		tap(next(main, Es_SubCategoryActivity.class), 1).findViewById(R.id.toggle_txt).performClick();
		main.findViewById(R.id.btnStartFavorite).performClick();
		favourites = next(main, Es_FavoriteQuoteActivity.class);
		assertEquals("Favourite (पसंदीदा)", text(favourites, R.id.txt_catname));
		ListView quotes = favourites.findViewById(R.id.kwotes_list);
		assertEquals(1, quotes.getAdapter().getCount());
		assertEquals(FAITH[1], ((Quote) quotes.getAdapter().getItem(0)).getQuote());
		// The reader opened from favourites row 0 shows FAITH[1], not FAITH[0], so its pages come
		// from the favourites list.
		Es_ViewStatusActivity reader = tap(favourites, 0);
		assertEquals(FAITH[1], text(reader, R.id.txtViewStatus));
	}
}
