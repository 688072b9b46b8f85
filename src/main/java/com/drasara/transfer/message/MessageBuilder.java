/*
 * Builds and reads the JSON bodies of the TransferMessages that devices exchange. On the sending
 * side, buildFileList turns FileItems into a type 1 message whose body lists each file with a
 * download URL on this device's FileServer. On the receiving side, parseFileList turns that body
 * back into FileItems, with the download URL held in hash. The force (type 6) and empty (type 0)
 * builders attach fixed bodies. mapToJson and jsonToMap turn an index-to-URL map into a "files"
 * array and back again.
 */
package com.drasara.transfer.message;

import android.content.Context;
import android.text.TextUtils;

import com.drasara.bean.FileItem;
import com.drasara.transfer.server.FileServer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBuilder {
    public static TransferMessage buildFileList(Context context, List<FileItem> list) {
        TransferMessage msg = new TransferMessage();
        // The receiver tells messages apart by this type: the builders here use 1 for a file list,
        // 6 for force and 0 for empty.
        msg.type = 1;
        msg.time = System.currentTimeMillis();
        // Body is null when building the JSON failed, and the message is still returned.
        msg.body = buildFileListJson(context, list);
        return msg;
    }

    public static TransferMessage buildForceMessage() {
        TransferMessage msg = new TransferMessage();
        msg.type = 6;
        msg.time = System.currentTimeMillis();
        try {
            JSONObject obj = new JSONObject();
            obj.put("force", true);
            // If put throws, body stays null and the message is still returned with that null
            // body.
            msg.body = obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static TransferMessage buildEmptyMessage() {
        TransferMessage msg = new TransferMessage();
        msg.type = 0;
        msg.time = System.currentTimeMillis();
        try {
            JSONObject obj = new JSONObject();
            obj.put("content", "no message");
            msg.body = obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    
    /**
     * "size" is always written, even when it is 0, but "list" only when there are items, so
     * parseFileList on the result of an empty list returns null. The base URL is looked up once
     * per call and only when there are items. Any JSONException discards the whole object and
     * returns null.
     */
    private static JSONObject buildFileListJson(Context context, List<FileItem> list) {
        String url;
        JSONObject json = new JSONObject();
        try {
            json.put("size", list.size());
            if (list.size() > 0) {
                url = FileServer.getBaseUrl(context);
                JSONArray array = new JSONArray();
                for (FileItem item : list) {
                    JSONObject object = new JSONObject();
                    object.put("title", item.name);
                    // Only the app pickers set fileName; other files are named after their path.
                    object.put("file_name", TextUtils.isEmpty(item.fileName) ? new File(item.path).getName() : item.fileName);
                    // For example, a path "/sdcard/a b.txt" becomes base +
                    // "/download/%2Fsdcard%2Fa+b.txt", because URLEncoder encodes "/" as %2F and a
                    // space as "+".
                    object.put("download_url", buildDownloadUrl(url, item.path));
                    object.put("file_length", item.size);
                    object.put("file_type", item.type);
                    // md5 and mime are always sent empty, so the receiver's mimeType comes out as
                    // "".
                    object.put("md5", "");
                    object.put("mime", "");
                    array.put(object);
                }
                json.put("list", array);
            }
        } catch (JSONException e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }

    
    /**
     * Returns null, not an empty list, when "list" is missing or empty. The sender's item.path
     * arrives here as item.hash, as a full URL. Body must not be null, because only JSONException is
     * caught. One non-object element discards the whole list.
     */
    public static ArrayList<FileItem> parseFileList(JSONObject body) {
        try {
            JSONArray jArray = body.optJSONArray("list");
            if (jArray == null || jArray.length() <= 0) return null;
            ArrayList<FileItem> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                FileItem item = new FileItem();
                JSONObject obj = jArray.getJSONObject(i);
                // The opt getters fill in "" for missing strings and 0 for missing numbers, so an
                // item never gets null fields from absent keys.
                item.name = obj.optString("title");
                item.fileName = obj.optString("file_name");
                item.hash = obj.optString("download_url");
                item.size = obj.optLong("file_length");
                item.type = obj.optInt("file_type");
                item.mimeType = obj.optString("mime");
                list.add(item);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    
    /**
     * Despite the parameter name, callers pass the full file path. UTF-8 is a charset every Java
     * platform must support, so the empty-string fallback is not reached in practice.
     */
    private static String buildDownloadUrl(String base, String fileName) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(base);
            sb.append("/download/");
            sb.append(URLEncoder.encode(fileName, "UTF-8"));
            String url = sb.toString();
            return url;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    
    /**
     * Each entry becomes {"i": key, "url": value}, in the map's iteration order. For example, {2:
     * "u"} gives {"files":[{"i":2,"url":"u"}]}. A null value makes org.json drop the "url" key,
     * and jsonToMap then reads it back as "".
     */
    public static JSONObject mapToJson(Map<Integer, String> map) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                int i = ((Integer) it.next()).intValue();
                JSONObject obj = new JSONObject();
                obj.put("i", i);
                obj.put("url", map.get(Integer.valueOf(i)));
                array.put(obj);
            }
            json.put("files", array);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    
    /**
     * A missing or empty "files" array gives an empty map, not null. Null comes back only on a
     * JSONException, such as an element that is not an object or has no "i". When an index is
     * repeated, the later entry wins.
     */
    public static Map<Integer, String> jsonToMap(JSONObject json) {
        try {
            Map<Integer, String> map = new HashMap<>();
            JSONArray array = json.optJSONArray("files");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int index = obj.getInt("i");
                    String url = obj.optString("url");
                    map.put(Integer.valueOf(index), url);
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
