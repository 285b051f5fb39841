/*
 * EditText that replaces its typeface with the OpenSans regular asset as soon as it is built,
 * carrying over the bold or italic flags set through XML.
 */
package melmeria.airlinesale.accelaero.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText drawn in the app's OpenSans font. The style set in XML (bold, italic) is kept.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The style is read before replacing the typeface; with no typeface it is NORMAL, and the
        // font file is loaded from assets for every field created.
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"), style);
    }
}
