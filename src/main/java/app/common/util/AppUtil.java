/*
 * Small helpers that read app resources and package data, plus a numeric comparison of dotted
 * version strings.
 */
package app.common.util;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
	public static int getColor(Context context, int id) {
		return ContextCompat.getColor(context, id);
	}

	public static String getPackageName(Context context) {return context.getPackageName();}

	/**
	 * Compares the strings part by part as integers and returns the first nonzero difference, or
	 * else the difference in part counts. For example, "1.10" against "1.9" gives 1, and "1.2"
	 * against "1.2.0" gives -1. Empty parts count as 0. A null argument or a non-numeric part
	 * returns -1.
	 */
	public static int compareVersion(String version1, String version2) {
		int r;
		try {
			final String separator = "\\.";
			String[] v1 = version1.split(separator, -1);
			String[] v2 = version2.split(separator, -1);

			int oldLength = v1.length;
			int newLength = v2.length;
			int minlen = Math.min(oldLength, newLength);

			for (int i = 0;i < minlen; i++) {
				int num1 = "".equals(v1[i])? 0: Integer.parseInt(v1[i]);
				int num2 = "".equals(v2[i])? 0: Integer.parseInt(v2[i]);
				if (num1!= num2) {
					r= num1- num2;
					return r;
				}
			}
			return oldLength- newLength;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static Integer getVersionCode(Context context) {
		try {
			return context.getPackageManager()
				.getPackageInfo(getPackageName(context), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.logError(e.toString());
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils2.logError(e.toString());
			return "";
		}
	}

}
