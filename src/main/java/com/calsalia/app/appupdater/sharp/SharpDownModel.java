/*
 * Records one APK download: its URL, directory and file name, a list of start timestamps, an
 * attempt count and a finish time, plus package name, version name and version code read from the
 * downloaded file. Construction counts as the first start. recordTimestamp and incrementAttempts
 * add further starts, markFinished stamps the end, and durationText and lastDurationText bucket
 * the elapsed time through DownSegmentEnum. The resolve methods parse the archive through the
 * PackageManager and store their result in fields, and the whole state travels as a Parcelable.
 */
package com.calsalia.app.appupdater.sharp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.DateUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class SharpDownModel implements Parcelable {

  public SharpDownModel(String url, String fileDir, String fileName) {
    this.url = url;
    this.dir = fileDir;
    this.fileName = fileName;
    // A new instance already holds one timestamp and attempts = 1.
    this.recordTimestamp();
    this.incrementAttempts();
  }

  public static SharpDownModel create(String url, String fileDir, String fileName) {
    return new SharpDownModel(url, fileDir, fileName);
  }

  //第一个开始-到完成的用时
  public long durationSinceStart() {
    // With no timestamps the duration is 0, which DownSegmentEnum labels unknown.
    if (timestamps == null || timestamps.isEmpty()) {
      return 0;
    }
    // recordTimestamp prepends, so the last element is the earliest record, the first start.
    String begin = timestamps.get(timestamps.size() - 1);
    long beginTime = DateUtils.YMDHMStoLong(begin);
    long finishTime = DateUtils.YMDHMStoLong(this.finishTime);
    // With timestamps [10:05, 10:00] and a finish at 10:07, this gives 7 minutes, measured from
    // the 10:00 entry.
    return finishTime - beginTime;
  }

  //第一个开始-到完成的用时
  public String durationText() {
    return DownSegmentEnum.durationSegment(this.durationSinceStart());
  }

  //尝试次数
  public void incrementAttempts() {
    attempts += 1;
  }

  //记录时间节点
  public void recordTimestamp() {
    // Builds a fresh list with the current time first and the older entries after it, so the list
    // stays newest-first. The new list replaces the old one rather than adding to it.
    List<String> methodExecuteTimeList = new LinkedList<>();
    methodExecuteTimeList.add(DateUtils.longToYMDHMS(System.currentTimeMillis()));
    if (!CollectionUtils.isEmpty(timestamps)) {
      methodExecuteTimeList.addAll(timestamps);
    }
    this.timestamps = methodExecuteTimeList;
  }

  public String resolvePackageName() {
    // The result stays empty when dir or fileName is empty, when parsing throws or returns null,
    // or when the parsed info has an empty versionName. The field is overwritten even then.
    String result = "";
    //获取最新下载的apk安装包的包名和版本号
    if (StringUtils.isNotEmpty(dir) && StringUtils.isNotEmpty(fileName)) {
      File fileApk = new File(dir, fileName);
      LogUtils
          .d("apkPkgName|包名|" + dir + "|" + fileName + "|" + fileApk.getAbsolutePath() + "|" + fileApk
              .exists());
      String pkgName = "";
      try {
        // getPackageArchiveInfo parses the APK file on disk without installing it, and returns
        // null for a missing or unparsable file.
        PackageInfo info = GlobalConfig.getApplication().getPackageManager()
            .getPackageArchiveInfo(fileApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        // The package name is taken only when the parsed info also carries a non-empty
        // versionName.
        if (info != null && StringUtils.isNotEmpty(info.versionName)) {
          pkgName = info.packageName;
          LogUtils.d("apkPkgName|包名|" + info.packageName);
        }
      } catch (Exception e) {
        LogUtils.e(e);
      }
      result = pkgName;
    }
    this.packageName = result;
    return result;
  }

  public String resolveVersionName() {
    // An empty path, a failed parse or an empty versionName all leave the result and the stored
    // field empty.
    String result = "";
    //获取最新下载的apk安装包的包名和版本号
    if (StringUtils.isNotEmpty(dir) && StringUtils.isNotEmpty(fileName)) {
      File fileApk = new File(dir, fileName);
      LogUtils
          .d("apkPkgName|版本名|" + dir + "|" + fileName + "|" + fileApk.getAbsolutePath() + "|" + fileApk
              .exists());
      String versionName = "";
      try {
        PackageInfo info = GlobalConfig.getApplication().getPackageManager()
            .getPackageArchiveInfo(fileApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info != null && StringUtils.isNotEmpty(info.versionName)) {
          versionName = info.versionName;
          LogUtils.d("apkPkgName|版本名|" + info.versionName);
        }
      } catch (Exception e) {
        LogUtils.e(e);
      }
      result = versionName;
    }
    this.versionName = result;
    return result;
  }

  public int resolveVersionCode() {
    // -1 stands for unknown. Empty path parts, a failed parse or a versionCode of 0 or less all
    // yield -1, and that -1 is stored in the field.
    int result = -1;
    //获取最新下载的apk安装包的包名和版本号
    if (StringUtils.isNotEmpty(dir) && StringUtils.isNotEmpty(fileName)) {
      File fileApk = new File(dir, fileName);
      LogUtils
          .d("apkPkgName|版本号|" + dir + "|" + fileName + "|" + fileApk.getAbsolutePath() + "|" + fileApk
              .exists());
      int versionCode = -1;
      try {
        PackageInfo info = GlobalConfig.getApplication().getPackageManager()
            .getPackageArchiveInfo(fileApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info != null && info.versionCode > 0) {
          versionCode = info.versionCode;
          LogUtils.d("apkPkgName|版本号|" + info.versionCode);
        }
      } catch (Exception e) {
        LogUtils.e(e);
      }
      result = versionCode;
    }
    this.versionCode = result;
    return result;
  }

  public String getFileSize() {
    String result = "";
    // Gives an empty string, without touching the file system, when either path part is empty.
    if (StringUtils.isNotEmpty(dir) && StringUtils.isNotEmpty(fileName)) {
      File fileApk = new File(dir, fileName);
      result = FileUtils.getFileSize(fileApk);
    }
    return result;
  }

  public void markFinished() {
    // Uses the same text format as recordTimestamp, so both duration methods can parse the start
    // and the finish with one DateUtils call.
    String field = DateUtils.longToYMDHMS(System.currentTimeMillis());
    this.finishTime = field;
  }

  //可确定的字段
  public String url;

  public String dir;

  public String fileName;


  //需要被动确定的字段
  public String finishTime;

  public int attempts;

  /**
   * Newest entry first, as recordTimestamp prepends.
   */
  public List<String> timestamps;

  public String packageName;

  public int versionCode;

  public String versionName;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor field for field. Changing the order or
    // adding a field on one side only shifts every later read.
    dest.writeString(this.url);
    dest.writeStringList(this.timestamps);
    dest.writeString(this.finishTime);
    dest.writeInt(this.attempts);
    dest.writeString(this.dir);
    dest.writeString(this.fileName);
    dest.writeString(this.packageName);
    dest.writeInt(this.versionCode);
    dest.writeString(this.versionName);
  }

  //最后一个开始-到完成的用时
  public long durationSinceLastRecord() {
    if (timestamps == null || timestamps.isEmpty()) {
      return 0;
    }
    // recordTimestamp prepends, so index 0 is the most recent record, the last start.
    String begin = timestamps.get(0);
    long beginTime = DateUtils.YMDHMStoLong(begin);
    long finishTime = DateUtils.YMDHMStoLong(this.finishTime);
    // With timestamps [10:05, 10:00] and a finish at 10:07, this gives 2 minutes, measured from
    // the 10:05 entry.
    return finishTime - beginTime;
  }

  //最后一个开始-到完成的用时
  public String lastDurationText() {
    return DownSegmentEnum.durationSegment(this.durationSinceLastRecord());
  }

  /**
   * Rebuilding from a Parcel skips the other constructor, so no timestamp is added and attempts is
   * not incremented.
   */
  public SharpDownModel(Parcel in) {
    this.url = in.readString();
    // Pairs with writeStringList, so a list written as null is read back as null.
    this.timestamps = in.createStringArrayList();
    this.finishTime = in.readString();
    this.attempts = in.readInt();
    this.dir = in.readString();
    this.fileName = in.readString();
    this.packageName = in.readString();
    this.versionCode = in.readInt();
    this.versionName = in.readString();
  }

  public static final Creator<SharpDownModel> CREATOR = new Creator<SharpDownModel>() {
    @Override
    public SharpDownModel createFromParcel(Parcel source) {
      return new SharpDownModel(source);
    }

    @Override
    public SharpDownModel[] newArray(int size) {
      return new SharpDownModel[size];
    }
  };

  public int getAttempts() {
    return attempts;
  }

  public String getDir() {
    return dir;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFinishTime() {
    return finishTime;
  }

  public String getPackageName() {
    return packageName;
  }

  public List<String> getTimestamps() {
    return timestamps;
  }

  public String getUrl() {
    return url;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }
}
