package com.obvevex.mtia.bizz.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obvevex.mtia.bizz.shopcar.DataBaseInfo;
import com.obvevex.mtia.bizz.shopcar.DataBaseInfo.History;
import com.obvevex.mtia.bizz.shopcar.DataBaseInfo.ShopCar;

/**
 * Content provider behind DataBaseInfo: one SQLite database holding the search history and the
 * local cart. Every call works on the table the URI names.
 */
public class DataBaseProvider extends ContentProvider {

	private static final String DB_NAME = "mtia.db";
	/**
	 * onUpgrade does nothing, so raising DB_VERSION alone changes no schema on installed
	 * databases.
	 */
	private static final int DB_VERSION = 1;

	private static final int HISTORY = 1;
	private static final int SHOPCAR = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Only the bare table path matches. A URI with an id appended, such as .../shopcar/5,
		// gives NO_MATCH.
		MATCHER.addURI(DataBaseInfo.AUTHORITY, History.TABLE, HISTORY);
		MATCHER.addURI(DataBaseInfo.AUTHORITY, ShopCar.TABLE, SHOPCAR);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new OpenHelper(getContext());
		return true;
	}

	/**
	 * Every operation throws IllegalArgumentException for a URI that neither table matches.
	 */
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case HISTORY:
			return History.TABLE;
		case SHOPCAR:
			return ShopCar.TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The database is opened on the first query or write, not in onCreate.
		return mHelper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + DataBaseInfo.AUTHORITY + "." + table(uri);
	}

	/**
	 * Returns null when the row is refused, which makes a batch insert fail.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert gives -1 on failure, for example a second shopcar row with an id
		// already present.
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + History.TABLE
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT)");
			// The id is the primary key, so the cart holds at most one row per product id.
			db.execSQL("CREATE TABLE " + ShopCar.TABLE + " (" + ShopCar.ID + " TEXT PRIMARY KEY, "
					+ ShopCar.NAME + " TEXT, " + ShopCar.IMG + " TEXT, " + ShopCar.PRICE + " TEXT, "
					+ ShopCar.AMOUNT + " INTEGER, " + ShopCar.STORE + " TEXT, "
					+ ShopCar.STORE_ID + " TEXT, " + ShopCar.CHECKED + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists.
		}
	}
}
