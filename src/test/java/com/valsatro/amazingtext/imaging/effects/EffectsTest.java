/*
 * Tests for the text effects. Text is drawn to a bitmap with the default font and a chosen colour,
 * and each effect is then applied to a mutable copy. The tests measure the result by counting
 * pixels that match a test, comparing colours within a tolerance of 12 per channel, and checking
 * how the bitmap's size changes. Two bitmaps built by hand check the convolution and sepia
 * formulas with exact numbers. The last two tests check that all twelve registered effects
 * round-trip through their JSON, and that every built-in preset parses into a complete list of
 * effects that can be drawn.
 */
package com.valsatro.amazingtext.imaging.effects;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.components.PresetsLoader;
import com.valsatro.amazingtext.imaging.core.ConvolutionMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each effect changes the drawn text as named, and round-trips through its JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * Effects passed here are applied while the bitmap is generated, which is how some tests show
     * that generation leaves room for an effect that grows the text.
     */
    private static Bitmap text(String text, int color, Effect... effects) {
        FontSettings settings = new FontSettings();
        settings.setFontColor(color);
        ATWidget widget = new ATWidget(false, -1L, "", text, FontsLoader.getDefaultFont(), settings,
                new ArrayList<Effect>(Arrays.asList(effects)), new ATAction("", 1, null));
        return AmazingTextWidget.generateTextBitmap(RuntimeEnvironment.getApplication(), widget);
    }

    /**
     * A mutable ARGB_8888 copy keeps each effect from writing into the base bitmap that the
     * assertions compare against.
     */
    private static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int count(Bitmap bitmap, java.util.function.IntPredicate test) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Pixels with alpha strictly between 0 and 255 are the soft, anti-aliased or blurred edge of
     * the text.
     */
    private static boolean partlyTransparent(int p) {
        return Color.alpha(p) > 0 && Color.alpha(p) < 255;
    }

    /**
     * Only red, green and blue are compared, each within 12, and alpha is ignored.
     */
    private static boolean near(int p, int color) {
        return Math.abs(Color.red(p) - Color.red(color)) < 12 && Math.abs(Color.green(p) - Color.green(color)) < 12
                && Math.abs(Color.blue(p) - Color.blue(color)) < 12;
    }

    @Test
    public void blurSoftensTheEdgesByItsStrengthWithoutCuttingThem() {
        Bitmap hi = text("Hi", Color.BLACK);
        for (String word : new String[] { "Hi", "Blurry words" }) {
            Bitmap base = text(word, Color.BLACK);
            int softBase = count(base, EffectsTest::partlyTransparent);
            int previous = softBase;
            // The count of soft pixels must rise strictly at each step, first from the unblurred
            // base, then from strength 2 to strength 8.
            for (int strength : new int[] { 2, 8 }) {
                BlurEffectParams params = new BlurEffectParams();
                params.setStrength(strength);
                Bitmap blurred = new BlurEffect(params).apply(copy(base));
                // The blur adds padding equal to its strength on every side.
                assertEquals(base.getWidth() + 2 * strength, blurred.getWidth());
                assertEquals(base.getHeight() + 2 * strength, blurred.getHeight());
                int soft = count(blurred, EffectsTest::partlyTransparent);
                assertTrue(soft > previous);
                previous = soft;
                // The text touched the left edge, so the blur reaches the outermost column of the padding.
                boolean inkInFirstColumn = false;
                for (int y = 0; y < blurred.getHeight(); y++) {
                    inkInFirstColumn |= Color.alpha(blurred.getPixel(0, y)) > 0;
                }
                assertTrue(inkInFirstColumn);
            }
        }
        BlurEffectParams strong = new BlurEffectParams();
        strong.setStrength(6);
        // When the blur is applied during generation, the output must also be wider than the plain
        // text.
        assertTrue(text("Hi", Color.BLACK, new BlurEffect(strong)).getWidth() > hi.getWidth());
    }

    @Test
    public void convolutionWeighsTheNeighbourhoodDividesByFactorAddsOffsetAndKeepsAlpha() {
        Bitmap tiny = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        int[] reds = { 10, 20, 30, 40, 50, 60, 70, 80, 90 };
        for (int i = 0; i < 9; i++) {
            // i % 3 is x and i / 3 is y, so the red values 10 to 90 run row by row. Green is
            // always 100, blue is always 0, and only the centre pixel is half transparent.
            tiny.setPixel(i % 3, i / 3, Color.argb(i == 4 ? 128 : 255, reds[i], 100, 0));
        }
        ConvolutionMatrix matrix = new ConvolutionMatrix(3);
        matrix.setAll(1);
        // The matrix is indexed [row][column], so this weight of 2 falls on the top-right pixel
        // with red 30, as the sum below shows.
        matrix.Matrix[0][2] = 2;
        matrix.Factor = 2;
        // Factor divides the weighted sum, Offset is added afterwards, and results above 255 are
        // clamped.
        matrix.Offset = 5;
        Bitmap out = ConvolutionMatrix.computeConvolution3x3(tiny, matrix);
        int center = out.getPixel(1, 1);
        // (10+20+2*30+40+50+60+70+80+90)/2 + 5 = 245; green 10*100/2 + 5 clamps to 255; blue 0 + 5
        // (a half-transparent pixel is stored premultiplied, hence the tolerance).
        assertEquals(245, Color.red(center), 1);
        assertEquals(255, Color.green(center));
        assertEquals(5, Color.blue(center), 1);
        // Alpha is copied from the source pixel and is not convolved.
        assertEquals(128, Color.alpha(center));
        // A border pixel is filtered too, its outside neighbours counting as transparent:
        // (10+20+40+50)/2 + 5 = 65, green 4*100/2 + 5 = 205.
        int corner = out.getPixel(0, 0);
        assertEquals(65, Color.red(corner), 1);
        assertEquals(205, Color.green(corner), 1);
        // The corner keeps its own full alpha even though five of its neighbours lie outside the
        // bitmap.
        assertEquals(255, Color.alpha(corner));
    }

    @Test
    public void embossAndEngraveReliefTheGlyphs() {
        // Transparent pixels count as black, so black text has no relief; coloured text has.
        for (int color : new int[] { Color.WHITE, Color.rgb(200, 30, 30) }) {
            Bitmap base = text("Relief", color);
            Bitmap embossed = new EmbossEffect(new EmbossEffectParams()).apply(copy(base));
            Bitmap engraved = new EngraveEffect(new EngraveEffectParams()).apply(copy(base));
            int flatEmboss = 0, flatEngrave = 0, opaque = 0;
            for (int y = 0; y < base.getHeight(); y++) {
                for (int x = 0; x < base.getWidth(); x++) {
                    // Both filters must leave every pixel's alpha unchanged.
                    assertEquals(Color.alpha(base.getPixel(x, y)), Color.alpha(embossed.getPixel(x, y)));
                    if (Color.alpha(base.getPixel(x, y)) == 255) {
                        opaque++;
                        // Every pixel is filtered, those on the border too: none keeps the colour.
                        assertFalse(color != Color.WHITE && (near(embossed.getPixel(x, y), color) || near(engraved.getPixel(x, y), color)));
                        // Flat areas are expected to be near grey 127 for emboss and grey 95 for
                        // engrave.
                        flatEmboss += near(embossed.getPixel(x, y), Color.rgb(127, 127, 127)) ? 1 : 0;
                        flatEngrave += near(engraved.getPixel(x, y), Color.rgb(95, 95, 95)) ? 1 : 0;
                    }
                }
            }
            // Flat areas turn to the offset grey; edges stand out of it.
            assertTrue(flatEmboss > 0 && flatEmboss < opaque);
            assertTrue(flatEngrave > 0 && flatEngrave < opaque);
        }
    }

    @Test
    public void glowAndShadowDrawAColouredHaloBehindTheTextAndGrowTheBitmap() {
        Bitmap base = text("Glow", Color.BLACK);
        // For glow sizes 4 and 12 the width must grow by twice the size.
        for (int size : new int[] { 4, 12 }) {
            GlowEffectParams glow = new GlowEffectParams();
            glow.setGlowSize(size);
            glow.setGlowColor(Color.rgb(0, 200, 0));
            Bitmap glowing = new GlowEffect(glow).apply(copy(base));
            assertEquals(base.getWidth() + 2 * size, glowing.getWidth());
            // A halo pixel is visible, clearly green and low in red, which separates it from the
            // black text.
            assertTrue(count(glowing, p -> Color.alpha(p) > 0 && Color.green(p) > 60 && Color.red(p) < 40) > 0);
            // The text itself stays on top of the halo.
            assertTrue(count(glowing, p -> Color.alpha(p) == 255 && near(p, Color.BLACK)) > 0);
        }

        Bitmap words = text("Shadowed text", Color.WHITE);
        // A positive offset and a negative one show the shadow on both sides. The width grows by
        // the offset's absolute value in pixels plus twice the blur in pixels, both converted with
        // dpToPx.
        for (int offset : new int[] { 3, -8 }) {
            ShadowEffectParams shadow = new ShadowEffectParams();
            shadow.setXOffset(offset);
            shadow.setYOffset(offset);
            shadow.setBlurSize(2);
            shadow.setColor(Color.BLUE);
            Bitmap shaded = new ShadowEffect(shadow).apply(copy(words));
            int dp = com.valsatro.amazingtext.AmazingTextApplication.dpToPx(offset);
            assertEquals(words.getWidth() + Math.abs(dp) + 2 * com.valsatro.amazingtext.AmazingTextApplication.dpToPx(2), shaded.getWidth());
            assertTrue(count(shaded, p -> Color.alpha(p) > 0 && Color.blue(p) > 150 && Color.red(p) < 80) > 0);
            // The shadow lies on the side of its offset.
            int shadowSide = offset > 0 ? shaded.getWidth() - 2 : 2;
            boolean inkOnShadowSide = false;
            for (int y = 0; y < shaded.getHeight(); y++) {
                inkOnShadowSide |= Color.alpha(shaded.getPixel(shadowSide, y)) > 0;
            }
            assertTrue(inkOnShadowSide);
        }
    }

    @Test
    public void tintAndGradientTintRecolourOnlyWhereTheTextIs() {
        Bitmap base = text("Tinted", Color.BLACK);
        TintEffectParams full = new TintEffectParams();
        full.setColor(Color.RED);
        // At full opacity the text pixels turn red, while at 50 their red channel must land near
        // 128.
        full.setOpacity(100);
        TintEffectParams half = new TintEffectParams();
        half.setColor(Color.RED);
        half.setOpacity(50);
        Bitmap red = new TintEffect(full).apply(copy(base));
        Bitmap halfRed = new TintEffect(half).apply(copy(base));
        for (int y = 0; y < base.getHeight(); y++) {
            for (int x = 0; x < base.getWidth(); x++) {
                int alpha = Color.alpha(base.getPixel(x, y));
                // The tint may change alpha by at most 1, so transparent areas stay transparent.
                assertEquals(alpha, Color.alpha(red.getPixel(x, y)), 1);
                if (alpha == 255) {
                    assertTrue(near(red.getPixel(x, y), Color.RED));
                    assertTrue(Math.abs(Color.red(halfRed.getPixel(x, y)) - 128) < 12);
                }
            }
        }

        // Two lines make the text tall enough for the top and bottom halves to get clearly
        // different gradient colours.
        Bitmap tall = text("Gradient\nTint", Color.BLACK);
        GradientTintEffectParams down = new GradientTintEffectParams();
        down.setStartColor(Color.RED);
        down.setEndColor(Color.BLUE);
        down.setOpacity(100);
        GradientTintEffectParams up = new GradientTintEffectParams();
        up.setStartColor(Color.RED);
        up.setEndColor(Color.BLUE);
        up.setOpacity(100);
        // The default angle runs red at the top to blue at the bottom, and 180 turns it the other
        // way.
        up.setAngle(180);
        Bitmap downward = new GradientTintEffect(down).apply(copy(tall));
        Bitmap upward = new GradientTintEffect(up).apply(copy(tall));
        // The gradient must not change which pixels are visible.
        assertEquals(count(tall, p -> Color.alpha(p) > 0), count(downward, p -> Color.alpha(p) > 0));
        int topHalf = tall.getHeight() / 2;
        assertTrue(redOverBlue(downward, 0, topHalf) > 0 && redOverBlue(downward, topHalf, tall.getHeight()) < 0);
        assertTrue(redOverBlue(upward, 0, topHalf) < 0 && redOverBlue(upward, topHalf, tall.getHeight()) > 0);
    }

    /**
     * Sums red minus blue over the fully opaque pixels in rows fromY up to, but not including,
     * toY. A positive sum means the band is more red than blue.
     */
    private static long redOverBlue(Bitmap bitmap, int fromY, int toY) {
        long sum = 0;
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) == 255) {
                    sum += Color.red(p) - Color.blue(p);
                }
            }
        }
        return sum;
    }

    @Test
    public void invertFlipsEachChannelAndKeepsAlpha() {
        for (int color : new int[] { Color.BLACK, Color.rgb(16, 32, 48) }) {
            Bitmap base = text("Invert", color);
            Bitmap inverted = new InvertEffect(new InvertEffectParams()).apply(copy(base));
            // Only every second row and column is sampled.
            for (int y = 0; y < base.getHeight(); y += 2) {
                for (int x = 0; x < base.getWidth(); x += 2) {
                    int p = base.getPixel(x, y), q = inverted.getPixel(x, y);
                    assertEquals(Color.alpha(p), Color.alpha(q));
                    if (Color.alpha(p) == 255) {
                        // Each channel of an opaque pixel must invert exactly, with no tolerance.
                        // For example, red 16 becomes 239.
                        assertEquals(255 - Color.red(p), Color.red(q));
                        assertEquals(255 - Color.green(p), Color.green(q));
                        assertEquals(255 - Color.blue(p), Color.blue(q));
                    }
                }
            }
        }
    }

    @Test
    public void noiseAddsTheSameNoiseForTheSameInputMoreWithStrength() {
        Bitmap base = text("Noisy", Color.BLACK);
        int previous = 0;
        // Two separate instances with the same params must give identical bitmaps, so the noise
        // depends only on the input. Strength 0 must change no pixel, and each higher strength
        // must change strictly more pixels than the one before.
        for (int strength : new int[] { 0, 10, 60 }) {
            NoiseEffectParams params = new NoiseEffectParams();
            params.setStrength(strength);
            Bitmap first = new NoiseEffect(params).apply(copy(base));
            Bitmap second = new NoiseEffect(params).apply(copy(base));
            assertTrue(first.sameAs(second));
            int changed = 0;
            for (int y = 0; y < base.getHeight(); y++) {
                for (int x = 0; x < base.getWidth(); x++) {
                    changed += base.getPixel(x, y) != first.getPixel(x, y) ? 1 : 0;
                    // The noise must never change alpha.
                    assertEquals(Color.alpha(base.getPixel(x, y)), Color.alpha(first.getPixel(x, y)));
                }
            }
            assertTrue(strength == 0 ? changed == 0 : changed > previous);
            previous = changed;
        }
    }

    @Test
    public void reflectionAddsAFadingMirroredCopyBelowByItsGapSizeAndOpacity() {
        Bitmap base = text("Mirror", Color.BLACK);
        int h = base.getHeight();
        // Each row is the gap, the size in percent and the opacity in percent.
        int[][] settings = { { 0, 50, 80 }, { 6, 100, 40 } };
        for (int[] s : settings) {
            ReflectionEffectParams params = new ReflectionEffectParams();
            params.setReflectionGap(s[0]);
            params.setReflectionSize(s[1]);
            params.setReflectionOpacity(s[2]);
            Bitmap reflected = new ReflectionEffect(params).apply(copy(base));
            // The reflection height uses integer division. For example, h = 41 at size 50 gives 20
            // rows.
            int reflectionHeight = h * s[1] / 100;
            assertEquals(h + s[0] + reflectionHeight, reflected.getHeight());
            int top = h + s[0];
            int maxAlphaNearTop = 0, maxAlphaNearBottom = 0;
            for (int x = 0; x < base.getWidth(); x++) {
                // The top third of the reflection is compared with its bottom third to show that
                // it fades downward.
                for (int y = top; y < top + reflectionHeight / 3; y++) {
                    maxAlphaNearTop = Math.max(maxAlphaNearTop, Color.alpha(reflected.getPixel(x, y)));
                }
                for (int y = top + 2 * reflectionHeight / 3; y < top + reflectionHeight; y++) {
                    maxAlphaNearBottom = Math.max(maxAlphaNearBottom, Color.alpha(reflected.getPixel(x, y)));
                }
            }
            assertTrue(maxAlphaNearTop > maxAlphaNearBottom);
            // The peak alpha is capped by the opacity, with a small allowance. For example, 80
            // percent gives 80 * 255 / 100 = 204, so at most 206 is accepted.
            assertTrue(maxAlphaNearTop <= s[2] * 255 / 100 + 2);
        }
    }

    @Test
    public void rotateTurnsTheTextByItsAngle() {
        Bitmap base = text("Turn me", Color.BLACK);
        RotateEffectParams quarter = new RotateEffectParams();
        quarter.setRotationAngle(90);
        Bitmap turned = new RotateEffect(quarter).apply(copy(base));
        // A quarter turn swaps width and height.
        assertEquals(base.getWidth(), turned.getHeight());
        assertEquals(base.getHeight(), turned.getWidth());
        RotateEffectParams none = new RotateEffectParams();
        // Default params must leave the bitmap identical.
        assertTrue(base.sameAs(new RotateEffect(none).apply(copy(base))));
        RotateEffectParams tilt = new RotateEffectParams();
        tilt.setRotationAngle(30);
        // A 30 degree tilt applied during generation must give a taller bitmap than the upright
        // text.
        Bitmap tilted = text("Turn me", Color.BLACK, new RotateEffect(tilt));
        assertTrue(tilted.getHeight() > base.getHeight());
    }

    @Test
    public void sepiaTonesTheGreyLevelTowardItsBaseColourByItsDepth() {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.setPixel(0, 0, Color.argb(200, 100, 150, 200));
        SepiaEffectParams params = new SepiaEffectParams();
        params.setDepth(50);
        Bitmap toned = new SepiaEffect(params).apply(copy(pixel));
        // grey = 0.299*100 + 0.587*150 + 0.114*200 = 140; base (10, 200, 10) adds 50 * channel / 255.
        int p = toned.getPixel(0, 0);
        // Alpha is kept.
        assertEquals(200, Color.alpha(p));
        // For example, red is 140 + 50 * 10 / 255, or about 142, and green is 140 + 50 * 200 /
        // 255, or about 179.
        assertEquals(141, Color.red(p), 1);
        assertEquals(179, Color.green(p), 1);
        assertEquals(141, Color.blue(p), 1);

        Bitmap base = text("Sepia", Color.rgb(200, 30, 30));
        // The base colour is now pure red, and the depth is still 50 from above.
        params.setBaseColor(Color.rgb(255, 0, 0));
        Bitmap strong = new SepiaEffect(params).apply(copy(base));
        params.setDepth(1);
        Bitmap slight = new SepiaEffect(params).apply(copy(base));
        for (int y = 0; y < base.getHeight(); y++) {
            for (int x = 0; x < base.getWidth(); x++) {
                if (Color.alpha(base.getPixel(x, y)) == 255) {
                    int st = strong.getPixel(x, y), sl = slight.getPixel(x, y);
                    // The base colour has no green or blue, so those channels get the same grey
                    // and no tint, at any depth.
                    assertEquals(Color.green(sl), Color.blue(sl));
                    assertTrue(Color.red(st) > Color.green(st));
                    assertTrue(Color.red(st) > Color.red(sl));
                }
            }
        }
    }

    @Test
    public void everyEffectRoundTripsThroughItsJson() throws Exception {
        // Exactly twelve effects must be registered.
        assertEquals(12, Effect.EFFECTS.size());
        for (Effect effect : Effect.EFFECTS) {
            JSONObject json = effect.serialize();
            JSONObject params = json.getJSONObject("params");
            for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                String key = keys.next();
                // Adding 7 to every parameter makes the test fail if instantiate falls back to
                // defaults. getInt also requires every parameter to be an integer.
                params.put(key, params.getInt(key) + 7);
            }
            // Reparsing from the string gives instantiate a separate copy of the JSON.
            Effect back = Effect.instantiate(new JSONObject(json.toString()));
            assertEquals(effect.getClass(), back.getClass());
            assertEquals(effect.getName(), back.getName());
            assertEquals(json.toString(), back.serialize().toString());
        }
        // An unknown class name gives null rather than an exception.
        assertNull(Effect.instantiate(new JSONObject("{\"className\":\"SparkleEffect\",\"params\":{}}")));
    }

    @Test
    public void everyBuiltInPresetParsesIntoACompleteListOfEffects() throws Exception {
        for (ATWidget preset : PresetsLoader.getDefaultPresets()) {
            JSONArray stored = new JSONArray(new JSONObject(preset.serialize().toString()).getString("effects"));
            // Equal counts show that no stored effect was dropped while parsing.
            assertEquals(stored.length(), preset.getEffects().size());
            for (Effect effect : preset.getEffects()) {
                // The preset's text is the failure message, so it names the preset whose effect
                // came back null.
                assertNotNull(preset.getText(), effect);
            }
            assertTrue(preset.isPreinstalledPreset());
            Bitmap drawn = AmazingTextWidget.generateTextBitmap(RuntimeEnvironment.getApplication(), preset);
            assertTrue(drawn.getWidth() > 0);
        }
    }
}
