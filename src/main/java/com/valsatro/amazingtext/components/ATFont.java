package com.valsatro.amazingtext.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.valsatro.amazingtext.log.L;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AmazingText Font class - used by each AmazingText item..
 * Encapsulates the following data:
 *    - Font name
 *    - Font asset name
 *    - Author of this font (empty for SD card and system fonts)
 */
public class ATFont implements Parcelable, Comparable<ATFont> {
    /**
     * A preinstalled font  - installed with the app.
     */
    public static final int LOCATION_PREINSTALLED = 0;
    /**
     * A font saved on the SD Card.
     */
    public static final int LOCATION_SDCARD = 1;
    /**
     * Font belonging to the system Frameworks
     */
    public static final int LOCATION_SYSTEM = 2;

    /**
     * import font from external package (other apk)
     */

    public static final int LOCATION_EXTERNAL_PACKAGE = 3;

    /**
     * System fonts keep one of these names as their asset name, and getSystemTypeface() maps it to
     * a framework Typeface.
     */
    public static final String SYSTEM_FONT_DEFAULT = "DEFAULT";
    public static final String SYSTEM_FONT_MONOSPACE = "MONOSPACE";
    public static final String SYSTEM_FONT_SERIF = "SERIF";
    public static final String SYSTEM_FONT_SANS_SERIF = "SANS_SERIF";

    private String mFontName;
    private int mFontLocation;
    private String mAssetFontName;
    private String mAuthor;
	private String mPackageName;
	
    /**
     * Relative to the external storage directory. The file name is appended after a "/".
     */
    public static final String SDCARD_FONTS_PATH = "/AmazingText/fonts";
    // The SD Card may also reside at "/external_sd/" below the external storage directory,
    // so we search the SD Card in both locations.
    public static final String SDCARD_ALTERNATIVE_EXTERNAL = "/external_sd";

    /**
     * Constructor.
     *
     * @param packageName - the package holding the font (only for external package fonts)
     * @param fontName - the name of the font
     * @param assetFontName - the asset name of the font (if it is a SD Card font, then this will be used as the filename)
     * @param author - the author of the font
     * @param fontLocation - one of the LOCATION_XXX constants
     *
     * It is better to use the static methods createPreinstalledFont/createSDCardFont/createSystemFont
     * methods to create a ATFont object.
     */
    private ATFont(String packageName, String fontName, String assetFontName, String author, int fontLocation) {
        mFontName = fontName;
        mAssetFontName = assetFontName;
        mAuthor = author;
        mFontLocation = fontLocation;
		mPackageName = packageName;
    }
	
    private ATFont(String fontName, String assetFontName, String author, int fontLocation) {
		this(null, fontName, assetFontName, author, fontLocation);
    }

    /**
     * Create a new font object using a preinstalled font
     *
     * @param fontName - the display name of the font
     * @param assetFontName - the asset name of the font
     * @param author - the author of the font
     */
    public static ATFont createPreinstalledFont(String fontName, String assetFontName, String author) {
        return new ATFont(fontName, assetFontName, author, LOCATION_PREINSTALLED);
    }

    /**
     * Create a new font object using a font located at the SD Card
     *
     * @param fontName - the display name of the font
     * @param fontFilename - the SD card font filename
     */
    public static ATFont createSDCardFont(String fontName, String fontFilename) {
        // SD card fonts get an empty author, and their file name is shown in its place.
        return new ATFont(fontName, fontFilename, "", LOCATION_SDCARD);
    }

    /**
     * Create a new font object using a system font
     *
     * @param fontName - the display name of the font
     * @param systemFontName - the system font name
     */
    public static ATFont createSystemFont(String fontName, String systemFontName) {
        return new ATFont(fontName, systemFontName, "", LOCATION_SYSTEM);
    }
    
    
	 public static ATFont createExternalPackageFont(String packageName, String fontName, String assetFontName, String author) {
       return new ATFont(packageName, fontName, assetFontName, author, LOCATION_EXTERNAL_PACKAGE);
    }

    /**
     * Creates a new ATFont instance from a json object.
     */
    public ATFont(String jsonObjectStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            mFontName = jsonObject.optString("name", null);
            mAssetFontName = jsonObject.optString("asset", null);
            mAuthor = jsonObject.optString("author", null);
            mFontLocation = jsonObject.optInt("location", LOCATION_PREINSTALLED);
			mPackageName = jsonObject.optString("pkg", null);
        } catch (JSONException e) {
            L.e("ATFont()", e);
        }
    }

    /**
     * Serializes this ATFont instance to a json object.
     */
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mFontName);
            jsonObject.put("asset", mAssetFontName);
            jsonObject.put("author", mAuthor);
            jsonObject.put("location", mFontLocation);
			jsonObject.put("pkg", mPackageName);
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    public static final Parcelable.Creator<ATFont> CREATOR
        = new Parcelable.Creator<ATFont>() {

        public ATFont createFromParcel(Parcel in) {
            return new ATFont(in);
        }

        public ATFont[] newArray(int size) {
            return new ATFont[size];
        }
    };

    /**
     * Read order must mirror writeToParcel(): name, asset, author, location, package. Any mismatch
     * shifts every later field.
     */
    public ATFont(Parcel source) {
        mFontName = source.readString();
        mAssetFontName = source.readString();
        mAuthor = source.readString();
        mFontLocation = source.readInt();
		mPackageName = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFontName);
        dest.writeString(mAssetFontName);
        dest.writeString(mAuthor);
        dest.writeInt(mFontLocation);
		dest.writeString(mPackageName);
    }

    /**
     * Returns a system framework font (for example, the "SANS_SERIF" system font)
     */
    private Typeface getSystemTypeface(String fontName) {
        // Any name other than DEFAULT, MONOSPACE or SERIF gives SANS_SERIF.
        return fontName.equals(SYSTEM_FONT_DEFAULT) ? Typeface.DEFAULT :
                fontName.equals(SYSTEM_FONT_MONOSPACE) ? Typeface.MONOSPACE :
                        fontName.equals(SYSTEM_FONT_SERIF) ? Typeface.SERIF :
                                Typeface.SANS_SERIF;
    }

    /**
     * Returns a usable Typeface object for this font
     */
    public Typeface getTypeface(Context context) {
        // Every failure is logged and gives null, so callers must handle a null Typeface. Examples
        // are a missing file, an uninstalled package or a missing asset.
        Typeface tf = null;
        try {
            // Tries <external>/AmazingText/fonts/<name> first, then
            // <external>/external_sd/AmazingText/fonts/<name>. The alternative is used without
            // checking that it exists, so if neither exists createFromFile fails and null is
            // returned.
            if (mFontLocation == LOCATION_SDCARD) {
                File sdDir = Environment.getExternalStorageDirectory();
                String fileName = new StringBuilder(sdDir.getAbsolutePath())
                        .append(SDCARD_FONTS_PATH)
                        .append("/").append(getAssetFontName()).toString();
                File file = new File(fileName);
                if (!file.exists()) {
                    String fileNameAlternative = new StringBuilder(sdDir.getAbsolutePath())
                            .append(SDCARD_ALTERNATIVE_EXTERNAL)
                            .append(SDCARD_FONTS_PATH)
                            .append("/").append(getAssetFontName()).toString();
                    file = new File(fileNameAlternative);
                }
                tf = Typeface.createFromFile(file);
            } else if (mFontLocation == LOCATION_PREINSTALLED) {
				// Preinstalled fonts must sit under the "fonts/" folder of this app's assets.
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAssetFontName());
            }
			else if(mFontLocation == ATFont.LOCATION_EXTERNAL_PACKAGE) {
				// Reads the assets of another installed app. If that package is absent this
				// throws, and the catch below returns null.
				Resources res = context.getPackageManager().getResourcesForApplication(mPackageName);
				tf = Typeface.createFromAsset(res.getAssets(), "fonts/" + getAssetFontName());
			}
			else {
                // Covers LOCATION_SYSTEM and any unrecognised location value.
                tf = getSystemTypeface(mAssetFontName);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return tf;
    }

    /**
     * Implementing Comparable interface - in this impl, system fonts are less
     * than (i.e. will appear first in a sorted list) non-system fonts.
     */
    public int compareTo(ATFont another) {
        // System fonts sort before all others. Within the same group, fonts sort by display name,
        // ignoring case.
        return mFontLocation == LOCATION_SYSTEM && another.getLocation() != LOCATION_SYSTEM ? -1 :
                mFontLocation != LOCATION_SYSTEM && another.getLocation() == LOCATION_SYSTEM ? 1 :
                        mFontName.compareToIgnoreCase(another.getFontName());
    }

    /**
     * Returns the location of this font
     */
    public int getLocation() {
        return mFontLocation;
    }

    /**
     * Returns the font name (the font name is the name that will be shown to the user)
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * Sets the font name (the font name is the name that will be shown to the user)
     */
    public void setFontName(String fontName) {
        mFontName = fontName;
    }

    /**
     * Returns this font's asset/file name
     */
    public String getAssetFontName() {
        return mAssetFontName;
    }

    /**
     * Sets this font's asset/file name
     */
    public void setAssetFontName(String assetFontName) {
        mAssetFontName = assetFontName;
    }

    /**
     * Gets a string that identifies the producer/author of this font, for
     * preinstalled and external package fonts, the string will begin with the prefix "By ",
     * for system fonts, the string will be "System Font", and
     * SD card fonts will simply return the font file name.
     */
    public String getAuthorDisplay() {
        // Insert 'By' in front of the font
        return mFontLocation == LOCATION_PREINSTALLED || mFontLocation == LOCATION_EXTERNAL_PACKAGE  ? "By " + getAuthor() :
                mFontLocation == LOCATION_SYSTEM ? "System Font" :
                        // Sdcard font: we will show the file name
                        mAssetFontName;
    }

    /**
     * For preinstalled and external package fonts - gets the name of the font creator, otherwise returns an empty string.
     */
    public String getAuthor() {
        return mAuthor;
    }

    /**
     * Sets the name of the font creator - only for visual purposes in the UI
     */
    public void setAuthor(String author) {
        mAuthor = author;
    }

	public String getPackageName() {
		return mPackageName;
	}
	
	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}
}
