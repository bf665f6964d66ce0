/*
 * Bottom-sheet dialog that shows a help web page, with a close button that dismisses it.
 * setupViews configures the web view the same way as the guide dialog and sends links not starting
 * with http: or https: to another app. It then loads the help URL with the current time as a query
 * value.
 */
package com.mitanor.speed.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

public class HelpCenterDialog extends BaseDialogFragment {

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
        dialogView = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_help_center.xml");
        return dialogView;
    }

    @Override
    public void setupViews() {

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
        // The later setCacheMode call wins, so cached content is used when present.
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

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The prefix test is case-sensitive, so only lowercase http: and https: stay in
                // the view. Links such as tel: or mailto: go to ACTION_VIEW, and if no app handles
                // them the exception is only printed.
                if (!url.startsWith("http:")&&!url.startsWith("https:")) {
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


        // The t parameter changes with each open, so the URL differs every time and no cache entry
        // for an earlier URL matches it.
        webView.loadUrl("https://h5.helpdesk.example/static/pub/clicker?t="+System.currentTimeMillis());
    }

    @Override
    public int getDialogWidth() {
        // The base reads this only in landscape, where it sets the panel width; the height hook is
        // not read for a bottom sheet.
        return ScreenUtil.dpToPx(getActivity(), 360);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
