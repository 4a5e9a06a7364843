/*
 * Lower-case image extensions that FileUtil.isImageFile matches against.
 */
package app.common.util;

public interface ImageConstants {

	String[] IMAGE_EXTENSIONS = {
		"jpg", "jpeg", "png", "bmp", "webp", "gif"
	};
}
