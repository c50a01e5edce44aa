package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads the default display's metrics through WindowManager. Each call fills a fresh
 * DisplayMetrics.
 */
public class DisplayUtils {


    /**
     * @param units one of the following
     *              "dpi" : dots per inch
     *              "pixel" : pixels
     * @return the display width in the given units, or -1 for any other units
     */
    public static float getDisplayWidth(Context context, String units) {
        float dw = -1;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Unit names are matched case-sensitively. A null units string throws NullPointerException
        // in the string switch.
        switch (units) {
            case "dpi":
                dw = metrics.xdpi;
                break;
            case "pixel":
                dw = metrics.widthPixels;
                break;
        }
        return dw;
    }

    /**
     * @param units one of the following
     *              "dpi" : dots per inch
     *              "pixel" : pixels
     * @return the display height in the given units, or -1 for any other units
     */
    public static float getDisplayHeight(Context context, String units) {
        float dh = -1;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Same rules as getDisplayWidth, but reads the vertical density and height.
        switch (units) {
            case "dpi":
                dh = metrics.ydpi;
                break;
            case "pixel":
                dh = metrics.heightPixels;
                break;
        }
        return dh;
    }


}
