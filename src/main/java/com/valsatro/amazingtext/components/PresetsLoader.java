/*
 * Supplies two sources of text-widget presets: a fixed built-in set and whatever the widget
 * database returns. getDefaultPresets builds its list once, on the first call, by constructing an
 * ATWidget from a JSON string per preset and caching the result in a static field. Later calls
 * skip construction and hand back that same list. getUserPresets keeps no state of its own and
 * goes to the WidgetsDb singleton on each call. The class has only static members and is never
 * instantiated.
 */
package com.valsatro.amazingtext.components;

import com.valsatro.amazingtext.db.WidgetsDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for the preset lists; its only constructor is private, so access goes through the
 * two static methods.
 */
public class PresetsLoader {
	
	/**
	 * Cache for the built-in presets, null until the first getDefaultPresets call fills it;
	 * afterwards it refers to the same list object, which is the object every later caller
	 * receives.
	 */
	private static List<ATWidget> sDefaultPresets = null;
	
	/**
	 * Private so no instance can be created outside this class; nothing in the class creates one
	 * either.
	 */
	private PresetsLoader() {}
	
	/**
	 * Returns the built-in presets in the order of the add calls below: twenty entries, from the
	 * one whose text is Clean to the one whose text is Outlined. Each preset is an ATWidget
	 * constructed from a JSON object with five keys: isPreinstalledPreset set to true, text,
	 * effects, fontSettings and font. The last three values are not nested objects but strings
	 * that themselves hold JSON, so their quotes are escaped twice in the Java literals.
	 */
	public static List<ATWidget> getDefaultPresets() {
		// The null check makes construction happen once; each call after the first returns the
		// cached list without creating any new ATWidget.
		if (sDefaultPresets == null) {
			
			// The list is assigned to the field before any preset is added, so the field is
			// non-null from here on, even while the list is still being filled.
			sDefaultPresets = new ArrayList<ATWidget>();
			
			/* Clean */
			ATWidget widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[]\",\"text\":\"Clean\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":35}\",\"font\":\"{\\\"asset\\\":\\\"DEFAULT\\\",\\\"location\\\":2,\\\"author\\\":\\\"\\\",\\\"name\\\":\\\"Default\\\"}\"}");
			// First entry, with an empty effects array; it is also the only entry whose font uses
			// asset DEFAULT with location 2, while every other entry names an asset file inside a
			// folder with location 0.
			sDefaultPresets.add(widget);
			
			/* Elegant Clean */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[]\",\"text\":\"Elegant Clean\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":40}\",\"font\":\"{\\\"asset\\\":\\\"Erik Vandel\\\\\\/Lastwaerk regular.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Erik Vandel\\\",\\\"name\\\":\\\"Lastwaerk\\\"}\"}");
			// Slashes in asset paths are written as six backslashes and a slash in Java. Worked
			// through: the Java literal yields three backslashes and a slash in the outer JSON,
			// which decodes to backslash-slash inside the font string, and decoding that inner
			// JSON gives a plain slash, so the asset reads as folder/file.ttf once both JSON
			// levels are decoded.
			sDefaultPresets.add(widget);
			
			/* Nice */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"ReflectionEffect\\\",\\\"params\\\":{\\\"op\\\":40,\\\"size\\\":60,\\\"gap\\\":2}},{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":65,\\\"endC\\\":-2000896,\\\"startC\\\":-27082,\\\"angle\\\":270}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1,\\\"glowSize\\\":10}}]\",\"text\":\"Nice\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":42}\",\"font\":\"{\\\"asset\\\":\\\"Piet Morlan\\\\\\/Logobloqo2.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Piet Morlan\\\",\\\"name\\\":\\\"Logobloqo 2\\\"}\"}");
			// The effects array lists objects, each with a className and a params object, in the
			// order written; this entry holds three of them.
			sDefaultPresets.add(widget);
			
			/* Amazed */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-16604253,\\\"glowSize\\\":15}},{\\\"className\\\":\\\"NoiseEffect\\\",\\\"params\\\":{\\\"noiseStrength\\\":5}}]\",\"text\":\"Amazed\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":true,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":42}\",\"font\":\"{\\\"asset\\\":\\\"MuraKnockout Media & Design\\\\\\/50 Blizzards.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"MuraKnockout Media & Design\\\",\\\"name\\\":\\\"50 Blizzards\\\"}\"}");
			// fontSettings differs between presets only in the b, u, color and size values; here b
			// is true, while i stays false and align stays 1 in every entry of the list.
			sDefaultPresets.add(widget);
			
			/* Metallic */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":100,\\\"endC\\\":-1,\\\"startC\\\":-16777216,\\\"angle\\\":28}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-12632257,\\\"glowSize\\\":16}}]\",\"text\":\"Metallic\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":40}\",\"font\":\"{\\\"asset\\\":\\\"Bolt Cutter Design-Industrial Strength\\\\\\/MetalMacabre.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Bolt Cutter Design-Industrial Strength\\\",\\\"name\\\":\\\"MetalMac\\\"}\"}");
			// Example of a gradient entry: GradientTintEffect carries params op 100, endC, startC
			// and angle 28; the other GradientTintEffect entries use the same four keys with
			// different values.
			sDefaultPresets.add(widget);
			
			/* Crazy */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"SepiaEffect\\\",\\\"params\\\":{\\\"color\\\":-16070646,\\\"depth\\\":1}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-4915033,\\\"glowSize\\\":30}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-65536,\\\"glowSize\\\":16}}]\",\"text\":\"Crazy\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":42}\",\"font\":\"{\\\"asset\\\":\\\"R.T\\\\\\/Puchakhon_Light_07.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"R.T.\\\",\\\"name\\\":\\\"Puchakhon\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* Futuristic */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":65,\\\"endC\\\":-1,\\\"startC\\\":-16777216,\\\"angle\\\":185}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-256,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-256,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-256,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"InvertEffect\\\",\\\"params\\\":{}}]\",\"text\":\"Futuristic\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":45}\",\"font\":\"{\\\"asset\\\":\\\"Colin Brask\\\\\\/ace_futurism.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Colin Brask\\\",\\\"name\\\":\\\"Ace Futurism\\\"}\"}");
			// The same className may appear several times in one array: this entry repeats an
			// identical GlowEffect object three times, then ends with an InvertEffect whose params
			// object is empty.
			sDefaultPresets.add(widget);

			/* Handwritten */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[]\",\"text\":\"Handwritten\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-10387717,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":42}\",\"font\":\"{\\\"asset\\\":\\\"WC Fonts\\\\\\/WCManoNegraBta.otf\\\",\\\"location\\\":0,\\\"author\\\":\\\"WC Fonts\\\",\\\"name\\\":\\\"WC Mano Negra Bta\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* Simple Txt */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"ReflectionEffect\\\",\\\"params\\\":{\\\"op\\\":47,\\\"size\\\":42,\\\"gap\\\":-5}}]\",\"text\":\"SIMPLE TXT\",\"fontSettings\":\"{\\\"u\\\":true,\\\"b\\\":false,\\\"color\\\":-10570440,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":47}\",\"font\":\"{\\\"asset\\\":\\\"Grafito Design\\\\\\/FENIXHEA.TTF\\\",\\\"location\\\":0,\\\"author\\\":\\\"Grafito Design\\\",\\\"name\\\":\\\"Fenix Header\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* Gothic */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-11316397,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"EmbossEffect\\\",\\\"params\\\":{}}]\",\"text\":\"Gothic\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":45}\",\"font\":\"{\\\"asset\\\":\\\"Bolt Cutter Design-Industrial Strength\\\\\\/Sarcophagus2.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Bolt Cutter Design-Industrial Strength\\\",\\\"name\\\":\\\"Sarcophagus 2\\\"}\"}");
			sDefaultPresets.add(widget);

			/* Cutting Edge */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-9605779,\\\"glowSize\\\":20}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-10000537,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"SepiaEffect\\\",\\\"params\\\":{\\\"color\\\":-14774498,\\\"depth\\\":1}}]\",\"text\":\"Cutting Edge\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":true,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":45}\",\"font\":\"{\\\"asset\\\":\\\"Dario Fenn\\\\\\/Carbon_Blade_font.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Dario Fenn\\\",\\\"name\\\":\\\"Carbon Blade\\\"}\"}");
			sDefaultPresets.add(widget);

			/* Handwritten 2 */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":100,\\\"endC\\\":-5214972,\\\"startC\\\":-16766321,\\\"angle\\\":30}}]\",\"text\":\"Handwritten 2\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":45}\",\"font\":\"{\\\"asset\\\":\\\"Bolt Cutter Design-Industrial Strength\\\\\\/Eutemia.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Bolt Cutter Design-Industrial Strength\\\",\\\"name\\\":\\\"Eutemia\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* Black */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":100,\\\"endC\\\":-9014161,\\\"startC\\\":-16777216,\\\"angle\\\":180}},{\\\"className\\\":\\\"ReflectionEffect\\\",\\\"params\\\":{\\\"op\\\":44,\\\"size\\\":59,\\\"gap\\\":-2}}]\",\"text\":\"Black\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":50}\",\"font\":\"{\\\"asset\\\":\\\"Grafito Design\\\\\\/ANDRKN__.otf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Grafito Design\\\",\\\"name\\\":\\\"Andrea Karime\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* Very Light */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"ShadowEffect\\\",\\\"params\\\":{\\\"col\\\":-16777216,\\\"yOff\\\":4,\\\"blSz\\\":3,\\\"xOff\\\":4}}]\",\"text\":\"Very Light\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":true,\\\"color\\\":-14876471,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":50}\",\"font\":\"{\\\"asset\\\":\\\"Tomas Reld\\\\\\/Elegantlight.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Tomas Reld\\\",\\\"name\\\":\\\"Elegantlight\\\"}\"}");
			// ShadowEffect entries take the params keys col, yOff, blSz and xOff; here both
			// offsets are 4 and blSz is 3.
			sDefaultPresets.add(widget);
			
			/* WC Stuff */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-972304896,\\\"glowSize\\\":22}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-16735301,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-256,\\\"glowSize\\\":23}},{\\\"className\\\":\\\"ReflectionEffect\\\",\\\"params\\\":{\\\"op\\\":50,\\\"size\\\":56,\\\"gap\\\":-77}}]\",\"text\":\"WC Stuff\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":true,\\\"color\\\":-258,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":46}\",\"font\":\"{\\\"asset\\\":\\\"WC Fonts\\\\\\/WC_Wunderbach.otf\\\",\\\"location\\\":0,\\\"author\\\":\\\"WC Fonts\\\",\\\"name\\\":\\\"WC Wunderbach Bta\\\"}\"}");
			sDefaultPresets.add(widget);
			
			/* GLowyy */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-16777472,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1330249832,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1611139196,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1761607936,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1895825664,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":1963476480,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1543503872,\\\"glowSize\\\":10}}]\",\"text\":\"Glowy\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":35}\",\"font\":\"{\\\"asset\\\":\\\"Ruben Sallo\\\\\\/QuinfoBOLD.otf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Ruben Sallo\\\",\\\"name\\\":\\\"Quinfo\\\"}\"}");
			// The longest effects array in the list: seven GlowEffect entries that differ in
			// glowColor, and for the last one also in glowSize, which is 10 instead of 16.
			sDefaultPresets.add(widget);
			
			/* Stroked */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-8716544,\\\"glowSize\\\":5}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-256,\\\"glowSize\\\":4}},{\\\"className\\\":\\\"ReflectionEffect\\\",\\\"params\\\":{\\\"op\\\":35,\\\"size\\\":55,\\\"gap\\\":-16}}]\",\"text\":\"Stroked\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-7074804,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":44}\",\"font\":\"{\\\"asset\\\":\\\"Grafito Design\\\\\\/FENIXHEA.TTF\\\",\\\"location\\\":0,\\\"author\\\":\\\"Grafito Design\\\",\\\"name\\\":\\\"Fenix Header\\\"}\"}");
			sDefaultPresets.add(widget);
			
			
			/* FuNNy */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"RotateEffect\\\",\\\"params\\\":{\\\"angle\\\":343}},{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":65,\\\"endC\\\":-16745985,\\\"startC\\\":-3014401,\\\"angle\\\":8}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1,\\\"glowSize\\\":26}},{\\\"className\\\":\\\"ShadowEffect\\\",\\\"params\\\":{\\\"col\\\":1409286144,\\\"yOff\\\":17,\\\"blSz\\\":2,\\\"xOff\\\":14}}]\",\"text\":\"FuNNy\",\"fontSettings\":\"{\\\"u\\\":true,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":40}\",\"font\":\"{\\\"asset\\\":\\\"Grafito Design\\\\\\/MAROC___.TTF\\\",\\\"location\\\":0,\\\"author\\\":\\\"Grafito Design\\\",\\\"name\\\":\\\"Maropawi Club\\\"}\"}");
			// This array starts with a RotateEffect, the only entry in the list that includes one,
			// followed by a gradient, a glow and a shadow.
			sDefaultPresets.add(widget);

			/* Nightmare */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"GradientTintEffect\\\",\\\"params\\\":{\\\"op\\\":100,\\\"endC\\\":-13290187,\\\"startC\\\":-9474193,\\\"angle\\\":0}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1,\\\"glowSize\\\":5}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-16777216,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"EngraveEffect\\\",\\\"params\\\":{}},{\\\"className\\\":\\\"ShadowEffect\\\",\\\"params\\\":{\\\"col\\\":-16777216,\\\"yOff\\\":6,\\\"blSz\\\":3,\\\"xOff\\\":6}}]\",\"text\":\"Nightmare\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":false,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":60}\",\"font\":\"{\\\"asset\\\":\\\"k7x\\\\\\/Nightmare_Hero_Normal.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"_k7x_\\\",\\\"name\\\":\\\"Nightmare Hero\\\"}\"}");
			sDefaultPresets.add(widget);
						
			/* Outlined */
			widget = new ATWidget("{\"isPreinstalledPreset\":true,\"effects\":\"[{\\\"className\\\":\\\"NoiseEffect\\\",\\\"params\\\":{\\\"noiseStrength\\\":15}},{\\\"className\\\":\\\"SepiaEffect\\\",\\\"params\\\":{\\\"color\\\":-16070646,\\\"depth\\\":1}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1,\\\"glowSize\\\":16}},{\\\"className\\\":\\\"GlowEffect\\\",\\\"params\\\":{\\\"glowColor\\\":-1381654,\\\"glowSize\\\":23}},{\\\"className\\\":\\\"InvertEffect\\\",\\\"params\\\":{}}]\",\"text\":\" Outlined\",\"fontSettings\":\"{\\\"u\\\":false,\\\"b\\\":true,\\\"color\\\":-16777216,\\\"align\\\":1,\\\"i\\\":false,\\\"size\\\":50}\",\"font\":\"{\\\"asset\\\":\\\"Typecrafter\\\\\\/AmazDooMLeftOutline.ttf\\\",\\\"location\\\":0,\\\"author\\\":\\\"Typecrafter\\\",\\\"name\\\":\\\"AmazDooM Outline\\\"}\"}");
			// Last add; after it the list holds twenty presets, and nothing in this class adds to
			// or removes from it again.
			sDefaultPresets.add(widget);			
		}
		// Reached on every call: on the first call it returns the list just filled, on later calls
		// the cached one, so callers share one list object rather than receiving copies.
		return sDefaultPresets;
	}
	
	/**
	 * Reads the saved widgets through WidgetsDb; unlike the defaults, nothing is cached here, so
	 * each call asks WidgetsDb.getInstance() again.
	 */
	public static List<ATWidget> getUserPresets() {
		// Whatever getWidgets returns passes straight to the caller, with no copying, filtering or
		// merging with the default presets in this class.
		return WidgetsDb.getInstance().getWidgets();
	}
	
}
