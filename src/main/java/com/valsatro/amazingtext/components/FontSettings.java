/*
 * Holds one text style — size, color, bold, italic, underline and alignment — with every field
 * starting at its DEFAULT_ constant. The string constructor reads a JSON object through the keys
 * in JSONKeys, and serialize writes all six back under the same keys. A string from
 * serialize().toString() therefore rebuilds an equal set of values.
 */
package com.valsatro.amazingtext.components;

import android.graphics.Color;
import android.view.Gravity;

import com.valsatro.amazingtext.log.L;
import com.valsatro.components.FontAlignSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class FontSettings {

	public static final boolean DEFAULT_FONT_BOLD = false;
	public static final boolean DEFAULT_FONT_ITALIC = false;
	public static final boolean DEFAULT_FONT_UNDERLINE = false;
	public static final int DEFAULT_FONT_SIZE = 35;
	public static final int DEFAULT_FONT_COLOR = Color.BLACK;
	public static final int DEFAULT_FONT_ALIGNMENT = FontAlignSelector.FONT_ALIGN_CENTER;
	
	/**
	 * These initial values matter only for the no-argument constructor, because the JSON
	 * constructor sets every field explicitly.
	 */
	private int mFontSize = DEFAULT_FONT_SIZE;
	private int mFontColor = DEFAULT_FONT_COLOR;
	private boolean mIsBold = DEFAULT_FONT_BOLD;
	private boolean mIsItalic = DEFAULT_FONT_ITALIC;
	private boolean mIsUnderline = DEFAULT_FONT_UNDERLINE;
	private int mFontAlignment = DEFAULT_FONT_ALIGNMENT;
	
	public FontSettings () {
		
	}
	
	/**
	 * Malformed JSON falls back to an empty object, so every field takes its default. A missing
	 * key, or a value that can't be read as the expected type, gives that field's default. For
	 * example, {"size":50,"b":true} yields size 50 and bold true, with black color and center
	 * alignment.
	 */
	public FontSettings (String jsonObjectStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonObjectStr);
		} catch (JSONException je) {
			jsonObject = new JSONObject();
			L.e(je);
		}
		
		setFontSize(jsonObject.optInt(JSONKeys.FONT_SIZE, DEFAULT_FONT_SIZE));
		setFontColor(jsonObject.optInt(JSONKeys.FONT_COLOR, DEFAULT_FONT_COLOR));
		setIsBold(jsonObject.optBoolean(JSONKeys.FONT_BOLD, DEFAULT_FONT_BOLD));
		setIsItalic(jsonObject.optBoolean(JSONKeys.FONT_ITALIC, DEFAULT_FONT_ITALIC));
		setIsUnderline(jsonObject.optBoolean(JSONKeys.FONT_UNDERLINE, DEFAULT_FONT_UNDERLINE));
		setFontAlignment(jsonObject.optInt(JSONKeys.FONT_ALIGNMENT, DEFAULT_FONT_ALIGNMENT));
	}
	
	/**
	 * An exception only stops the remaining puts, and the partly filled object is still returned.
	 * Renaming a key in JSONKeys makes earlier stored JSON load as defaults.
	 */
	public JSONObject serialize() {		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put(JSONKeys.FONT_SIZE, getFontSize());
			jsonObject.put(JSONKeys.FONT_COLOR, getFontColor());
			jsonObject.put(JSONKeys.FONT_BOLD, isBold());
			jsonObject.put(JSONKeys.FONT_ITALIC, isItalic());
			jsonObject.put(JSONKeys.FONT_UNDERLINE, isUnderline());
			jsonObject.put(JSONKeys.FONT_ALIGNMENT, getFontAlignment());
		} catch (JSONException je) {
			L.e(je);
		}
		
		return jsonObject;
	}
	
	public static final class JSONKeys {
		public static final String FONT_SIZE = "size";
		public static final String FONT_COLOR = "color";
		public static final String FONT_BOLD = "b";
		public static final String FONT_ITALIC = "i";
		public static final String FONT_UNDERLINE = "u";
		public static final String FONT_ALIGNMENT = "align";
	}
	
	/**
	 * The alignment is stored unchecked, so an unknown value survives a JSON round trip and is
	 * mapped to center only by getFontAlignmentAsGravity.
	 */
	public void setFontAlignment(int fontAlignment) {
		mFontAlignment = fontAlignment;
	}
	
	public int getFontAlignment() {
		return mFontAlignment;
	}
	
	/**
	 * Any value other than the three FontAlignSelector alignments also gives center.
	 */
	public int getFontAlignmentAsGravity() {
		int gravity;
		
		switch (mFontAlignment) {
			case FontAlignSelector.FONT_ALIGN_LEFT: {
				gravity = Gravity.LEFT;
				break;
			}
			case FontAlignSelector.FONT_ALIGN_CENTER: {
				gravity = Gravity.CENTER;
				break;
			}
			case FontAlignSelector.FONT_ALIGN_RIGHT: {
				gravity = Gravity.RIGHT;
				break;
			}
			default: {
				gravity = Gravity.CENTER;
				break;
			}
		}
		
		return gravity;
	}
	
	public int getFontSize() {
		return mFontSize;
	}
	
	public boolean isBold() {
		return mIsBold;
	}
	
	public boolean isItalic() {
		return mIsItalic;
	}
	
	public boolean isUnderline() {
		return mIsUnderline;
	}
	
	public int getFontColor() {
		return mFontColor;
	}
	
	/**
	 * The size is not range-checked, so zero or a negative value is stored and serialized as
	 * given.
	 */
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
	}
	
	public void setIsBold(boolean isBold) {
		mIsBold = isBold;
	}
	
	public void setIsItalic(boolean isItalic) {
		mIsItalic = isItalic;
	}
	
	public void setIsUnderline(boolean isUnderline) {
		mIsUnderline = isUnderline;
	}
	
	public void setFontColor(int fontColor) {
		mFontColor = fontColor;
	}
}
