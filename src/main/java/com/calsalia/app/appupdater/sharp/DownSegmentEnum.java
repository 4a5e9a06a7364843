/*
 * Turns a duration in milliseconds into a bucket label for reporting. Each constant holds an upper
 * bound, a step width and a title. durationSegment picks the first constant whose bound covers the
 * value, then rounds the value up to a multiple of that constant's step. Durations that are not
 * positive read as unknown, and anything over twenty minutes gets a single label.
 */
package com.calsalia.app.appupdater.sharp;

import com.calsalia.app.maia.base.util.LogUtils;

public enum DownSegmentEnum {

  one2Two(120000, 5000, "(1-2]分钟", "(1-2]分钟 5秒/区间（24个区间）"),
  two2Ten(600000, 30000, "(2-10]分钟", "(2-10]分钟 30秒/区间（16个区间）"),
  ten2Twenty(1200000, 60000, "(10-20]分钟", "(10-20]分钟 60秒/区间 （10个区间）"),
  twentyMore(Integer.MAX_VALUE, Integer.MAX_VALUE, "(20分钟上限]", "(20分钟上限]（1个区间）"),
  unknown(0, 0, "未知", "未知（非法值、异常）");

  DownSegmentEnum(int millisecond, int step, String title, String desc) {
    this.millisecond = millisecond;
    this.step = step;
    this.title = title;
    this.desc = desc;
  }

  private int millisecond;

  private int step;

  private String title;

  private String desc;

  public static String durationSegment(long millisecond) {
    DownSegmentEnum en = DownSegmentEnum.unknown;
    int milliSecond = (int) millisecond;
    try {
      DownSegmentEnum[] enums = DownSegmentEnum.values();
      if (enums != null && enums.length > 0) {
        for (DownSegmentEnum item : enums) {
          // A duration of zero or less stops the loop on its first pass, giving unknown.
          if (milliSecond <= 0) {
            en = DownSegmentEnum.unknown;
            break;
          }
          // Constants are tried in declaration order, so the first bound at or above the value
          // wins. twentyMore's bound catches every other positive value, so unknown is never
          // matched by this check.
          if (milliSecond <= item.millisecond) {
            en = item;
            break;
          }
        }
      }
      if (DownSegmentEnum.unknown.equals(en)) {
        return en.title;
      }

      //二十分钟以上，按一个区间展示
      if (twentyMore.equals(en)) {
        return en.title;
      }

      //二十分钟以内，按区间展示
      int next = 0;
      if (milliSecond % en.step != 0) { //非步长正好临界点，取得余值，多找一个区间
        next = 1;
      }
      // With 125000 ms, two2Ten matches (over 120000, within 600000) with step 30000. 125000 /
      // 30000 = 4, the remainder is 5000 so next = 1, index = 5, and the value becomes 150000,
      // giving "(2-10]分钟-150秒". Exactly 120000 gives index 24 and "-120秒".
      int index = milliSecond / en.step + next;
      milliSecond = index * en.step;
      return en.title + "-" + milliSecond / 1000 + "秒";
    } catch (Exception e) {
      LogUtils.e(e);
    }
    return en.title;
  }

  public String getDesc() {
    return desc;
  }

  public String getTitle() {
    return title;
  }
}
