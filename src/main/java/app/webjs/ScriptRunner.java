package app.webjs;

import android.content.Context;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Injects the extracted function into the script source and calls it; its methods run on the UI thread.
 */
class ScriptRunner {
    final WebJsEvaluator owner;
    private WebViewBridge webBridge;
    private String source, signature, entryPoint;
    private Context context;

    ScriptRunner(WebJsEvaluator owner, Context context, WebViewBridge bridge, String source) {
        this.owner = owner;
        this.context = context;
        webBridge = bridge;
        this.source = source;

        SignatureExtractor extractor = new SignatureExtractor();
        signature = extractor.extractSignature(source);
        entryPoint = "__entryPoint__" + System.currentTimeMillis();
    }

    String parseJsonString(String result) {
        String parsedResult = null;
        try {
            Object value = new JSONTokener(result).nextValue();
            if (value instanceof String) {
                parsedResult = (String) value;
            }
        } catch (JSONException e) {
            // set parsedResult to null which happens above
        }
        // if a JSONException occurs set the parsed value to null
        return parsedResult;
    }

    private String buildAssignment(String prop, String value) {
        assert null != prop;
        assert null != value;
        String result = null;
        Pattern exportStatement = Pattern.compile("(\\}\\)\\(.*?\\);\\p{Space}*)\\z");
        Matcher matcher = exportStatement.matcher(source);
        if (matcher.find()) {
            String pre = source.substring(0, matcher.start(1));
            String postscript = prop + " = " + value + ";";
            String post = source.substring(matcher.start(1));
            result = "(function(){" + pre + postscript + post + "; return true; })()";
        }
        return result;
    }

    @UiThread
    private void ensureLoaded(Runnable runnable) {
        owner.ensureReady();
        if (null != webBridge) {
            webBridge.stop();
            runnable.run();
        } else {
            assert null != context;
            webBridge = new WebViewBridge(new WebView(context));
            webBridge.stop();
            String js = buildAssignment(entryPoint, signature);
            evaluateJs(js, new ContinueCallback(this, runnable));
        }
    }

    void evaluateJs(String js, ValueCallback<String> callback) {
        webBridge.evaluate(js, callback);
    }

    private String buildInvocation(String member, String argumentName) {
        assert null != member;
        // the argument is passed as an escaped JS string literal
        return member + "(" + JSONObject.quote(String.valueOf(argumentName)) + ")";
    }

    @UiThread
    void callFunction(String paramName, ResultCallback callback) {
        owner.ensureReady();
        if (TextUtils.isEmpty(signature)) {
            callback.onResult(null);
        } else {
            String invocation = buildInvocation(entryPoint, paramName);
            Runnable runnable = new CallFunctionTask(this, invocation, callback);
            ensureLoaded(runnable);
        }
    }
}
