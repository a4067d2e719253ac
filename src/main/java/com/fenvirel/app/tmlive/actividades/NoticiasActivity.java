/*
 * Shows a news page for the user's company in a WebView, with userBean.getEmpresaId() appended to
 * the base address in myUrl. Links whose host is the page's host or one of its subdomains load in
 * place, and all others go to an external ACTION_VIEW intent. The back key steps through the
 * WebView history before leaving the screen.
 */
package com.fenvirel.app.tmlive.actividades;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvirel.app.tmlive.R;

public class NoticiasActivity extends BaseActionBarActivity {

    private WebView mWebView;
    private String myUrl = "http://news.example/noticias/index.php?empresaId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);
        configurarActionBar(true);

        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // myUrl is replaced with the full address, which esHostNoticias later parses to get the
        // host.
        myUrl = myUrl + userBean.getEmpresaId();
        mWebView.loadUrl(myUrl);
        mWebView.setWebViewClient(new MyAppWebViewClient());

    }

    public class MyAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // Links on the news site stay in the WebView; others open externally
            if (esHostNoticias(host)) {
                // Returning false lets the WebView load the link itself.
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
            return true;
        }

        private boolean esHostNoticias(String host) {
            String hostNoticias = Uri.parse(myUrl).getHost();
            if (host == null || hostNoticias == null || hostNoticias.isEmpty()) {
                return false;
            }
            String h = host.toLowerCase();
            String n = hostNoticias.toLowerCase();
            // The comparison ignores case. Because of the leading dot, "sub." plus n matches, but
            // a host that only ends with the same characters as n does not.
            return h.equals(n) || h.endsWith("." + n);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history, and otherwise closes the
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
