/*
 * Takes messages from page JavaScript through activeNative and forwards only the "title" message
 * to the stored callback.
 */
package com.mitanor.speed.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mitanor.speed.dialog.GuideDialog.BridgeCallback;

public class JsBridge {

    public Callback callback;

    public JsBridge(WebView webView, Activity act, Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void activeNative(String msg, String imgurl, String imgname) {
        if (!TextUtils.isEmpty(msg)) {
            switch (msg) {
                default:
                    break;
                case "title":
                    ((BridgeCallback) callback).setTitle();
                    break;
            }
        }
    }

    public interface Callback {

    }
}
