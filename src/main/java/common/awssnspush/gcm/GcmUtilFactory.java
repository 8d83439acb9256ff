/*
 * Builds a GcmUtil whose sender id is the gcm_sender_id string resource.
 */
package common.awssnspush.gcm;

import android.content.Context;

import common.awssnspush.R;

public class GcmUtilFactory {
    public static GcmUtil create(Context context) {
        final String senderId = context.getString(R.string.gcm_sender_id);
        return new GcmUtil(context, senderId);
    }
}
