package common.awssnspush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

/**
 * The registration's stored state, kept in the app's shared preferences.
 */
public class SharedPreferencesUtil {
    /**
     * The push__ prefix keeps these keys apart from the app's own keys in the same default
     * preferences.
     */
    private static final String SENDER_ID = "push__sender_id";
    private static final String SENDER_ENDPOINT = "push__sender_endpoint";
    private static final String REFERRER = "push__referrer";
    private static final String ENDPOINT_ARN = "push__endpoint_arn";
    private static final String TOKEN = "push__token";
    private static final String LAST_UPDATE_TIME = "push__last_update_time";

    private final SharedPreferences prefs;

    public SharedPreferencesUtil(@NonNull Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void put(String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public String getSenderId() {
        return prefs.getString(SENDER_ID, null);
    }

    public void setSenderId(String senderId) {
        put(SENDER_ID, senderId);
    }

    public String getSenderEndpoint() {
        return prefs.getString(SENDER_ENDPOINT, null);
    }

    public void setSenderEndpoint(String endpoint) {
        put(SENDER_ENDPOINT, endpoint);
    }

    public String getReferrer() {
        return prefs.getString(REFERRER, null);
    }

    public String getEndpointArn() {
        return prefs.getString(ENDPOINT_ARN, null);
    }

    public void setEndpointArn(String endpointArn) {
        put(ENDPOINT_ARN, endpointArn);
    }

    public String getToken() {
        return prefs.getString(TOKEN, null);
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }

    public long getLastUpdateTime() {
        // 0 when no update time has been stored yet.
        return prefs.getLong(LAST_UPDATE_TIME, 0);
    }

    public void setLastUpdateTime(long time) {
        prefs.edit().putLong(LAST_UPDATE_TIME, time).apply();
    }
}
