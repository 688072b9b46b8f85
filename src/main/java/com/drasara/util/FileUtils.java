/*
 * Static helpers for files and media on shared storage: making file names unique and sanitized,
 * resolving a content URI to a path, counting items in the download folder, the app table and
 * MediaStore tables, and choosing an icon for a file in a view. The count methods share one
 * pattern: a private query helper or an inline ContentResolver query returns a cursor, the caller
 * reads getCount and closes it, and a failure yields 0. displayFileIcon relies on getMimeType and
 * on ImageOptions for its image loader settings.
 */
package com.drasara.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.easy.downloader.settings.DownloadPreferences;
import com.drasara.android.R;
import com.drasara.model.AppsProvider;
import com.beldavia.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FileUtils {


	/**
	 * Takes the text after the last dot, e.g. "report.final.pdf" gives ".pdf", then "pdf" for the
	 * MimeTypeMap lookup; a name with no dot such as "README" gives "application/octet-stream". An
	 * extension MimeTypeMap does not know gives null.
	 */
	private static String getMimeType(File file) {
		String filename = file.getName();
		String extension = filename == null ? null : filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : "";
		return  extension.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1))
					: "application/octet-stream";
	}

	/**
	 * Returns the "_data" column of the first matching row, or null when the provider returns no
	 * cursor or no rows, or the query throws; the finally block closes the cursor on every path,
	 * including the early return.
	 */
	public static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 获取唯一的文件
	 * 如果有同名的文件，则在文件名后加上-数字
	 */
	public static File getUniqueFile(final File saveFolder, final String saveName) {

		// Tries names until one is free: when "song.mp3" exists it tries "song-1.mp3", then
		// "song-2.mp3", and so on, and a name with no dot such as "notes" becomes "notes-1".
		// Nothing is created on disk.
		File saveFile = new File(saveFolder, saveName);
		if (saveFile.exists()) {
			String fileName;
			String fileExtension;
			// The last dot splits the name, so "backup.tar.gz" keeps only ".gz" as its extension
			// and yields "backup.tar-1.gz".
			final int dotIndex = saveName.lastIndexOf(".");
			if (dotIndex < 0) {
				fileName = saveName;
				fileExtension = "";
			} else {
				fileName = saveName.substring(0, dotIndex);
				fileExtension = saveName.substring(dotIndex, saveName.length());
			}

			// The search stops after 10000 candidates; if all of them exist, the last one tried,
			// with suffix -10000, is returned even though it exists.
			for (int i = 1; i <= 10000; ++i) {
				String candidateName = fileName + "-" + i + fileExtension;
				saveFile = new File(saveFolder, candidateName);

				if (!saveFile.exists()) {
					break;
				}
			}
		}

		return saveFile;
	}


	/**
	 * Replace special characters in FileName
	 */
	public static String sanitizeFileName(String fileName) {
		// Each run of the reserved characters \ / : " * ? < > | becomes one underscore, so
		// "a<>b?.txt" turns into "a_b_.txt"; null gives an empty string.
		return fileName == null ? "" : fileName.replaceAll("[\\\\/:\"*?<>|]+", "_");
	}


	/**
	 * Counts regular files anywhere under the public Downloads directory. collectFiles swallows
	 * its own failures, so a walk that stops partway still returns what it found.
	 */
	public static int countDownloadFiles() {
		int count = 0;

		try {
			List<File> results = new ArrayList<File>();
			collectFiles(results, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
			count = results.size();
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Depth-first walk. Directories are always entered, hidden ones included, but a file is kept
	 * only if its absolute path has no "/." segment, so "/Download/a.pdf" counts while
	 * "/Download/.thumbs/a.jpg" and "/Download/.nomedia" do not. An unreadable directory lists as
	 * null and is skipped.
	 */
	private static void collectFiles(List<File> results, File parentDir) {
		try {
			File[] files = parentDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						collectFiles(results, files[i]);
					} else {
						if (files[i] != null
								&& !TextUtils.isEmpty(files[i].getAbsolutePath())
								&& !files[i].getAbsolutePath().contains(File.separator + ".")) {
							results.add(files[i]);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Prefers the row count of the AppsProvider table. Only when that query gives no cursor or
	 * zero rows does it fall back to the number of launcher packages from DeviceUtils. A null
	 * context or any exception gives 0.
	 */
	public static int countApps(Context ctx) {
		try {
			if (ctx == null) {
				return 0;
			}

			final Cursor cursor = ctx.getContentResolver().query(AppsProvider.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						return cursor.getCount();
					}
				} finally {
					// The finally block closes the cursor both after returning the count and
					// before falling through to the launcher fallback.
					cursor.close();
				}
			}

			Set<String> launcherPackages = DeviceUtils.getInstalledLauncherPackages(ctx);
			if (launcherPackages != null
					&& !launcherPackages.isEmpty()) {
				return launcherPackages.size();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}


	public static int countCameraImages(Context ctx) {
		// The OR matches every image in a bucket named "Camera" plus every image whose bucket name
		// lacks "icon", so most albums are counted, not only the camera one. Rows with a NULL
		// bucket name pass neither test.
		String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = 'Camera'"
				+ " OR "
				+ MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not like '%icon%'";

		int camaraAlbum = 0;

		try {
			// Only _ID is projected because just the row count is read.
			Cursor cursor = queryImages(ctx, selection, new String[]{
					MediaStore.Images.ImageColumns._ID
			});

			if (cursor != null) {
				camaraAlbum = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
		}

		return camaraAlbum;
	}


	/**
	 * Returns an open cursor, or null when the context is null or the query throws. The caller
	 * owns the cursor and must close it, as the count methods do.
	 */
	private static Cursor queryImages(Context ctx, String selection, String[] projection) {
		Cursor cursor = null;

		try {
			cursor = ctx == null ? null : ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,
					selection,
					null,
					null);
		} catch (Exception e) {
		}

		return cursor;
	}


	public static int countVideos(Context ctx) {
		// Zero-length entries are left out; rows whose duration is NULL are left out too, since an
		// SQL comparison with NULL is never true.
		String selection = MediaStore.Video.Media.DURATION + " <> 0";

		int videoCount = 0;

		try {
			Cursor videoCursor = queryVideos(ctx, selection);

			if (videoCursor != null) {
				videoCount = videoCursor.getCount();
				videoCursor.close();
			}
		} catch (Exception e) {
		}

		return videoCount;
	}


	private static Cursor queryVideos(Context ctx, String selection) {
		Cursor cursor = null;

		try {
			cursor = ctx == null ? null : ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					null,
					selection,
					null,
					null);
		} catch (Exception e) {
		}

		return cursor;
	}


	public static int countMusic(Context ctx) {
		int musicCount = 0;

		// Counts rows flagged as music, excluding the application/ogg MIME type and entries with
		// zero duration.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1"
				+ " AND "
				+ MediaStore.Audio.Media.MIME_TYPE + " <> 'application/ogg'"
				+ " AND "
				+ MediaStore.Audio.Media.DURATION + " <> 0";

		try {
			Cursor cursor = queryAudio(ctx, selection);

			if (cursor != null) {
				musicCount = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
		}

		return musicCount;
	}


	private static Cursor queryAudio(Context ctx, String selection) {
		Cursor cursor = null;

		try {
			cursor = ctx == null ? null : ctx.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
		} catch (Exception e) {
		}

		return cursor;
	}


	public static int countDocuments(Context ctx) {
		try {
			// Matches rows of the external Files table whose MIME type is one of the listed
			// document types, with the epub and umd types matched by substring. A null context
			// throws inside the try and gives 0.
			String select = "_size>=0"
					+ " AND "
					+ "(mime_type = 'text/plain' OR mime_type = 'text/rtf' OR " +
					"mime_type = 'application/pdf' OR mime_type like '%epub%' OR mime_type like '%umd%' OR " +
					"mime_type = 'application/msword' OR " +
					"mime_type = 'application/vnd.ms-excel' OR " +
					"mime_type = 'application/vnd.ms-powerpoint' OR" +
					" mime_type = 'text/xml' OR mime_type = 'text/html' OR " +
					"mime_type = 'application/java-archive')";
			Cursor cursor = ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, select, null, null);
			if (cursor != null) {
				try {
					// The count is read before the finally block closes the cursor.
					return cursor.getCount();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}

		return 0;
	}


	/**
	 * Returns silently for a null context, empty path, null view or missing file. The branches are
	 * tested in order, so any type containing "image" is handled before the archive and document
	 * checks.
	 */
	public static void displayFileIcon(Context ctx, String filePath, ImageView imageview) {
		try {
			if (ctx == null
					|| TextUtils.isEmpty(filePath)
					|| imageview == null) {
				return;
			}

			File file = new File(filePath);
			if (!file.exists()) {
				return;
			}

			if (getMimeType(file).contains("image")) {
				ImageLoader.getInstance().displayImage("file://" + filePath, imageview, ImageOptions.createIconOptions(0, 0, R.drawable.img_icon));
			} else if (getMimeType(file).contains("audio")) {
				imageview.setImageResource(R.drawable.audio_icon);
			} else if (getMimeType(file).contains("application/vnd.android.package-archive")) {
				if (ShareHelper.getArchiveInfo(ctx, filePath) != null) {
					ImageLoader.getInstance().displayImage("apk" + "://" + filePath, imageview);
				} else {
					imageview.setImageResource(R.drawable.app_icon_default);
				}
			} else if (getMimeType(file).contains("video")) {
				ImageLoader.getInstance().displayImage("file://" + filePath, imageview, ImageOptions.createIconOptions(R.drawable.video_icon, R.drawable.video_icon, R.drawable.video_icon));
			} else if (getMimeType(file).equalsIgnoreCase("text/plain")
					|| getMimeType(file).equalsIgnoreCase("text/rtf")) {
				imageview.setImageResource(R.drawable.icon_txt);
			} else if (getMimeType(file).equalsIgnoreCase("application/pdf")) {
				imageview.setImageResource(R.drawable.icon_pdf);
			} else if (getMimeType(file).equalsIgnoreCase("application/msword")) {
				imageview.setImageResource(R.drawable.icon_doc);
			} else if (getMimeType(file).equalsIgnoreCase("application/vnd.ms-excel")) {
				imageview.setImageResource(R.drawable.icon_xls);
			} else if (getMimeType(file).equalsIgnoreCase("application/vnd.ms-powerpoint")) {
				imageview.setImageResource(R.drawable.icon_ppt);
			} else if (getMimeType(file).equalsIgnoreCase("application/zip")
					|| getMimeType(file).equalsIgnoreCase("application/rar")) {
				imageview.setImageResource(R.drawable.icon_zip);
			} else if (getMimeType(file).contains("epub") || getMimeType(file).contains("umd")
					|| getMimeType(file).equalsIgnoreCase("text/xml")
					|| getMimeType(file).equalsIgnoreCase("text/html")) {
				imageview.setImageResource(R.drawable.icon_doc_default);
			} else {
				imageview.setImageResource(R.drawable.file_other_type_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached, for example, when getMimeType returns null for an unknown extension and the
			// next contains call throws; the view then gets the generic file icon.
			imageview.setImageResource(R.drawable.file_other_type_icon);
		}
	}


	/**
	 * Counts the rows that queryRecentFiles returns and closes the cursor; a null cursor or an
	 * exception gives 0.
	 */
	public static int countRecentFiles(Context ctx) {
		int cnt = 0;

		try {
			Cursor cursor = queryRecentFiles(ctx);

			if (cursor != null) {
				cnt = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
		}

		return cnt;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Cursor queryRecentFiles(Context ctx) {
		Cursor cursor = null;

		// date_modified is stored in seconds, so the millisecond bounds are divided by 1000. The
		// 14-day window is 1,209,600,000 ms, which still fits in an int before the subtraction
		// widens it to long. The upper bound drops entries stamped in the future, and the bucket
		// test drops rows with no folder name.
		try {
			// images, audio and video modified within the last 14 days
			String selection = "date_modified>=" + (System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000) / 1000
					+ " AND "
					+ "date_modified < " + System.currentTimeMillis() / 1000
					+ " AND "
					+ "(media_type = 2 OR media_type = 3 OR media_type = 1)"
					+ " AND "
					+ MediaStore.Audio.Media.BUCKET_DISPLAY_NAME + " is not null ";

			// The caller owns the returned cursor; the descending sort does not affect the count
			// that countRecentFiles reads.
			cursor = ctx == null ? null : ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"),
					null,
					selection,
					null,
					"date_modified DESC");
		} catch (Exception e) {
		}

		return cursor;
	}


	/**
	 * Builds "(mime_type=?" and each branch closes the parenthesis. "apk" also matches names or
	 * paths ending in .apk. "zip" also matches .zip and .rar names or paths and requires a size
	 * above 0. Both exclude paths containing "/.". Any other suffix, or an empty one, matches on
	 * MIME type alone.
	 */
	public static int countFilesByType(Context ctx, String fileSubfix) {
		try {
			String select = "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
			if (!TextUtils.isEmpty(fileSubfix)) {
				if (fileSubfix.equalsIgnoreCase("apk")) {
					select += " OR "
							+
							MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.apk' OR " +
							MediaStore.Files.FileColumns.DATA + " like '%.apk'" +
							") AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%'";
				} else if (fileSubfix.equalsIgnoreCase("zip")) {
					select += " OR "
							+ MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.zip' OR "
							+ MediaStore.Files.FileColumns.DATA + " like '%.zip' OR "
							+ MediaStore.Files.FileColumns.DISPLAY_NAME + " like '%.rar' OR "
							+ MediaStore.Files.FileColumns.DATA + " like '%.rar' )"
							+ " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%'"
							+ " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				} else {
					select += ")";
				}
			} else {
				select += ")";
			}
			// The only selection argument is the MIME type that MimeTypeMap gives for the suffix;
			// a null context or a failed query gives 0.
			String[] param = new String[]{
					MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSubfix)
			};

			Cursor cursor = ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, select, param, null);
			if (cursor != null) {
				try {
					return cursor.getCount();
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * A "backup" folder inside the download directory set in DownloadPreferences.
	 */
	public static String getBackupPath() {
		return DownloadPreferences.getInstance().getDownloadDirectory() + File.separator + "backup";
	}

	/**
	 * The leading dot of the last folder name marks it hidden, the same convention the "/."
	 * filters in this class use to skip files.
	 */
	public static String getIconCachePath() {
		return Environment.getExternalStorageDirectory() + File.separator
				+ "4ShareApps" + File.separator + ".app_icon_back";
	}
}
