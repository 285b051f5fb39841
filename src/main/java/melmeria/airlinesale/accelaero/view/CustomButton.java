/*
 * Button that swaps its typeface for the OpenSans regular asset right after construction, keeping
 * the style flags of the typeface the XML attributes produced.
 */
package melmeria.airlinesale.accelaero.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button drawn in the app's OpenSans font. The style set in XML (bold, italic) is kept.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // With no typeface set, the style is NORMAL; a bold or italic style on the regular font
        // file is synthesized by setTypeface(Typeface, int).
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"), style);
    }
}
