/*
 * The envelope for messages between devices: toString wraps type, time and body as
 * {"type","time","msg"}, and parse reads that shape back.
 */
package com.drasara.transfer.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferMessage {
    public JSONObject body;
    public long time;
    public int type;

    @Override
    public final String toString() {
        // Returned if building the JSON throws.
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", this.type);
            obj.put("time", this.time);
            obj.put("msg", this.body);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static TransferMessage parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                TransferMessage message = new TransferMessage();
                JSONObject obj = new JSONObject(json);
                // A missing or null "type" rejects the message. A missing time reads as 0, and a
                // missing or non-object "msg" leaves body null.
                if (obj.isNull("type")) {
                    return null;
                }
                message.type = obj.optInt("type");
                message.time = obj.optLong("time");
                message.body = obj.optJSONObject("msg");
                return message;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}
