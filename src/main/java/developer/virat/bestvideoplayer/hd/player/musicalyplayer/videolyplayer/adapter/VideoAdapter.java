/*
 * Backs a list view with a caller-held VideoItem list, drawing each row with the video's name,
 * duration, resolution, a MediaStore micro thumbnail and a background chosen by the item's checked
 * flag. setSelected and deselectAll change that flag and refresh the view at once. removeVideos
 * drops items by equality and leaves the refresh to the caller. Each thumbnail is fetched in
 * getView on the calling thread, once for every row drawn.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoItem> videos;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Looks up the micro thumbnail for this MediaStore video id, with inSampleSize 1 so it is
     * decoded at full size. If the lookup gives no bitmap, the image is cleared.
     */
    private void loadThumbnail(long id, ImageView imageView) {
        ContentResolver crThumb = this.context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MICRO_KIND, options));
    }

    /**
     * Each item goes through List.remove(Object), which removes only the first element equal to it
     * and ignores items that are not in the list.
     */
    public void removeVideos(List<VideoItem> videoItems) {
        for (int i = 0; i < videoItems.size(); i++) {
            this.videos.remove(videoItems.get(i));
            Log.d("Check this out", "Removed");
        }
    }

    public void deselectAll() {
        // Clears every video's checked flag before one notifyDataSetChanged, so all rows redraw
        // together.
        for (int i = 0; i < getCount(); i++) {
            this.videos.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView duration = (TextView) view.findViewById(R.id.duration);
        TextView resolution = (TextView) view.findViewById(R.id.resolution);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
        // Before API 21 the root's existing background drawable is made fully transparent; from 21
        // on it is replaced by a transparent color. Either way only the inner band shows the
        // checked color.
        if (Build.VERSION.SDK_INT < 21) {
            view.getBackground().setAlpha(0);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        }
        // The inner band takes one of two fixed colors from the checked flag, which only
        // setSelected and deselectAll change here.
        if (this.videos.get(position).isChecked()) {
            background.setBackgroundColor(Color.parseColor("#939393"));
        } else {
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        name.setText(this.videos.get(position).getDisplayName());
        duration.setText(this.videos.get(position).getDuration());
        resolution.setText(this.videos.get(position).getResolution());
        // The row's id is passed to MediaStore, so it must be a video id there for a thumbnail to
        // show.
        loadThumbnail(this.videos.get(position).getId(), thumb);
        return view;
    }

    /**
     * Sets the checked flag of the row at this position and redraws at once; the position must be
     * below getCount.
     */
    public void setSelected(int position, boolean selected) {
        this.videos.get(position).setChecked(selected);
        notifyDataSetChanged();
    }
}
