/*
 * Transform contract for a placed item: size, position, pivot, rotation and a scale that is either
 * set outright or adjusted through addScale.
 */
package com.calsalia.app.maia.videokit.sticker;

public interface VideoViewPortrait {
    void addScale(float scale);

    int getHeight();

    float getPivotX();

    float getPivotY();

    float getRotation();

    float getScale();

    int getWidth();

    float getX();

    float getY();

    void setRotation(float rotation);

    void setScale(float scale);

    void setX(float x);

    void setY(float y);
}
