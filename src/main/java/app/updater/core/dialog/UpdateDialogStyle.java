/*
 * Base type that a dialog host queries for theme, layout, content and subtitle views, and button
 * settings. Subclasses must supply the layout, both views and the three button builders, while the
 * theme, creation hook, forced flag and extra button have defaults. ButtonConfig bundles one
 * button's view, text, listener and background.
 */
package app.updater.core.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.calsalia.app.maia.core.util.ViewUtils;

import app.updater.StyleIds;

public abstract class UpdateDialogStyle {

    public int getThemeResId() {
        return StyleIds.dialogThemeStyle;
    }

    public abstract int getLayoutResId();

    public void onDialogCreated(Dialog dialog) {

    }

    /**
     * Defaults to not forced.
     */
    public boolean isForced() {
        return false;
    }

    public abstract TextView getContentView(Dialog dialog);

    public abstract ButtonConfig createConfirmButton(Dialog dialog, boolean isForce);

    public abstract ButtonConfig createCancelButton(Dialog dialog, boolean isForce);

    public abstract ButtonConfig createConfirmButtonAlt(Dialog dialog, boolean isForce);

    /**
     * Returns null by default, meaning no extra button.
     */
    public ButtonConfig createExtraButton(Dialog dialog, boolean isForce) {
        return null;
    }

    public abstract TextView getSubtitleView(Dialog dialog);

    public static class ButtonConfig {
        public String text;
        public View view;
        public View.OnClickListener clickListener;
        public Drawable background;

        /**
         * Both helpers do nothing when view is null.
         */
        public void applyBackground() {
            if (view != null) {
                ViewUtils.setBackground(view, background);
            }
        }

        public void setVisible(boolean visible) {
            if (view != null) {
                // Uses GONE rather than INVISIBLE, so a hidden button takes no layout space.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
