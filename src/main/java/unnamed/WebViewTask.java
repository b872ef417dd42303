/*
 * Runs a task in a WebView with JavaScript on and file and content access off, and keeps the view
 * alive for a bounded time after finishing. initWebView creates the view, client and bridge, and
 * records a start time only when params is empty. finishWebView uses that time to post the destroy
 * 2 to 4 seconds later. dispatchResult turns the response map into a JSON object before sending.
 */
package unnamed;

import android.os.Handler;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WebViewTask extends BaseTask {
    public WebView webView;
    public final Map params;
    public Long startTime = null;

    public WebViewTask(String url, Map params) {
        super(url);
        this.params = params;
    }

    @Override
    public final void initWebView() {
        webView = new WebView(AppContext.instance.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClientAdapter(1, this));
        bridge = new WebViewBridge(webView);
        WebUtils.configure(webView, null);

        // Only an empty parameter map starts the timer
        Iterator<String> iterator = params.keySet().iterator();
        if (!iterator.hasNext()) {
            startTime = System.nanoTime();
            return;
        }
        String key = iterator.next();
        params.get(key).getClass();
        Logger2.log();
    }

    @Override
    public final void finishWebView() {
        super.finishWebView();
        // Example: 1500 ms after start the destroy is posted 2500 ms later; at 3000 ms or more, or
        // with no start time, the 2000 ms floor applies.
        long elapse = (startTime == null) ? 4000L : (System.nanoTime() - startTime) / 1000000L;
        long remain = Math.max(4000L - elapse, 2000L);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new DestroyRunnable(this), remain);
        webView = null;
    }

    @Override
    public final void dispatchResult(ResultCallback callback, ResponseData response) {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, Object> data = (HashMap<String, Object>) response.data;

        Iterator<String> iterator = Collections.unmodifiableMap(data).keySet().iterator();
        // Empty response data sends an empty JSON object.
        if (!iterator.hasNext()) {
            send(callback, response, jsonObject);
            return;
        }
        String key = iterator.next();
        data.get(key).getClass();
        Logger2.log();
        // Non-empty data is copied whole into a new JSONObject.
        send(callback, response, new JSONObject(data));
    }
}
