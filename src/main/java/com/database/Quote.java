/*
 * Maps one row of the quote table: its text, its category's id, and two int flags stored in the
 * columns favorite and selected_id, which the app sets to 0 or 1.
 */
package com.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quote")
public class Quote {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Package-private and without a setter, so DB_Helper assigns it directly while loading.
	 */
	@DatabaseField
	int category_id;

	@DatabaseField
	private String quote;

	@DatabaseField(columnName = "favorite")
	private int favorite_id;

	@DatabaseField(columnName = "selected_id")
	private int selected;

	Quote() {
	}

	public Quote(String quote, int favorite_id, int selected) {
		this.quote = quote;
		this.favorite_id = favorite_id;
		this.selected = selected;
	}

	public String getQuote() {
		return quote;
	}

	public int getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(int favorite_id) {
		this.favorite_id = favorite_id;
	}

	public int getSelected() {
		return selected;
	}
}
