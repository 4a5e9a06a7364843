package com.calsalia.app.maia.image.edit.core.sticker;

import android.graphics.RectF;

/**
 * 贴图: a sticker shown over the image, which can be moved, scaled and rotated within its frame.
 */
public interface IMGSticker extends IMGStickerPortrait {

    float getScale();

    void setScale(float scale);

    void addScale(float scale);

    RectF getMaxFrame();

    void setMaxFrame(RectF rect);

    void onStickerStrokeDismiss();

    void onStickerStrokeShowing();
}
