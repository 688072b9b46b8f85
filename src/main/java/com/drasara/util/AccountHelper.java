/*
 * Wraps account actions against one HTTP API: register, email login, Facebook login, logout and
 * share deletion, plus input checks and error-text lookup. Register and both logins post form
 * fields, read the integer "code" from the JSON reply and, when it is 0, store the reply's "data"
 * object as a JSON string in the private "USER_INFO" preferences. Later calls read the user id and
 * token back from that stored string. Logout and deleteShare first push those values as global
 * request parameters through applyAuthParams. Logout ends by overwriting the stored string with an
 * empty one.
 */
package com.drasara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.drasara.android.R;
import com.fw.basemodules.config.ApiType;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.http.JsonResponseParser;

import java.util.regex.Pattern;

import lib.web.json.JsonException;
import lib.web.json.JsonObject;
import lib.web.rest.client.Response;

public final class AccountHelper
{

    private static final String USER_ID   		= "userid";
    private static final String TOKEN     		= "token";
    private static final String MY_ACCOUNT_INFO = "MY_ACCOUNT_INFO";
    private static final String USER_INFO       = "USER_INFO";

    /**
     * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and its result is returned,
     * though every caller here ignores it.
     */
    private static boolean saveAccountInfo(Context appCtx, String info)
    {
        boolean saved = false;
        if(appCtx != null && !TextUtils.isEmpty(info))
        {
            SharedPreferences sharedPreferences = appCtx.getSharedPreferences(USER_INFO, 0);
            if(sharedPreferences != null)
                saved = sharedPreferences.edit().putString(MY_ACCOUNT_INFO, info).commit();
        }
        return saved;
    }

    public static int register(Context appCtx, String email, String password)
    {
        // -1 is returned when no reply or body arrives or an exception is thrown, so callers can
        // tell a transport failure from a server error code.
        int code = -1;
        try
        {
            HttpRequest request = HttpRequest.create(appCtx, "https://api.example");
            request.setContentType("application/x-www-form-urlencoded");
            request.parser = new JsonResponseParser();
            request.addParam("username", email);
            request.addParam("password", password);
            Response response = request.newCall("user/register").execute();
            if(response != null)
            {
                JsonObject jsonObj = (JsonObject)response.body();
                if(jsonObj != null)
                {
                    // A reply with no "code" field defaults to 0 and is treated as success.
                    code = jsonObj.optInt("code", 0);
                    if(code == 0)
                    {
                        JsonObject data = jsonObj.optJsonObject("data");
                        if(data != null)
                            saveAccountInfo(appCtx, data.toString());
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return code;
    }

    public static int login(Context appCtx, String email, String password)
    {
        int code = -1;
        try
        {
            HttpRequest request = HttpRequest.create(appCtx, "https://api.example");
            request.setContentType("application/x-www-form-urlencoded");
            request.parser = new JsonResponseParser();
            request.addParam("username", email);
            request.addParam("password", password);
            Response response = request.newCall("user/login").execute();
            // Same result contract as register: -1 on no reply, otherwise the server code, with
            // the account data stored only when the code is 0.
            if(response == null) return code;
            JsonObject jsonObj = (JsonObject)response.body();
            if(jsonObj == null) return code;
            code = jsonObj.optInt("code", 0);
            if(code == 0)
            {
                JsonObject data = jsonObj.optJsonObject("data");
                if(data != null)
                    saveAccountInfo(appCtx, data.toString());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return code;
    }

    public static int loginWithFacebook(Context appCtx, String token)
    {
        int code = -1;
        try
        {
            HttpRequest request = HttpRequest.create(appCtx, "https://api.example");
            request.setContentType("application/x-www-form-urlencoded");
            request.parser = new JsonResponseParser();
            // The Facebook token is sent as "uniqId" with userType "1"; the stored account info
            // has the same form as for email login.
            request.addParam("uniqId", token);
            request.addParam("userType", "1");
            Response response = request.newCall("user/thirdlogin").execute();
            if(response == null) return code;
            JsonObject jsonObj = (JsonObject)response.body();
            if(jsonObj == null) return code;

            code = jsonObj.optInt("code", 0);
            Log.e("link_bug", new StringBuilder().append("loginAccountByFB code:").append(code).toString());
            if(code == 0)
            {
                JsonObject data =  jsonObj.optJsonObject("data");
                if(data != null)
                {
                    Log.e("link_bug", "loginAccountByFB data received");
                    saveAccountInfo(appCtx, data.toString());
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return code;
    }

    public static boolean logout(Context appCtx)
    {
        boolean loggedOut = false;
        try
        {
            // Called before the request is built so the stored user id and token are already set
            // as global parameters.
            applyAuthParams(appCtx);
            HttpRequest request = HttpRequest.createWithType(appCtx, "https://api.example", ApiType.BASE_IF);
            request.setContentType("application/x-www-form-urlencoded");
            request.parser = new JsonResponseParser();
            Response response = request.newCall("user/logout").execute();
            if(response == null) return loggedOut;
            JsonObject jsonObj = (JsonObject)response.body();
            // If the server does not confirm with code 0, the Facebook session and the stored
            // account info are both left intact and false is returned.
            if(jsonObj == null || jsonObj.optInt("code", 0) != 0) return loggedOut;
            // The Facebook SDK session is ended only when one exists.
            if(AccessToken.getCurrentAccessToken() != null)
            {
                LoginManager.getInstance().logOut();
            }

            if(appCtx == null) return loggedOut;
            SharedPreferences sharedPreferences = appCtx.getSharedPreferences(USER_INFO, 0);
            if(sharedPreferences != null)
                loggedOut = sharedPreferences.edit().putString(MY_ACCOUNT_INFO, "").commit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return loggedOut;
    }

    public static boolean deleteShare(Context appCtx, long shareId)
    {
        boolean deleted = false;
        try
        {
            // The server identifies the owner by the id and token parameters set here; only
            // shareId is added per request.
            applyAuthParams(appCtx);
            HttpRequest request = HttpRequest.createWithType(appCtx, "https://api.example", ApiType.BASE_IF);
            request.setContentType("application/x-www-form-urlencoded");
            request.parser = new JsonResponseParser();
            request.addParam("shareId", Long.valueOf(shareId));
            Response response = request.newCall("file/delete").execute();
            if(response == null) return deleted;
            JsonObject jsonObj = (JsonObject)response.body();
            // True only for a parsed body whose code is 0 or absent; a null body or an exception
            // leaves false.
            if(jsonObj != null && jsonObj.optInt("code", 0) == 0)
                deleted = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return deleted;
    }

    public static boolean isValidEmail(String email)
    {
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(email).matches();
    }

    public static boolean isValidPassword(String password)
    {
        // The length limits are inclusive: 5 characters gives false, and 6 or 30 give true. A null
        // password throws NullPointerException.
        return password.length() >= 6 && password.length() <= 30;
    }

    // Maps a server error code to a user-facing message.
    public static String getErrorMessage(Context appCtx, int errCode, String errDetail)
    {
        // Codes are checked in a fixed order, and any code not listed, including -1 from a failed
        // call, falls through to the incorrect-password message. Only code 302 uses errDetail, as
        // a format argument.
        return errCode == 210 ? appCtx.getString(R.string.error_invalid_password):
        						errCode == 103 ? appCtx.getString(R.string.error_password_required):
        								errCode == 101 ? appCtx.getString(R.string.error_email_required):
        										errCode == 302 ? appCtx.getString(R.string.error_email_occupied, errDetail):
        												errCode == 201 ? appCtx.getString(R.string.error_invalid_email):
        														appCtx.getString(R.string.error_incorrect_password);
    }

    // Returns the stored user id and token; entries stay null when nothing is stored.
    public static String[] getAccountInfo(Context applicationContext)
    {
        String[] infoArr = new String[2];
        if(applicationContext != null)
        {
            // The "USER_INFO" file and "MY_ACCOUNT_INFO" key match those written by
            // saveAccountInfo and logout.
            String value = applicationContext.getSharedPreferences(USER_INFO, 0).getString(MY_ACCOUNT_INFO, "");
            if(!TextUtils.isEmpty(value))
            {
                try
                {
                    JsonObject jsonObj = new JsonObject(value);
                    // A stored object without "userid" or "token" yields "" rather than null. If
                    // the JSON cannot be parsed, both entries stay null.
                    infoArr[0] = jsonObj.optString(USER_ID, "");
                    infoArr[1] = jsonObj.optString(TOKEN, "");
                }
                catch(JsonException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return infoArr;
    }

    // Sets the stored user id and token as parameters for subsequent requests.
    public static void applyAuthParams(Context applicationContext)
    {
        if(applicationContext != null)
        {
            String infoArr[] = getAccountInfo(applicationContext);
            // Null and empty values are both normalised to "", so the parameters are always set.
            HttpRequest.putGlobalParam(USER_ID, !TextUtils.isEmpty(infoArr[0]) ? infoArr[0] : "");
            HttpRequest.putGlobalParam(TOKEN, !TextUtils.isEmpty(infoArr[1]) ? infoArr[1] : "");
        }
    }
}
