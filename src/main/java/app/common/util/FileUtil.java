/*
 * Derives names, extensions and content URIs from file paths, checks whether a path names or holds
 * an image, and opens a file or URI in another app. openFile joins two steps: getFileUri picks a
 * FileProvider URI or a file URI by API level, and openUri builds a view intent around it.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

import app.res2.StringRes;

@NBSInstrumented
public class FileUtil {

	public static String getFileExtension(String uri) {
		if (uri == null)  return null;
		int dot = uri.lastIndexOf(".");
		// Takes the text after the last dot anywhere in the string, so "photo.JPG" gives "JPG". A
		// string ending in a dot, or one with no dot, gives null. Case is left as is.
		return (dot == -1 || dot == uri.length() - 1) ? null : uri.substring(dot + 1);
	}

	public static String getFileName(String uri) {
		if (uri == null)  return null;
		String path = Uri.parse(uri).getPath();
		int lastSlash = path.lastIndexOf("/");
		return (lastSlash == -1 || lastSlash == path.length() - 1) ? null : path.substring(lastSlash + 1);
	}

	public static Uri getFileUri(Context context, File file) {
	    Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            data = Uri.fromFile(file);
        }
        return data;
    }
	public static boolean isGifFile(String filePath) {
		if (filePath == null || filePath.length() == 0) return false;
		String extension = getFileExtension(Uri.parse(filePath).getPath());
		return extension != null && "gif".equals(extension.toLowerCase());
	}

	public static boolean isImageFile(String filePath) {
		if (filePath == null || filePath.length() == 0) return false;
		String extension = getFileExtension(Uri.parse(filePath).getPath());
		if (extension == null) return false;
		extension = extension.toLowerCase();
		for (String ex: ImageConstants.IMAGE_EXTENSIONS)
			if (ex.equals(extension)) return true;
		return false;
	}

	public static boolean isDecodableImage(String localPath) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// Reads only the image header, without allocating pixels; outWidth stays -1 when the file
		// cannot be decoded.
		bfo.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation.decodeFile(localPath, bfo);
		return bfo.outWidth != -1;
	}

	public static void openUri(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//7.0及以上
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The MIME type comes from the URI's extension and is null when the extension is unknown.
		String type = MimeTypeMap.getSingleton()
			.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		intent.setDataAndType(uri, type);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
            ToastUtil.showToastRes(StringRes.error_no_app_to_open);
		}
	}

	public static void openFile(Context context, File file) {
		openUri(context, getFileUri(context, file));
	}
}
