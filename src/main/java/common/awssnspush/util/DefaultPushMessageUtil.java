/*
 * Decides how a received push is shown from its payload: display_type is read as a bit set
 * selecting notification, dialog and app launch, and an optional displayTime in the future defers
 * everything to a one-off job through GcmUtil instead. Messages whose display_type is missing or
 * unparsable are reported unhandled so other listeners may take them.
 */
package common.awssnspush.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.gcm.GcmUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultPushMessageUtil implements DefaultPushMessageConstants {

	private Context context;
	private GcmUtil gcmUtil;
	private DefaultPushMessageNotificationUtil notificationUtil;
	private DefaultPushMessageDialogUtil dialogUtil;
	/**
	 * Minute precision with no zone in the pattern, so the device's default time zone applies.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

	public DefaultPushMessageUtil(@NonNull Context context, @NonNull GcmUtil gcmUtil) {
		this.context = context;
		this.gcmUtil = gcmUtil;
		this.notificationUtil = new DefaultPushMessageNotificationUtil(context);
		this.dialogUtil = new DefaultPushMessageDialogUtil(context);
	}

	private void launchApp(Bundle extras) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent != null) {
			context.startActivity(launchIntent);
		}
	}

	private int getDisplayType(Bundle extras) {
		int displayType = -1;
		// A missing key and a non-numeric value both leave the sentinel -1.
		String displayTypeString = extras.getString("display_type");
		if (displayTypeString != null) {
			try {
				displayType = Integer.parseInt(displayTypeString);
			} catch (RuntimeException e) {
			}
		}
		return displayType;
	}

	private long getDisplayTime(Bundle extras) {
		long displayTime = -1;
		if (extras.containsKey("displayTime")) {
			String displayTimeString = extras.getString("displayTime");
			try {
				// An unparsable time leaves -1, which makes the message show immediately.
				Date date = dateFormat.parse(displayTimeString);
				displayTime = date.getTime();
			} catch (ParseException e) {
			}
		}
		return displayTime;
	}

	public boolean handleMessage(String from, Bundle extras) {
		boolean handled = false;

		int displayType = getDisplayType(extras);
		//ペイロードにdisplay_typeが含まれていなかった場合、本ライブラリでの処理は終了する。
		if (displayType != -1 && displayType < 0x10) {
			long displayTime = getDisplayTime(extras);
			if (displayTime != -1 && System.currentTimeMillis() < displayTime) {
				//まだ表示時間を経過していないときは、一回きりジョブをスケジュールして表示は先送りする
				gcmUtil.scheduleOneoff(from, extras, displayTime);
			} else {
				//通知表示
				if ((displayType & 1) > 0) {
					notificationUtil.showNotification(extras);
				}

				//ダイアログ表示
				if ((displayType & 2) > 0) {
					dialogUtil.showDialog(extras);
				}

				//アプリ起動
				if ((displayType & 4) > 0) {
					launchApp(extras);
				}
			}
			// A deferred message also counts as handled, so other listeners never see it now.
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

}
