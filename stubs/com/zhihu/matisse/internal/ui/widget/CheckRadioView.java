// Stand-in for Matisse (com.zhihu.matisse.internal.ui.widget.CheckRadioView): the round on/off
// mark of the "original" option.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckRadioView extends AppCompatImageView {

    public CheckRadioView(Context context) {
        super(context);
        setChecked(false);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    /**
     * Matisse tints each state from its theme; this stub only clears the tint when checked.
     */
    public void setChecked(boolean enable) {
        setImageResource(enable ? android.R.drawable.radiobutton_on_background
                : android.R.drawable.radiobutton_off_background);
        setSelected(enable);
        if (enable) {
            clearColorFilter();
        }
    }

    public void setColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
