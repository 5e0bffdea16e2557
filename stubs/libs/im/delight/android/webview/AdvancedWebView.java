// Stand-in for the WebView helper library, which the Maven registry does not serve; written from the app's calls.
package im.delight.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * A WebView that reports page events to one {@link Listener}: page start and finish, load errors,
 * downloads, and links to URLs the view cannot show itself (any scheme but http, https, about,
 * data, file and javascript), which it does not follow but hands to onExternalPageRequest.
 */
public class AdvancedWebView extends WebView {

    /** Receives the page events of an AdvancedWebView, on the main thread. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private WeakReference<Activity> activity;
    private Listener listener;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the listener. Events stop reaching it once {@code activity} is finishing, so a listener
     * tied to a closing screen is not called.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
        this.listener = listener;
    }

    /** Shows {@code html} as a page of its own (base URL about:blank). */
    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (isInEditMode()) {
            return;
        }
        // Only JavaScript is switched on here, while the library's view also sets further WebView
        // settings such as DOM storage.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new ForwardingClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                    long contentLength) {
                Listener target = activeListener();
                if (target != null) {
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    target.onDownloadRequested(url, fileName, mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    private Listener activeListener() {
        if (listener == null) {
            return null;
        }
        Activity host = activity == null ? null : activity.get();
        if (activity != null && (host == null || host.isFinishing())) {
            return null;
        }
        return listener;
    }

    private static boolean isShownInView(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null) {
            return true;
        }
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "file":
            case "javascript":
                return true;
            default:
                return false;
        }
    }

    private final class ForwardingClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Listener target = activeListener();
            if (target != null) {
                target.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Listener target = activeListener();
            if (target != null) {
                target.onPageFinished(url);
            }
        }

        /** Main-frame load errors (the platform calls this form for those only). */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Listener target = activeListener();
            if (target != null) {
                target.onPageError(errorCode, description, failingUrl);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isShownInView(url)) {
                return false;
            }
            Listener target = activeListener();
            if (target != null) {
                target.onExternalPageRequest(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }
}
