package app.ui.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages fade in place instead of sliding; pages more than one width away are fully transparent.
 */
public class FadePageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Width 1080 at position 0.5 gives translation -540 and alpha 0.5.
        int width = page.getWidth();

        // Do not transform pages which are outside of the screen
        if (position < -1.0F) { // off-screen to the left
            page.setAlpha(0f);
        } else if (position <= 1f) { // in-screen + transition

            // Pages which are "nearby" the current one are translated and faded
            if (position < 0) { // in-screen, going left
                // Page on the left: offset so that it does not move
                page.setTranslationX(-width * position);
            } else { // going right
                // Page on the right: offset so that it does not move
                page.setTranslationX(-width * position);
            }

            // Apply alpha according to slide position
            page.setAlpha(Math.max(0f, 1.0F - Math.abs(position)));

        } else { // off-screen to the right
            page.setAlpha(0f);
        }
    }
}
