/*
 * Saves images into a 1688 folder under the public DCIM directory and reports the visible size of
 * views. For http or https URLs, the bytes are fetched through the ImageService taken from
 * ServiceManager. Data that ImageUtils types as gif is written unchanged under a .gif name; any
 * other data is decoded and re-encoded as JPEG at quality 100. Both of these writes go through
 * getImageOutputStream. Any other url string is read as a local file path and copied byte for byte
 * to a .jpg file. Each outcome is reported to the user with a toast.
 */
package com.alibaba.wireless.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageServiceUtil {
	/**
	 * Looked up once, when the class is first loaded, and shared by every call.
	 */
	private static ImageService imageService = ServiceManager
			.get(ImageService.class);

	/**
	 * Absolute directory ending in "/1688/"; picName plus an extension is appended to it.
	 */
	private static final String IMAGE_STORGE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/1688/";

	public static void savePicToAlbumAndRename(Context context, String url,
			String picName) {
		// Only "http:" and "https:" URLs are downloaded; anything else is opened as a
		// local file path.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			byte[] ret = imageService.syncDownloadImageData(url);
			String type = ImageUtils.getType(ret);
			Bitmap bmp = ImageUtils.Bytes2Bimap(ret);

			BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), bmp);
			Bitmap bitmap = bmpDraw.getBitmap();
			OutputStream outStream = null;
			String filePath;

			// mkdir creates only the last directory level, and its result is ignored; from API 30
			// on, the output path comes from MediaStore instead of this folder.
			new File(IMAGE_STORGE).mkdir();
			try {
			if (type == "gif") {
				filePath = IMAGE_STORGE + picName + ".gif";
					File file = new File(filePath);
					OutputStream gifStream = getImageOutputStream(file);
				// The downloaded bytes are written as they are, with no decode or re-encode.
				gifStream.write(ret);
				gifStream.close();
			} else {
				filePath = IMAGE_STORGE + picName + ".jpg";
					File file = new File(filePath);
					outStream = getImageOutputStream(file);
					// The bitmap is re-encoded at full quality; outStream is flushed and closed in
					// the finally block.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
				Toast.makeText(context, "图片已保存至/sdcard/DCIM/Camera/ 文件夹",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "保存失败，请您重新尝试。", Toast.LENGTH_SHORT)
						.show();
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			new File(IMAGE_STORGE).mkdir();
		String filePath = IMAGE_STORGE + picName + ".jpg";

		FileInputStream inputStrem = null;
		OutputStream outStream = null;
		try {
			// The url string itself is opened as a file path.
			inputStrem = new FileInputStream(url);
				outStream = new FileOutputStream(filePath);

			// Copied in 1 KiB chunks until read returns -1; for example, a 2500-byte file is
			// written as 1024, 1024 and 452 bytes.
			byte[] buff = new byte[1024];
			int readCount;
			while (true) {
				readCount = inputStrem.read(buff);
				if (-1 != readCount) {
					outStream.write(buff, 0, readCount);
				} else {
					break;
				}
			}
				Toast.makeText(context, "图片已保存至/sdcard/DCIM/Camera/ 文件夹",
						Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
				Toast.makeText(context, "保存失败，请您重新尝试。", Toast.LENGTH_SHORT)
						.show();
		} finally {
			// Both streams are closed in one try, so an exception while closing the output skips
			// closing the input.
			try {
				if (null != outStream) {
					outStream.flush();
					outStream.close();
				}
				if (null != inputStrem) {
					inputStrem.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	}

	/**
	 * Returns the larger of the laid-out and measured height, so a view not yet laid out (height
	 * 0) still reports its measured height; null gives 0.
	 */
	public static int getImageViewHeight(View image) {
		if (image == null) {
			return 0;
		}

		if (image.getHeight() > image.getMeasuredHeight()) {
			return image.getHeight();
		}

		return image.getMeasuredHeight();
	}

	/**
	 * Same rule as getImageViewHeight, applied to width.
	 */
	public static int getImageViewWidth(View image) {

		if (image == null) {
			return 0;
		}

		if (image.getWidth() > image.getMeasuredWidth()) {
			return image.getWidth();
		}

		return image.getMeasuredWidth();

	}

	/**
	 * Below API 30 this opens the given file directly. From API 30 on, only the file's name is
	 * kept: the MIME type is chosen by a .gif suffix, and the stream writes to a new MediaStore
	 * image entry under DCIM/1688.
	 */
	private static OutputStream getImageOutputStream(File file) throws FileNotFoundException {
		OutputStream outStream = null;
		if (Build.VERSION.SDK_INT < 30) {
			outStream = new FileOutputStream(file);
		} else {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "1688");
			values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".gif") ? "image/gif" : "image/jpeg");

			ContentResolver resolver = AppUtil.getApplication().getContentResolver();
			Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			outStream = resolver.openOutputStream(insertUri);
		}
		return outStream;
	}
}
