/*
 * Holds app-wide values as public static fields: display names, store, developer and policy links,
 * a version number, pieces of share text, and the selected folders list. None is final, so any
 * code may reassign them while the app runs.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.constants;

import java.util.ArrayList;

public class Constants {


    public static String shareText = "";
    /**
     * appName and shortAppName carry the same text but are separate fields, so setting one leaves
     * the other unchanged.
     */
    public static String appName = "Video Player";
    /**
     * One shared mutable list for the whole process; every reader and writer sees the same
     * instance, and nothing in this class clears it.
     */
    public static ArrayList<String> selectedFolders = new ArrayList<>();

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static int versionCode = 671;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.videoplayer";
    public static String shortAppName = "Video Player";
    public static String shareSubject = "";
    public static String shareMessage = "";
    public static String shareFooter = "";
    public static String shareSignature = "";

    public static String privacyPolicyUrl = "http://policy.example/PrivacyPolicy/ExampleStudio/UltimateVideoPlayer.html";

}
