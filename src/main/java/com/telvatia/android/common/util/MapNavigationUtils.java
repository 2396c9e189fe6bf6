/*
 * Checks which of three map apps is installed and starts driving navigation to a destination in
 * one of them, or opens a web route page instead. Each open method builds an app-specific URI
 * string, and open() wraps it in an ACTION_VIEW intent pinned to that app's package; only the
 * browser route leaves the package unset. Callers should check the matching have...Map method
 * first, since startActivity throws ActivityNotFoundException when nothing can handle the intent.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

/**
 * Hands a destination (AMap/GCJ-02 coordinates) to an installed map app, or to AMap's web page,
 * for driving directions from the current position.
 */
public class MapNavigationUtils {

    /**
     * Choices a caller can keep for which navigation target to use; this class itself never reads
     * them.
     */
    public enum MapNavType {
        baidu, gaode, tencent, custom, browser, idle
    }

    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";
    /**
     * Passed as the caller-name parameter in each of the four URIs built below.
     */
    private static final String SOURCE = "com.telvatia.android";

    public static boolean haveBaiduMap(Context context) {
        return isInstalled(context, PACKAGE_BAIDU);
    }

    public static boolean haveGaodeMap(Context context) {
        return isInstalled(context, PACKAGE_GAODE);
    }

    public static boolean haveTencentMap(Context context) {
        return isInstalled(context, PACKAGE_TENCENT);
    }

    public static void openBaiduMap(Context context, LatLng to, String toName) {
        // coord_type=gcj02 declares the destination as GCJ-02 coordinates, given latitude first
        // and then longitude.
        open(context, PACKAGE_BAIDU, "baidumap://map/direction?destination=latlng:" + to.latitude + "," + to.longitude
                + "|name:" + encode(toName) + "&coord_type=gcj02&mode=driving&src=" + SOURCE);
    }

    public static void openGaodeMap(Context context, LatLng to, String toName) {
        // The destination name and coordinates go as separate poiname, lat and lon parameters.
        open(context, PACKAGE_GAODE, "androidamap://navi?sourceApplication=" + SOURCE + "&poiname=" + encode(toName)
                + "&lat=" + to.latitude + "&lon=" + to.longitude + "&dev=0&style=2");
    }

    public static void openTentcentMap(Context context, LatLng to, String toName) {
        // The start is the current location, labelled with an encoded "我的位置" text; the destination
        // coordinate is latitude then longitude.
        open(context, PACKAGE_TENCENT, "qqmap://map/routeplan?type=drive&from=" + encode("我的位置")
                + "&fromcoord=CurrentLocation&to=" + encode(toName) + "&tocoord=" + to.latitude + "," + to.longitude
                + "&referer=" + SOURCE);
    }

    public static void openBrowserMap(Context context, LatLng from, String fromName, LatLng to, String toName) {
        // Unlike the app URIs, this web URI puts longitude before latitude, then the encoded name,
        // for both ends: a destination at latitude 30.5, longitude 114.3 named A becomes
        // to=114.3,30.5,A.
        open(context, null, "https://uri.amap.com/navigation?from=" + from.longitude + "," + from.latitude + "," + encode(fromName)
                + "&to=" + to.longitude + "," + to.latitude + "," + encode(toName) + "&mode=car&src=" + SOURCE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // NEW_TASK lets the call start an activity from a non-Activity Context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String encode(String text) {
        // A null name becomes empty text instead of the word null; Uri.encode escapes characters
        // like |, & and spaces so a name cannot split the query string.
        return text == null ? "" : Uri.encode(text);
    }
}
