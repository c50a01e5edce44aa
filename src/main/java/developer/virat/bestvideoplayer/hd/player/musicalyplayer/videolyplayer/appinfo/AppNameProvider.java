/*
 * Keeps one shared AppNameProvider. Every getInstance call stores the given context and reloads
 * appName from the app_name resource, so appName stays null until the first call.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.appinfo;

import android.content.Context;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;

public class AppNameProvider {
    private static Context context;
    public static String appName = null;
    private static AppNameProvider instance;


    public static AppNameProvider getInstance(Context context) {
        AppNameProvider.context = context;
        appName = context.getString(R.string.app_name);
        if (instance == null) {
            instance = new AppNameProvider();
        }
        return instance;
    }
}
