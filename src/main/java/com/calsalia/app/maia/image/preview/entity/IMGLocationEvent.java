/*
 * Holds a start position and a current position, both fixed in the constructor and read through
 * getters, with no setters.
 */
package com.calsalia.app.maia.image.preview.entity;

public class IMGLocationEvent {

  private int mStartPosition;
  private int mCurrentPosition;

  public IMGLocationEvent(int mStartPosition, int mCurrentPosition) {
    this.mStartPosition = mStartPosition;
    this.mCurrentPosition = mCurrentPosition;
  }

  public int getCurrentPosition() {
    return mCurrentPosition;
  }

  public int getStartPosition() {
    return mStartPosition;
  }
}
