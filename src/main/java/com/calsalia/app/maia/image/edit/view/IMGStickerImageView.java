/*
 * Concrete sticker whose content is an ImageView showing a fixed mipmap. IMGStickerView creates it
 * from its constructor and stretches it to fill the sticker.
 */
package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calsalia.app.maia.image.R;

public class IMGStickerImageView extends IMGStickerView {
    private ImageView mImageView;

    public IMGStickerImageView(Context context) {
        super(context);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGStickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGStickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateContentView(Context context) {
        // This runs inside the superclass constructor, before this class's field initializers.
        // mImageView therefore must keep having no initializer, or that initializer would
        // overwrite it with null.
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.mipmap.ic_image_launcher);
        return mImageView;
    }
}
