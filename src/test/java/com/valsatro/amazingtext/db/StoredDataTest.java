/*
 * Tests for the widgets SQLite database and the stored JSON forms the app reads back. The upgrade
 * tests share one flow. oldDatabase resets the app and writes a bare widgets table stamped with an
 * older version, the test inserts rows and closes it, and WidgetsDb.getInstance then opens the
 * file and runs the upgrade. assertKeptAndDrawable then reads the rows back through the app, draws
 * each one and checks the schema with a separate read-only connection. Other tests check a fresh
 * install, a failed upgrade that must leave the old file untouched, the JSON defaults for
 * settings, actions, fonts and widgets, and font discovery on the card and in other installed
 * packages.
 */
package com.valsatro.amazingtext.db;

import static com.valsatro.amazingtext.TestSupport.freshState;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATFont;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.imaging.effects.InvertEffect;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** The widgets database, created and upgraded, and the stored forms the app reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoredDataTest {
    /**
     * Every row inserted by the upgrade tests must carry this value, because assertKeptAndDrawable
     * expects the first effect to be an InvertEffect.
     */
    private static final String EFFECTS = "[{\"className\":\"InvertEffect\",\"params\":{}}]";
    /**
     * The colour -65536 is 0xFFFF0000, which equals Color.RED as asserted later, and
     * storedFormsRoundTrip checks the size 30, bold true and align 0 read from here.
     */
    private static final String SETTINGS = "{\"size\":30,\"color\":-65536,\"b\":true,\"i\":false,\"u\":false,\"align\":0}";
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** An app whose database was left at an older version, with that version's columns and rows. */
    private SQLiteDatabase oldDatabase(int version, String columns) throws Exception {
        freshState();
        app.deleteDatabase(WidgetsDb.DATABASE_NAME);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(WidgetsDb.DATABASE_NAME), null);
        db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
        db.setVersion(version);
        return db;
    }

    /**
     * The pairs alternate column name and value. Integer values are stored as integers, and
     * anything else, null included, is cast to String, so a null becomes SQL NULL. An odd count of
     * arguments fails with an index error, and insertOrThrow raises on any constraint violation
     * instead of returning -1.
     */
    private static void insert(SQLiteDatabase db, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                values.put((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        db.insertOrThrow("widgets", null, values);
    }

    private static List<String> columns() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(WidgetsDb.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("PRAGMA table_info(widgets)", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    /**
     * appwidget_id and font_location are absent, so an upgrade from versions 1 and 5 must drop
     * both columns and keep the others in this order.
     */
    private static final List<String> CURRENT = Arrays.asList("_id", "name", "text", "effects", "font", "font_settings", "action", "is_newly_created");

    /** The upgraded rows are listed, keep their data and can be drawn. */
    private void assertKeptAndDrawable(String... texts) {
        List<ATWidget> widgets = WidgetsDb.getInstance().getWidgets();
        assertEquals(texts.length, widgets.size());
        for (int i = 0; i < texts.length; i++) {
            ATWidget widget = widgets.get(i);
            assertEquals(texts[i], widget.getText());
            assertTrue(widget.getEffects().get(0) instanceof InvertEffect);
            assertEquals(Color.RED, widget.getFontColor());
            assertEquals(1, widget.getAction().getType());
            assertFalse(widget.isNewlyCreatedWidget());
            // A non-empty drawing shows that the upgraded font, settings and effects still parse
            // into something the renderer accepts.
            Bitmap drawn = AmazingTextWidget.generateTextBitmap(app, widget);
            assertTrue(drawn.getWidth() > 0);
        }
        assertEquals(CURRENT, columns());
        // The version read from the file equals DATABASE_VERSION only if the upgrade committed.
        assertEquals(WidgetsDb.DATABASE_VERSION, SQLiteDatabase.openDatabase(app.getDatabasePath(WidgetsDb.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY).getVersion());
    }

    @Test
    public void aFreshInstallCreatesTheCurrentTable() throws Exception {
        freshState();
        // With the file gone, getInstance must take the creation path rather than an upgrade.
        app.deleteDatabase(WidgetsDb.DATABASE_NAME);
        WidgetsDb db = WidgetsDb.getInstance();
        assertEquals(CURRENT, columns());
        // The id is -1 before the insert, and the lines below read widget.getId() afterwards, so
        // addWidget is expected to write the new id back into this object.
        ATWidget widget = new ATWidget(true, -1L, "", "Fresh", FontsLoader.getDefaultFont(), new FontSettings(SETTINGS),
                ATWidget.deserializeEffects(EFFECTS), new ATAction("", 0, null));
        db.addWidget(widget);
        ATWidget back = db.getWidget(widget.getId());
        // Comparing the serialized strings checks every stored field at once.
        assertEquals(widget.serialize().toString(), back.serialize().toString());
        back.setText("Changed");
        db.updateWidget(back);
        assertEquals("Changed", db.getWidget(widget.getId()).getText());
        db.deleteWidget(widget.getId());
        // Looking up a deleted id is expected to return null rather than throw.
        assertNull(db.getWidget(widget.getId()));
    }

    @Test
    public void version1RowsKeepTheirDataWithFontsTurnedIntoJsonAndAppWidgetsMapped() throws Exception {
        // In version 1 the font column holds a bare file path, and font_location says where that
        // path lives.
        SQLiteDatabase db = oldDatabase(1, "appwidget_id INTEGER NOT NULL, name TEXT NOT NULL, text TEXT NOT NULL, effects TEXT NOT NULL, "
                + "font TEXT NOT NULL, font_location INTEGER NOT NULL, font_settings TEXT NOT NULL");
        // Location 0 with a folder path is expected to become a preinstalled font named after the
        // file, without folder or extension and capitalised. App widget id 31 must end up mapped
        // to this row.
        insert(db, "appwidget_id", 31, "name", "", "text", "Asset font", "effects", EFFECTS, "font", "henrik solberg/trunkmill.ttf", "font_location", 0, "font_settings", SETTINGS);
        // Location 1 is expected to become a card font. An appwidget_id of 0 must leave no
        // mapping, so the lookup returns -1.
        insert(db, "appwidget_id", 0, "name", "", "text", "Card font", "effects", EFFECTS, "font", "Mine.ttf", "font_location", 1, "font_settings", SETTINGS);
        db.close();

        assertKeptAndDrawable("Asset font", "Card font");
        List<ATWidget> widgets = WidgetsDb.getInstance().getWidgets();
        ATFont asset = widgets.get(0).getFont();
        assertEquals("Trunkmill", asset.getFontName());
        assertEquals(ATFont.LOCATION_PREINSTALLED, asset.getLocation());
        ATFont card = widgets.get(1).getFont();
        assertEquals("Mine", card.getFontName());
        assertEquals(ATFont.LOCATION_SDCARD, card.getLocation());
        assertEquals(widgets.get(0).getId(), WidgetsManager.getAppWidgetWidgetId(app, 31));
        assertEquals(-1, WidgetsManager.getAppWidgetWidgetId(app, 0));
    }

    @Test
    public void version5RowsKeepTheirDataAndTheirAppWidgetsAreMapped() throws Exception {
        // Version 5 already stores the font as JSON, so only the appwidget_id column has to be
        // moved into the mapping and dropped.
        SQLiteDatabase db = oldDatabase(5, "appwidget_id INTEGER NOT NULL, name TEXT NOT NULL, text TEXT NOT NULL, effects TEXT NOT NULL, font TEXT NOT NULL, font_settings TEXT NOT NULL");
        String font = FontsLoader.getDefaultFont().serialize().toString();
        insert(db, "appwidget_id", 12, "name", "", "text", "Five", "effects", EFFECTS, "font", font, "font_settings", SETTINGS);
        insert(db, "appwidget_id", 13, "name", "", "text", "Six", "effects", EFFECTS, "font", font, "font_settings", SETTINGS);
        db.close();

        assertKeptAndDrawable("Five", "Six");
        List<ATWidget> widgets = WidgetsDb.getInstance().getWidgets();
        assertEquals(widgets.get(0).getId(), WidgetsManager.getAppWidgetWidgetId(app, 12));
        assertEquals(widgets.get(1).getId(), WidgetsManager.getAppWidgetWidgetId(app, 13));
        // The default font's name must survive the table rebuild.
        assertEquals("Lastwaerk", widgets.get(0).getFont().getFontName());
    }

    @Test
    public void versions9And10GainTheActionAndNewlyCreatedColumns() throws Exception {
        String font = FontsLoader.getDefaultFont().serialize().toString();
        // Version 9 has no action or is_newly_created column, so both must be added with defaults
        // that satisfy assertKeptAndDrawable.
        SQLiteDatabase nine = oldDatabase(9, "name TEXT NOT NULL, text TEXT NOT NULL, effects TEXT NOT NULL, font TEXT NOT NULL, font_settings TEXT NOT NULL");
        insert(nine, "name", "", "text", "Nine", "effects", EFFECTS, "font", font, "font_settings", SETTINGS);
        nine.close();
        assertKeptAndDrawable("Nine");

        // Version 10 already has action, and the two rows cover a stored action of type 1 and an
        // empty string that must still read back as type 1.
        SQLiteDatabase ten = oldDatabase(10, "name TEXT NOT NULL, text TEXT NOT NULL, effects TEXT NOT NULL, font TEXT NOT NULL, font_settings TEXT NOT NULL, action TEXT NOT NULL DEFAULT ''");
        insert(ten, "name", "", "text", "Ten", "effects", EFFECTS, "font", font, "font_settings", SETTINGS, "action", "{\"name\":\"\",\"type\":1}");
        insert(ten, "name", "", "text", "Ten too", "effects", EFFECTS, "font", font, "font_settings", SETTINGS, "action", "");
        ten.close();
        assertKeptAndDrawable("Ten", "Ten too");
    }

    @Test
    public void aFailingUpgradeStepLeavesTheOldRowsInPlace() throws Exception {
        // The rebuilt table takes no row without a text.
        SQLiteDatabase db = oldDatabase(5, "appwidget_id INTEGER NOT NULL, name TEXT NOT NULL, text TEXT, effects TEXT NOT NULL, font TEXT NOT NULL, font_settings TEXT NOT NULL");
        String font = FontsLoader.getDefaultFont().serialize().toString();
        insert(db, "appwidget_id", 12, "name", "", "text", "Five", "effects", EFFECTS, "font", font, "font_settings", SETTINGS);
        // The null goes through insert's String branch and is stored as SQL NULL, which makes
        // copying the rows into the rebuilt table fail.
        insert(db, "appwidget_id", 13, "name", "", "text", null, "effects", EFFECTS, "font", font, "font_settings", SETTINGS);
        db.close();

        // The SQLiteException must reach the caller, and the checks below expect the whole upgrade
        // rolled back: the version is still 5 and both rows are still there.
        assertThrows(SQLiteException.class, WidgetsDb::getInstance);
        SQLiteDatabase left = SQLiteDatabase.openDatabase(app.getDatabasePath(WidgetsDb.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, left.getVersion());
        Cursor rows = left.rawQuery("SELECT text FROM widgets", null);
        assertEquals(2, rows.getCount());
        rows.close();
        left.close();
        // Removes the file that cannot be upgraded.
        app.deleteDatabase(WidgetsDb.DATABASE_NAME);
    }

    @Test
    public void storedFormsRoundTripAndFallBackToTheirDefaults() {
        FontSettings settings = new FontSettings(SETTINGS);
        assertEquals(30, settings.getFontSize());
        assertTrue(settings.isBold());
        assertEquals(0, settings.getFontAlignment());
        // Parsing a serialized copy and serializing again must give the same string.
        assertEquals(new FontSettings(settings.serialize().toString()).serialize().toString(), settings.serialize().toString());
        // A string where a boolean is expected reads as false rather than failing, and the missing
        // colour takes its default.
        FontSettings partial = new FontSettings("{\"size\":20,\"b\":\"yes\"}");
        assertEquals(20, partial.getFontSize());
        assertFalse(partial.isBold());
        assertEquals(FontSettings.DEFAULT_FONT_COLOR, partial.getFontColor());
        // Input that is not JSON gives all defaults instead of an exception.
        FontSettings broken = new FontSettings("not json");
        assertEquals(FontSettings.DEFAULT_FONT_SIZE, broken.getFontSize());
        assertEquals(FontSettings.DEFAULT_FONT_ALIGNMENT, broken.getFontAlignment());

        // The short form component=com.example/.Main must come back as the fully qualified class
        // com.example.Main.
        ATAction launch = new ATAction("Example", 2, "intent:#Intent;component=com.example/.Main;end");
        ATAction back = new ATAction(launch.serialize());
        assertEquals("Example", back.getName());
        assertEquals(2, back.getType());
        assertEquals(new ComponentName("com.example", "com.example.Main"), back.getLaunchIntent().getComponent());
        // An empty string falls back to the edit-widget action with an empty name.
        ATAction fallback = new ATAction("");
        assertEquals(ATAction.ACTION_EDIT_WIDGET, fallback.getType());
        assertEquals("", fallback.getName());
        // A null launch URI must come back as null after a round trip, not as some string.
        assertNull(new ATAction(new ATAction("", 0, null).serialize()).getLaunchIntentUri());

        ATFont font = ATFont.createExternalPackageFont("com.example.fonts", "Fancy", "Fancy.ttf", "Someone");
        // Round-tripping an external package font keeps every field, and the author display adds a
        // "By " prefix.
        ATFont fontBack = new ATFont(font.serialize().toString());
        assertEquals(font.serialize().toString(), fontBack.serialize().toString());
        assertEquals("By Someone", fontBack.getAuthorDisplay());
        // A font JSON without a location defaults to preinstalled.
        ATFont missing = new ATFont("{\"name\":\"Bare\"}");
        assertEquals(ATFont.LOCATION_PREINSTALLED, missing.getLocation());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        font.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing, or createFromParcel would read from its end.
        parcel.setDataPosition(0);
        assertEquals(font.serialize().toString(), ATFont.CREATOR.createFromParcel(parcel).serialize().toString());

        ATWidget widget = new ATWidget(false, 4L, "n", "Text", font, settings, ATWidget.deserializeEffects(EFFECTS), launch);
        assertEquals(widget.serialize().toString(), new ATWidget(widget.serialize().toString()).serialize().toString());
        // An empty JSON object yields an id of -1, the default text, size and action, and no
        // effects.
        ATWidget bare = new ATWidget("{}");
        assertEquals(-1, bare.getId());
        assertEquals(ATWidget.DEFAULT_TEXT, bare.getText());
        assertEquals(FontSettings.DEFAULT_FONT_SIZE, bare.getFontSize());
        assertEquals(ATAction.ACTION_EDIT_WIDGET, bare.getAction().getType());
        assertTrue(bare.getEffects().isEmpty());
        // A single entry that is not an object empties the whole list instead of keeping the valid
        // entries.
        assertTrue(ATWidget.deserializeEffects("[{\"className\":\"InvertEffect\",\"params\":{}}, 5]").isEmpty());
    }

    @Test
    public void fontsAreListedFromBothCardFoldersAndFromInstalledFontPackages() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        // The card font folder and its alternative under external_sd are both scanned.
        File folder = new File(sd, "AmazingText/fonts"), alternative = new File(sd, "external_sd/AmazingText/fonts");
        folder.mkdirs();
        alternative.mkdirs();
        // An upper-case .TTF and an .otf are accepted, while notes.txt is skipped. The results
        // from both folders are sorted together by name, so Alpha comes before Zeta, and a card
        // font's author display is its file name.
        new File(folder, "Zeta.TTF").createNewFile();
        new File(alternative, "Alpha.otf").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        List<ATFont> card = FontsLoader.getSDCardFonts();
        assertEquals(2, card.size());
        assertEquals("Alpha", card.get(0).getFontName());
        assertEquals("Zeta", card.get(1).getFontName());
        assertEquals("Zeta.TTF", card.get(1).getAuthorDisplay());

        // Another installed app that offers fonts through its "fonts_pack" array.
        String pack = "com.example.fontpack";
        // The package must be installed and must have an activity whose filter has the
        // fonts-package action and the default category, or the intent query that finds font
        // packages would not return it.
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pack;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName offer = new ComponentName(pack, pack + ".Fonts");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(offer);
        IntentFilter filter = new IntentFilter(FontsLoader.INTENT_ACTION_VALSATRO_FONTS_PACKAGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(offer, filter);
        Resources own = app.getResources();
        // Resources registered here under the package name are what the package manager hands out
        // for that package. They reuse this app's assets, so the font paths resolve inside the
        // test app.
        ShadowPackageManager.resources.put(pack, new Resources(app.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Only the fully qualified name "package:array/fonts_pack" resolves to a nonzero
                // id, and 0 is Android's value for a resource that was not found.
                return (pack + ":array/fonts_pack").equals(name) ? 0x7f0c0001 : 0;
            }

            @Override
            public String[] getStringArray(int id) {
                // Each entry is name;author;path. The entry without a path must be dropped, and
                // the other two come back sorted by name, so Bold comes before Wide.
                return new String[] { "Wide;Maker Two;Erik Vandel/Lastwaerk regular.ttf", "No path;Maker Three", "Bold;Maker One;Henrik Solberg/Trunkmill.ttf" };
            }
        });
        List<ATFont> packaged = FontsLoader.getExternalPackagesFonts(app);
        assertEquals(2, packaged.size());
        assertEquals("Bold", packaged.get(0).getFontName());
        assertEquals("By Maker One", packaged.get(0).getAuthorDisplay());
        assertEquals(pack, packaged.get(1).getPackageName());
        // A typeface loads from the path in the package's assets.
        assertNotNull(packaged.get(1).getTypeface(app));
    }
}
