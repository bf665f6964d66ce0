/*
 * Bottom-sheet dialog that shows a guide web page for the app id read from assets. setupViews
 * binds the title, web view and close button, then configures the web view. It exposes a
 * JavaScript bridge whose setTitle callback copies the page title into the header, and it routes
 * links: https links on the guide host stay in the view, and the rest go to another app. The id is
 * read from a JSON asset and added to the guide URL; when it can't be read or is 0, the page is
 * never loaded.
 */
package com.mitanor.speed.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.speed.bridge.JsBridge;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDialog extends BaseDialogFragment {

    /**
     * Both the page loaded at the end of setupViews and the host that isGuideUrl accepts come from
     * this base.
     */
    private static final String GUIDE_BASE_URL = "https://h5.portal.example/news";

    public View dialogView;

    public WebView webView;

    public ImageView closeButton;

    @Override
    public boolean isBottomSheet() {
        return true;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public View createView() {
        dialogView = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_guide.xml");
        return dialogView;
    }

    @Override
    public void setupViews() {

        // Captured by the bridge callback below, so it must stay effectively final.
        TextView guideTitle = (TextView)dialogView.findViewWithTag("guide_title");

        webView = (WebView)dialogView.findViewWithTag("help_webview");

        closeButton = (ImageView)dialogView.findViewWithTag("help_close");
        closeButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_monkey_setting_close.png"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true); //数据库缓存

        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Overridden by the second setCacheMode call below, so cached content is used when
        // present, and otherwise the network.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        websettings.setLoadWithOverviewMode(true);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        websettings.setAllowFileAccess(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView是否图片自动加载方式
        websettings.setLoadsImagesAutomatically(true);

        websettings.setDefaultTextEncodingName("utf-8");

        // The page reaches the bridge as the JavaScript object named android.
        webView.addJavascriptInterface(new JsBridge(webView, getActivity(), new BridgeCallback() {
            @Override
            public void setTitle() {
                // Bridge calls arrive on another thread; the title is read and shown on the UI
                // thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        guideTitle.setText(webView.getTitle());
                    }
                });
            }
        }), "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links off the guide host go to whatever app handles them. Returning true keeps
                // the web view from loading them, and a failing startActivity is only printed.
                if (!isGuideUrl(url)) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });

        String str = AssetLoader.readAssetText("mitanor/game.json", getActivity());
        // Stays 0 when the JSON can't be parsed or has no id, and 0 ends setup before the back key
        // handler and the page load.
        int applicationId = 0;
        try {
            applicationId = new JSONObject(str).getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(applicationId == 0) return;

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Back walks the web history first; with nothing left it dismisses, and false
                    // is still returned.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                }
                return false;
            }
        });

        // With id 123 the request is the base URL followed by ?from=sdk&appId=123.
        webView.loadUrl(GUIDE_BASE_URL + "?from=sdk&appId="+String.valueOf(applicationId));
    }

    /**
     * Null gives false. The scheme must be https and the host must equal the base host, both
     * compared case-insensitively; http on the same host, or a subdomain, fails.
     */
    private static boolean isGuideUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String host = Uri.parse(GUIDE_BASE_URL).getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * The bridge callback of this web dialog: the page asks for its title to be shown.
     */
    public interface BridgeCallback extends JsBridge.Callback {
        void setTitle();
    }

    @Override
    public int getDialogWidth() {
        // The base applies this width only in landscape; a portrait bottom sheet is full width and
        // 80% high, so the height hook is never read.
        return ScreenUtil.dpToPx(getActivity(), 360);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
