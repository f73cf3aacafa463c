/*
 * Shows the best times for each grid size. onCreate opens the ranking database once for reading,
 * and showRank fills each of the four TextViews from its own table.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.SqliteConn;

/**
 * Ranking screen: the records of the four grid sizes, 3×3 to 6×6, fewest seconds first.
 */
public class RankedActivity extends Activity {
	private Button back;
	private TextView title;
	private SqliteConn conn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ranked);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new BackListener(this));
		title = (TextView) this.findViewById(R.id.title);
		title.setText("排行榜");
		conn = new SqliteConn(this);
		SQLiteDatabase db = conn.getReadableDatabase();
		showRank(db, "rank_one", R.id.rank_one);
		showRank(db, "rank_two", R.id.rank_two);
		showRank(db, "rank_three", R.id.rank_three);
		showRank(db, "rank_four", R.id.rank_four);
		// Closed only after all four queries, since showRank uses the open database it is given.
		db.close();
	}

	/** One line a record: place, name and seconds; an empty table leaves the view empty. */
	private void showRank(SQLiteDatabase db, String tableName, int viewId) {
		// Orders the rows by score ascending, so the fewest seconds come first; every row is read.
		Cursor cursor = db.query(tableName, null, null, null, null, null, "score");
		StringBuilder text = new StringBuilder();
		while (cursor.moveToNext()) {
			// A newline goes only between lines, so the text has no trailing break.
			if (text.length() > 0) {
				text.append("\n");
			}
			// getPosition is zero based, so the first row prints as place 1; a row named x with
			// score 35 prints as "1. x  35秒".
			text.append(cursor.getPosition() + 1).append(". ")
					.append(cursor.getString(cursor.getColumnIndex("name"))).append("  ")
					.append(cursor.getInt(cursor.getColumnIndex("score"))).append("秒");
		}
		cursor.close();
		((TextView) this.findViewById(viewId)).setText(text);
	}
}
