/*
 * Holds one configured widget (id, name, text, font, font settings, effect list and tap action)
 * and converts it to and from JSON. Each nested part is stored as its own JSON string inside the
 * outer object, so the string constructor hands those strings to ATFont, FontSettings, ATAction
 * and deserializeEffects. The class also manages a small PNG preview in the app cache directory:
 * generatePreviewBitmapAndCacheIt renders the full text bitmap through AmazingTextWidget,
 * cachePreviewBitmap shrinks it and writes it, and getPreviewBitmapFromCache reads it back. The
 * cache file name depends on isPreinstalledPreset, so id and preset flag must be set before any
 * preview call.
 */
package com.valsatro.amazingtext.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.log.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AmazingText Widget class - holds all the properties of a configured AmazingText widget instance.
 */
public class ATWidget {

    /**
     * Default id when the JSON has no "id"; isPreinstalledPreset also requires the id to equal
     * this value.
     */
    public static final int INVALID_ID = -1;

    private boolean mIsNewlyCreatedWidget;
    private boolean mIsPreinstalledPreset;
    private long mId;
    private String mName;
    private String mText;
    private FontSettings mFontSettings;
    private ATFont mFont;
    private List<Effect> mEffects;
    private ATAction mAction;
    public static final String DEFAULT_TEXT = "AmazingText Widget";

    public ATWidget(boolean widgetIsNew, long widgetId, String widgetName, String widgetText,
                    ATFont widgetFont, FontSettings fontSettings, List<Effect> effects, ATAction action) {
        mIsNewlyCreatedWidget = widgetIsNew;
        mId = widgetId;
        mName = widgetName;
        mText = widgetText;
        mFont = widgetFont;
        mEffects = effects;
        mFontSettings = fontSettings;
        mAction = action;
        mIsPreinstalledPreset = false;
    }

    /**
     * If the outer string fails to parse, the error is only logged and every field keeps its Java
     * default (null, false or 0), so the font, settings, effects and action stay null. Missing
     * nested keys pass an empty string instead: deserializeEffects("") yields an empty list and
     * ATAction("") yields its defaults.
     */
    public ATWidget(String jsonObjectStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            mIsNewlyCreatedWidget = jsonObject.optBoolean("isNewlyCreated", false);
            mId = jsonObject.optLong("id", INVALID_ID);
            mIsPreinstalledPreset = jsonObject.optBoolean("isPreinstalledPreset", false);
            mName = jsonObject.optString("name", "");
            mText = jsonObject.optString("text", DEFAULT_TEXT);
            // Font:
            mFont = new ATFont(jsonObject.optString("font", ""));
            // Font settings
            mFontSettings = new FontSettings(jsonObject.optString("fontSettings", ""));
            // Effects:
            mEffects = deserializeEffects(jsonObject.optString("effects", ""));
            // Action:
            mAction = new ATAction(jsonObject.optString("action", ""));
        } catch (JSONException e) {
            L.e(e);
        }
    }

    /**
     * Nested parts are written as strings, not as child JSON objects, to match what the string
     * constructor reads; the font, settings, action and effect list must be non-null here.
     */
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isNewlyCreated", mIsNewlyCreatedWidget);
            jsonObject.put("id", mId);
            jsonObject.put("isPreinstalledPreset", mIsPreinstalledPreset);
            jsonObject.put("name", mName);
            jsonObject.put("text", mText);
            // Font:
            jsonObject.put("font", mFont.serialize().toString());
            // Font settings:
            jsonObject.put("fontSettings", mFontSettings.serialize().toString());
            // Effects:
            jsonObject.put("effects", serializeEffects());
            // Action:
            jsonObject.put("action", mAction.serialize());
        } catch (JSONException je) {
            L.e(je);
        }
        return jsonObject;
    }

    /**
     * Convenient method - serialize all the effects in this ATWidget.
     *
     * @return returns a json array converted to its string representation, containing
     * all the effects configured for this ATWidget
     */
    public String serializeEffects() {
        // Effects are written in list order, so deserializeEffects restores the same order.
        JSONArray jsonArray = new JSONArray();
        for (Effect effect : mEffects) {
            JSONObject jsonObject = effect.serialize();
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Convenient method - converts an array of serialized Effect objects
     * to a list of effect instances.
     *
     * @param effectsString - a json array converted to its String representation, representing
     *                      all the AmazingText effects that this ATWidget instance has
     * @return instantiates the above effects into a list of Effect instances
     */
    public static List<Effect> deserializeEffects(String effectsString) {
        // Any JSONException, whether from an unparsable string or an element that is not an
        // object, discards every effect read so far and returns an empty list, never null. For
        // example, "" throws at once and yields an empty list.
        List<Effect> list = null;
        try {
            JSONArray jsonArray = new JSONArray(effectsString);
            int numEffects = jsonArray.length();
            list = new ArrayList<Effect>(numEffects);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Effect effect = Effect.instantiate(jsonObject);
                list.add(effect);
            }
        } catch (JSONException je) {
            L.e(je);
            list = new ArrayList<Effect>();
        }
        return list;
    }

    public boolean isPreinstalledPreset() {
        // A widget that has been given a real id is never treated as a preset, even if the flag
        // was saved as true.
        return mId == INVALID_ID && mIsPreinstalledPreset;
    }

    public boolean isNewlyCreatedWidget() {
        return mIsNewlyCreatedWidget;
    }

    public void setIsNewlyCreatedWidget(boolean isNewlyCreated) {
        mIsNewlyCreatedWidget = isNewlyCreated;
    }

    public ATAction getAction() {
        return mAction;
    }

    public void setAction(ATAction action) {
        mAction = action;
    }

    public File getPreviewBitmapFile(Context context) {
        File cacheDir = context.getCacheDir();

        String imageFileName = "preview_";
        // Presets are cached by their text and saved widgets by id; for example, text "Hello"
        // gives "preview_Hello.png" and id 7 gives "preview_7.png".
        if (isPreinstalledPreset()) {
            imageFileName += getText() + ".png";
        } else {
            imageFileName += getId() + ".png";
        }
        return new File(cacheDir, imageFileName);
    }

    public void deleteCachedPreviewBitmap(Context context) {
        File imageFile = getPreviewBitmapFile(context);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Returns null when no cached file exists; BitmapFactory.decodeFile also returns null for a
     * file it cannot decode.
     */
    private Bitmap getPreviewBitmapFromCache(Context context, File imageFile) {
        Bitmap presetBitmap = null;
        if (imageFile.exists()) {
            L.d("ATWidget.getPreviewBitmapFromCache() - previewImage exists in cache - loading..");
            presetBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        return presetBitmap;
    }

    public Bitmap getPreviewBitmapFromCache(Context context) {
        L.d("ATWidget.getPreviewBitmapFromCache()");
        return getPreviewBitmapFromCache(context, getPreviewBitmapFile(context));
    }

    public Bitmap cachePreviewBitmap(Context context, Bitmap largeBitmap) {
        int width = largeBitmap.getWidth();
        int height = largeBitmap.getHeight();

        int newWidth = width;
        int newHeight = height;

        // Resize image to 350x300 at max
        if (width > 350) {
            double f = 350.0 / width;
            newHeight = (int) (f * height);
            newWidth = 350;
        }

        // Checks the height that the width step may already have reduced, so both limits hold
        // after the two steps.
        if (newHeight > 300) {
            double f = 300.0 / newHeight;
            newWidth = (int) (f * newWidth);
            newHeight = 300;
        }

        Bitmap presetBitmap = Bitmap.createScaledBitmap(largeBitmap, newWidth, newHeight, true);

        try {
            File imageFile = getPreviewBitmapFile(context);
            L.d("ATWidget.generatePreviewBitmapAndCacheIt() - saving presetBitmap to cache at " +
                    imageFile.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            presetBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            fos.flush();
            fos.close();
            L.d("ATWidget.generatePreviewBitmapAndCacheIt() - presetBitmap saved");
        } catch (Exception e) {
            L.e(e);
        }
        return presetBitmap;
    }

    public Bitmap generatePreviewBitmapAndCacheIt(Context context) {
        L.d("ATWidget.generatePreviewBitmapAndCacheIt()");
        Bitmap largePresetBitmap = AmazingTextWidget.generateTextBitmap(context, this);
        Bitmap presetBitmap = cachePreviewBitmap(context, largePresetBitmap);
        largePresetBitmap.recycle();
        return presetBitmap;
    }

    public void addEffect(Effect effect) {
        // Changes the same list that getEffects returns and serializeEffects writes, so callers
        // holding that list see the change.
        mEffects.add(effect);
    }

    public void removeEffectAt(int position) {
        mEffects.remove(position);
    }

    public List<Effect> getEffects() {
        return mEffects;
    }

    public Effect getEffectAt(int position) {
        return mEffects.get(position);
    }

    public FontSettings getFontSettings() {
        return mFontSettings;
    }

    public int getFontSize() {
        // Size and color live in mFontSettings; these accessors need it to be non-null.
        return mFontSettings.getFontSize();
    }

    public void setFontSize(int fontSize) {
        mFontSettings.setFontSize(fontSize);
    }

    public int getFontColor() {
        return mFontSettings.getFontColor();
    }

    public void setFontColor(int fontColor) {
        mFontSettings.setFontColor(fontColor);
    }

    public ATFont getFont() {
        return mFont;
    }

    public void setFont(ATFont font) {
        mFont = font;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setFontSettings(FontSettings fontSettings) {
        mFontSettings = fontSettings;
    }
}
