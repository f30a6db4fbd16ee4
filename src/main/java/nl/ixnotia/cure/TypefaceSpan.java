/*
 * Applies one font from the fonts asset folder to a span both when its text is measured and when
 * it is drawn.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures its text in the font assets/fonts/fontFile.
 */
public class TypefaceSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public TypefaceSpan(Context context, String fontFile) {
		// The font is loaded once per span and reused by both callbacks.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Measuring with the same font as drawing keeps line widths equal to what is painted.
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
