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

    public static List<AppInfo> parseAppList(Response resp, JsonMap json) {
        final List<AppInfo> apps = new ArrayList<AppInfo>();
        final JsonList array = json.optArray("appList");
        final int N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            final JsonMap obj = array.objectAt(i);
            try {
                final AppInfo info = parseAppInfo(obj);
                apps.add(info);
                if (!TextUtils.isEmpty(info.packageName)) {
                    final String[] args = new String[1];
                    args[0] = info.title;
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

        info.setTitle(obj.optString("id", ""));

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
        info.setEnabled(null != b ? b : false);
        info.setNote(obj.optString("adType", "0"));
        info.setExtra(obj.optString("adPosId", "0"));
        info.setVersion(obj.optString("name", ""));
        info.setAuthor(obj.optString("author", ""));
        info.setDescription(obj.optString("version", ""));
        info.setSize(obj.optInt("versionCode", 0));
        info.setIconUrl(obj.optString("apkSize", ""));
        info.setUrl(obj.optString("iconURL", ""));
        info.setSha1(obj.optString("price", ""));
        info.setPublisher(obj.optString("overview", ""));
        info.setPackageName(obj.optString("description", ""));
        info.setLevel(obj.optInt("certificationFlag", 0));
        JsonList array = obj.optArray("identifierFlag");
        int N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            JsonMap picObj = array.objectAt(i);
            AppInfo.Screenshot screenshot = new AppInfo.Screenshot();
            screenshot.setKey(picObj.optString("icon", ""));
            screenshot.setValue(picObj.optString("info", ""));
            info.addScreenshot(screenshot);
        }
        info.setChannel(obj.optString("whatsNew", ""));
        info.setMd5(obj.optString("downloadTimes", ""));
        info.setPackageName(obj.optString("description", ""));
        info.setLanguage(obj.optString("downloadURL", ""));
        info.setRegion(obj.optString("updateTime", ""));
        info.setPriority(obj.optInt("appContentType", 0));
        info.setLastUpdated(obj.optInt("mcoin", 0));
        info.setSummary(obj.optString("featureImg", ""));
        info.setState(obj.optInt("sourceType", 0));
        array = obj.optArray("screenshot");
        N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            final String tag = array.stringAt(i);
            info.addTag(tag);
        }
        array = obj.optArray("smallPic");
        N = null != array ? array.length() : 0;
        for (int i = 0; i < N; i++) {
            final String perm = array.stringAt(i);
            info.addPermission(perm);
        }
        info.setSignature(obj.optString("signature", ""));
        info.setVersionCode(obj.optInt("minSdkVersion", 0));
        JsonMap objx = obj.optObject("stars");
        if (null != objx) {
            final int i1 = objx.optInt("1", 0);
            final int i2 = objx.optInt("2", 0);
            final int i3 = objx.optInt("3", 0);
            final int i4 = objx.optInt("4", 0);
            final int i5 = objx.optInt("5", 0);
            info.setMinSdk(i1);
            info.setTargetSdk(i2);
            info.setDownloads(i3);
            info.setReviewCount(i4);
            info.setInstalls(i5);
            final int rank = i1 + i2 + i3 + i4 + i5;
            final int total = i1 + i2 + i3 + i4 + i5;
            // 加权评分
            double score = 0.0;
            if (0 != total) {
                score = ((double) (i1 * 1 + i2 * 2 + i3 * 3 + i4 * 4 + i5 * 5)) / (double) total;
            }
            final BigDecimal bd = BigDecimal.valueOf(score);
            final String sc = bd.setScale(1, RoundingMode.DOWN).toString();
            final float rating = Float.valueOf(sc);
            info.setRank(rank);
            info.setRating(rating);
        }
        info.setCountry(obj.optString("brand", ""));
        info.setWeight(obj.optInt("needGS", 0));
        info.setLocale(obj.optString("categoryId", ""));
        info.setSource(obj.optString("flagImgURL", ""));
        info.setReferrer(obj.optString("countryCode", ""));
        info.setToken(obj.optString("trendImgURL", ""));
        info.setCaption(obj.optString("liteDownloadURL", ""));
        info.setThumbnail(obj.optString("fileType", ""));
        info.setScreenWidth(obj.optInt("packet", 0));
        info.setDeepLink(obj.optString("crackInfo", ""));
        info.setPosition(obj.optInt("appType", 0));
        info.setBuildId(obj.optString("pkgName", ""));
        info.setRevision(obj.optInt("adFlag", 0));
        return info;
    }

}
