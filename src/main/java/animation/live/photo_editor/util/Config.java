/*
 * Holds shared static settings: storage paths built from the external storage root when the class
 * loads, a compression quality, and web addresses for a store page and an ad request.
 */
package animation.live.photo_editor.util;

import android.os.Environment;

public class Config {

    public static String appDirectory= Environment.getExternalStorageDirectory()+"/LIVMAGE/";

    public static String tempDirectory= Environment.getExternalStorageDirectory().toString()+"/.temp/";

    public static String rateUrl = "https://play.google.com/store/search?q=pub:+Example+Apps&c=apps";

    /**
     * This cache folder is nested under appDirectory, unlike tempDirectory, which sits directly
     * under the storage root.
     */
    public static String cacheDirectory= appDirectory+"/.temp/";

    public static int compressQuality=50;
    public static String serverVideoDirectory=appDirectory+"/Server/video";

    public static String adUrl="http://ads.example/BadgeAd/Android/startadsnew.php?id=animation.live.photo_editor";
}
