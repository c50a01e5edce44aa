/*
 * Runs a start screen that posts this app's package name to a remote service and turns the JSON
 * reply into two grids of promoted apps and a set of process-wide ad unit IDs. A preference-backed
 * counter cycles 0, 1, 2 across launches. The counter read at launch decides whether an
 * interstitial is requested and whether the start button shows it or opens MainActivity directly.
 * On the launch where a first-run flag is still unset, a second background request reports a
 * download for the package. Back presses alternate between a rating dialog and leaving the screen,
 * and they also close the privacy view.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that shows promoted apps from a remote service and gates entry to MainActivity
 * behind an interstitial. Network calls run in AsyncTasks; results are read on the UI thread in
 * onPostExecute.
 */
public class ViratDevActivity extends AppCompatActivity {

    /**
     * Key of a boolean in the preference file named after the package; it becomes true on the
     * first checkFirstRun call.
     */
    private static String installPrefKey = "install_pref_infius";
    private Context context;

    private ImageView privacyButton;
    private ImageView termsButton;
    private WebView helpWebView;
    private LinearLayout mainLayout;
    private ImageView startImage;

    /**
     * Back presses since the last reset; it goes back to 0 when the help view is closed or when
     * the activity exits.
     */
    private int backPressCount;

    /**
     * Value read from preferences in updateLaunchCounter before it is advanced, so 0 means this
     * launch requested the interstitial.
     */
    public int counter = 0;

    private InterstitialAd interstitialAd;
    /**
     * ResponseCode from the ads service reply; only 1 leads to the lists and AdIds being filled.
     */
    private int responseCode;

    /**
     * Filled on the background thread by FetchAdsTask and then handed by reference to the two
     * adapters, which read them directly.
     */
    ArrayList<AppItem> topApps = new ArrayList<>();
    ArrayList<AppItem> bottomApps = new ArrayList<>();

    /**
     * Raw body of the last download-counter response.
     */
    String downloadResponse = "";
    RecyclerView topAppsRecycler, bottomAppsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // With this option, OneSignal shows notifications that arrive while the app is in the
        // foreground as system notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();

        setContentView(R.layout.virat_startad);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The task's onPostExecute looks up the grids with findViewById, so the content view set
        // above must already be in place.
        FetchAdsTask fetchAdsTask = new FetchAdsTask();
        fetchAdsTask.execute();

        // Must be assigned before checkFirstRun, which opens preferences through this field.
        context = this;


        // checkFirstRun returns the flag as it was before the call, so false means this launch is
        // the one that first set it, and only then is the download reported.
        if (!checkFirstRun()) {
            DownloadCountTask downloadCountTask = new DownloadCountTask();
            downloadCountTask.execute();
        }
        // loadInterstitialAd has to run before updateLaunchCounter, because that call may call
        // requestInterstitialAd, which uses the interstitialAd field.
        loadInterstitialAd();
        updateLaunchCounter();
        startImage = (ImageView) findViewById(R.id.img_start);
        termsButton = (ImageView) findViewById(R.id.terms);
        privacyButton = (ImageView) findViewById(R.id.privacy);
        // mainLayout and helpWebView are assigned further down, but this listener only runs on a
        // click after onCreate has finished, so both are set by then.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainLayout.setVisibility(View.GONE);
                helpWebView.setVisibility(View.VISIBLE);
                // The raw HTML stays in this same activity; onBackPressed hides the WebView and
                // shows the main layout again.
                helpWebView.loadData(readRawResource(R.raw.privacypolicy), "text/html", "utf-8");
            }

        });
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the store listing of this app's own package, resolved at runtime.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);

            }
        });
        mainLayout = (LinearLayout) findViewById(R.id.lllistmain);
        helpWebView = (WebView) findViewById(R.id.webviewHelp);

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The counter read at launch decides the path. If it is 0 and the ad has loaded,
                // the ad is shown and InterstitialCloseListener opens MainActivity. Otherwise
                // MainActivity opens directly with a StartApp ad.
                if (counter == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // MainActivity is started on top, and this activity stays on the back stack
                    // beneath it.
                    Intent intent = new Intent(ViratDevActivity.this, MainActivity.class);
                    startActivity(intent);
                    StartAppAd.showAd(ViratDevActivity.this);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * AdIds is read here, right after FetchAdsTask has started, so a non-empty ID can only come
     * from an earlier fetch in the same process; otherwise the string resource is used.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        if (AdIds.gInterstitialAdId1.length() != 0 && AdIds.gInterstitialAdId1 != null) {
            interstitialAd.setAdUnitId(AdIds.gInterstitialAdId1);
        } else {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        }
        // The listener must be attached here so that closing the ad leads on to MainActivity.
        interstitialAd.setAdListener(new InterstitialCloseListener());
    }

    /**
     * loadAd runs asynchronously; the start button checks isLoaded at click time, and if the ad is
     * not loaded yet it takes the direct path.
     */
    private void requestInterstitialAd() {
        AdRequest.Builder request = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19");
        interstitialAd.loadAd(request.build());
    }

    /**
     * Traced over launches: stored 0 gives counter 0, an ad request and 1 stored; stored 1 gives 2
     * stored; stored 2 or more gives 0 stored. An ad is therefore requested on every third launch,
     * starting with the first.
     */
    public void updateLaunchCounter() {

        SharedPreferences settings = getSharedPreferences("ultimatevideoplayer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Update statistics
        counter = settings.getInt("counter", 0);
        if (counter == 0) {
            requestInterstitialAd();
            editor.putInt("counter", counter + 1);
        } else if (counter >= 2) {
            editor.putInt("counter", 0);
        } else if (counter == 1) {
            editor.putInt("counter", counter + 1);
        }

        // Commit all the changes into preference file
        editor.apply();
    }

    /**
     * First call: the flag reads false, true is written and false is returned. Later calls return
     * true without writing anything.
     */
    private boolean checkFirstRun() {

        SharedPreferences prefs = context.getSharedPreferences(
                getApplicationContext().getPackageName(), context.MODE_PRIVATE);
        final boolean installedFlag = prefs.getBoolean(installPrefKey, false);

        // Check for first run
        if (!installedFlag) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }

        return installedFlag;
    }

    /**
     * Runs only on the DownloadCountTask worker thread, since it does blocking network I/O. It
     * sends a single form field, packagename. On either caught exception nothing is logged and
     * downloadResponse keeps its previous value.
     */
    private void sendDownloadCounter() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://apps-backend.example/app_admin/services/update_app_download_service.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("packagename", getApplicationContext().getPackageName()));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            downloadResponse = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ", "" + getApplicationContext().getPackageName());

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

    }

    /**
     * Reads the resource one byte at a time until read returns -1. toString decodes the bytes with
     * the platform default charset. If an IOException occurs, the bytes read so far are returned.
     */
    private String readRawResource(int id) {
        InputStream inputStream = getResources().openRawResource(id);
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteOutputStream.toString();
    }

    /**
     * Called from FetchAdsTask.onPostExecute, after topApps and bottomApps have been filled. With
     * a span count of 2 and horizontal orientation, each grid lays items out in two rows that
     * extend sideways.
     */
    private void setupRecyclerViews() {
        topAppsRecycler = (RecyclerView) findViewById(R.id.ad_inter_recycle_view1);
        bottomAppsRecycler = (RecyclerView) findViewById(R.id.ad_inter_recycle_view2);

        // Each RecyclerView gets its own GridLayoutManager because a layout manager cannot be
        // attached to two RecyclerViews at once.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        topAppsRecycler.setHasFixedSize(true);
        // setLayoutFrozen(true) disables scrolling of the grid.
        topAppsRecycler.setLayoutFrozen(true);
        topAppsRecycler.setLayoutManager(layoutManager);
        AppAdapter topAppsAdapter = new AppAdapter(this, topApps);
        topAppsRecycler.setAdapter(topAppsAdapter);


        GridLayoutManager layoutManagerBottom = new GridLayoutManager(this, 2);
        layoutManagerBottom.setOrientation(GridLayoutManager.HORIZONTAL);
        bottomAppsRecycler.setHasFixedSize(true);
        bottomAppsRecycler.setLayoutFrozen(true);
        bottomAppsRecycler.setLayoutManager(layoutManagerBottom);
        AppAdapter bottomAppsAdapter = new AppAdapter(this, bottomApps);
        bottomAppsRecycler.setAdapter(bottomAppsAdapter);

    }

    /**
     * Traced with the help view hidden: the first press makes the count 1 and shows the rating
     * dialog; the second press makes it 2, resets it and exits. Closing the help view resets the
     * count, so two more presses are needed after it.
     */
    @Override
    public void onBackPressed() {
        backPressCount++;
        if (helpWebView.getVisibility() == View.VISIBLE) {
            helpWebView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            backPressCount = 0;
        } else if (backPressCount == 2) {
            backPressCount = 0;
            super.onBackPressed();
        } else {
            showFeedbackDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves sendDownloadCounter off the UI thread and produces no result.
     */
    private class DownloadCountTask extends AsyncTask<Void, Void, Void> {
        public DownloadCountTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
            sendDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * One promoted app parsed from the service reply. Every field defaults to "", so any field
     * left unset shows as empty text.
     */
    public static class AppItem {
        String appName = "";
        String packageName = "";
        String iconUrl = "";
        /**
         * Holds the app_download value from the reply, which bindItem shows as the row's download
         * text.
         */
        String downloadUrl = "";


        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Runs the ads request on a worker thread, then builds both grids on the UI thread from
     * whatever was parsed.
     */
    public class FetchAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The expected reply is an object with an int ResponseCode and a data object holding
            // the arrays top_app and bottom_app and the object ad_data.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost =
                    new HttpPost("https://www.apps-backend.example/app_admin/services/get_all_ads_service.php");
            try {
                List<NameValuePair> nameValuePairs
                        = new ArrayList<NameValuePair>(3);

                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
                String json;
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                json = EntityUtils.toString(response.getEntity());
                Log.i("getAdDataExit:", "" + getPackageName());

                Log.i("Response AdPopup: ", "" + json);
                JSONObject jObj = new JSONObject(json);
                responseCode = jObj.getInt("ResponseCode");
                // Any other code leaves both lists empty and AdIds unchanged, and the grids are
                // still built, with no items.
                if (responseCode == 1) {
                    // A missing key throws JSONException at the point where it is read, and items
                    // added before that stay. For example, without bottom_app, topApps is filled
                    // but AdIds is not updated.
                    JSONArray jsonArray1 = jObj.getJSONObject("data").getJSONArray("top_app");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject objJSON = jsonArray1.getJSONObject(i);
                        String appName = objJSON.getString("app_name");
                        String packageName = objJSON.getString("package_name");
                        String imageUrl = objJSON.getString("app_icon");
                        String downloadCount = objJSON.getString("app_download");

                        AppItem item = new AppItem();
                        item.setAppName(appName);
                        item.setPackageName(packageName);
                        item.setIconUrl(imageUrl);
                        item.setDownloadUrl(downloadCount);
                        topApps.add(item);
                    }

                    JSONArray jsonArray2 = jObj.getJSONObject("data").getJSONArray("bottom_app");

                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject objJSON2 = jsonArray2.getJSONObject(i);
                        String appName2 = objJSON2.getString("app_name");
                        String packageName2 = objJSON2.getString("package_name");
                        String imageUrl2 = objJSON2.getString("app_icon");
                        String downloadCount2 = objJSON2.getString("app_download");

                        AppItem item = new AppItem();
                        item.setAppName(appName2);
                        item.setPackageName(packageName2);
                        item.setIconUrl(imageUrl2);
                        item.setDownloadUrl(downloadCount2);
                        bottomApps.add(item);
                    }
                    // Read only after both lists have parsed. The values overwrite the static
                    // AdIds fields, which loadInterstitialAd reads on a later onCreate in the same
                    // process.
                    JSONObject jObjData = jObj.getJSONObject("data").getJSONObject("ad_data");

                    AdIds.fNativeAdId1 = jObjData.getString("f_native_ad_id1");
                    AdIds.fNativeAdId2 = jObjData.getString("f_native_ad_id2");

                    AdIds.fInterstitialAdId1 = jObjData.getString("f_interstial_ad_id1");
                    AdIds.fInterstitialAdId2 = jObjData.getString("f_interstial_ad_id2");

                    AdIds.fBannerAdId = jObjData.getString("f_banner_ad_id");
                    AdIds.gRewardAdId = jObjData.getString("g_reward_ad_id");

                    AdIds.gNativeAdId1 = jObjData.getString("g_native_ad_id1");
                    AdIds.gNativeAdId2 = jObjData.getString("g_native_ad_id2");

                    AdIds.gInterstitialAdId1 = jObjData.getString("g_interstial_ad_id1");
                    AdIds.gInterstitialAdId2 = jObjData.getString("g_interstial_ad_id2");
                    AdIds.gBannerAdId = jObjData.getString("g_banner_ad_id");

                }
            } catch (ClientProtocolException e) {
                // Each failure is only logged, and onPostExecute still runs with whatever was
                // parsed before it.
                Log.d("ERROR", e.toString());
            } catch (IOException e) {
                Log.d("ERROR", e.toString());
            } catch (JSONException e) {
                Log.d("ERROR", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The lists are complete by now, so adapters created here see every item without any
            // notify call.
            setupRecyclerViews();
        }
    }

    /**
     * Opens MainActivity; this is the path the start button relies on when it shows the
     * interstitial instead of starting the activity itself.
     */
    class InterstitialCloseListener extends AdListener {

        /**
         * Runs on every close of this interstitial.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            //  DisPlay Activity that you want.
            Intent intent = new Intent(ViratDevActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Binds the AppItem rows of one list. The list is kept by reference, so getItemCount reflects
     * that list's current size.
     */
    public class AppAdapter extends RecyclerView.Adapter {

        ArrayList<AppItem> items = new ArrayList<>();
        Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemView only ever returns AppViewHolder.
            bindItem((AppViewHolder) holder, position);
        }

        public AppAdapter(Context context, ArrayList<AppItem> items) {
            this.items = items;
            this.context = context;
        }

        public AppViewHolder createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.app_item_row, parent, false);
            return new AppViewHolder(v);
        }

        public void bindItem(AppViewHolder holder, int position) {
            final AppItem item = items.get(position);
            // Picasso loads the icon asynchronously. A new request on a recycled view replaces any
            // earlier one for the same ImageView.
            Picasso.with(ViratDevActivity.this)
                    .load(item.getIconUrl())
                    .into(holder.iconView);
            holder.nameView.setText(item.getAppName());
            // With no unit given, setTextSize treats 12 as scaled pixels.
            holder.nameView.setTextSize(12);
            holder.downloadView.setText(item.getDownloadUrl());


            // A new listener is set on each bind and captures that position's item, so a recycled
            // card opens the package of its current row.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName()));
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so bindItem does not search the view
     * tree again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView downloadView;
        public RelativeLayout rowLayout;
        public CardView cardView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.appicon);
            nameView = (TextView) itemView.findViewById(R.id.appname);
            downloadView = (TextView) itemView.findViewById(R.id.tvdownload);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel_cardList);
            cardView = (CardView) itemView.findViewById(R.id.cardview_cardall);

        }
    }

    /**
     * Process-wide ad unit IDs. They are empty until a fetch with ResponseCode 1 parses ad_data,
     * and they outlive the activity for as long as the process lives.
     */
    public static class AdIds {
        public static String fNativeAdId1 = "";
        public static String fNativeAdId2 = "";
        public static String fInterstitialAdId1 = "";
        public static String fInterstitialAdId2 = "";
        public static String fBannerAdId = "";
        public static String gRewardAdId = "";

        public static String gNativeAdId1 = "";
        public static String gNativeAdId2 = "";
        public static String gInterstitialAdId1 = "";
        public static String gInterstitialAdId2 = "";
        public static String gBannerAdId = "";
    }

    /**
     * Builds a new rating dialog on each call; onBackPressed calls it on the first of two back
     * presses.
     */
    public void showFeedbackDialog() {


        RatingDialog.Builder feedbackConfig = new RatingDialog.Builder(this)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .ratingBarColor(R.color.accent)
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")

                .playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    // Submitted feedback is only written to the log.
                    @Override
                    public void onFormSubmitted(String feedback) {

                        Log.i("", "Feedback:" + feedback);

                    }
                });

        feedbackConfig.build().show();

    }

}
