/*
 * Shows a help page in an in-app web view, picking the title and the page from the integer mode
 * extra and the device language. onCreate reads the mode before it sets the layout, and initView
 * uses that mode to choose what to load.
 */
package com.lannomex;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannomex.base.BaseActivity;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;
import com.lannomex.widget.ProgressWebView;

import java.util.Locale;

public class WebActivity extends BaseActivity {
    /**
     * The mode is 0 when the starting intent has no mode extra. Values other than 0 and 1 set no
     * title and load nothing.
     */
    int mode = 0;
    TextView text_title;
    ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", 0);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        webView = (ProgressWebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps followed links inside this web view
            // instead of passing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        Locale l =getResources().getConfiguration().locale;
        String str_lan =l.getLanguage();
        switch (mode) {
            case 0:
                text_title.setText(R.string.product_manuals);
                // The page name is built from the language code, so a French locale ("fr")
                // requests faq_fr.html.
                webView.loadUrl("http://help.camvendor.example/faq_"+str_lan+".html");
                break;
            case 1:
                text_title.setText(R.string.faq);
                if (Utils.isZh(mContext)) {
                    webView.loadUrl("http://help.camvendor.example/cp_cn.html");
                } else {
                    webView.loadUrl("http://help.camvendor.example/cp_en.html");
                }
                break;
        }

    }
}
