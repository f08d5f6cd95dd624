/*
 * Shows the terms page in a WebView, or, when started with an "AddCredit" extra, sets up an Add
 * Credit header with a history icon and loads no page. onCreate configures the WebView, attaches
 * myWebClient and registers WebAppInterface under the script name "Android". It then picks the
 * header, and whether to load anything, from the network state and the extra. myWebClient keeps
 * links on the terms host inside the WebView, sends other links to an external ACTION_VIEW
 * handler, and hides the progress dialog when a page finishes.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetix.R;
import com.fenbetix.Utils.Utils;

public class Terms extends Activity {

    /**
     * Its host is the one compared in shouldOverrideUrlLoading to decide which links stay in the
     * WebView.
     */
    private static final String TERMS_URL = "http://terms-host.example:8080/terms-and-conditions.php";
    private WebView webView;
    /**
     * Set only on the online Terms path, just before the page loads; onPageFinished hides it.
     */
    private ProgressDialog dialogProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_terms);

        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);

        back_key.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.setKeepScreenOn(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new myWebClient());
        // Exposes WebAppInterface to page script as window.Android; only its methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // When offline, only the header text is set and an error toast is shown; nothing is loaded
        // and this method does not touch the history icon's visibility.
        if (Utils.isNetworkAvailable(this)) {
            // The Add Credit branch shows the history icon but never loads a page, so
            // dialogProgress stays null on this path.
            if (getIntent() != null && getIntent().hasExtra("AddCredit")) {
                top_icon.setVisibility(View.VISIBLE);
                top_icon.setImageResource(R.mipmap.white_hist);
                header_text.setText("Add Credit");

            } else {
                header_text.setText("Terms");
                dialogProgress = Utils.showProgressDialog(this);
                webView.loadUrl(TERMS_URL);
            }
        } else {

            if (getIntent() != null && getIntent().hasExtra("AddCredit")) {
                header_text.setText("Add Credit");
            } else {
                header_text.setText("Terms");
            }

            Utils.errortoast(this);
        }

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is attached on every path, but this method makes the icon visible only on
        // the online Add Credit path.
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Terms.this, History_number.class).putExtra("type", "Account Refill")
                );
            }
        });
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the terms site's own pages open here, where the page's script reaches the app.
            if (!Uri.parse(TERMS_URL).getHost().equals(Uri.parse(url).getHost())) {
                // A url with a different host, or with no host at all as in a mailto link (its
                // host parses to null), opens in whatever app handles ACTION_VIEW; returning true
                // stops the WebView from loading it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Loading the url here and returning true keeps same-host navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.hideProgressDialog(dialogProgress);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its methods run on a WebView background thread, not the UI thread, when page script calls
     * them.
     */
    public class WebAppInterface {

        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void startNewActivity() {
            Utils.e("******jjjjjjj", "******jjjjjj_startNewActivity>>>");
            Intent intent = new Intent(Terms.this,
                    History_number.class);
            intent.putExtra("type", "Account Refill");
            // Because this screen finishes before the history screen starts, Back from the history
            // screen does not return here.
            Terms.this.finish();
            startActivity(intent);
        }
    }
}
