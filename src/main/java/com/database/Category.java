/*
 * Maps one row of the category table: ORMLite assigns the id on insert, and the package-private
 * constructors serve ORMLite and DB_Helper's asset loader.
 */
package com.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category")
public class Category {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String name;

	Category() {
	}

	Category(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
