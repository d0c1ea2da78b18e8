/*
 * Builds the catalogue of fonts the app can offer from three sources: a fixed set assembled once
 * in the static initializer (platform typefaces plus bundled font files), font files found in two
 * external-storage folders, and string-array entries published by other installed packages that
 * answer a custom intent action. Each source comes back as its own list, sorted with ATFont's
 * natural ordering, so callers merge them as they need. A separately built default font serves the
 * preset grid's label, and oldGetFont turns a stored asset name and location back into a font.
 */
package com.valsatro.amazingtext.components;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;

import com.valsatro.amazingtext.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontsLoader {

	/**
	 * Intent action declared by installed packages that provide fonts
	 */
	public static final String INTENT_ACTION_VALSATRO_FONTS_PACKAGE =
			"com.valsatro.amazingtext.FONTS_PACKAGE";
	
	/**
	 * Filled once by the static initializer and never rebuilt; getDefaultFonts hands out this same
	 * list object, so any change a caller makes is seen by every later caller and by oldGetFont.
	 */
	private final static List<ATFont> DEFAULT_FONTS = new ArrayList<ATFont>();
	/**
	 * Built on first request by getDefaultFont rather than taken from DEFAULT_FONTS, so the
	 * returned object is a separate instance from the matching list entry.
	 */
	private static ATFont DEFAULT_FONT = null;
	
	static {		
		// The first four entries wrap built-in platform typefaces by a name string, while every
		// later entry points at a font file by a folder/file path plus a credit string.
		DEFAULT_FONTS.add(ATFont.createSystemFont("Default", "DEFAULT"));
		DEFAULT_FONTS.add(ATFont.createSystemFont("Monospace", "MONOSPACE"));
		DEFAULT_FONTS.add(ATFont.createSystemFont("Serif", "SERIF"));
		DEFAULT_FONTS.add(ATFont.createSystemFont("Sans Serif", "SANS_SERIF"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Nightmare Hero", "q7z/Nightmare_Hero_Normal.ttf", "_q7z_"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Puchakhon", "B.Q/Puchakhon_Light_07.ttf", "B.Q."));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Clemente", "Oliver Branting/ClementePDai-Regular.ttf", "Oliver Branting"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Ultima", "Oliver Branting/UltimaPDbc-UltraLightSmallC.ttf", "Oliver Branting"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("AmazDooM", "Glyphrunner/AmazDooMLeft.ttf", "Glyphrunner"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("AmazDooM Outline", "Glyphrunner/AmazDooMLeftOutline.ttf", "Glyphrunner"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Amaz Obitaem Ostrov", "Glyphrunner/AmazOOSTROVFine.ttf", "Glyphrunner"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Amaz Obitaem Ostrov Crazy", "Glyphrunner/AmazOOSTROVCrazy!.ttf", "Glyphrunner"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Ace Futurism", "Peter Lindqvist/ace_futurism.ttf", "Peter Lindqvist"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Metal Arhythmetic", "Peter Lindqvist/metal_arhythmetic.ttf", "Peter Lindqvist"));
		
		// Bolt Cutter Design-Industrial Strength
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Deborah", "Bolt Cutter Design-Industrial Strength/deborah.ttf", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Eutemia", "Bolt Cutter Design-Industrial Strength/Eutemia.ttf", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Gideon Plexus", "Bolt Cutter Design-Industrial Strength/gideon plexus.TTF", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Marquis De Sade", "Bolt Cutter Design-Industrial Strength/Marquis De Sade.ttf", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("MetalMac", "Bolt Cutter Design-Industrial Strength/MetalMacabre.ttf", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Sarcophagus", "Bolt Cutter Design-Industrial Strength/Sarcophagus.ttf", "Bolt Cutter Design-Industrial Strength"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Sarcophagus 2", "Bolt Cutter Design-Industrial Strength/Sarcophagus2.ttf", "Bolt Cutter Design-Industrial Strength"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Carbon Blade", "Marcus Fenwold/Carbon_Blade_font.ttf", "Marcus Fenwold"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Fender Bender", "Marcus Fenwold/Fender_Bender_font.ttf", "Marcus Fenwold"));
		
		// Grafito Design
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Andrea Karime", "Grafito Design/ANDRKN__.otf", "Grafito Design"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Fenix Header", "Grafito Design/FENIXHEA.TTF", "Grafito Design"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Maropawi Club", "Grafito Design/MAROC___.TTF", "Grafito Design"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Comfortaa", "Henrik Solberg/Comfortaa-Regular.ttf", "Henrik Solberg"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Lastwaerk", "Henrik Solberg/Lastwaerk regular.ttf", "Henrik Solberg"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Montepetrum Bold", "Henrik Solberg/Montepetrum bold.ttf", "Henrik Solberg"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Trunkmill", "Henrik Solberg/Trunkmill.ttf", "Henrik Solberg"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Abdomentality", "Daniel Rosvik/Abdomentality.ttf", "Daniel Rosvik"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Elegantlight", "Luka Varga/Elegantlight.ttf", "Luka Varga"));
		
		// Kingthings
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Kingthings Foundation", "Kingthings/Kingthings Foundation.ttf", "Kingthings"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Kingthings Italique", "Kingthings/Kingthings Italique.ttf", "Kingthings"));
		
		// MuraKnockout Media & Design
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("50 Blizzards", "MuraKnockout Media & Design/50 Blizzards.ttf", "MuraKnockout Media & Design"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Kiona", "MuraKnockout Media & Design/Kiona.ttf", "MuraKnockout Media & Design"));
		
		// WC Fonts
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("WC Addendum Bta", "WC Fonts/WC_Addendum_light__CNR.ttf", "WC Fonts"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("WC Speed Bta", "WC Fonts/WC_Speed_Bta.otf", "WC Fonts"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("WC Wunderbach Bta", "WC Fonts/WC_Wunderbach.otf", "WC Fonts"));
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("WC Mano Negra Bta", "WC Fonts/WCManoNegraBta.otf", "WC Fonts"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Trivial Heavy", "Quiet Owl/Trivial-Heavy.otf", "Quiet Owl"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("Logobloqo 2", "Tomas Ridgefell/Logobloqo2.ttf", "Tomas Ridgefell"));
		
		DEFAULT_FONTS.add(
				ATFont.createPreinstalledFont("BDP Fox", "Rafael Monteiro/BDP_FOX.ttf", "Rafael Monteiro"));
        DEFAULT_FONTS.add(
                ATFont.createPreinstalledFont("Quinfo", "Rafael Monteiro/QuinfoBOLD.otf", "Rafael Monteiro"));
		
		// Sorting after all additions is what makes getDefaultFonts sorted and fixes which entry
		// sits at index 0, the fallback oldGetFont returns; the order comes from ATFont's
		// compareTo, so insertion order above only matters for ties.
		Collections.sort(DEFAULT_FONTS);
		
		// Left null so the default font is built only when getDefaultFont is first called.
		DEFAULT_FONT = null;
	}

	public static ATFont getDefaultFont() {
		// The first call builds the font and every later call returns that same object.
		if (DEFAULT_FONT == null) {
			DEFAULT_FONT = ATFont.createPreinstalledFont("Lastwaerk", "Henrik Solberg/Lastwaerk regular.ttf", "Henrik Solberg");
		}
		return DEFAULT_FONT;
	}
	
	/**
	 * 
	 * @return the sorted list of default fonts.
	 */
	public static List<ATFont> getDefaultFonts() {		
		// Returns the shared static list itself, not a copy.
		return DEFAULT_FONTS;
	}
	
	public static List<ATFont> getSDCardFonts() {
		L.d("FontsLoader.getSDCardFonts()");
		
		// Fonts from SD Card
		File sdDir = Environment.getExternalStorageDirectory();
		
		// Two folders are scanned: the fonts path directly under the external storage root, and
		// the same path beneath the alternative subfolder; a file present in both is added twice.
		File fontsDir = new File(sdDir.getAbsolutePath() + ATFont.SDCARD_FONTS_PATH);
		File fontsDirAlternative = new File(sdDir.getAbsolutePath() + ATFont.SDCARD_ALTERNATIVE_EXTERNAL + ATFont.SDCARD_FONTS_PATH);
		
		File[] fontsDirs = new File[] {fontsDir, fontsDirAlternative};
		
		List<ATFont> fonts = new ArrayList<ATFont>();
		
		for (File dir : fontsDirs) {
			L.d("FontsLoader.getSDCardFonts() - Processing dir: " + dir.getAbsolutePath());
			
			// A missing folder, or a path that is a plain file, is skipped, so having neither
			// folder yields an empty list.
			if (dir.exists() && dir.isDirectory()) {
				String[] fontsList = dir.list();
				
				for (String fontFileName : fontsList) {
					// The extension match is case-insensitive, so 'Logo.TTF' and 'logo.otf' both
					// qualify; the display name drops the four-character extension, giving 'Logo'
					// and 'logo'.
					if (fontFileName.toLowerCase().endsWith(".ttf") || 
							fontFileName.toLowerCase().endsWith(".otf")) {
						fonts.add(ATFont.createSDCardFont(
								getSDCardFontName(fontFileName), fontFileName));
					}
				}
			}
		}
		
		// Fonts from both folders are sorted together with the same ordering as the default fonts.
		Collections.sort(fonts);
		
		return fonts;
	}
	
	/**
	 * Returns the fonts declared by installed packages that handle the fonts package intent
	 * 
	 * @param context
	 * @return a sorted list of fonts read from the packages' "fonts_pack" array resource
	 */
	public static List<ATFont> getExternalPackagesFonts(Context context) {
		PackageManager pm = context.getPackageManager();
        // Other apps opt in by declaring an activity with this action; MATCH_DEFAULT_ONLY limits
        // results to activities that also declare the default category.
        Intent fontsQueryIntent = new Intent(INTENT_ACTION_VALSATRO_FONTS_PACKAGE);
        List<ResolveInfo> riList = pm.queryIntentActivities(fontsQueryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        
        List<ATFont> fonts = new ArrayList<ATFont>();
        
        for (ResolveInfo ri : riList) {
            // Get information related to the activity
            String packageName = ri.activityInfo.packageName;
            
            Resources resources;
            try {
				// This throws NameNotFoundException if the package can't be found, for example
				// when it is removed between the query and this call; the catch below skips only
				// that package.
				resources = pm.getResourcesForApplication(packageName);
				
				// The fully qualified name 'package:array/fonts_pack' resolves the id inside the
				// other package; getIdentifier returns 0 when no such array exists, and that
				// package is skipped.
				int fontsResId = resources.getIdentifier(packageName + ":array/fonts_pack", null, null);
				
				if (fontsResId == 0) {
					L.w("FontsLoader.getExternalPackagesFonts() - Invalid resource id!");
					continue;
				}
				
				String[] fontsPackArr = resources.getStringArray(fontsResId);
				
				for (String fontStr : fontsPackArr) {
					// Entry format: name;author;asset path
					String[] split = fontStr.split(";");
					if (split.length < 3) {
						L.w("FontsLoader.getExternalPackagesFonts() - Invalid font entry: " + fontStr);
						continue;
					}
					
					String fontName = split[0];
					String authorName = split[1];
					String fontAssetPath = split[2];
					
					// The factory takes author last, unlike the entry's name;author;path order.
					ATFont font = ATFont.createExternalPackageFont(
							packageName, fontName, fontAssetPath, authorName);
					
					fonts.add(font);
				}
				
			} catch (PackageManager.NameNotFoundException ex) {
				L.e(ex);
			}
        }
		
		Collections.sort(fonts);
		
		return fonts;
	}
	
	private static String getSDCardFontName(String fontFileName) {
		// Requires a name of at least four characters, or substring throws; the result is correct
		// only for a dot plus a three-letter extension, as with '.ttf' and '.otf'.
		return fontFileName.substring(0, fontFileName.length() - 4);
	}
	
	/**
	 * An SD card font is rebuilt from its file name. Any other location
	 * looks for a case-insensitive asset-name match among the default fonts. If nothing matches,
	 * it falls back to the first default font in sorted order.
	 */
	public static ATFont oldGetFont(String fontAssetName, int fontLocation) {						
		// Every location other than the SD card is matched against the default list only, so a
		// font from another package is never found here and falls back.
		if (fontLocation != ATFont.LOCATION_SDCARD) {
			for (ATFont f : DEFAULT_FONTS) {
				if (f.getAssetFontName().equalsIgnoreCase(fontAssetName)) {
					return f;
				}
			}
			
			// The static initializer always adds entries, so index 0 exists; which font it is
			// depends on the sort.
			return DEFAULT_FONTS.get(0);
		} else {
			// SD card fonts are not looked up: a new font is built from the stored file name on
			// every call, without checking that the file still exists.
			return ATFont.createSDCardFont(getSDCardFontName(fontAssetName), fontAssetName);
		}
	}
}
