/*
 * Wraps Volley to call a JSON server API. Three request builders (string, JSON body and custom
 * JSON) each read a common envelope with "error", "message" and "result" keys, and report to an
 * APIListener: onResponse gets an APIMessage plus the result as an object or array, and onError
 * gets an APIError. Every request adds an Accept-Language header of "th" or "en" from the device
 * locale, and uses a 20-second timeout with one retry. Only callStringApi handles session errors:
 * a 401 error_code in an error body runs refreshToken and re-sends the request, while 508/509 or a
 * failed refresh call forceSignOut. callBasicAuth builds a Basic header and goes through
 * callStringApi, and tokens travel encrypted with the store's master key via RNCryptorNative.
 */
package com.veldaro.services;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.APIMessage;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tgio.rncryptor.RNCryptorNative;

/**
 * All members are static, so requests share no instance state; they share only the token values
 * they read from and write to Setting and the master key from StoreManager.
 */
public class APIServices {

    /**
     * Public error code values, for matching against the codes this class stores on APIError
     * through setErrorCode. 507 is only a named value here, while 508 and 509 are acted on inside
     * callStringApi by forcing a sign-out.
     */
    public static final int ERROR_CANCEL_FB_LOGIN_CODE = 200;
    public static final int ERROR_USER_EXIST_CODE = 201;
    public static final int ERROR_FB_EMAIL_EXIST_WITH_EMAIL_CODE = 202;
    public static final int ERROR_DECLINE_FB_EMAIL_PERMISSION_CODE = 203;
    public static final int ERROR_EMAIL_LOGIN_FAILED = 204;
    public static final int ERROR_USER_SETTING_DOES_NOT_EXIST_CODE = 205;
    public static final int ERROR_USER_HAVE_NO_RESULT = 206;
    public static final int ERROR_USER_SUGGEST_USER_TO_LOGIN = 207;
    public static final int ERROR_USER_LOGIN_CONCURRENT_LIMIT = 507;

    /**
     * Log tag used by the token refresh path.
     */
    private static String TAG = APIServices.class.getSimpleName();

    /**
     * 20 * 1000 = 20000 ms for the first attempt. Each request also allows one retry with a
     * backoff multiplier of 1.0, so Volley raises the second attempt's timeout to 20000 + 20000 *
     * 1.0 = 40000 ms.
     */
    private static final int API_REQUEST_TIMEOUT = (int) (20 * DateUtils.SECOND_IN_MILLIS);

    /**
     * Aliases for Volley's Request.Method codes, so callers can choose a method without referring
     * to Volley directly.
     */
    public interface APIMethod {
        int GET = Request.Method.GET;
        int POST = Request.Method.POST;
        int PUT = Request.Method.PUT;
        int DELETE = Request.Method.DELETE;
    }

    /**
     * Receives the parsed envelope. The object overload gets object results, wrapped string or
     * boolean results, or the whole envelope. The array overload gets array results. onError can
     * receive null from some paths below.
     */
    public interface APIListener {
        void onResponse(JSONObject object, APIMessage message);
        void onResponse(JSONArray array, APIMessage message);
        void onError(APIError error);
    }

    /**
     * Sends a StringRequest and parses the reply text itself. parameters become form fields unless
     * body is non-null, in which case body is sent instead as UTF-8. header is reused and extended
     * by getHeaders. data must hold a Context or WeakReference<Context> under "context" for token
     * refresh and sign-out, and it is passed unchanged to any retry.
     */
    public static void callStringApi(final RequestQueue queue, final String apiURL, int method, final Map<String, String> parameters, final Map<String, String> header, final String body, final Map data, final APIListener listener) {

        StringRequest sr = new StringRequest(method,apiURL, new Response.Listener<String>() {
            // Runs on a 2xx reply. The server can still report a failure inside the envelope
            // through its "error" flag.
            @Override
            public void onResponse(String response) {
                // response

                if (!(response.equals(null))) {
                    // successfully response
                    try {
                        // A reply that is not a JSON object throws JSONException here and ends in
                        // the "get object error" branch.
                        JSONObject object = new JSONObject(response);
                        // The cast needs a JSON boolean. A missing key throws JSONException and a
                        // non-boolean value throws ClassCastException; both are caught below.
                        if ( ((Boolean) object.get("error")) == true)
                        {
                            // Error response
                            Object messageObj = object.get("message");
                            APIError error;
                            int errorCode = -1;
                            // A plain string message gives an APIError with only the message text,
                            // and no title or button.
                            if (messageObj.getClass().equals(String.class)) {
                                error = new APIError(null, messageObj.toString(),null);
                            }
                            else
                            {
                                // In the object form, title, message and button are all required;
                                // get throws JSONException for any that is missing.
                                String title = ((JSONObject) messageObj).get("title").toString();
                                String message = ((JSONObject) messageObj).get("message").toString();
                                String button_title = ((JSONObject) messageObj).get("button").toString();
                                // error_code inside the message object is also required here, and
                                // it must be a JSON integer, or the cast throws
                                // ClassCastException.
                                errorCode = (int)((JSONObject) messageObj).get("error_code");
                                error = new APIError(title,message,button_title);
                                error.setErrorCode(errorCode);
                            }
                            // The top-level error_code is used only when the code read so far is
                            // still 0, so a non-zero code inside the message object wins. For
                            // example, a message error_code of 204 with a top-level 401 keeps 204.
                            if (object.has("error_code"))
                            {
                                if (error.getErrorCode() == 0)
                                {
                                    error.setErrorCode(object.getInt("error_code"));
                                }
                            }
                            listener.onError(error);
                        }
                        else
                        {
                            // check if message exist
                            APIMessage message;
                            // A successful envelope may omit message. Callers then get a
                            // placeholder message text instead.
                            if (object.has("message"))
                            {
                                Object messageObj = object.get("message");
                                if (messageObj.getClass().equals(String.class)) {
                                    message = new APIMessage(null, messageObj.toString(),null);
                                }
                                else
                                {
                                    // The success message object needs the same title, message and
                                    // button keys as the error form, but its error_code is not
                                    // read.
                                    String title = ((JSONObject) messageObj).get("title").toString();
                                    String messageDetail = ((JSONObject) messageObj).get("message").toString();
                                    String button_title = ((JSONObject) messageObj).get("button").toString();
                                    message = new APIMessage(title,messageDetail,button_title);
                                }
                            }
                            else
                            {
                                message = new APIMessage(null, "no message",null);
                            }

                            // if response has result
                            if (!object.isNull("result"))
                            {
                                // if it is array object
                                if (object.get("result").getClass().equals(JSONArray.class)) {
                                    // An array result goes to the array overload. Every other
                                    // result type reaches the object overload, directly or
                                    // wrapped.
                                    JSONArray array = object.getJSONArray("result");
                                    listener.onResponse(array, message);
                                }
                                // if it is json object
                                else if (object.get("result").getClass().equals(JSONObject.class)) {
                                    JSONObject jsonResult = object.getJSONObject("result");
                                    listener.onResponse(jsonResult, message);
                                }
                                else if (object.get("result").getClass().equals(String.class))
                                {
                                    // A string result is wrapped as {"result": string} so the
                                    // object callback can carry it.
                                    String string = object.getString("result");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result",string);
                                    listener.onResponse(jsonObject, message);
                                }
                                // if it is bool
                                else
                                {
                                    // Any other type goes through getBoolean, which accepts
                                    // true/false or the strings "true"/"false". A number such as 5
                                    // throws JSONException and is reported as "get object error".
                                    boolean bool = object.getBoolean("result");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", bool);
                                    listener.onResponse(jsonObject, message);
                                }
                            }
                            else
                            {
                                // isNull is true both for an absent result and for a JSON null
                                // one, and either case passes the whole envelope. This lets
                                // refreshToken read top-level keys such as access_token.
                                listener.onResponse(object, message);
                            }

                        }

                    } catch (JSONException | ClassCastException e) {
                        // Any parse or cast failure is reported as one generic APIError, so the
                        // server's own message text is not passed on.
                        e.printStackTrace();
                        APIError error = new APIError(null, "get object error",null);
                        listener.onError(error);
                    }

                }
                else
                {
                    APIError error = new APIError(null, "Data Null",null);
                    listener.onError(error);
                    Log.e("Your Array Response", "Data Null");
                }
            }

        }, new Response.ErrorListener() {
            // Runs on non-2xx replies, timeouts and connection failures. Only a reply that carries
            // a body is parsed for the server envelope.
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                NetworkResponse networkResponse = error.networkResponse;
                APIError apiError;

                // With no response or no body, as after a timeout or a lost connection, there is
                // no envelope to read, and Volley's message is used.
                if (networkResponse != null && networkResponse.data != null) {
                    // The body is decoded with the platform default charset, then parsed as the
                    // same error envelope.
                    String jsonError = new String(networkResponse.data);
                    try {
                        Context context;
                        // The context is resolved up front because the refresh and sign-out
                        // branches need it. data may hold it directly or behind a WeakReference,
                        // whose get returns null once the context has been collected.
                        if (data != null) {
                            if (data.get("context").getClass().equals(WeakReference.class)) {
                                context = ((WeakReference<Context>)data.get("context")).get();
                            } else {
                                context = (Context)data.get("context");
                            }

                        } else {
                            context = null;
                        }

                        JSONObject jsonObject= new JSONObject(jsonError);
                        if ( ((Boolean) jsonObject.get("error")) == true)
                        {
                            // The code defaults to 0, so a body without error_code skips the 401
                            // and 508/509 branches and reaches the generic error.
                            int errorCode = 0;
                            if (jsonObject.has("error_code")) {
                                errorCode = jsonObject.getInt("error_code");
                            }

                            // A 401 code in the body starts a token refresh, unless it came from the
                            // refresh endpoint itself. On success the same
                            // request is sent again with the new token, and the caller's listener
                            // gets the outcome of that second call, not this error.
                            if (errorCode == 401 && !apiURL.equals(Setting.getStoreAPIV3URL()+"refreshToken")) { // token expire
                                Log.d(TAG,"token expire");
                                // Copied into a final local so the anonymous refresh listener can
                                // use it.
                                final Context _context = context;
                                refreshToken(queue, data, new DataServices.DataListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        // refreshToken reports success only as Boolean true.
                                        if ( ((Boolean)object) == true )
                                        {
                                            Log.d(TAG,"refresh token success");
                                            /*
                                            ** Do call api again
                                            */
                                            RNCryptorNative rn = new RNCryptorNative();
                                            if (Setting.getToken() != null) { // Send "Authorization" with user token to server
                                                // The refreshed token, now in Setting, is encrypted
                                                // with the master key. It is written into the same
                                                // header map the first attempt used, replacing the
                                                // old Authorization value.
                                                String text = new String(rn.encrypt(Setting.getToken(), StoreManager.getInstance(_context).getMasterKey()));
                                                header.put("Authorization", text);
                                            }
                                            // The call uses the same queue, method, parameters,
                                            // body and data, so the retry is the original request
                                            // with the new token. If it gets a 401 again, another
                                            // refresh starts.
                                            APIServices.callStringApi(queue, apiURL, method, parameters, header, body, data, listener);
                                            return;
                                        }
                                        // if cannot refresh token - force user signning out from application.
                                        else {
                                            Log.d(TAG,"refresh token failed");
                                            // A false result means no new token was stored, so the
                                            // session is ended through forceSignOut.
                                            APIServices.forceSignOut(_context, queue, data, new DataServices.DataListener() {
                                                @Override
                                                public void onResult(Object object) {
                                                    listener.onError(null);
                                                }

                                                @Override
                                                public void onError(APIError error) {
                                                    listener.onError(error);
                                                }
                                            });
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onError(APIError error) {
                                        Log.d(TAG,"refresh token error");
                                        // A refresh that failed with an APIError ends the session
                                        // the same way as a false result.
                                        APIServices.forceSignOut(_context, queue, data, new DataServices.DataListener() {
                                            @Override
                                            public void onResult(Object object) {
                                                listener.onError(null);
                                            }

                                            @Override
                                            public void onError(APIError error) {
                                                listener.onError(error);
                                            }
                                        });
                                        return;
                                    }
                                });
                                // Returning here skips the shared listener.onError at the end, so
                                // the caller's outcome comes only through the refresh path.
                                return;
                            }
                            else if (errorCode == 508 || errorCode == 509)
                            {
                                // Codes 508 and 509 end the session directly, without trying a
                                // refresh.
                                APIServices.forceSignOut(context,queue,data, new DataServices.DataListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        listener.onError(null);
                                    }

                                    @Override
                                    public void onError(APIError error) {
                                        listener.onError(error);
                                    }
                                });
                                // Returns before the shared listener.onError call below.
                                return;
                            }
                            else
                            {
                                // Error response
                                Object messageObj = jsonObject.get("message");
                                // Any other code is reported as an APIError built from the body's
                                // message. The code, if present, is stored as given, including 401
                                // when it came from the refresh endpoint.
                                if (messageObj.getClass().equals(String.class)) {
                                    apiError = new APIError(null, messageObj.toString(),null);
                                }
                                else
                                {
                                    String title = ((JSONObject) messageObj).get("title").toString();
                                    String message = ((JSONObject) messageObj).get("message").toString();
                                    String button_title = ((JSONObject) messageObj).get("button").toString();
                                    apiError = new APIError(title,message,button_title);
                                }
                                if (jsonObject.has("error_code"))
                                {
                                    apiError.setErrorCode(jsonObject.getInt("error_code"));
                                }
                            }
                        }
                        else
                        {
                            // Error exception from network connection
                            apiError = new APIError(null, error.getLocalizedMessage(), null);
                        }

                    } catch (Exception e) {

                        // Any failure while reading the body, including a body that is not JSON,
                        // falls back to Volley's own message.
                        e.printStackTrace();
                        // Error exception from network connection
                        apiError = new APIError(null, error.getLocalizedMessage(), null);
                    }

                }
                else
                {
                    // Error exception from network connection
                    apiError = new APIError(null, error.getLocalizedMessage(), null);
                }

                // Reached by every branch that did not return early, and apiError is assigned on
                // each of those paths.
                listener.onError(apiError);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // When a header map is given, it is filled in place. The added keys therefore stay
                // in the caller's map and carry into the token retry.
                Map<String, String> mHeader;
                if (header == null) { mHeader = new HashMap<>(); }
                else { mHeader = header; }

                // Only callStringApi adds this application version header; the other two request
                // builders do not.
                mHeader.put("X-Application-Version", "2.2.0");

                // Any device language other than Thai requests English. For example, "fr" sends
                // "en".
                if (Locale.getDefault().getLanguage().equals("th")) {
                    mHeader.put("Accept-Language", "th");
                }
                else {
                    mHeader.put("Accept-Language", "en");
                }

                return mHeader;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley encodes these as form fields only when getBody falls through to super.
                return parameters;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                // A non-null body takes the place of parameters and is sent as UTF-8 bytes.
                if (body == null)
                {
                    return super.getBody();
                }
                else
                {
                    return body.getBytes(Charset.forName("UTF-8"));
                }

            }

        };

        // Set before the request is queued, so the first attempt already uses this timeout and
        // retry count.
        sr.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                1,
                1.0F));
        // Queuing is asynchronous. Listener callbacks arrive later through Volley's delivery,
        // which uses the main thread by default.
        queue.add(sr);

    }

    /**
     * Sends parameters as a JSON object body through JsonObjectRequest, which parses the reply
     * before the listener runs. It follows callStringApi's envelope rules but has no token refresh
     * or forced sign-out and sends no version header. On a 2xx error envelope it reads only title,
     * message and button, not error_code.
     */
    public static void callJSONApi(RequestQueue queue, String url,int method,final Map<String, String> parameters, final Map<String, String> header, final APIListener listener) {


        // Each map value becomes a JSON string in the request body.
        JSONObject jsonParams = new JSONObject(parameters);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (method, url,jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (!(object.equals(null))) {
                    try {

                        // The same boolean check as in callStringApi; failures fall to the "get
                        // object error" catch.
                        if ( ((Boolean) object.get("error")) == true)
                        {
                            // Error response
                            Object messageObj = object.get("message");
                            APIError error;
                            if (messageObj.getClass().equals(String.class)) {
                                error = new APIError(null, messageObj.toString(),null);
                            }
                            else
                            {
                                String title = ((JSONObject) messageObj).get("title").toString();
                                String message = ((JSONObject) messageObj).get("message").toString();
                                String button_title = ((JSONObject) messageObj).get("button").toString();
                                error = new APIError(title,message,button_title);
                            }
                            // No error code is copied onto this APIError from the 2xx error
                            // envelope.
                            listener.onError(error);
                        }
                        else
                        {
                            // check if message exist
                            APIMessage message;
                            if (object.has("message"))
                            {
                                Object messageObj = object.get("message");
                                if (messageObj.getClass().equals(String.class)) {
                                    message = new APIMessage(null, messageObj.toString(),null);
                                }
                                else
                                {
                                    String title = ((JSONObject) messageObj).get("title").toString();
                                    String messageDetail = ((JSONObject) messageObj).get("message").toString();
                                    String button_title = ((JSONObject) messageObj).get("button").toString();
                                    message = new APIMessage(title,messageDetail,button_title);
                                }
                            }
                            else
                            {
                                message = new APIMessage(null, "no message",null);
                            }

                            if (!object.isNull("result"))
                            {
                                // if it is array object
                                if (object.get("result").getClass().equals(JSONArray.class)) {
                                    JSONArray array = object.getJSONArray("result");
                                    listener.onResponse(array, message);
                                }
                                // if it is json object
                                else
                                {
                                    // Any non-array result must be a JSON object. A string or
                                    // boolean result makes getJSONObject throw, and it is reported
                                    // as "get object error".
                                    JSONObject jsonResult = object.getJSONObject("result");
                                    listener.onResponse(jsonResult, message);
                                }
                            }
                            else
                            {
                                // Without a result, the whole envelope is passed on, as in
                                // callStringApi.
                                listener.onResponse(object, message);
                            }
                        }

                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                        APIError error = new APIError(null, "get object error",null);
                        listener.onError(error);
                    }

                }
                else
                {
                    APIError error = new APIError(null, "Data Null",null);
                    listener.onError(error);
                    Log.e("Your Array Response", "Data Null");
                }

            }
        }, new Response.ErrorListener() {

            // Parses the error body like callStringApi but never refreshes tokens or signs out,
            // whatever the error_code.
            @Override
            public void onErrorResponse(VolleyError error) {
                APIError apiError;
                NetworkResponse networkResponse = error.networkResponse;

                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    try {
                        JSONObject jsonObject= new JSONObject(jsonError);
                        if ( ((Boolean) jsonObject.get("error")) == true)
                        {
                            // Error response
                            Object messageObj = jsonObject.get("message");
                            if (messageObj.getClass().equals(String.class)) {
                                apiError = new APIError(null, messageObj.toString(),null);
                            }
                            else
                            {
                                String title = ((JSONObject) messageObj).get("title").toString();
                                String message = ((JSONObject) messageObj).get("message").toString();
                                String button_title = ((JSONObject) messageObj).get("button").toString();
                                apiError = new APIError(title,message,button_title);
                            }
                            if (jsonObject.has("error_code"))
                            {
                                apiError.setErrorCode(jsonObject.getInt("error_code"));
                            }
                        }
                        else
                        {
                            // An error body whose "error" flag is false leaves apiError null, so
                            // onError below receives null.
                            apiError = null;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        // A body that cannot be parsed falls back to Volley's message.
                        apiError = new APIError(null, error.getLocalizedMessage(), null);
                    }

                }
                else
                {
                    apiError = new APIError(null, error.getLocalizedMessage(), null);
                }

                listener.onError(apiError);
                // Logs the raw VolleyError after the listener has been called.
                Log.e("error is ", "" + error);
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> mHeader;
                if (header == null) { mHeader = new HashMap<>(); }
                else { mHeader = header; }

                // The same locale rule as callStringApi: only Thai or English is requested.
                if (Locale.getDefault().getLanguage().equals("th")) {
                    mHeader.put("Accept-Language", "th");
                } else {
                    mHeader.put("Accept-Language", "en");
                }

                return mHeader;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                1,
                1.0F));
        queue.add(jsonObjectRequest);
    }

    /**
     * Sends through CustomJsonRequest, which is given parameters and header directly. On success
     * it is stricter than the others: message is required, and an absent or null result yields an
     * empty JSONObject rather than the envelope. Any Volley error, whatever its body, becomes an
     * APIError holding only Volley's message.
     */
    public static void callCustomJSONApi(RequestQueue queue, String url, int method, final Map<String, String> parameters, final Map<String, String> header, final APIListener listener) {
        CustomJsonRequest customJsonObjectRequest = new CustomJsonRequest(method, url, parameters,header, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject object) {
                if (!(object.equals(null))) {
                    try {
                        if ( ((Boolean) object.get("error")) == true)
                        {
                            // Error response
                            Object messageObj = object.get("message");
                            APIError error;
                            if (messageObj.getClass().equals(String.class)) {
                                error = new APIError(null, messageObj.toString(),null);
                            }
                            else
                            {
                                String title = ((JSONObject) messageObj).get("title").toString();
                                String message = ((JSONObject) messageObj).get("message").toString();
                                String button_title = ((JSONObject) messageObj).get("button").toString();
                                error = new APIError(title,message,button_title);
                            }
                            listener.onError(error);
                        }
                        else
                        {
                            // Read the "message" value
                            Object messageObj = object.get("message");
                            // message was read without a has check, so an envelope lacking it has
                            // already thrown JSONException into the "get object error" branch.
                            APIMessage message;
                            if (messageObj.getClass().equals(String.class)) {
                                message = new APIMessage(null, messageObj.toString(),null);
                            }
                            else
                            {
                                String title = ((JSONObject) messageObj).get("title").toString();
                                String messageDetail = ((JSONObject) messageObj).get("message").toString();
                                String button_title = ((JSONObject) messageObj).get("button").toString();
                                message = new APIMessage(title,messageDetail,button_title);
                            }

                            // Check if "result" could avaliable
                            if (!object.isNull("result"))
                            {
                                // if it is array object
                                if (object.get("result").getClass().equals(JSONArray.class)) {
                                    JSONArray array = object.getJSONArray("result");
                                    listener.onResponse(array, message);
                                }
                                // if it is json object
                                else
                                {
                                    // As in callJSONApi, a string or boolean result throws here
                                    // and is reported as "get object error".
                                    JSONObject jsonResult = object.getJSONObject("result");
                                    listener.onResponse(jsonResult, message);
                                }
                            }
                            else
                            {
                                // An absent or null result gives the listener an empty object, not
                                // the envelope.
                                JSONObject jsonObj = new JSONObject();
                                listener.onResponse(jsonObj, message);
                            }
                        }

                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                        APIError error = new APIError(null, "get object error",null);
                        listener.onError(error);
                    }

                }
                else
                {
                    APIError error = new APIError(null, "Data Null",null);
                    listener.onError(error);
                    Log.e("Your Array Response", "Data Null");
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The response body is not read, so the server's error_code and message text do
                // not reach the listener.
                APIError apiError = new APIError(null, error.getLocalizedMessage(), null);
                listener.onError(apiError);
                Log.e("error is ", "" + error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> mHeader;
                if (header == null) {
                    mHeader = new HashMap<>();
                } else {
                    mHeader = header;
                }

                if (Locale.getDefault().getLanguage().equals("th")) {
                    mHeader.put("Accept-Language", "th");
                } else {
                    mHeader.put("Accept-Language", "en");
                }
                return mHeader;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return parameters;
            }
        };
        // The same 20000 ms timeout and single retry as the other request builders.
        customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                1,
                1.0F));
        queue.add(customJsonObjectRequest);
    }

    /*******************************
     * Basic Auth Call Api
     *******************************/

    /* Support basic authentication */
    public static void callBasicAuth(final RequestQueue queue, String username, String password, String url, int method, final Map<String, String> parameters, final Map data, final APIListener listener) {
        // Builds a fresh header map holding only the Basic credential and sends it through
        // callStringApi with no body. parameters therefore go as form fields, and data must still
        // supply a context for the refresh path.
        Map<String, String> header = new HashMap<>();
        // Credentials are joined with a colon; for example, "a" and "b" give "a:b".
        String base = username + ":" + password;

        try {
            // The Base64 of "a:b" is "YTpi", giving "Basic YTpi". Base64.DEFAULT wraps long output
            // and ends it with a line break, and replace removes every "\n" so the header value
            // stays on one line.
            String auth = "Basic " + Base64.encodeToString(base.getBytes("US-ASCII"), Base64.DEFAULT);
            header.put("Authorization", auth.replace("\n", ""));

            callStringApi(queue, url, method, parameters, header, null, data,listener);
        } catch (Exception e) {
            // Any exception while encoding or sending is reported to the listener as a "Data Null"
            // APIError.
            APIError error = new APIError(null, "Data Null", null);
            listener.onError(error);
        }
    }

    /*******************************
     * HANDLE API ERROR CASE
     *******************************/

    private static void forceSignOut(Context context,RequestQueue queue, Map data, final DataServices.DataListener listener) {
        // delete user token
        Setting.userSignOut(context);
    }

    /**
     * Asks the refreshToken endpoint for new tokens with a GET. It reports Boolean true to
     * listener once both tokens are decrypted and stored in Setting, and every failure goes to
     * listener.onError. data must hold the context under "context", as a Context or
     * WeakReference<Context>, so the master key can be read.
     */
    private static void refreshToken(RequestQueue queue, Map data, final DataServices.DataListener listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        Map<String, String> header = new HashMap<>();
        Context context;
        if (data.get("context").getClass().equals(WeakReference.class)) {
            context = ((WeakReference<Context>)data.get("context")).get();
        }
        else {
            context = (Context)data.get("context");
        }
        String url = Setting.getStoreAPIV3URL()+"refreshToken";
        RNCryptorNative rn = new RNCryptorNative();
        if (Setting.getRefreshToken() != null) { // Send "Authorization" with the refresh token if there is one
            // The token is encrypted with the master key from StoreManager, and the result is used
            // as the raw Authorization value with no scheme prefix.
            header.put("Authorization", new String(rn.encrypt(Setting.getRefreshToken(), StoreManager.getInstance(context).getMasterKey())));
        }
        else
        {   // otherwise fall back to the user token
            header.put("Authorization", new String(rn.encrypt(Setting.getToken(), StoreManager.getInstance(context).getMasterKey())));
        }

        final Context _context = context;
        // Goes through callStringApi, so an envelope without a result arrives as the whole object
        // and the tokens are read from its top level, while an object result arrives as that
        // object.
        APIServices.callStringApi(queue, url, Request.Method.GET, parameters, header, null, data, new APIListener()
        {
            @Override
            public void onResponse(JSONObject object, APIMessage message)
            {
                try
                {
                    // Both tokens must be present. access_token decides the branch, and a missing
                    // refresh_token makes getString throw into the catch.
                    if (object.has("access_token"))
                    {
                        String accessToken = object.getString("access_token");
                        String refreshToken = object.getString("refresh_token");

                        // Decrypt
                        RNCryptorNative rn = new RNCryptorNative();
                        // The tokens arrive encrypted and are decrypted with the same master key
                        // used to encrypt outgoing Authorization values.
                        String decryptedToken = rn.decrypt(accessToken, StoreManager.getInstance(_context).getMasterKey());
                        String decryptedRefreshToken = rn.decrypt(refreshToken, StoreManager.getInstance(_context).getMasterKey());

                        // Both values are stored before onResult(true), so the retry in
                        // callStringApi reads the new token from Setting.
                        Setting.setToken(decryptedToken);
                        Setting.setRefreshToken(decryptedRefreshToken);
                        listener.onResult(true);
                    }
                    else
                    {
                        APIError error = new APIError("error", "cannot refresh token", "OK");
                        listener.onError(error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Decrypt or parse failures are reported with the same error as a reply
                    // lacking access_token.
                    listener.onError(new APIError("error", "cannot refresh token", "OK"));
                }



            }

            @Override
            public void onResponse(JSONArray array, APIMessage message)
            {

            }

            @Override
            public void onError(APIError error)
            {
                // Network or envelope errors from the refresh call are passed on unchanged, and
                // callStringApi's 401 path turns them into a forced sign-out.
                listener.onError(error);
            }
        });
    }

}
