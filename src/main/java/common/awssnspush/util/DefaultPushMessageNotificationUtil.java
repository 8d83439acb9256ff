/*
 * Builds and posts a status-bar notification for a received push, with an optional large icon from
 * the payload and an optional big picture loaded from a URL. showNotification assembles the
 * builder, then addBigPicture resolves the image: openStream picks the ContentResolver for
 * android.resource and content URIs or downloadToCache for http and https, and decodeBigPicture
 * reads that stream twice, first for bounds and then to decode with downsampling. Downloads live
 * in the app cache directory under a name derived from a SHA-1 of the URL, and clearOldCache
 * removes such files once they are over an hour old.
 */
package common.awssnspush.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultPushMessageNotificationUtil extends DefaultPushMessageUtilBase {

	public DefaultPushMessageNotificationUtil(@NonNull Context context) {
		super(context);
	}

	private Bitmap decodeBigPicture(Uri uri) throws IOException {
		InputStream in = null;
		try {
			in = openStream(uri);
			if (in == null) {
				return null;
			}

			BitmapFactory.Options optionsRaw = new BitmapFactory.Options();
			optionsRaw.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, optionsRaw);
			// The bounds pass consumes the stream, so a fresh one is opened for the real decode;
			// for http URLs the second open finds the file just cached and does not download
			// again.
			in.close();

			in = openStream(uri);
			if (in == null) {
				return null;
			}

			Bitmap bigPicture = null;
			int maxWidth = ResourceUtil.getDimensionPixelSize(context, "push__big_picture_width");

			//大きすぎる場合はinSampleSizeで表示サイズに縮小する
			if (optionsRaw.outWidth > maxWidth) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Worked example: a 2400-pixel-wide image against an 800-pixel limit requests
				// inSampleSize 3, aiming at an 800-pixel-wide bitmap.
				options.inSampleSize = Math.round(optionsRaw.outWidth / maxWidth);
				bigPicture = BitmapFactory.decodeStream(in, null, options);
			} else {
				bigPicture = BitmapFactory.decodeStream(in);
			}
			return bigPicture;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private String toHex(final byte[] value) {
		final String HEX_DIGITS = "0123456789ABCDEF";
		StringBuilder builder = new StringBuilder();
		for (byte byteValue : value) {
			// The mask after the unsigned shift drops the sign extension of negative bytes, so
			// byte 0xAB (-85) gives 'A' and then 'B'.
			builder.append(HEX_DIGITS.charAt(byteValue >>> 4 & 0xF));
			builder.append(HEX_DIGITS.charAt(byteValue & 0xF));
		}
		return builder.toString();
	}

	private void clearOldCache() {
		File cacheDir = context.getCacheDir();
		final long dueDateMillis = System.currentTimeMillis() - 1000L * 60 * 60;
		File[] cacheFiles = cacheDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.getName().startsWith("Push-PictureImage-") && pathname.lastModified() < dueDateMillis;
			}
		});
		// listFiles returns null when the cache directory cannot be listed, and then nothing is
		// deleted.
		if (cacheFiles != null) {
			for (File image : cacheFiles) {
				image.delete();
			}
		}
	}

	private void addBigPicture(Bundle extras, NotificationCompat.Builder builder) {
		// BigPictureStyle is only applied on API 16 and above; older devices get the plain
		// notification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		String urlString = extras.getString("push_image_url");
		if (TextUtils.isEmpty(urlString)) {
			return;
		}
		Uri uri = Uri.parse(urlString);
		if (uri == null) {
			return;
		}
		// Any failure here, such as an unsupported scheme, a failed download or an undecodable
		// image, is swallowed and the notification is posted without a picture.
		try {
			Bitmap bigPicture = decodeBigPicture(uri);
			if (bigPicture == null) {
				return;
			}
			String message = extras.getString("body");
			CharSequence title = getTitle(extras);
			builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(title).setSummaryText(message));
		} catch (Exception e) {
		}
	}

	private byte[] getBytesExtra(Bundle extras, String key) {
		// The icon may arrive as raw bytes or as a Base64 string; any other type, or Base64 that
		// fails to decode, yields null and so no large icon.
		Object bytes = extras.get(key);
		if (bytes == null) {
			return null;
		}
		if (bytes instanceof byte[]) {
			return (byte[]) bytes;
		}
		if (bytes instanceof String) {
			try {
				return Base64.decode((String) bytes, Base64.DEFAULT);
			} catch (RuntimeException e) {
				//Invalid BASE64
			}
		}
		return null;
	}

	private InputStream openStream(Uri uri) throws IOException {
		InputStream in = null;
		String scheme = uri.getScheme();
		// Any other scheme, including file or no scheme at all, fails with IOException.
		if (ContentResolver.SCHEME_ANDROID_RESOURCE.equalsIgnoreCase(scheme) || ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			in = context.getContentResolver().openInputStream(uri);
		} else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			in = downloadToCache(uri);
		} else {
			throw new IOException("Unsupported scheme:" + scheme);
		}
		return in;
	}

	private InputStream downloadToCache(Uri uri) throws IOException {
		// Stale files are purged before each lookup, so a cached picture is reused for at most
		// about an hour before being fetched again.
		clearOldCache();

		URL url = new URL(uri.toString());

		String localTmpName = "Push-PictureImage-";
		//キャッシュの有効期限保持用ファイルを作成する。キャッシュファイルの更新日付で、有効期限を判定する。
		try {
			// The SHA-1 gives the same 40 hex characters after the prefix for the same URL string;
			// if hashing fails the name stays the bare prefix.
			localTmpName += hashUri(uri);
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		File imageFile = new File(context.getCacheDir(), localTmpName);
		// An existing file is served as is, without contacting the server.
		if (!imageFile.exists()) {
			// Redirect following is a process-wide static setting, so the previous value is saved
			// here and restored in finally for other HttpURLConnection users.
			boolean followRedirects = HttpURLConnection.getFollowRedirects();
			InputStream is = null;
			OutputStream os = null;
			try {
				HttpURLConnection.setFollowRedirects(true);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(true);
				is = new BufferedInputStream(urlConnection.getInputStream());
				// Any status other than 200, including other 2xx codes, counts as failure, and the
				// catch below removes the file.
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("Request not succeeded. code=" + urlConnection.getResponseCode());
				}
				os = new BufferedOutputStream(new FileOutputStream(imageFile));
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer, 0, buffer.length)) != -1) {
					os.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// A partly written file would be reused as the cached picture, so it goes.
				imageFile.delete();
				throw e;
			} finally {
				HttpURLConnection.setFollowRedirects(followRedirects);
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
		}
		return new FileInputStream(imageFile);
	}

	/**
	 * The payload is not consulted; the small icon is always the application's icon.
	 */
	private int getIconRes(Bundle extras) {
		return context.getApplicationInfo().icon;
	}

	private String hashUri(Uri uri) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		byte[] uriBytes = uri.toString().getBytes("UTF-8");
		digest.update(uriBytes, 0, uriBytes.length);
		byte[] hashBytes = digest.digest();
		return toHex(hashBytes);
	}

	public void showNotification(Bundle extras) {
		//インテントの設定
		Intent intent = createLaunchIntent(extras);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the shown notification opens the most recently set target.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String message = extras.getString("body");
		CharSequence title = getTitle(extras);
		String ticker = ResourceUtil.getString(context, "push__message_received");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(getIconRes(extras)).setTicker(ticker).setWhen(System.currentTimeMillis()).setContentTitle(title)
				.setContentText(message).setContentIntent(contentIntent);

		addBigPicture(extras, builder);

		byte[] iconBytes = getBytesExtra(extras, "icon_data");
		final Bitmap largeIcon;
		if (iconBytes != null) {
			largeIcon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		} else {
			largeIcon = null;
		}
		final Notification notification;
		// Above API 10 the large icon goes through the builder; on API 10 and below it is put into
		// the built content view's image view found via ResourceUtil, and recycled if that id is
		// not found.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon);
			}
			notification = builder.build();
		} else {
			notification = builder.build();
			if (largeIcon != null) {
				int largeIconId = ResourceUtil.getIdentifier("id", "icon");
				if (largeIconId > 0) {
					notification.contentView.setImageViewBitmap(largeIconId, largeIcon);
				} else {
					largeIcon.recycle();
				}
			}
		}
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		// The fixed id 1000 makes each new push replace the previous notification instead of
		// stacking.
		notificationManager.notify(1000, notification);
	}

}
