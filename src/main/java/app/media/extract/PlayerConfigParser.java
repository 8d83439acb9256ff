package app.media.extract;

import app.video.ExtractorContext;

import android.support.annotation.NonNull;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigParser extends BaseExtractor {
    public PlayerConfigParser(@NonNull ExtractorContext context) {
        super(context);
    }

    @NonNull
    public PlayerConfigMatch parseConfig(@NonNull String response) {
        PlayerConfigMatch responseInfo = new PlayerConfigMatch();
        // DOTALL lets the config span lines. Group 1 must capture the config JSON.
        Matcher matcher = getPatternFactory().compile(getSiteConfig().playerConfigRegex, Pattern.DOTALL)
                .matcher(response);
        if (matcher.find()) {
            try {
                responseInfo.json = new JsonWrapper(new JSONObject(matcher.group(1)));
                // found is set only after the JSON parses, so a match that is not valid JSON still
                // counts as not found.
                responseInfo.found = true;
            } catch (JSONException e) {
                // Ignored
            }
        }

        if (!responseInfo.found) {
            // Response is unparseable or doesn't contain player info
            if (response.contains(getSiteConfig().ageGateMarker)) {
                // The page contains the marker, so a fallback request is needed
                responseInfo.needsFallback = true;
            }
        }

        return responseInfo;
    }
}
