/*
 * Opens the SQLite database quotes.db through ORMLite, creates the category and quote tables on
 * its first open, and loads them once from a bundled text asset. Each constructor call records the
 * new helper in a static field, and the static createdatabase uses that helper's context and DAOs.
 * So a helper must have been constructed before createdatabase is called. The loader can be called
 * on every start because it returns early once a category row exists.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The app's database: the tables of Category and Quote, filled from assets/quotes.txt.
 */
public class DB_Helper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "quotes.db";
	private static final int DATABASE_VERSION = 1;

	/** The helper made last; OpenHelperManager makes one for the whole app. */
	private static DB_Helper instance;

	private final Context context;

	public DB_Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Both tables are created only on the first open of the file; a SQLException is
			// rethrown unchecked because onCreate cannot declare it, so the open fails.
			TableUtils.createTable(connectionSource, Category.class);
			TableUtils.createTable(connectionSource, Quote.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * Fills the database from assets/quotes.txt while it holds no category, so favourites and
	 * selections last. In that file a line "# name" starts a category and each other line is one of
	 * its quotes.
	 */
	public static void createdatabase() throws IOException {
		try {
			Dao<Category, Integer> categories = instance.getCategoryDao();
			if (categories.countOf() > 0) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(instance.context.getAssets().open("quotes.txt"), "UTF-8"));
			Category category = null;
			// For the lines "# Faith", "A", "" and "B", this creates the category Faith with its
			// name trimmed and stores A and B as its quotes; the blank line is skipped.
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#")) {
					category = new Category(line.substring(1).trim());
					categories.create(category);
				} else if (!line.trim().isEmpty()) {
					// Every loaded quote starts with its favourite and selected flags at 0.
					Quote quote = new Quote(line.trim(), 0, 0);
					// The id is read after categories.create, which fills in the generated id. The
					// asset must open with a '#' line, because category stays null until the first
					// one.
					quote.category_id = category.getId();
					instance.getQuoteDao().create(quote);
				}
			}
			reader.close();
		} catch (SQLException e) {
			// SQL failures leave as IOException, the one checked exception this method declares.
			throw new IOException(e);
		}
	}

	public Dao<Category, Integer> getCategoryDao() throws SQLException {
		return getDao(Category.class);
	}

	public Dao<Quote, Integer> getQuoteDao() throws SQLException {
		return getDao(Quote.class);
	}
}
