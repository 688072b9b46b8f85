/*
 * Turns a JSON list of app records into AppInfo objects. parseAppList walks the "appList" array
 * and builds each entry with parseAppInfo. Entries that carry a description are also stored in
 * ResponseCache under "app_details", with the app id as the only argument and the response's cache
 * time. parseAppInfo copies fields one by one with defaults for missing keys, normalizes the ad
 * flag and derives a rating from star counts.
 */
package com.drasara.android.ads;

import android.text.TextUtils;

import com.drasara.android.proto.AppProto.AppInfo;

import lib.net.cache.ResponseCache;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;
import lib.net.json.JsonParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用集合解析器
 */
public final class AppListParser {

    public AppListParser() {
    }

    /**
     * Returns an empty list, not null, when appList is missing. An entry that throws is printed
     * and skipped while the rest are still parsed, and a null resp only skips caching.
     */
    public static List<AppInfo> parseAppList(Response resp, JsonMap json) {
        final List<AppInfo> apps = new ArrayList<AppInfo>();
        final JsonList array = json.optArray("appList");
        final int N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            final JsonMap obj = array.objectAt(i);
            try {
                final AppInfo info = parseAppInfo(obj);
                apps.add(info);
                // Only entries with a non-empty description are cached, keyed by their id.
                if (!TextUtils.isEmpty(info.description)) {
                    final String[] args = new String[1];
                    args[0] = info.id;
                    if (null != resp) ResponseCache.put(resp.getContext(), resp.getCacheTime(), info, "app_details", args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return apps;
    }


    private static AppInfo parseAppInfo(JsonMap obj) throws JsonParseException {
        final AppInfo info = new AppInfo();

        info.setId(obj.optString("id", ""));

        // isAd may arrive as a JSON boolean or as the string "true" or "false" in any case; any
        // other value, or a missing key, ends as false.
        final Object isAd = obj.opt("isAd");
        Boolean b = null;
        if (isAd instanceof Boolean) {
            b = (Boolean) isAd;
        } else if (isAd instanceof String) {
            final String s = (String) isAd;
            if ("true".equalsIgnoreCase(s)) {
                b = true;
            } else if ("false".equalsIgnoreCase(s)) {
                b = false;
            }
        }
        info.setAd(null != b ? b : false);
        // adType and adPosId default to "0" rather than "".
        info.setAdType(obj.optString("adType", "0"));
        info.setAdPositionId(obj.optString("adPosId", "0"));
        info.setName(obj.optString("name", ""));
        info.setAuthor(obj.optString("author", ""));
        info.setVersion(obj.optString("version", ""));
        info.setVersionCode(obj.optInt("versionCode", 0));
        info.setApkSize(obj.optString("apkSize", ""));
        info.setIconUrl(obj.optString("iconURL", ""));
        info.setPrice(obj.optString("price", ""));
        info.setOverview(obj.optString("overview", ""));
        info.setDescription(obj.optString("description", ""));
        info.setCertificationFlag(obj.optInt("certificationFlag", 0));
        // Each identifierFlag object is stored as a Screenshot pair, with the key taken from
        // "icon" and the value from "info".
        JsonList array = obj.optArray("identifierFlag");
        int N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            JsonMap picObj = array.objectAt(i);
            AppInfo.Screenshot screenshot = new AppInfo.Screenshot();
            screenshot.setKey(picObj.optString("icon", ""));
            screenshot.setValue(picObj.optString("info", ""));
            info.addIdentifierFlag(screenshot);
        }
        info.setWhatsNew(obj.optString("whatsNew", ""));
        info.setDownloadTimes(obj.optString("downloadTimes", ""));
        // description is read a second time with the same key and default, so the value set above
        // is kept.
        info.setDescription(obj.optString("description", ""));
        info.setDownloadUrl(obj.optString("downloadURL", ""));
        info.setUpdateTime(obj.optString("updateTime", ""));
        info.setAppContentType(obj.optInt("appContentType", 0));
        // Several setters here and below take keys unlike their names: setLastUpdated reads mcoin,
        // setWeight needGS, setScreenWidth packet and setRevision adFlag. When editing one of
        // them, change the key and the setter independently.
        info.setLastUpdated(obj.optInt("mcoin", 0));
        info.setFeatureImageUrl(obj.optString("featureImg", ""));
        info.setSourceType(obj.optInt("sourceType", 0));
        array = obj.optArray("screenshot");
        N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            // The screenshot and smallPic arrays hold plain strings, read with stringAt.
            final String tag = array.stringAt(i);
            info.addScreenshotUrl(tag);
        }
        array = obj.optArray("smallPic");
        N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            final String perm = array.stringAt(i);
            info.addSmallPic(perm);
        }
        info.setSignature(obj.optString("signature", ""));
        info.setMinSdkVersion(obj.optInt("minSdkVersion", 0));
        // Without a stars object, the star counts, rating count and rating stay at AppInfo's
        // defaults.
        JsonMap stars = obj.optObject("stars");
        if (null != stars) {
            final int oneStar = stars.optInt("1", 0);
            final int twoStars = stars.optInt("2", 0);
            final int threeStars = stars.optInt("3", 0);
            final int fourStars = stars.optInt("4", 0);
            final int fiveStars = stars.optInt("5", 0);
            info.setOneStarCount(oneStar);
            info.setTwoStarCount(twoStars);
            info.setThreeStarCount(threeStars);
            info.setFourStarCount(fourStars);
            info.setFiveStarCount(fiveStars);
            // The rating is the star-weighted mean truncated to one decimal. For example, counts
            // 1:1 and 5:2 give 11/3 = 3.666…, stored as 3.6. With no votes the score stays 0.0,
            // which avoids dividing by zero.
            final int ratingCount = oneStar + twoStars + threeStars + fourStars + fiveStars;
            // 加权评分
            double score = 0.0;
            if (0 != ratingCount) {
                score = ((double) (oneStar * 1 + twoStars * 2 + threeStars * 3 + fourStars * 4 + fiveStars * 5)) / (double) ratingCount;
            }
            // RoundingMode.DOWN cuts toward zero rather than rounding, so 4.99 becomes 4.9. The
            // one-decimal string is then parsed back to a float for setRating.
            final BigDecimal bd = BigDecimal.valueOf(score);
            final String sc = bd.setScale(1, RoundingMode.DOWN).toString();
            final float rating = Float.valueOf(sc);
            info.setRatingCount(ratingCount);
            info.setRating(rating);
        }
        info.setBrand(obj.optString("brand", ""));
        info.setWeight(obj.optInt("needGS", 0));
        info.setCategoryId(obj.optString("categoryId", ""));
        info.setFlagImageUrl(obj.optString("flagImgURL", ""));
        info.setCountryCode(obj.optString("countryCode", ""));
        info.setTrendImageUrl(obj.optString("trendImgURL", ""));
        info.setLiteDownloadUrl(obj.optString("liteDownloadURL", ""));
        info.setFileType(obj.optString("fileType", ""));
        info.setScreenWidth(obj.optInt("packet", 0));
        info.setDeepLink(obj.optString("crackInfo", ""));
        info.setAppType(obj.optInt("appType", 0));
        info.setPackageName(obj.optString("pkgName", ""));
        info.setRevision(obj.optInt("adFlag", 0));
        return info;
    }

}
