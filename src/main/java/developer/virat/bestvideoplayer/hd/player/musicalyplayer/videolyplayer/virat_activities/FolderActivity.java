/*
 * Lists the video folders that FolderScanner finds, opens a folder's videos in VideoActivity when
 * a row is clicked, and lets the user multi-select folders to delete them or view their details.
 * onCreate starts FolderLoadTask, which scans on a worker thread and builds the FolderAdapter on
 * the main thread, so adapter stays null until the scan is done. A click stores selectedPosition,
 * which FolderAdListener reads to open the same folder after an interstitial closes.
 * FolderActionModeListener keeps selectedPaths and selectedFolders in step with the checked rows,
 * and FolderDeleteTask works on its own copy of the paths. A counter in shared preferences decides
 * whether an interstitial is requested and shown.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.adapter.FolderAdapter;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.FolderItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.FolderScanner;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderActivity extends AppCompatActivity {

    private ListView listView;
    private FolderAdapter adapter;
    /**
     * FolderLoadTask replaces this list rather than filling it, using FolderScanner.getFolders().
     * Clicks and FolderAdListener index into it by row position.
     */
    private List<FolderItem> folders = new ArrayList<>();
    /**
     * Items of the checked rows, added and removed together with selectedPaths; the details dialog
     * reads them.
     */
    private List<FolderItem> selectedFolders = new ArrayList<FolderItem>();
    /**
     * Row of the last click. It is stored before the ad decision so that onAdClosed can open the
     * same folder.
     */
    public int selectedPosition;

    /**
     * Paths of the checked rows, added and removed together with selectedFolders. FolderDeleteTask
     * takes a copy of these paths when the delete is confirmed.
     */
    private List<String> selectedPaths = new ArrayList<String>();

    private InterstitialAd interstitialAd;
    /**
     * Value that the last updateAdCounter call read, before it advanced the stored counter. A
     * value of 0 means that call started an ad request.
     */
    public int adCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folders);

        // The ad is set up before the counter is read, because updateAdCounter may call loadAd on
        // it at once.
        loadInterstitialAd();
        updateAdCounter();

        findViewById(R.id.ic_back).setOnClickListener(new FolderBackClickListener(this));

        // The scan runs asynchronously, so the list gets its adapter only in onPostExecute.
        new FolderLoadTask(this).execute();
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new FolderItemClickListener(this));
        listView.setOnItemLongClickListener(new FolderLongClickListener(this));

        // In this choice mode a long press checks a row and starts the contextual action mode run
        // by FolderActionModeListener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new FolderActionModeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Uses the unit id from ViratDevActivity.AdIds when it is non-empty, and the string resource
     * otherwise. This only creates and configures the ad; loading starts in buildAdRequest.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);

        if(ViratDevActivity.AdIds.gInterstitialAdId1.length()==0||ViratDevActivity.AdIds.gInterstitialAdId1 ==null) {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        }
        else{
            interstitialAd.setAdUnitId(ViratDevActivity.AdIds.gInterstitialAdId1);
        }

        interstitialAd.setAdListener(new FolderAdListener());
    }

    /**
     * Starts the interstitial loading. isLoaded() turns true only once the load completes, so a
     * click made soon after may still open the folder directly.
     */
    private void buildAdRequest(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19")
                .build();

        interstitialAd.loadAd(adRequest);

    }

    // Cycles the counter 0 -> 1 -> 2 -> 0; an ad is requested only when it is 0.
    public void updateAdCounter(){
        SharedPreferences sharedPreferences = getSharedPreferences("ultimatevideoplayer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Example: a stored 0 starts a request and writes 1; the next call reads 1 and writes 2;
        // the one after reads 2 and writes 0. Any value above 2 also resets to 0.
        adCounter = sharedPreferences.getInt("counter", 0);

        if (adCounter == 0) {
            buildAdRequest();
            editor.putInt("counter", adCounter + 1);

        } else if (adCounter >= 2) {
            editor.putInt("counter", 0);

        } else if (adCounter == 1) {
            editor.putInt("counter", adCounter + 1);
        }
        // apply() writes in the background. adCounter keeps the value that was read, not the one
        // written, so the click check sees the value from before the advance.
        editor.apply();
    }

      /**
       * onAdClosed() opens the folder at selectedPosition, the same target a direct click opens.
       */
      class FolderAdListener extends AdListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            Intent i = new Intent(getApplicationContext(), VideoActivity.class);
            // selectedPosition was set by the click that showed the ad. This path does not call
            // updateAdCounter, so adCounter stays 0 after the ad closes.
            i.putExtra("path", folders.get(selectedPosition).getPath());
            i.putExtra("name", folders.get(selectedPosition).getName());
            FolderActivity.this.startActivity(i);
        }
    }
    
    /**
     * Scans on a worker thread and binds on the main thread. folders is written in doInBackground
     * and read in onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    private class FolderLoadTask extends AsyncTask<Void, Void, Void> {
        final FolderActivity activity;

        private FolderLoadTask(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FolderScanner scanner = new FolderScanner(activity);
            scanner.loadVideos();
            folders = scanner.getFolders();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is created here and not in onCreate, which is why it is null until the
            // scan finishes.
            adapter = new FolderAdapter(activity, folders);
            listView.setAdapter(adapter);

            super.onPostExecute(result);
        }
    }

    class FolderItemClickListener implements AdapterView.OnItemClickListener {
        final FolderActivity activity;

        FolderItemClickListener(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectedPosition = position;

            // The interstitial branch is taken only when the counter was read as 0 and isLoaded()
            // reports true. Otherwise the folder opens directly.
            if (adCounter == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {

                // Direct path: opens the folder, shows a StartApp ad and advances the counter.
                // Example: if this call reads a stored 0, adCounter becomes 0 and a request
                // starts, so the next click shows the interstitial if it has loaded by then.
                Intent i = new Intent(getApplicationContext(), VideoActivity.class);
                i.putExtra("path", folders.get(position).getPath());
                i.putExtra("name", folders.get(position).getName());
                activity.startActivity(i);

                StartAppAd.showAd(activity);

                updateAdCounter();
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    class FolderLongClickListener implements AdapterView.OnItemLongClickListener {
        final FolderActivity activity;

        FolderLongClickListener(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    /**
     * Runs the contextual bar for the checked rows, with a count title, delete with confirmation,
     * and a details dialog.
     */
    class FolderActionModeListener implements AbsListView.MultiChoiceModeListener {
        final FolderActivity activity;
        /**
         * Mirrors the number of checked rows for the title. It resets when the mode starts and
         * when a delete is confirmed.
         */
        private int selectedCount = 0;

        FolderActionModeListener(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // adapter.getItem supplies the row's FolderItem. The path list and the item list grow
            // and shrink together; remove(Object) drops the first element equal to the argument.
            if (checked) {
                selectedCount++;
                selectedPaths.add(((FolderItem) adapter.getItem(position)).getPath());
                selectedFolders.add((FolderItem) adapter.getItem(position));

            } else {
                selectedPaths.remove(((FolderItem) adapter.getItem(position)).getPath());
                selectedFolders.remove(adapter.getItem(position));
                selectedCount--;
            }

            // The adapter keeps its own selection flags for drawing; onDestroyActionMode clears
            // them with deselectAll.
            adapter.setSelected(position, checked);
            // Example: checking two rows and then unchecking one shows "1 selected".
            mode.setTitle(selectedCount + " selected");
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The count starts at zero because each new mode starts with no rows checked.
            selectedCount = 0;
            // A new selection starts empty, like the list's checked states.
            selectedPaths.clear();
            selectedFolders.clear();
            getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        /**
         * Both branches return false. The delete path finishes the mode only after the user
         * confirms, while the details path leaves the mode open.
         */
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.menu_delete:

                    final LayoutInflater inflater1 = LayoutInflater.from(activity);
                    final View dialogView1 = inflater1.inflate(R.layout.dialog_box_delete, null);

                    TextView message1 = (TextView) dialogView1.findViewById(R.id.message);

                    TextView titleText1 = (TextView) dialogView1.findViewById(R.id.title_text);
                    titleText1.setText(activity.getResources().getString(R.string.delete_folder));

                    message1.setText(activity.getResources().getString(R.string.this_will_delete_folder));

                    Button btnOk1 = (Button) dialogView1.findViewById(R.id.btn_ok);
                    Button btnCancel1 = (Button) dialogView1.findViewById(R.id.btn_cancel);

                    final Dialog dialog1 = new Dialog(activity);

                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(dialogView1);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Looks up the platform title divider by name. When no such view is found, the
                    // null check skips the tint.
                    int dividerId = dialog1.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog1.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog1.show();
                    dialog1.show();

                    btnOk1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count resets once the delete is confirmed. The task keeps its own
                            // copy of selectedPaths, which the next action mode clears.
                            selectedCount = 0;
                            // The task copies selectedPaths while it is being constructed, before
                            // mode.finish() runs below.
                            new FolderDeleteTask(activity).execute();
                            dialog1.dismiss();
                            // Finishing the mode runs onDestroyActionMode, which clears the
                            // adapter's selection flags.
                            mode.finish();
                        }
                    });

                    btnCancel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                    break;

                case R.id.menu_details:
                    // With exactly one folder selected, the dialog shows its name, path, video
                    // count and size. Any other count, including zero, goes to the summed dialog.
                    if (selectedFolders.size() == 1) {

                        final LayoutInflater inflater = LayoutInflater.from(activity);
                        final View dialogView = inflater.inflate(R.layout.dialog_box_details_folder, null);

                        TextView folder_path = (TextView) dialogView.findViewById(R.id.folder_path);
                        TextView total_videos = (TextView) dialogView.findViewById(R.id.total_videos);
                        TextView size = (TextView) dialogView.findViewById(R.id.size);
                        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);

                        TextView folderName = (TextView) dialogView.findViewById(R.id.folder_name);
                        folderName.setText(selectedFolders.get(0).getName());

                        folder_path.setText(selectedFolders.get(0).getPath());

                        // Locale.US keeps the count in ASCII digits whatever the device locale is.
                        total_videos.setText(String.format(Locale.US, "%d", selectedFolders.get(0).getCount()));

                        size.setText(SizeFormatter.formatFileSize(selectedFolders.get(0).getSize(), false));

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int dividerId1 = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider1 = dialog.findViewById(dividerId1);
                        if (divider1 != null) {
                            divider1.setBackgroundColor(Color.TRANSPARENT);
                        }
                        dialog.show();

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {

                        // The sizes are summed in a long. For example, sizes 100, 250 and 650 give
                        // 1000, which is passed to formatFileSize.
                        long videoSize = 0;
                        final LayoutInflater inflater = LayoutInflater.from(activity);
                        final View dialogView = inflater.inflate(R.layout.dialog_box_details_multiple_folder, null);
                        TextView size = (TextView) dialogView.findViewById(R.id.video_size);
                        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);

                        TextView totalSelected = (TextView) dialogView.findViewById(R.id.total_selected);
                        // Joining the count to an empty string passes text, because setText with
                        // an int would treat it as a resource id.
                        totalSelected.setText("" + selectedFolders.size());

                        for (int i = 0; i < selectedFolders.size(); i++) {
                            videoSize += selectedFolders.get(i).getSize();
                        }

                        size.setText(SizeFormatter.formatFileSize(videoSize, false));

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int dividerId2 = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider2 = dialog.findViewById(dividerId2);
                        if (divider2 != null) {
                            divider2.setBackgroundColor(Color.TRANSPARENT);
                        }
                        dialog.show();

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Only the adapter's flags are cleared here. A running FolderDeleteTask has its own copy
            // of selectedPaths.
            adapter.deselectAll();
        }
    }

    /**
     * Passes the selected paths to FolderScanner.deleteFolders on a background thread, then
     * removes them from the adapter on the main thread.
     */
    private class FolderDeleteTask extends AsyncTask<Void, Void, Void> {
        final FolderActivity activity;
        /**
         * The copy is taken on the main thread when the task is constructed, so the worker thread
         * never reads selectedPaths.
         */
        private final List<String> paths = new ArrayList<>(selectedPaths);

        private FolderDeleteTask(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FolderScanner scanner = new FolderScanner(activity);
            // The folders are deleted on the worker thread; the adapter is changed only afterwards
            // in onPostExecute.
            scanner.deleteFolders(paths);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list changes and is refreshed on the main thread.
            adapter.removeFolders(paths);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Back button: finishes this screen.
     */
    class FolderBackClickListener implements View.OnClickListener {
        final FolderActivity activity;

        FolderBackClickListener(FolderActivity folderActivity) {
            this.activity = folderActivity;
        }
        public void onClick(View view) {
            activity.finish();
        }
    }

}
