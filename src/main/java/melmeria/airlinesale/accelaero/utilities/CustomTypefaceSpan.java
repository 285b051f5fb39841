/*
 * A span that sets one typeface on the paint both when the text is measured and when it is drawn;
 * the family name only goes to TypefaceSpan.
 */
package melmeria.airlinesale.accelaero.utilities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text in the given typeface (for example a font loaded from assets).
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    /**
     * Overridden as well so widths are measured with the same typeface that is drawn; otherwise
     * layout and drawing would disagree.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        paint.setTypeface(typeface);
    }
}
