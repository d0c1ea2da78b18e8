/*
 * Keeps each widget's settings (name, text, effects, font, font settings, action and a
 * newly-created flag) as one row in a single SQLite table, storing each component as the string
 * its own serialize method produces and rebuilding it through that component's constructor or
 * deserializer when read. A lazily created WidgetsDb singleton opens one writable database through
 * a nested SQLiteOpenHelper singleton built on the application context. Opening that database is
 * what runs onCreate for a new file or onUpgrade for an older one. Upgrades run the Java row
 * conversions first and then the indexed statements in UPGRADE_SQL_STATEMENTS.
 */
package com.valsatro.amazingtext.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATFont;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// WARNING: watch out for multithreaded access -> synchronize !!!

public class WidgetsDb {
	
	/* THIS TABLE CONTAINS THE WIDGET'S SETTINGS (effects, text, font...) */

	public final static int DATABASE_VERSION = 11;
	public final static String DATABASE_NAME = "WidgetsDb";
	public final static String TABLE_NAME = "widgets";

	/**
	 * Column names for the current layout. ALL_COLUMNS is the projection every read uses;
	 * createWidgetFromCursor looks each column up by name, so the order of that array does not
	 * affect parsing.
	 */
	private static class TableKeys {
		public static final String ID = BaseColumns._ID;
		public static final String NAME = "name";
		public static final String TEXT = "text";
		public static final String EFFECTS = "effects";
		public static final String FONT = "font";
		public static final String FONT_SETTINGS = "font_settings";
		public static final String ACTION = "action";
		public static final String IS_NEWLY_CREATED_WIDGET = "is_newly_created";
		
		public static final String[] ALL_COLUMNS = { ID, NAME, TEXT, EFFECTS, FONT, FONT_SETTINGS, ACTION, IS_NEWLY_CREATED_WIDGET };
	}
	
	/**
	 * Layout for a new install at version 11, built directly without any upgrade statements. It
	 * matches what statements 7, 10 and 11 leave behind on an upgraded database, so a column
	 * change has to be made in both places.
	 */
	public final static String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + 
												  TableKeys.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
												  TableKeys.NAME + " TEXT NOT NULL, " +
												  TableKeys.TEXT + " TEXT NOT NULL, " +
												  TableKeys.EFFECTS + " TEXT NOT NULL, " +
												  TableKeys.FONT + " TEXT NOT NULL, " +
												  TableKeys.FONT_SETTINGS + " TEXT NOT NULL, " +
												  TableKeys.ACTION + " TEXT NOT NULL, " +
												  TableKeys.IS_NEWLY_CREATED_WIDGET + " INTEGER NOT NULL " +
												  ");";

	/**
	 * The entry at index N turns a version N-1 table into version N, and upgradeDb runs indexes
	 * oldVersion + 1 through newVersion, so entries 0 and 1 are never executed. For example, an
	 * upgrade from 5 to 11 runs 6 through 11. Steps 2-5 and 6-9 each rebuild the table through a
	 * tmp_ copy, keeping only the listed columns. Steps 10 and 11 add NOT NULL columns with
	 * defaults so that existing rows stay valid. A new version needs its statement appended at the
	 * index equal to the new DATABASE_VERSION.
	 */
	public static final String[] UPGRADE_SQL_STATEMENTS = { 
			"", //0
			"", //1
			"ALTER TABLE " + TABLE_NAME + " RENAME TO tmp_" + TABLE_NAME + ";", //2
			"CREATE TABLE " + TABLE_NAME + " (" +  //3
			BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"appwidget_id INTEGER NOT NULL, " +
			"name TEXT NOT NULL, " +
			"text TEXT NOT NULL, " +
			"effects TEXT NOT NULL, " +
			"font TEXT NOT NULL, " +
			"font_settings TEXT NOT NULL " +
			");",
			"INSERT INTO " + TABLE_NAME + " (" + BaseColumns._ID + ", appwidget_id, name, text, effects, font, font_settings) " +  //4
			"SELECT " + BaseColumns._ID + ", appwidget_id, name, text, effects, font, font_settings FROM tmp_" + TABLE_NAME + ";",
			"DROP TABLE tmp_" + TABLE_NAME + ";", //5
			"ALTER TABLE " + TABLE_NAME + " RENAME TO tmp_" + TABLE_NAME + ";", //6
			"CREATE TABLE " + TABLE_NAME + " (" +  //7
			BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"name TEXT NOT NULL, " + 
			"text TEXT NOT NULL, " +
			"effects TEXT NOT NULL, " +
			"font TEXT NOT NULL, " +
			"font_settings TEXT NOT NULL " + 		
			");",
			"INSERT INTO " + TABLE_NAME + " (" + BaseColumns._ID + ", name, text, effects, font, font_settings) " + //8
			"SELECT " + BaseColumns._ID + ", name, text, effects, font, font_settings FROM tmp_" + TABLE_NAME + ";",
			"DROP TABLE tmp_" + TABLE_NAME + ";", //9
			"ALTER TABLE "+ TABLE_NAME + " ADD " + TableKeys.ACTION + " TEXT NOT NULL DEFAULT ''", //V10 action 
			"ALTER TABLE "+ TABLE_NAME + " ADD " + TableKeys.IS_NEWLY_CREATED_WIDGET + " INTEGER NOT NULL DEFAULT 0", //V11 is_new
	};
	
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;

	// SINGLETON
	private static WidgetsDb instance = null;
	/**
	 * The first call builds the instance, and that opens the database and runs any pending create
	 * or upgrade. Later calls return the same object.
	 */
	public static WidgetsDb getInstance() {
		if (instance == null) {
			instance = new WidgetsDb();
		}
		return instance;
	}

	/**
	 * getWritableDatabase compares the file's version with DATABASE_VERSION and calls onCreate or
	 * onUpgrade before returning. A failure there surfaces as the SQLException declared here.
	 */
	private WidgetsDb() throws SQLException {
		mDatabaseHelper = DatabaseHelper.getInstance();
		mDatabase = mDatabaseHelper.getWritableDatabase();
		
		L.d("Widgets() - current version: " + mDatabase.getVersion());
	}

	/**
	 * ID is left out, so an insert gets a fresh autoincrement id and an update keeps the row's
	 * existing id. The boolean flag is written to the INTEGER column as 1 or 0, which
	 * createWidgetFromCursor compares against 1.
	 */
	private ContentValues getContentValues(ATWidget widget) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(TableKeys.NAME, widget.getName());
		contentValues.put(TableKeys.TEXT, widget.getText());
		contentValues.put(TableKeys.EFFECTS, widget.serializeEffects());
		contentValues.put(TableKeys.FONT, widget.getFont().serialize().toString());
		contentValues.put(TableKeys.FONT_SETTINGS, widget.getFontSettings().serialize().toString());
		contentValues.put(TableKeys.ACTION, widget.getAction().serialize());
		contentValues.put(TableKeys.IS_NEWLY_CREATED_WIDGET, widget.isNewlyCreatedWidget());
		return contentValues;
	}

	/**
	 * insert returns the new row id, or -1 if the insert failed. Either value is written back into
	 * the widget.
	 */
	public void addWidget(ATWidget widget) {
		long id = mDatabase.insert(TABLE_NAME, null, getContentValues(widget));
		widget.setId(id);
	}

	/**
	 * Matches by the widget's numeric id. If no row has that id, nothing changes and no error is
	 * raised.
	 */
	public void updateWidget(ATWidget widget) {
		mDatabase.update(TABLE_NAME, getContentValues(widget), TableKeys.ID + "=" + widget.getId(), null);
	}
	
	public void deleteWidget(long id) {
		mDatabase.delete(TABLE_NAME, TableKeys.ID + "=" + id, null);
	}
	
	/**
	 * Removes every row but keeps the table and its autoincrement sequence.
	 */
	public void deleteAllWidgets() {
		mDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * The cursor must be positioned on a row that holds every column in ALL_COLUMNS. Only a stored
	 * 1 counts as newly created; rows that gained the column in the version 11 upgrade carry the
	 * default 0 and read as false.
	 */
	private ATWidget createWidgetFromCursor(final Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(TableKeys.ID));
		String name = cursor.getString(cursor.getColumnIndex(TableKeys.NAME));
		String text = cursor.getString(cursor.getColumnIndex(TableKeys.TEXT));
		String fontJSON = cursor.getString(cursor.getColumnIndex(TableKeys.FONT));
		ATFont font = new ATFont(fontJSON);
		String fontSettingsJSON = cursor.getString(cursor.getColumnIndex(TableKeys.FONT_SETTINGS));
		FontSettings fontSettings = new FontSettings(fontSettingsJSON);
		String effectsString = cursor.getString(cursor.getColumnIndex(TableKeys.EFFECTS));
		List<Effect> effects = ATWidget.deserializeEffects(effectsString);
		String actionJSONString = cursor.getString(cursor.getColumnIndex(TableKeys.ACTION));
		ATAction action = new ATAction(actionJSONString);
		boolean isNewlyCreated = cursor.getInt(cursor.getColumnIndex(TableKeys.IS_NEWLY_CREATED_WIDGET)) == 1;
		return new ATWidget(isNewlyCreated, id, name, text, font, fontSettings, effects, action);
	}
	
	/**
	 * The query is limited to one row. The method returns null when no row has the id, and it
	 * closes the cursor before returning either way.
	 */
	public ATWidget getWidget(long widgetId) {
		
		Cursor cursor = mDatabase.query(true, TABLE_NAME, TableKeys.ALL_COLUMNS, TableKeys.ID + " = " + widgetId,
				null, null, null, null, "1");

		ATWidget widget = null;
		if (cursor.moveToFirst()) {
			widget = createWidgetFromCursor(cursor);
		}
		cursor.close();
		
		return widget;
	}	

	/**
	 * Rows are ordered case-insensitively by name, and equal names fall back to ascending id. An
	 * empty table gives an empty list, not null.
	 */
	public final ArrayList<ATWidget> getWidgets() {		
		Cursor cursor = mDatabase.query(true, TABLE_NAME, TableKeys.ALL_COLUMNS,
				null, null, null, null, "name COLLATE NOCASE, _id ASC", null);
		ArrayList<ATWidget> widgetsList = new ArrayList<ATWidget>();
		while (cursor.moveToNext()) {
			widgetsList.add(createWidgetFromCursor(cursor));
		}
		cursor.close();
		return widgetsList;
	}
	
	/**
	 * Only one helper exists per process, created from AmazingTextApplication.APPLICATION_CONTEXT
	 * so that it does not hold on to any activity.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		//instance
		private static DatabaseHelper instance = null;
		
		public static synchronized DatabaseHelper getInstance() {
			if(instance == null) {
				instance = new DatabaseHelper(AmazingTextApplication.APPLICATION_CONTEXT);
			}
			return instance;
		}
		
		
		private DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, so new installs never pass
			// through the upgrade statements.
			DatabaseUtils.tryExecSQL(db, TABLE_CREATE_SQL);		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			L.d("WidgetsDb.onUpgrade: oldVersion: " + oldVersion + " newVersion: " + newVersion);
			
			Cursor cursor;
			// In version 1 the font column holds an asset name and a separate font_location column
			// says where it lives. Each row's font is rewritten in place as the JSON that
			// ATFont(String) reads later.
			if (oldVersion == 1) {
				L.d("Upgrading from widgetDB vers. 1 ==> transforming font column into JSONObject");
				String[] selectColumns = new String[] { BaseColumns._ID, "font", "font_location" };
				cursor = db.query(true, TABLE_NAME, selectColumns,
						null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					int fontLocation = cursor.getInt(cursor.getColumnIndex("font_location"));
					String fontAssetName = cursor.getString(cursor.getColumnIndex("font"));				
					ATFont font = FontsLoader.oldGetFont(fontAssetName, fontLocation);
					JSONObject jsonObject = font.serialize();
					ContentValues contentValues = new ContentValues();				
					contentValues.put("font", jsonObject.toString());
					int numRowsAffected = db.update(TABLE_NAME, contentValues, BaseColumns._ID + "=" + id, null);
					// An unmatched row is only logged; the upgrade continues with the next row.
					if(numRowsAffected == 0) {
						L.w("No rows affected!");
					}
				}
				cursor.close();
			}
			
			// Each widget's appwidget_id is handed to WidgetsManager before statements 6-9 rebuild
			// the table without that column.
			if(oldVersion == 1 || oldVersion == 5) {
				L.d("Upgrading from v1 or v5 - dropping appwidget_id + copying into SharedPrefs");
				String[] selectColumns = new String[] { BaseColumns._ID, "appwidget_id" };
				cursor = db.query(true, TABLE_NAME, selectColumns,
						null, null, null, null, null, null);
				while (cursor.moveToNext()) {				
					long widgetId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					int appWidgetId = cursor.getInt(cursor.getColumnIndex("appwidget_id"));
					L.d("==> widgetId: "+widgetId+" appWidgetId: "+appWidgetId);
					// A zero appwidget_id is treated as not linked to any home-screen widget and
					// is not saved.
					if(appWidgetId != 0) {
						L.d("==> SAVING widgetId: "+widgetId+" appWidgetId: "+appWidgetId);
						WidgetsManager.setAppWidgetWidgetId(AmazingTextApplication.APPLICATION_CONTEXT, appWidgetId, widgetId);
					}
				}
				cursor.close();
			}
			
			//upgrade
			DatabaseUtils.upgradeDb(db, oldVersion, newVersion, UPGRADE_SQL_STATEMENTS);
		}
	}
}
