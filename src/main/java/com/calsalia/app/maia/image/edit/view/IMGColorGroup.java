/*
 * A RadioGroup of IMGColorRadio children that converts between the checked button and a color int.
 * Reading returns the checked radio's color, or a red color resource when nothing is checked.
 * Writing checks the first radio whose color matches exactly.
 */
package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.image.R;

import androidx.core.content.ContextCompat;

public class IMGColorGroup extends RadioGroup {
    public IMGColorGroup(Context context) {
        super(context);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With nothing checked, getCheckedRadioButtonId() returns -1, findViewById then gives null,
     * and the fallback color is returned.
     */
    public int getCheckColor() {
        IMGColorRadio checkedRadioButton = findViewById(getCheckedRadioButtonId());
        if (checkedRadioButton != null) {
            return checkedRadioButton.getColor();
        } else {
            return ContextCompat.getColor(GlobalConfig.getApplication(), R.color.color_image_red);
        }
    }

    /**
     * Only IMGColorRadio children are compared. If no color matches, the current check stays as it
     * is.
     */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGColorRadio) {
                IMGColorRadio colorRadio = ((IMGColorRadio) child);
                if (colorRadio.getColor() == color) {
                    colorRadio.setChecked(true);
                    break;
                }
            }
        }
    }
}
