/*
 * Sends one file to a server as a single-part multipart/form-data POST and returns the response
 * body as a string. The constructor builds a Base64-encoded JSON header of device, app, install
 * and account details, plus the boundary strings, and keeps them fixed for the instance.
 * uploadFile then writes the part header, streams the file and writes the closing boundary. The
 * request body has a precomputed fixed length, and the optional listener gets the running count of
 * file bytes sent.
 */
package com.drasara.android.upload;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drasara.android.ServerSetting;
import com.drasara.util.AccountHelper;
import com.drasara.util.ChannelHelper;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.referrer.ReferrerHelper;
import com.beldavia.utils.Base64Encoder;
import com.beldavia.utils.DeviceUtils;
import com.beldavia.utils.NetworkUtils;
import com.fw.basemodules.util.InstallInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class MultipartUploader {

    /**
     * Made from the construction time in milliseconds, so two uploaders created in the same
     * millisecond share a boundary.
     */
    private final String boundary;

    private static final String LINE_FEED = "\r\n";

    /**
     * Sent as the Basic-Info request header on every upload from this instance; it holds the
     * literal "null" if building it failed.
     */
    private String basicInfo;

    /**
     * With a 13-digit millisecond value the boundary has 19 characters, so this closing marker is
     * 2 + 2 + 19 + 2 + 2 = 27 characters long.
     */
    private final String endBoundary;

    private String serverUrl;
    private ProgressListener progressListener;

    /**
     * Stores the upload URL and listener, builds the encoded Basic-Info header
     * and the multipart boundaries.
     *
     * @param requestURL upload URL
     */
    public MultipartUploader(String requestURL, Context context,
                             ProgressListener listener) {
        serverUrl = requestURL;
        progressListener = listener;
        // Device details are read once here, so later changes, such as a different network type,
        // are not seen by uploads from this instance.
        basicInfo = buildBasicInfo(context);

        boundary = "===" + System.currentTimeMillis() + "===";

        endBoundary = LINE_FEED + "--" + boundary + "--" + LINE_FEED;
    }

    /**
     * Collects SDK level, app version, model, ids, channel, network, SIM operator and install data
     * into a JSON object, then Base64-encodes its default-charset bytes.
     */
    private static String buildBasicInfo(Context context) {
        String basicInfo;
        try {
            JSONObject jsonObject = new JSONObject();

            String uid = DeviceUtils.getShareId(context);

            jsonObject.put("svc", Build.VERSION.SDK_INT);
            jsonObject.put("cvc",
                    DeviceUtils.getVersionCode(context));
            jsonObject.put("cvn",
                    ShareHelper.getAppVersionName(context));
            jsonObject.put("device", Build.MODEL);
            jsonObject.put("uid", uid);

            jsonObject.put("chan",
                    ChannelHelper.getChannel(context));
            jsonObject.put("adid",
                    DeviceUtils.getAndroidId(context));
            jsonObject.put("gaid",
                    DeviceUtils.getGoogleAdId(context));
            jsonObject.put("network",
                    NetworkUtils.getNetworkType(context));
            jsonObject.put("simcode",
                    getSimCode(context));
            jsonObject.put("appkey",
                    "");
            // Stored in milliseconds and sent in whole seconds, for example 1,500,999 becomes
            // 1500; a value of zero or below is sent as -1.
            long installTime = InstallInfo.getInstance(context).getInstallTime();
            jsonObject.put("installTime",
                    installTime <= 0 ? -1 : installTime / 1000);
            jsonObject.put("installVc",
                    InstallInfo.getInstance(context).getInstallVersionCode());

            String refer = ReferrerHelper.getReferrer(context);
            // The refer key is left out entirely when the referrer is null or empty, rather than
            // sent as an empty string.
            if (!TextUtils.isEmpty(refer)) {
                jsonObject
                        .put("refer",
                                refer);
            }

            // Index 0 is sent as userid and index 1 as token, each replaced by "" when empty, so
            // the array needs at least two entries.
            String[] userAccount = AccountHelper.getAccountInfo(context);
            jsonObject
                    .put("userid",
                            !TextUtils.isEmpty(userAccount[0]) ? userAccount[0]
                                    : "");
            jsonObject
                    .put("token",
                            !TextUtils.isEmpty(userAccount[1]) ? userAccount[1]
                                    : "");
            basicInfo = Base64Encoder.encode(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            basicInfo = "null";
        }
        return basicInfo;
    }

    /**
     * Returns the SIM operator code, or "" when the telephony service or the call throws.
     */
    private static String getSimCode(Context context) {
        String simCode = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simCode = telephonyManager.getSimOperator();
        } catch (Exception ignore) {
        }

        return simCode;
    }

    /**
     * Uploads a file as a multipart/form-data POST and returns the response body
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public final String uploadFile(String fieldName, File uploadFile) throws IOException {
        URL url = new URL(ServerSetting.resolve(serverUrl));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setDoOutput(true); // indicates POST method
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        conn.setRequestProperty("User-Agent", "CodeJava Agent");
        conn.setRequestProperty("Test", "Bonjour");
        conn.setRequestProperty("Basic-Info", basicInfo);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Length","" +uploadFile.length());
        DataOutputStream outputStream;
        String fileName = uploadFile.getName();
        String postBody = "--" + boundary + LINE_FEED + "Content-Disposition: form-data; name=" +
                "\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED + "Content-Transfer-Encoding: binary" + LINE_FEED;
        String length = "Content-length: " + (uploadFile.length() + endBoundary.length()) + LINE_FEED;
        postBody += length + LINE_FEED;
        // The total counts the part header as characters, then the file bytes and the closing
        // boundary, and must match exactly what is written below.
        long totalLength = postBody.length() + uploadFile.length() + endBoundary.length();
        conn.setRequestProperty("Content-length", String.valueOf(totalLength));
        // Streaming with a fixed length means the connection sends exactly totalLength bytes
        // without buffering the whole body in memory.
        conn.setFixedLengthStreamingMode((int) totalLength);
        conn.connect();
        outputStream = new DataOutputStream(conn.getOutputStream());
        outputStream.writeBytes(postBody);
        outputStream.flush();
        byte[] bytes = new byte[1024];
        int c;
        FileInputStream fileInputStream = new FileInputStream(uploadFile);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        long uploadTotal = 0;
        // The listener receives the cumulative count of file bytes only, so for a 3,000-byte file
        // it sees 1024, 2048, then 3000.
        while ((c = bufferedInputStream.read(bytes)) != -1) {
            outputStream.write(bytes, 0, c);

            outputStream.flush();
            uploadTotal += c;
            if (progressListener != null) {
                progressListener.onProgress(uploadTotal);
            }
        }
        bufferedInputStream.close();
        // The closing boundary must follow the last file byte, or the server cannot find the end
        // of the part.
        outputStream.writeBytes(endBoundary);

        outputStream.flush();
        outputStream.close();

        // checks server's status code first
        int status = conn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;
            StringBuilder response = new StringBuilder();
            // Response lines are concatenated with their line breaks dropped.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            return response.toString();
        } else {
            // Any status other than 200 is reported as an IOException carrying the code, and the
            // body is not read.
            throw new IOException("Server returned non-OK status: " + status);
        }
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }

}
