/*
 * Forwards WebView page-load progress (0 to 100) to a ProgressListener given at construction, then
 * lets the base class handle it; touch icon URLs are ignored.
 */
package com.branorex.dictionary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Must be non-null, since onProgressChanged calls it unconditionally.
     */
    private ProgressListener mListener;

    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }


    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
