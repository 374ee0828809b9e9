/*
 * Reuses the quote list screen, but after the parent's setup it replaces the list with the quotes
 * whose favorite column holds 1 and then redraws it.
 */
package everyday.stories.hastmethunchodneketarike;

import android.os.Bundle;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * The favourites screen: the quote list's screen, listing the quotes whose favorite column is 1.
 */
public class Es_FavoriteQuoteActivity extends Es_SubCategoryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The SelectArg binds 1 as a query parameter; on a SQLException only the trace is
			// printed and QwoteList keeps its earlier value.
			QwoteList = _QuoteDao.queryForEq("favorite", new SelectArg(1));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Rebuilds the list from QwoteList, as on the return from the reading screen.
		onActivityResult(backFromText, RESULT_OK, null);
	}
}
