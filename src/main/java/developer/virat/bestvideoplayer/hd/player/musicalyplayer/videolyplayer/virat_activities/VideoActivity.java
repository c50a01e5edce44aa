/*
 * Lists the videos of one folder, or of every folder when no folder extras arrive, and lets the
 * user open one in the player or select several to delete or inspect. LoadVideosTask fills
 * videoList on a worker thread and then attaches a VideoAdapter. A tap passes the whole list and
 * the tapped position to VideoPlayActivity, after a write-settings check on API 23 and up. A long
 * press starts a modal action mode, and MultiChoiceListener keeps selectedVideos in step with the
 * checked rows. Delete hands a copy of that selection to DeleteVideosTask, which removes the
 * files, updates the adapter and finishes the action mode that the delete dialog stored in
 * actionMode.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.Toast;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.adapter.VideoAdapter;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.FolderScanner;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.SizeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoActivity extends AppCompatActivity {
    private VideoAdapter videoAdapter;
    private String folderName;
    private String folderPath;
    private ListView listView;
    /**
     * Holds the checked rows in the order they were checked; it is cleared each time a new action
     * mode is created, not when one ends.
     */
    private List<VideoItem> selectedVideos = new ArrayList();
    /**
     * Replaced as a whole by LoadVideosTask, not appended to; the adapter and the player bundle
     * both receive this list object.
     */
    private List<VideoItem> videoList = new ArrayList();
    /**
     * Assigned only when the delete dialog opens; DeleteVideosTask and onPause finish it through
     * this field.
     */
    private ActionMode actionMode;

    class BackClickListener implements View.OnClickListener {

        final VideoActivity activity;

        BackClickListener(VideoActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.finish();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        final VideoActivity activity;

        ItemClickListener(VideoActivity activity) {
            this.activity = activity;
        }

        /**
         * Before API 23 there is no write-settings grant to check, so the player opens at once. On
         * 23 and up, Settings.System.canWrite must be true, otherwise the user is sent to the
         * system grant screen with request code 0. Example: tapping the fifth row gives position
         * 4, and the player starts at videoList.get(4).
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (Build.VERSION.SDK_INT < 23) {
                Intent intent = new Intent(this.activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                // VideoPlayActivity reads this bundle back from the "video_info" extra using the
                // same "video_index" and "video_list" keys.
                bundle.putSerializable("video_list", (Serializable) this.activity.videoList);
                intent.putExtra("video_info", bundle);
                this.activity.startActivity(intent);
            } else if (Settings.System.canWrite(this.activity)) {
                Intent intent = new Intent(this.activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) this.activity.videoList);
                intent.putExtra("video_info", bundle);
                this.activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity, "Permission is required", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                // The "package:" URI points the settings screen at this app's own entry rather
                // than a general list.
                intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
                this.activity.startActivityForResult(intent, 0);
            }
        }
    }

    class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {
        private int selectedCount = 0;

        final VideoActivity activity;

        MultiChoiceListener(VideoActivity activity) {
            this.activity = activity;
        }

        /**
         * Both items return false and leave the action mode open; it closes only when the delete
         * task finishes or the activity pauses.
         */
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            final Dialog dialog;
            View deleteView;
            View titleDivider;
            View.OnClickListener clickListener;
            TextView titleText;
            TextView nameText;
            TextView pathText;
            TextView dateText;
            TextView mimeText;
            TextView resolutionText;
            TextView durationText;
            TextView sizeText;
            long size;
            Iterator<VideoItem> it;
            FloatingActionButton okButton;
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    deleteView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_delete, null);
                    TextView messageText = (TextView) deleteView.findViewById(R.id.message);
                    ((TextView) deleteView.findViewById(R.id.title_text)).setText(this.activity.getResources().getString(R.string.delete_video));
                    messageText.setText(this.activity.getResources().getString(R.string.this_will_delete_video));
                    Button deleteButton = (Button) deleteView.findViewById(R.id.btn_ok);
                    Button cancelButton = (Button) deleteView.findViewById(R.id.btn_cancel);
                    dialog = new Dialog(this.activity);
                    // No title bar plus a transparent window background lets the inflated layout
                    // draw its own frame; the titleDivider lookup by name hides a divider only
                    // when the platform adds one.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(deleteView);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    titleDivider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();
                    // Stored here so DeleteVideosTask can finish the mode after deleting; pressing
                    // cancel leaves the mode running.
                    this.activity.actionMode = actionMode;
                    clickListener = new View.OnClickListener() {
                        public void onClick(View view) {
                            // The task keeps a copy of selectedVideos as they are when the delete
                            // is confirmed.
                            new DeleteVideosTask(VideoActivity.this).execute();
                            dialog.dismiss();
                        }
                    };
                    deleteButton.setOnClickListener(clickListener);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.info:
                    final View detailsView;
                    final Dialog detailsDialog;
                    // One selected video shows its full details; any other count shows the number
                    // selected and their total size. Example: three videos of 10, 20 and 30 MB
                    // give "3" and the 60 MB sum passed to SizeFormatter.
                    if (this.activity.selectedVideos.size() == 1) {
                        detailsView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_details_video, null);
                        titleText = (TextView) detailsView.findViewById(R.id.video_title);
                        nameText = (TextView) detailsView.findViewById(R.id.video_name);
                        pathText = (TextView) detailsView.findViewById(R.id.video_path);
                        dateText = (TextView) detailsView.findViewById(R.id.video_date_added);
                        mimeText = (TextView) detailsView.findViewById(R.id.video_mime);
                        resolutionText = (TextView) detailsView.findViewById(R.id.video_resolution);
                        durationText = (TextView) detailsView.findViewById(R.id.video_duration);
                        sizeText = (TextView) detailsView.findViewById(R.id.video_size);
                        okButton = (FloatingActionButton) detailsView.findViewById(R.id.btn_ok);
                        // If the single entry is null, only a toast with the selection size
                        // appears, and the fields keep their layout defaults.
                        if (this.activity.selectedVideos.get(0) != null) {
                            titleText.setText(this.activity.selectedVideos.get(0).getTitle());
                            nameText.setText(this.activity.selectedVideos.get(0).getDisplayName());
                            pathText.setText(this.activity.selectedVideos.get(0).getPath());
                            dateText.setText(this.activity.selectedVideos.get(0).getDateAdded());
                            mimeText.setText(this.activity.selectedVideos.get(0).getMimeType());
                            resolutionText.setText(this.activity.selectedVideos.get(0).getResolution());
                            durationText.setText(this.activity.selectedVideos.get(0).getDuration());
                            sizeText.setText(this.activity.selectedVideos.get(0).getSizeText());
                        } else {
                            Toast.makeText(this.activity, "Size " + this.activity.selectedVideos.size(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        detailsView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_details_multiple_video, null);
                        okButton = (FloatingActionButton) detailsView.findViewById(R.id.btn_ok);
                        sizeText = (TextView) detailsView.findViewById(R.id.video_size);
                        ((TextView) detailsView.findViewById(R.id.total_selected)).setText("" + this.activity.selectedVideos.size());
                        // The sizes are summed in a long so that totals for many large files stay
                        // exact.
                        size = 0;
                        it = this.activity.selectedVideos.iterator();
                        while (it.hasNext()) {
                            size += it.next().getSize();
                        }
                        sizeText.setText(SizeFormatter.formatFileSize(size, false));
                    }
                    // This dialog uses the same styling steps as the delete dialog, and its OK
                    // button only dismisses it.
                    detailsDialog = new Dialog(this.activity);
                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    detailsDialog.setContentView(detailsView);
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    titleDivider = detailsDialog.findViewById(detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    detailsDialog.show();
                    clickListener = new View.OnClickListener() {
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    };
                    okButton.setOnClickListener(clickListener);
                    break;
            }
            return false;
        }

        /**
         * Resetting the count and the list here keeps rows from an earlier action mode out of the
         * new selection.
         */
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            this.selectedCount = 0;
            this.activity.selectedVideos.clear();
            this.activity.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
            return true;
        }

        /**
         * This clears only the adapter's highlighting; selectedVideos keeps its items until the
         * next onCreateActionMode.
         */
        public void onDestroyActionMode(ActionMode actionMode) {
            this.activity.videoAdapter.deselectAll();
        }

        /**
         * The count rises or falls with each check event and becomes the title, for example "2
         * selected". An unchecked row leaves the list through List.remove(Object), which drops the
         * first equal element.
         */
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
            if (checked) {
                this.activity.selectedVideos.add((VideoItem) this.activity.videoAdapter.getItem(position));
                this.selectedCount++;
            } else {
                this.activity.selectedVideos.remove(this.activity.videoAdapter.getItem(position));
                this.selectedCount--;
            }
            this.activity.videoAdapter.setSelected(position, checked);
            actionMode.setTitle(this.selectedCount + " selected");
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_folders);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.folderPath = extras.getString("path");
            this.folderName = extras.getString("name");
        }
        findViewById(R.id.ic_back).setOnClickListener(new BackClickListener(this));
        this.listView = (ListView) findViewById(R.id.listview);
        if (this.folderName != null) {
            setTitle(this.folderName);
        }
        // The list has no adapter until the task's onPostExecute runs, so it stays empty until
        // loading ends.
        new LoadVideosTask(this).execute();
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        // In modal multiple-choice mode, a long press opens the action mode handled by
        // MultiChoiceListener.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(new MultiChoiceListener(this));
    }

    /**
     * Finishing the mode here runs onDestroyActionMode, so row highlighting does not survive
     * leaving the screen.
     */
    public void onPause() {
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    public void onResume() {
        if (this.folderName != null) {
            setTitle(this.folderName);
        } else {
            setTitle("All Videos");
        }
        super.onResume();
    }

    /**
     * doInBackground runs loadVideos on a worker thread; onPostExecute then calls applyAdapter on
     * the main thread, so the adapter is only built from a fully loaded list.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        final VideoActivity activity;

        private LoadVideosTask(VideoActivity videoActivity) {
            this.activity = videoActivity;
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            return loadVideos(voidArr);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void voidR) {
            applyAdapter(voidR);
        }

        protected void applyAdapter(Void voidR) {
            this.activity.videoAdapter = new VideoAdapter(this.activity, this.activity.videoList);
            this.activity.listView.setAdapter(this.activity.videoAdapter);
            super.onPostExecute(voidR);
        }

        protected Void loadVideos(Void... voidArr) {
            // The whole library is loaded only when both extras are missing; otherwise folderPath
            // is used, even when only a name was given.
            if (this.activity.folderPath == null && this.activity.folderName == null) {
                this.activity.videoList = new FolderScanner(this.activity).loadVideos();
            } else {
                this.activity.videoList = new FolderScanner(this.activity).getVideosInFolder(this.activity.folderPath);
            }
            return null;
        }
    }

    private class DeleteVideosTask extends AsyncTask<Void, Void, Void> {

        final VideoActivity activity;
        /**
         * Later edits to selectedVideos, such as the clear when a new action mode starts, do not
         * change which items this task deletes.
         */
        private final List<VideoItem> videos = new ArrayList<>(selectedVideos);

        private DeleteVideosTask(VideoActivity videoActivity) {
            this.activity = videoActivity;
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            return deleteSelected(voidArr);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void voidR) {
            refreshAfterDelete(voidR);
        }

        /**
         * The steps run in this order: remove the items from the adapter, refresh the list, then
         * finish the mode. Finishing calls deselectAll through onDestroyActionMode, and it depends
         * on actionMode having been set when the delete dialog opened.
         */
        protected void refreshAfterDelete(Void voidR) {
            this.activity.videoAdapter.removeVideos(this.videos);
            this.activity.videoAdapter.notifyDataSetChanged();
            this.activity.actionMode.finish();
            super.onPostExecute(voidR);
        }

        protected Void deleteSelected(Void... voidArr) {
            // Files are deleted here; the same items leave the adapter in refreshAfterDelete.
            new FolderScanner(this.activity).deleteVideos(this.videos);
            return null;
        }
    }
}
