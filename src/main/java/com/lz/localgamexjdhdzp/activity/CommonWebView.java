/*
 * Loads a web page whose address comes from the "url" key of the JSON in the "config" extra, and
 * shows the page title in the header. getLoadUrl builds the final address from that url, mapping
 * it through HttpUtil.getServerUrl and appending HttpUtil.getCommonParams. Subclasses override
 * getLoadUrl to change how the address is built.
 */
package com.lz.localgamexjdhdzp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.JsonUtil;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;

import java.util.Map;

/**
 * 通用网页，extra "config" 为含 "url" 的 JSON，地址指向服务器并带上用户公共参数
 */
public class CommonWebView extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        //返回
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        final TextView tvTitle = findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        //标题取网页标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        String url = JsonUtil.getStringInJson(JsonUtil.JsonStringFormat(getIntent().getStringExtra("config")), "url", "");
        // Goes through getLoadUrl, so a subclass override decides the final address.
        webView.loadUrl(getLoadUrl(url));
    }

    /**
     * 映射到服务器地址并追加 userid、token
     */
    protected String getLoadUrl(String url) {
        Uri.Builder builder = Uri.parse(HttpUtil.getServerUrl(this, url)).buildUpon();
        // appendQueryParameter encodes each key and value and adds them after any query the server
        // address already has.
        for (Map.Entry<String, String> entry : HttpUtil.getCommonParams(this).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }
}
