package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ranking database: one table a grid size, rank_one (3×3) to rank_four (6×6). score holds the
 * seconds used, lower is better.
 */
public class SqliteConn extends SQLiteOpenHelper {
	private static final String[] TABLES = { "rank_one", "rank_two",
			"rank_three", "rank_four" };

	public SqliteConn(Context context) {
		super(context, "jigsawpuzzle.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < TABLES.length; i++) {
			db.execSQL("create table " + TABLES[i]
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name text, score integer)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < TABLES.length; i++) {
			db.execSQL("drop table if exists " + TABLES[i]);
		}
		onCreate(db);
	}
}
