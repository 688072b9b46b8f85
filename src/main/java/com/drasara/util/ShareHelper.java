/*
 * Gathers static helpers used across the app's screens: package and APK metadata lookup, size and
 * date formatting, opening and sharing files through system intents, QR code building, and small
 * view tweaks. Many methods read or write one private SharedPreferences file. That file holds the
 * user's cached account JSON, a fallback nickname and icon index, an SD-card path, and scan and
 * share counters. The account helpers parse that JSON again each time they run, rather than
 * caching it. A sharing identity is chosen in one order: cached account data first, then the
 * stored fallback name, then the first device account of the queried type, then the device model.
 * The size formatters share roundToOneDecimal, and the day-comparison helpers share one rule that
 * treats 10-digit timestamps as seconds.
 */
package com.drasara.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.activity.AppDetailsActivity;
import com.drasara.android.activity.InviteFriendsActivity;
import com.drasara.android.ads.ReferrerReporter;
import com.drasara.bean.AppInfo;
import com.drasara.bean.AppItem;
import com.drasara.bean.FileItem;
import com.drasara.bean.PeerInfo;
import com.drasara.view.BaseDialog;
import com.beldavia.utils.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.glxn.qrgen.android.QRCode;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for the entire application
 * Provides utility methods for UI, data manipulation, sharing, etc.
 */
public final class ShareHelper {

    /**
     * Retrieves application information for a specific package.
     */
    public static AppItem getAppInfo(Context context, String packageName) {
        // Returns null for a null context, an unknown package or an out-of-memory error.
        AppItem app = null;
        if (context == null) {
            return app;
        }
        PackageManager pm = context.getPackageManager();
        app = new AppItem();
        app.packageName = packageName;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch below turns that into a null result and discards the partly filled item.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            String label = (String) pm.getApplicationLabel(packageInfo.applicationInfo);
            app.label = label;
            app.versionName = packageInfo.versionName;
            app.versionCode = packageInfo.versionCode;
            app.apkPath = packageInfo.applicationInfo.sourceDir;

            // Size and date fields keep their defaults when no file exists at the recorded source
            // path.
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            File apkFile = new File(sourceDir);
            if (apkFile.exists()) {
                app.sizeText = formatFileSize(apkFile.length());
                app.size = apkFile.length();
                app.modifiedText = formatDate(apkFile.lastModified());
                app.modified = apkFile.lastModified();
            }
            // A case-insensitive match against the running app's own package gives order 0 to the
            // app itself and 1 to every other package.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                app.sortOrder = 0;
            } else {
                app.sortOrder = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app = null;
        } catch (OutOfMemoryError oome) {
            app = null;
        }
        return app;
    }

    /**
     * Retrieves information from an APK archive file.
     */
    public static AppItem getArchiveInfo(Context context, String apkPath) {
        // item stays null unless the archive parses, so a null path or a file the package manager
        // cannot read yields null rather than an empty AppItem.
        AppItem item = null;
        AppItem app = new AppItem();
        PackageManager pm = context.getPackageManager();
        if (apkPath != null) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // An archive's ApplicationInfo has no install location, so both source paths are
                // pointed at the file before loadLabel, which reads the label from the archive's
                // resources.
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
                String label = applicationInfo.loadLabel(pm).toString();

                app.label = label;
                app.packageName = applicationInfo.packageName;
                // An archive without a version name reports "0" so that callers never see null
                // here.
                app.versionName = (packageInfo.versionName == null ? "0" : packageInfo.versionName);
                app.versionCode = packageInfo.versionCode;
                app.apkPath = apkPath;

                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    app.sizeText = formatFileSize(apkFile.length());
                    app.size = apkFile.length();
                    app.modifiedText = formatDate(apkFile.lastModified());
                    app.modified = apkFile.lastModified();
                }
                item = app;
            }
        }
        return item;
    }

    /**
     * Returns the formatted date (yyyy-MM-dd) from a timestamp.
     */
    private static String formatDate(long time) {
        // Formats in the device's default time zone and locale, so the same timestamp can fall on
        // different days on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * fileType 1 is the APK code from getFileTypeCode and goes to the installer helper; every
     * other code opens a view chooser.
     */
    public static void openFileByType(final Context context, final int fileType, final String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileType == 1) {
                DeviceUtils.openApkInstaller(context, fileName);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(fileName);
                // A missing file ends the call silently, with no intent and no error.
                if (file.exists()) {
                    Uri data = Uri.fromFile(file);
                    // The extension is taken from the file: URI string; when the MIME map has no
                    // entry, the wildcard type lets any viewer offer itself.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(data.toString());
                    String fileType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (fileType2 == null) {
                        fileType2 = "*/*";
                    }
                    intent.setDataAndType(data, fileType2);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_file_title)));
                }
            }
        }
    }

    /**
     * Performs the same lookup as the non-APK branch of openFileByType, but catches and logs any
     * exception from building or starting the intent, so a missing handler does not crash the
     * caller.
     */
    public static void openFileWithChooser(final Context context, final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(filePath);
                if (file.exists()) {
                    Uri data = Uri.fromFile(file);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(data.toString());
                    String fileType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (fileType2 == null) {
                        fileType2 = "*/*";
                    }
                    intent.setDataAndType(data, fileType2);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_file_title)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps an extension to the codes 0 unknown, 1 APK, 2 image, 3 audio and 4 video, ignoring
     * case.
     */
    public static int getFileTypeCode(final String fileName) {
        int type = 0;
        if (!TextUtils.isEmpty(fileName)) {
            String extension = "";
            try {
                // With no dot, lastIndexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, caught below, so extension stays empty and the
                // code is 0. Example: "Song.MP3" gives ".MP3" and code 3.
                extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            } catch (IndexOutOfBoundsException e) {
            }
            if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a") || extension.equalsIgnoreCase(".aac")
                    || extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".flac")) {
                type = 3;
            } else if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")
                    || extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".tiff")) {
                type = 2;
            } else if (extension.equalsIgnoreCase(".m4v") || extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".wmv")
                    || extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".ogg")) {
                type = 4;
            } else if (extension.equalsIgnoreCase(".apk")) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * 发送反馈邮件
     */
    public static void sendFeedbackMail(final Activity activity, final String appName) {
        String[] myEmails = new String[] { "feedback@mail.example" };
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Only the first array entry is used as the mailto recipient, escaped by Uri.encode.
            intent.setData(Uri.parse("mailto:" + Uri.encode(myEmails[0])));
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            // Blank lines lead the body so the user types above a divider block that carries the
            // install referrer and the distribution channel.
            String MESSAGE = "\n\n\n" + "--------------------------\n" + "referrer:"
                    + ReferrerReporter.getInstallReferrerBackup(activity) + "\nC:" + ChannelHelper.getChannel(activity)
                    + "\n--------------------------";
            intent.putExtra(Intent.EXTRA_TEXT, MESSAGE);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.about_contact_us_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context; otherwise a content string is always built, but the bitmap
     * can still be null when encoding runs out of memory.
     */
    public static Bitmap getShareQrCode(Context context, final String ssid) {
        if (context == null)
            return null;
        String account_share_id = DeviceUtils.getShareId(context);
        String account_nick = Build.MODEL;
        String account_head = "";
        int account_default_headicon = 0;

        // With cached account data, the QR code carries the account share id, nickname, head-icon
        // URL and icon flag 1. Without it, the code carries the device share id, the fallback
        // nickname and the stored icon index.
        if (hasAccountInfo(context)) {
            account_share_id = getAccountShareId(context);
            account_nick = getAccountNick(context);
            account_head = getAccountHeadIcon(context);
            account_default_headicon = 1;
        } else {
            account_nick = getDefaultUserName(context, Build.MODEL);
            account_default_headicon = getDefaultHeadIcon(context);
        }
        String m_ssid = ssid;
        try {
            // Each value is URL-encoded before it is joined into the query; UTF-8 is a charset
            // every Java platform supports, so the empty catch is not expected to run.
            account_share_id = URLEncoder.encode(account_share_id, "UTF-8");
            account_nick = URLEncoder.encode(account_nick, "UTF-8");
            m_ssid = URLEncoder.encode(ssid, "UTF-8");
            // The head URL is encoded only when present, because whether it is empty decides which
            // query form is built below.
            if (!TextUtils.isEmpty(account_head)) {
                account_head = URLEncoder.encode(account_head, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }

        String content = "";
        // A nonempty head URL is sent as headurl. Otherwise defaulticontype carries the stored
        // icon index, or the value 1 for an account that has no head URL.
        if (!TextUtils.isEmpty(account_head)) {
            content = "http://www.hotspot.example/con?type=1&ssid=" + m_ssid + "&shareid=" + account_share_id + "&username=" + account_nick
                    + "&headurl=" + account_head;
        } else {
            content = "http://www.hotspot.example/con?type=1&ssid=" + m_ssid + "&shareid=" + account_share_id + "&username=" + account_nick
                    + "&defaulticontype=" + account_default_headicon;
        }
        // The QR side length comes from a dimension resource, so the result is a square bitmap of
        // that many pixels.
        int defaultIconSize = context.getResources().getDimensionPixelSize(R.dimen.hotspot_send_qrcode_icon_size);
        Bitmap bitmap = encodeQrBitmap(content, defaultIconSize);
        return bitmap;
    }

    public static Bitmap encodeQrBitmap(String content, int size) {
        Bitmap bitmap = null;
        try {
            // The library renders the content as encoded image bytes of size by size pixels, and
            // BitmapFactory decodes them; an out-of-memory error leaves the result null.
            byte[] bytes = QRCode.from(content).withSize(size, size).stream().toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    /**
     * Returns fdefault unchanged for a null context. Otherwise the stored fallback name is tried
     * first, then the local part of the first device account, then fdefault.
     */
    public static String getDefaultUserName(Context context, String fdefault) {
        if (context != null) {
            String user_name = null;
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            user_name = pref.getString("SP_USER_HEAD_DEFAULT_NAME", null);
            if (!TextUtils.isEmpty(user_name)) {
                fdefault = user_name;
            } else {
                AccountManager acct_manager = AccountManager.get(context);
                Account mAccount = getGoogleAccount(acct_manager);
                if (mAccount != null) {
                    String account_name = mAccount.name;
                    // Only an account name that contains '@' is used: "x@y" gives "x", while a
                    // name without '@' keeps fdefault.
                    if (!TextUtils.isEmpty(account_name) && account_name.contains("@")) {
                        fdefault = account_name.split("@")[0];
                    }
                }
            }
        }
        return fdefault;
    }

    /**
     * Returns 0 both for a null context and when no index has been stored.
     */
    public static int getDefaultHeadIcon(Context context) {
        int iconId = 0;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            iconId = pref.getInt("SP_USER_HEAD_DEFAULT_ICON", iconId);
        }
        return iconId;
    }

    /**
     * commit writes synchronously, so a later read in this process sees the new index.
     */
    public static void setDefaultHeadIcon(Context context, int iniconid) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SP_USER_HEAD_DEFAULT_ICON", iniconid);
        editor.commit();
    }

    /**
     * Resolves an index into the head_icon_array resource; a negative or out-of-range index and a
     * null context all give 0, which is not a valid resource id.
     */
    public static int getHeadIconResId(Context context, int iniconid) {
        int res_id = 0;
        if (context != null && iniconid >= 0) {
            TypedArray m_icons_new = context.getResources().obtainTypedArray(R.array.head_icon_array);
            if (iniconid < m_icons_new.length()) {
                res_id = m_icons_new.getResourceId(iniconid, 0);
                m_icons_new.recycle();
            }
        }
        return res_id;
    }

    /**
     * getDefaultUserName and getUserDisplayName read this stored name before they consult any
     * device account.
     */
    public static void setDefaultUserName(Context context, String usernameString) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SP_USER_HEAD_DEFAULT_NAME", usernameString);
        editor.commit();
    }

    /**
     * 判断是否安装facebook客户端
     */
    public static boolean isFacebookInstalled(Context context) {
        // Presence is detected only through getPackageInfo: NameNotFoundException leaves
        // packageInfo null and the result false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否安装google play
     */
    public static boolean isGooglePlayInstalled(Context context) {
        // Applies the same presence check to a different package name; any exception other than
        // NameNotFoundException propagates to the caller.
        boolean installed = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    /**
     * 打开app details界面
     *
     * @param context
     * @param pkg
     *            包名
     * @param icon
     *            应用图标地址
     * @param name
     *            应用名
     * @param size
     *            大小
     * @param category
     *            类型
     */
    public static void startAppDetails(Context context, String pkg, String icon, String name, String size, String category,
            String des, String apk, List<String> screenshotlist, String author, String version) {
        // Each argument becomes a string extra for AppDetailsActivity under the keys shown; apk is
        // stored under downloadurl and des under description.
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        intent.putExtra("size", size);
        intent.putExtra("category", category);
        intent.putExtra("downloadurl", apk);
        intent.putExtra("description", des);
        intent.putExtra("author", author);
        intent.putExtra("version", version);
        // The list is copied into an ArrayList because the array-list extra takes that type; a
        // null screenshotlist throws NullPointerException in the constructor.
        intent.putStringArrayListExtra("screenshotlist", new ArrayList<String>(screenshotlist));
        context.startActivity(intent);
    }

    /**
     * Unlike getDefaultUserName, cached account data is checked first, and a device account name
     * is split at '@' even when it has none, so "tablet" stays "tablet". A null context returns
     * the device model.
     */
    public static String getUserDisplayName(Context context) {
        String account_nick = Build.MODEL;
        if (context != null) {
            if (hasAccountInfo(context)) {
                account_nick = getAccountNick(context);
            } else {
                String user_name = null;
                SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
                user_name = pref.getString("SP_USER_HEAD_DEFAULT_NAME", null);
                if (!TextUtils.isEmpty(user_name)) {
                    account_nick = user_name;
                } else {
                    AccountManager acct_manager = AccountManager.get(context);
                    Account mAccount = getGoogleAccount(acct_manager);
                    if (mAccount != null) {
                        String account_name = mAccount.name;
                        if (!TextUtils.isEmpty(account_name)) {
                            account_nick = account_name.split("@")[0];
                        }
                    }
                }
            }
        }
        return account_nick;
    }

    /** 判断是否有帐号信息 **/
    private static boolean hasAccountInfo(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            if (pref != null) {
                String accString = pref.getString("my_account_info", "");
                if (!TextUtils.isEmpty(accString)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 获取缓存的帐号昵称信息，没有帐号信息或解析失败时返回系统model name **/
    private static String getAccountNick(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            if (pref != null) {
                String accString = pref.getString("my_account_info", "");
                if (!TextUtils.isEmpty(accString)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(accString);
                        // Valid JSON that lacks usernick gives an empty string from optString, not
                        // the model name.
                        return json.optString("usernick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return android.os.Build.MODEL;
        }
        return null;
    }

    /**
     * Returns the first account the manager lists for the queried type, or null when there is
     * none; which account comes first depends on the manager's ordering.
     */
    private static Account getGoogleAccount(AccountManager manager) {
        Account[] accounts = manager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
            return account;
        }
        return null;
    }

    /**
     * Uses binary units and one decimal from roundToOneDecimal, with no space before the unit. For
     * example, 1,610,612,736 bytes gives "1.5GB", 1,572,864 gives "1.5MB", 1,536 gives "1.5KB",
     * and 500 gives "500B".
     */
    public static String formatFileSize(long bytes) {
        StringBuffer text = new StringBuffer();
        if (bytes >= 1073741824L) {
            String str4 = String.valueOf(roundToOneDecimal(bytes / 1.073741824E9D));
            text.append(str4).append("GB");
            return text.toString();
        } else if (bytes >= 1048576L) {
            String str3 = String.valueOf(roundToOneDecimal(bytes / 1048576.0D));
            text.append(str3).append("MB");
            return text.toString();
        } else if (bytes >= 1048L) {
            String str2 = String.valueOf(roundToOneDecimal(bytes / 1024.0D));
            text.append(str2).append("KB");
            return text.toString();
        } else {
            String str1 = String.valueOf(bytes);
            text.append(str1).append("B");
        }
        return text.toString();
    }

    public static String roundToOneDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so only exactly representable ties
        // round down: 1.25 gives "1.2", while 1.35 (stored slightly above) gives "1.4".
        BigDecimal rounded = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_DOWN);
        if (rounded == null) {
            return "unknown";
        }
        return rounded.toString();
    }

    /**
     * 获取应用图标
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        Bitmap bitmap = null;
        try {
            // The running app's own package is served from a bundled drawable instead of the
            // package manager.
            if (!TextUtils.isEmpty(packageName) && packageName.equalsIgnoreCase(context.getPackageName())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_shortcut_hotspot);
            } else {
                PackageManager pm = context.getPackageManager();
                // getApplicationIcon throws NameNotFoundException for an unknown package, and the
                // catch below returns null.
                Drawable icon = pm.getApplicationIcon(packageName);
                // From API 26 the icon need not be a BitmapDrawable, so it is drawn onto a new
                // ARGB_8888 bitmap at its intrinsic size. Below 26 it is cast directly, and a
                // failed cast also ends in null through the catch.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (icon == null) {
                        return null;
                    }
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                } else {
                    BitmapDrawable bd = (BitmapDrawable) icon;
                    bitmap = bd.getBitmap();
                }
            }
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Prefixes the stored userid with "share-" unless it already starts with "share": "42" gives
     * "share-42", and "share-42" stays unchanged. Returns null for a null context, missing account
     * data, an empty userid or unparseable JSON.
     */
    private static String getAccountShareId(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            if (pref != null) {
                String accString = pref.getString("my_account_info", "");
                if (!TextUtils.isEmpty(accString)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(accString);
                        String userid = json.optString("userid");
                        if (!TextUtils.isEmpty(userid)) {
                            return userid.startsWith("share") ? userid : "share-" + userid;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns headicon, which is empty when the field is absent from valid JSON; returns null when
     * there is no account data or the JSON fails to parse. getShareQrCode treats both empty and
     * null as no head URL.
     */
    private static String getAccountHeadIcon(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
            if (pref != null) {
                String accString = pref.getString("my_account_info", "");
                if (!TextUtils.isEmpty(accString)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(accString);
                        return json.optString("headicon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Truncates with integer division, so 1,536 gives "1KB" and 5,500,000 gives "5 MB"; the MB and
     * GB forms carry a space while B and KB do not.
     */
    public static String formatSizeShort(long size) {
        String fileSize = "";
        if (size < 1024) {
            fileSize = String.valueOf(size) + "B";
        } else if (size < (1024 * 1024)) {
            fileSize = String.valueOf(size / 1024) + "KB";
        } else if (size < (1024 * 1024 * 1024)) {
            fileSize = String.valueOf((size / (1024 * 1024))) + " MB";
        } else {
            fileSize = String.valueOf((size / (1024 * 1024 * 1024))) + " GB";
        }
        return fileSize;
    }

    /**
     * Uses the same identity order as the QR code: the account share id when account data is
     * cached, else the device share id. It is null for a null context and can be null when the
     * account id cannot be read.
     */
    public static String getShareUserId(Context context) {
        if (context == null)
            return null;
        String userId = "";
        if (hasAccountInfo(context)) {
            userId = getAccountShareId(context);
        } else {
            userId = DeviceUtils.getShareId(context);
        }
        return userId;
    }

    public static String formatTimeOfDay(final long timeMillis) {
        String timeOfDay = null;
        try {
            // Subtracting the default zone's raw offset cancels the offset the formatter adds, so
            // 3,723,000 ms prints as 01:02:03 when no daylight saving applies; values of a day or
            // more wrap around, and a thrown exception leaves null.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // 24H
            timeOfDay = sdf.format(timeMillis - TimeZone.getDefault().getRawOffset());
        } catch (Exception e) {
        }
        return timeOfDay;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus is null when no view has focus, and the resulting
                // NullPointerException is caught, so the call then does nothing.
                imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException e) {

            }
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Any lookup failure is logged and the empty string is returned.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void highlightText(Context context, TextView textView, float sizeMultiplierOfOldText, String oldText, String allText,
            int color) {
        // Styles only the first occurrence of oldText in allText and sets nothing when it is
        // absent; color is a color resource id, not an ARGB value, because it goes through
        // getColor.
        if (textView == null || context == null || TextUtils.isEmpty(allText)) {
            return;
        }
        SpannableString text = new SpannableString(allText);
        int startIndex = allText.indexOf(oldText);
        if (startIndex == -1) {
            return;
        }
        // A multiplier of 0 or less skips the size span but still applies the color.
        if (!TextUtils.isEmpty(text) && sizeMultiplierOfOldText > 0) {
            text.setSpan(new RelativeSizeSpan(sizeMultiplierOfOldText), startIndex, startIndex + oldText.length(), 0);
        }
        // The builder keeps the size span already set on text, so both spans cover the same range.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), startIndex, startIndex + oldText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    public static void addTotalShareSize(Context context, final long shareSize) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        // Adds shareSize to a running total; the read and the asynchronous apply are separate
        // steps.
        long totalSize = pref.getLong("share_total_size", 0L);
        totalSize += shareSize;
        pref.edit().putLong("share_total_size", totalSize).apply();
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Returns 0 when the lookup throws.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getFileNameFromPath(String fileFullPath) {
        String fileName = "";
        // Returns the part after the last '/': "dir/a.apk" gives "a.apk", while a path with no
        // slash gives "", and a null path throws.
        int index = fileFullPath.lastIndexOf('/');
        if (index != -1) {
            fileName = fileFullPath.substring(index + 1);
        }
        return fileName;
    }

    public static Map<String, String> parseUrlParams(String url) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Query pairs are decoded as UTF-8, and a repeated name keeps its last value
            // ("?a=1&a=2" gives a=2). A URL that cannot be parsed, or any thrown exception,
            // returns null; a valid URL with no query gives an empty map.
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
            for (NameValuePair param : params) {
                map.put(param.getName(), param.getValue());
            }
            return map;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断两个时间是否属于同一天
     *
     * @param time
     *            时间戳，既可以是10位数字，也可以是13位
     */
    public static boolean isSameDay(long time, long compareTime) {
        String pTime = String.valueOf(time);
        String cTime = String.valueOf(compareTime);
        // Values exactly 10 digits long are taken as seconds and scaled to milliseconds, so
        // 1234567890 becomes 1234567890000; any other length is used as milliseconds.
        time = pTime.length() == 10 ? time * 1000 : time;
        compareTime = cTime.length() == 10 ? compareTime * 1000 : compareTime;
        // Compares year, month and day in the default time zone, so two instants a few hours apart
        // can differ near midnight.
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(time));
        int pYear = instance.get(Calendar.YEAR);
        int pMonth = instance.get(Calendar.MONTH);
        int pDay = instance.get(Calendar.DAY_OF_MONTH);
        instance.setTime(new Date(compareTime));
        int cYear = instance.get(Calendar.YEAR);
        int cMonth = instance.get(Calendar.MONTH);
        int cDay = instance.get(Calendar.DAY_OF_MONTH);
        return (pYear == cYear) && (pMonth == cMonth) && (pDay == cDay);
    }

    public static Date findMatchingDateKey(Date date, Map<Date, List<FileItem>> fGroups) {
        if (fGroups.size() == 0)
            return null;
        // Returns the first key, in the map's iteration order, that falls on the same calendar day
        // as date; no match gives null.
        for (Map.Entry<Date, List<FileItem>> entry : fGroups.entrySet()) {
            Date key = entry.getKey();
            if (isSameDay(key.getTime(), date.getTime())) {
                return key;
            }
        }
        return null;
    }

    public static String formatRelativeDate(Date fd) {
        // A null date and any date on the current day both give "Today". Other days use "MMM dd"
        // within the current year, or "MMM dd, yyyy" otherwise, in the default locale.
        if (fd == null)
            return "Today";
        String str = String.valueOf(fd.getTime());
        // A date whose millisecond value has 10 digits is read as seconds, the same rule isSameDay
        // applies.
        Date processsedDate = str.length() == 10 ? new Date(fd.getTime() * 1000) : fd;
        if (isSameDay(processsedDate.getTime(), System.currentTimeMillis())) {
            return "Today";
        }
        String formattedDate = "Today";
        long time = processsedDate.getTime();
        long compareTime = System.currentTimeMillis();
        String pTime = String.valueOf(time);
        String cTime = String.valueOf(compareTime);
        // This repeats the seconds rule on values that may already be scaled; a scaled value has
        // 13 digits, so it is not multiplied again.
        time = pTime.length() == 10 ? time * 1000 : time;
        compareTime = cTime.length() == 10 ? compareTime * 1000 : compareTime;
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(time));
        int pYear = instance.get(Calendar.YEAR);
        instance.setTime(new Date(compareTime));
        int cYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sdf = pYear == cYear ? new SimpleDateFormat("MMM dd") : new SimpleDateFormat("MMM dd, yyyy");
        try {
            formattedDate = sdf.format(processsedDate);
        } catch (IllegalArgumentException e) {
        }
        return formattedDate;
    }

    public static boolean isSpecialChannel(Context context) {
        boolean isSpecialChannel = false;
        try {
            String currentChannel = ChannelHelper.getChannel(context);
            // True only when the channel string equals the fixed value compared here; any
            // exception from reading the channel gives false.
            isSpecialChannel = "10001".equals(currentChannel);
        } catch (Exception e) {
        }
        return isSpecialChannel;
    }

    /**
     * 获取设备信息
     */
    public static AppInfo getDeviceInfo(Context context) {
        AppInfo info = new AppInfo();
        // Combines the fallback nickname, which is the device model when none is found, with the
        // stored head-icon index.
        info.name = getDefaultUserName(context, Build.MODEL);

        info.iconIndex = getDefaultHeadIcon(context);

        return info;
    }

    /**
     * 平板配置
     */
    public static boolean isTabletScreen(Context context) {
        // Both the large and the xlarge screen-size classes count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static void lockPortrait(Activity activity) {
        try {
            // Phones are locked to portrait and tablets keep their orientation; any exception from
            // the request is ignored.
            if (!isTabletScreen(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
    }

    public static void setImageResourceCompat(Context context, ImageView v, int resId) {
        if (context == null || v == null || resId < 0) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;

        // Only screens below xxhdpi density (3.0) are changed. There the xxhdpi variant is loaded
        // and scaled down, with setImageResource as the fallback; on denser screens the view is
        // left untouched.
        if (density < 3.0) { // 小于xxhdpi尺寸

            Drawable fixed1 = getXxhdpiDrawable(context, resId);

            if (fixed1 != null) {
                v.setImageDrawable(fixed1);
            } else {
                v.setImageResource(resId);
            }
        }
    }

    @TargetApi(15)
    private static Drawable getXxhdpiDrawable(Context context, int id) {
        Drawable drawable = null;
        try {
            // Returns null below API 15 or when loading throws; from API 21 the overload with a
            // null theme is used.
            if (Build.VERSION.SDK_INT >= 15) {
                if (Build.VERSION.SDK_INT < 21) {
                    drawable = context.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_XXHIGH);
                } else {
                    drawable = context.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_XXHIGH, null);
                }
            }
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * 将灰色文字改为黑色
     */
    public static CharSequence toBlackText(String text) {
        CharSequence sequence = text;
        // Null or empty text is returned as is; otherwise one span colors the whole string black.
        if (!TextUtils.isEmpty(text)) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss.length(), 0);
            sequence = ss;
        }
        return sequence;
    }

    /**
     * 判断两个数的比值是否达到阈值（按分母大小分别为0.1%、1%或10%）
     */
    public static boolean hasRatioAtLeastOnePercent(final long num, final long deno) {
        int criterion = 0;
        long scale = deno / 1073741824L;
        if (scale > 0) {
            criterion = 1000;
        } else {
            criterion = (deno / 1048576L > 0) ? 100 : 10;
        }
        // Integer arithmetic truncates: with deno 2 GiB and num 3 MiB, 1000 × 3 / 2048 gives 1, so
        // the result is true; deno must be nonzero or the divisions throw ArithmeticException.
        return criterion * num / deno >= 1L;
    }

    /**
     * 解析设备名称字符串
     */
    public static PeerInfo parseShareName(String shareName) {
        // The greedy first group runs to the last "-ic" followed by digits, so
        // "SAPPS_my-ic-tab-ic12x" gives nickname "my-ic-tab" and icon 12; find() lets the prefix
        // appear anywhere in the name.
        Pattern pattern = Pattern.compile("SAPPS_(.+)-ic(\\d+).*");
        Matcher matcher = pattern.matcher(shareName);
        PeerInfo info = new PeerInfo(shareName);
        if (matcher.find()) {
            info.nickname = matcher.group(1);
            info.iconIndex = 0;
            if (matcher.groupCount() > 1) {
                try {
                    // A digit run too long for an int throws NumberFormatException, which leaves
                    // the icon index at 0.
                    info.iconIndex = Integer.valueOf(matcher.group(2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A name with the prefix but no icon suffix gets only a nickname, and iconIndex is not
            // set here; a name without the prefix sets neither field.
            pattern = Pattern.compile("SAPPS_(.+)");
            matcher = pattern.matcher(shareName);
            if (matcher.find()) {
                info.nickname = matcher.group(1);
            }
        }
        return info;
    }

    /**
     * 显示热点兼容性错误提示
     */
    public static void showHotspotCompatDialog(final Context context) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(context.getString(R.string.hotspot_compat_issue_title));
        dialog.setMessage(context.getString(R.string.hotspot_compat_issue_msg));
        // The positive button opens the invite screen and then dismisses the dialog; no other
        // button is set here.
        dialog.setPositiveButton(R.string.share_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InviteFriendsActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 分享应用下载地址
     */
    public static void shareDownloadUrls(Context context, List<FileItem> selected) {
        // Sends the selected items' names and download URLs as plain text through a chooser; any
        // exception, such as having no matching activity, is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_downloadurl_intent_title));
            String urlList = buildUrlList(selected);
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_downloadurl_intent_content, urlList));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_downloadurl_intent_dialog_title)));
        } catch (Exception e) {
        }
    }

    private static String buildUrlList(List<FileItem> fItems) {
        // Returns null for a null or empty list; otherwise each item becomes one "name  :  url"
        // line ending in a newline.
        if (fItems == null || fItems.size() == 0)
            return null;
        StringBuilder builder = new StringBuilder();
        for (FileItem item : fItems) {
            builder.append(item.name).append("  :  ").append(item.downloadUrl).append("\n");
        }
        return builder.toString();
    }

    @TargetApi(11)
    public static void copyToClipboard(final Context context, final String text) {
        // Below API 11 the text-only clipboard call is used; from API 11 the text goes in as
        // ClipData labeled "simple text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Returns {width, height} in pixels from the default display.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[] { screenWidth, screenHeight };
    }

    /**
     * Writes a JPEG at quality 100; any exception, including a failed open, returns false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, final File destFile) {
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void shareImage(Context context, final String filePath, String shareText) {
        String subject = context.getString(R.string.share_image_title);
        // The same string resource serves as both subject and title, with the title formatted
        // using the app name.
        String subtitle = context.getString(R.string.share_image_title, context.getString(R.string.app_name));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_TITLE, subtitle);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        File f = new File(filePath);
        // Only a file that exists is shared; a missing one returns before any type is chosen.
        if (!f.exists()) {
            return;
        }
        Uri fileUri = Uri.fromFile(f);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The type is everything after the last dot, so a path with no dot yields the whole path.
        // Only lowercase "png" and "jpg" proceed, and everything else returns without starting an
        // activity.
        String type = filePath.substring(filePath.lastIndexOf('.') + 1);
        if (type.equals("png")) {
            intent.setType("image/png");
        } else if (type.equals("jpg")) {
            intent.setType("image/jpg");
        } else {
            return;
        }
        try {
            context.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long[] getStorageInfo() {
        long[] storageInfos = null;
        try {
            // Returns {total, used, free} in bytes for external storage, or three zeros if StatFs
            // fails.
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            // Block size and counts are held in long variables before multiplying, so sizes above
            // 2 GiB do not overflow.
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long freeBlocks = statFs.getAvailableBlocks();
            long sdCardTotalSize = totalBlocks * blockSize;
            long sdCardUsedSize = totalBlocks * blockSize - freeBlocks * blockSize;
            long freeSize = freeBlocks * blockSize;
            storageInfos = new long[] { sdCardTotalSize, sdCardUsedSize, freeSize };
        } catch (Exception e) {
            storageInfos = new long[] { 0, 0, 0 };
        }
        return storageInfos;
    }

    public static void installApk(Context context, File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmptyList(List<?> source) {
        return source == null || source.size() == 0;
    }

    public static void saveTimestamp(final Context context, final String key) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the current wall-clock time under the caller's key and commits it synchronously.
        editor.putLong(key, System.currentTimeMillis());
        editor.commit();
    }

    public static void resetImageView(final ImageView imageiew) {
        // Clears any color filter and restores full opacity (255).
        imageiew.setColorFilter(null);
        imageiew.setAlpha(255);
    }

    public static void cacheAppIcons(Context ctx, final String jsonArray) {
        // Writes one PNG per package named in a JSON array of objects with a pkgName field, as
        // package.png in the icon cache directory. Existing files are skipped, so a changed icon
        // is not refreshed.
        String iconCacheDir = FileUtils.getIconCachePath();
        File dir = new File(iconCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!jsonArray.isEmpty()) {
            JSONArray apps = null;
            try {
                apps = new JSONArray(jsonArray);
                // A JSONException, such as from an entry without pkgName, stops the whole loop,
                // while an IOException for one icon is caught inside and the loop continues.
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject obj = apps.getJSONObject(i);
                    String packageName = obj.getString("pkgName");
                    if (!packageName.isEmpty() && !iconCacheDir.isEmpty()) {
                        File iconDestination = new File(iconCacheDir, packageName + ".png");
                        if (!iconDestination.exists()) {
                            try {
                                Drawable iconDrawable = getAppIconDrawable(ctx, packageName);
                                if (iconDrawable != null) {
                                    Bitmap iconBitmap = null;
                                    // A BitmapDrawable's own bitmap is reused directly; any other
                                    // drawable is rasterized below.
                                    if (iconDrawable instanceof BitmapDrawable) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
                                        if (bitmapDrawable.getBitmap() != null) {
                                            iconBitmap = bitmapDrawable.getBitmap();
                                        }
                                    }
                                    if (iconBitmap == null) {
                                        // A drawable with no intrinsic size cannot be rasterized,
                                        // so no file is written for it.
                                        if (iconDrawable.getIntrinsicWidth() <= 0 || iconDrawable.getIntrinsicHeight() <= 0) {
                                            iconBitmap = null;
                                        } else {
                                            iconBitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(),
                                                    iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(iconBitmap);
                                            iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                            iconDrawable.draw(canvas);
                                        }
                                    }
                                    if (iconBitmap != null) {
                                        iconDestination.createNewFile();
                                        FileOutputStream iconFileOutputStream = new FileOutputStream(iconDestination);
                                        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, iconFileOutputStream);
                                        iconFileOutputStream.flush();
                                        iconFileOutputStream.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取App图标，直接由PackageManager获取 **/
    public static Drawable getAppIconDrawable(Context context, String pkgName) {
        // Returns null for a null context, an unknown package or an out-of-memory error while
        // loading.
        Drawable icon = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                icon = pi.applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oome) {

            }
        }
        return icon;
    }

    public static String getAppPathConfig(String jsonString) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        // Returns the JSON text of data.appPathConfig, or an empty string when the input does not
        // parse, has no data object, or data has no such array.
        String result = "";
        try {
            jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.optJSONObject("data");
            jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("appPathConfig");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            result = jsonArray.toString();
        }
        return result;
    }

    public static String sha1OfFile(final String fName) {
        MessageDigest md = null;
        FileInputStream fInputStream = null;
        try {
            // Streams the file in 1 KB chunks into SHA-1 and returns 40 lowercase hex digits; a
            // missing or unreadable file gives an empty string.
            md = MessageDigest.getInstance("SHA1");
            fInputStream = new FileInputStream(fName);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fInputStream.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits so that substring(1) keeps a leading zero:
                // byte 0x0a gives "10a" and then "0a".
                hexString.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on every path, and a failing close is ignored.
            if (fInputStream != null) {
                try {
                    fInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    public static Intent buildShareIntent(Context context, List<FileItem> selected) {
        try {
            // Builds the same text as shareDownloadUrls but also passes the package name as a
            // second format argument; it returns the intent without starting it, or null if
            // building throws.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_downloadurl_intent_title));
            String urlList = buildUrlList(selected);
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_downloadurl_intent_content, urlList, context.getPackageName()));
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean hasSdCardPath(Context context) {
        // True when a nonempty SD-card path is stored.
        String sdCardPath = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE).getString("sd_card_path",
                "");
        return !TextUtils.isEmpty(sdCardPath);
    }

    public static String getSdCardPath(Context context) {
        String sdCardPath = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE).getString("sd_card_path",
                "");
        return sdCardPath;
    }

    public static void saveScannedJunkSize(final Context context, final long size) {
        // This and the save helpers below each commit one scan-state value synchronously to the
        // shared preferences file.
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        pref.edit().putLong("scanned_junk_size", size).commit();
    }

    public static void saveEmptyFilesCount(final Context context, final int count) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        pref.edit().putInt("scanned_empty_files_count", count).commit();
    }

    public static void saveLastScanTime(final Context context, final long time) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        pref.edit().putLong("last_scan_time", time).commit();
    }

    public static void saveScanComplete(final Context context, final boolean isCompleted) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        pref.edit().putBoolean("is_scan_complete", isCompleted).commit();
    }

    public static void saveCleanComplete(final Context context, final boolean isCompleted) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        pref.edit().putBoolean("is_clean_complete", isCompleted).commit();
    }

    public static boolean isScanExpired(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ZalveVia", Activity.MODE_PRIVATE);
        // True when more than five minutes have passed since last_scan_time; with no stored time
        // the default of 0 makes it true, and a clock set back before the stored time makes it
        // false.
        long lastTime = pref.getLong("last_scan_time", 0L);
        long deltaTime = System.currentTimeMillis() - lastTime;
        if (deltaTime > 5 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        // Reads the platform's status_bar_height dimension and returns 0 when the identifier is
        // not found.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 将文件大小转换为纯数字与单位
    public static String[] formatSizeParts(long showSize) {
        // Uses the same thresholds and rounding as formatFileSize but returns the number and unit
        // separately: 1,572,864 gives {"1.5", "MB"} and 800 gives {"800", "B"}.
        String[] parts = new String[2];
        if (showSize >= 1024 * 1024 * 1024) {
            final String numberPart = String.valueOf(roundToOneDecimal(showSize / (1024.0D * 1024 * 1024)));
            parts[0] = numberPart;
            parts[1] = "GB";
            return parts;
        } else if (showSize >= 1048576L) {
            final String numberPart = String.valueOf(roundToOneDecimal(showSize / 1048576.0D));
            parts[0] = numberPart;
            parts[1] = "MB";
        } else if (showSize >= 1048L) {
            final String numberPart = String.valueOf(roundToOneDecimal(showSize / 1024.0D));
            parts[0] = numberPart;
            parts[1] = "KB";
        } else {
            parts[0] = String.valueOf(showSize);
            parts[1] = "B";
        }
        return parts;
    }

}
