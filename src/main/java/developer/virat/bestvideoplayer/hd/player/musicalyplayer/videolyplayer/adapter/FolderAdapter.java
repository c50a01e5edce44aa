/*
 * Backs a list view with a caller-held FolderItem list, which is kept and not copied, drawing each
 * row with the folder's name, its video count and a background chosen by the item's selected flag.
 * setSelected and deselectAll change that flag and refresh the view at once. removeFolders edits
 * the list by path and leaves the refresh to the caller.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.FolderItem;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<FolderItem> folders;

    public FolderAdapter(Context context, List<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Removes every folder whose path is in items, in whatever order items lists them. Nothing is
     * notified here, so the view shows the removal only after notifyDataSetChanged.
     */
    public void removeFolders(List<String> items) {
        // The bound is read from size() on every pass because removals shrink the list. For
        // example, with paths A, B, C and items holding A and B, A goes at j 0, B then sits at 0
        // and goes too, and C stays.
        for (int j = 0; j < this.folders.size(); j++) {
            if (items.contains(this.folders.get(j).getPath())) {
                // the row that moves up into j is checked next
                this.folders.remove(j--);
            }
        }
    }

    public void deselectAll() {
        // Clears every folder's flag first, so one notifyDataSetChanged redraws all rows in a
        // single pass.
        for (int i = 0; i < getCount(); i++) {
            this.folders.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.folder_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView videoCount = (TextView) view.findViewById(R.id.videoCount);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
        // Before API 21 the root's existing background drawable is made fully transparent; from 21
        // on it is replaced by a transparent color. Either way only the inner band shows the
        // selection color.
        if (Build.VERSION.SDK_INT < 21) {
            view.getBackground().setAlpha(0);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        }
        // The inner band takes one of two fixed colors from the selected flag, which only
        // setSelected and deselectAll change here.
        if (this.folders.get(position).isSelected()) {
            background.setBackgroundColor(Color.parseColor("#939393"));
        } else {
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        name.setText(this.folders.get(position).getName());
        videoCount.setText("Videos : " + this.folders.get(position).getCount());
        return view;
    }

    /**
     * The position indexes the current list, so it must be below getCount.
     */
    public void setSelected(int position, boolean selected) {
        this.folders.get(position).setSelected(selected);
        notifyDataSetChanged();
    }
}
