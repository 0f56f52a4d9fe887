/*
 * Keeps a single-column SQLite table of search keywords and offers static helpers to record a
 * keyword and to list matching ones. Each helper opens its own instance on DB_NAME, runs its
 * query, and then closes the cursor and the helper.
 */
package com.seldetix.mashup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelsSQLiteHelper extends SQLiteOpenHelper{

	// 表名
	public static final String TABLE = "table_keyword";
	// 关键字列
	public static final String KEYWORD = "keyword";

	public static final String DB_NAME="material_keyword.db";

	private static final int VERSION = 1;



	public ModelsSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	public ModelsSQLiteHelper(Context context, String name, int version){
		this(context, name,null, version);
	}
	/**
	 * Both static helpers use this constructor with DB_NAME, which fixes the version at VERSION.
	 */
	public ModelsSQLiteHelper(Context context, String name){
		this(context, name,VERSION);	
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "create table " + TABLE + "(" + KEYWORD + " TXT)";

		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 添加或者更新本地数据
	 * @param context
	 */
	public static void addData(Context context,String keyword) {
		// Null or empty keywords return before any database is opened.
		if(TextUtils.isEmpty(keyword))
			return;
		// Opens a new helper on every call and closes it with the cursor when done.
		ModelsSQLiteHelper helper = new ModelsSQLiteHelper(context, DB_NAME);
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(KEYWORD, keyword);
		boolean isNew = true;
		Cursor cursor = db.query(TABLE, new String[] {KEYWORD}, KEYWORD+"=?", new String[] { keyword }, null, null, null, null);


		// Any matching row means the keyword is already stored: the update writes the same value
		// back and the insert below is skipped.
		while (cursor.moveToNext()) {

				db.update(TABLE, cv, KEYWORD+"=?", new String[] { keyword });
				isNew = false;

		}
		if (isNew) {
			db.insert(TABLE, null, cv);
		}
		cursor.close();
		helper.close();

	}

	/**
	 * 获取本地搜索历史数据
	 * @param context
	 * @return
	 */
	public static List<String> getData(Context context,String select) {
		ModelsSQLiteHelper helper = new ModelsSQLiteHelper(context, DB_NAME);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Matches the keyword anywhere in the text through LIKE with % on both sides. A null
		// select becomes the pattern %null%, an empty one matches every row, and % or _ inside
		// select act as wildcards.
		Cursor cursor = db.query(TABLE, null, KEYWORD + " like ?", new String[] { "%"+select +"%" }, null, null, null);
		List<String> dataList = new ArrayList<String>();

		while(cursor.moveToNext()) {
			// Inserting each row at index 0 reverses cursor order, so rows a, b, c come back as
			// [c, b, a].
			dataList.add(0, cursor.getString(cursor.getColumnIndex(KEYWORD)));
		}
		cursor.close();
		helper.close();
		return dataList;
	}


}
