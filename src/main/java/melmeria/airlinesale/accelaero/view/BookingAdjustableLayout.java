/*
 * LinearLayout that always lays its children out vertically. The orientation is set after the XML
 * attributes are read, so an orientation given in XML is overridden.
 */
package melmeria.airlinesale.accelaero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the flight search form. The layout starts it invisible and
 * BookingFragment shows it once it has been laid out.
 */
public class BookingAdjustableLayout extends LinearLayout {

    public BookingAdjustableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
