package com.synelio.customer.Util;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

// Spinner whose adapter's first item is a hint ("Select Type")
public class SpinnerWithHint extends AppCompatSpinner {

    public SpinnerWithHint(Context context) {
        super(context);
    }

    /**
     * Inflating from layout XML calls this constructor, so without it the view can't be declared
     * in a layout.
     */
    public SpinnerWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
