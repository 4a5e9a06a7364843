/*
 * A radio group of color swatches that reads and sets its selection by color value instead of by
 * view id.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.videokit.R;

public class VideoColorGroup extends RadioGroup {

    public VideoColorGroup(Context context) {
        super(context);
    }

    public VideoColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckColor() {
        // With nothing checked the id is -1 and no view is found, so the red resource color is
        // returned as the default.
        VideoColorRadio radio = findViewById(getCheckedRadioButtonId());
        if (radio != null) {
            return radio.getColor();
        }
        return ContextCompat.getColor(GlobalConfig.getApplication() , R.color.maia_videokit_color_image_red);
    }

    public void setCheckColor(int color) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof VideoColorRadio) {
                VideoColorRadio radio = (VideoColorRadio) child;
                // Checks the first swatch whose color matches exactly; with no match the current
                // selection stays.
                if (radio.getColor() == color) {
                    radio.setChecked(true);
                    break;
                }
            }
        }
    }
}
