package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.constants.Constants;

public class WebActivity extends AppCompatActivity {

    private WebView webView;


    @Override
    public void onBackPressed() {

        // Back closes the screen rather than stepping through WebView history.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Get the WebView from layout
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);

        // Get the webview settings instance
        WebSettings settings = webView.getSettings();

        // Enable javascript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new PrivacyWebClient(this));

        // Load web view with the privacy policy page
        webView.loadUrl(Constants.privacyPolicyUrl);


    }

    class PrivacyWebClient extends WebViewClient {

        final WebActivity activity;

        PrivacyWebClient(WebActivity activity) {
            this.activity = activity;
        }

        /**
         * Shows the error description as a short toast; the page stays open.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        }

        /**
         * http and https links load inside the WebView. Any other scheme goes to the system as
         * ACTION_VIEW, and the WebView does not load it; when no app takes it, nothing opens.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // Otherwise allow the OS to handle it
            else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app takes this scheme, so the page stays as it is.
                }
                return true;
            }
        }

    }
}
