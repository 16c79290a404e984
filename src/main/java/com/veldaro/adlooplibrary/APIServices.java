/*
 * Sends HTTP calls through a caller-supplied Volley RequestQueue and turns the server's JSON
 * envelope into APIListener callbacks. Each static call builds a Volley request, adds an
 * Accept-Language: en header, sets a 30-second timeout policy and enqueues it. The outcome arrives
 * later through the queue's response delivery, never as a return value. A body with "error": true
 * becomes an APIError built from a plain or titled "message" and an optional "error_code".
 * Otherwise "message" becomes an APIMessage and the type of "result" picks which onResponse
 * overload fires. HTTP failures are read the same way from the error body when it parses, falling
 * back to Volley's own error text.
 */
package com.veldaro.adlooplibrary;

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

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIServices {

    /**
     * Error Code for login with facebook
     */
    public final static int ERROR_CANCEL_FB_LOGIN_CODE = 200;

    /**
     * If your email is already exist
     */
    public final static int ERROR_USER_EXIST_CODE = 201;

    /**
     *  If your email already exist but you use facebook
     */
    public final static int ERROR_FB_EMAIL_EXIST_WITH_EMAIL_CODE = 202;
    
    /**
     *  If the user declined the facebook email permission
     */
    public final static int ERROR_DECLINE_FB_EMAIL_PERMISSION_CODE = 203;    
    
    /**
     *  If login with email failed
     */
    public final static int ERROR_EMAIL_LOGIN_FAILED = 204;   
    
    /**
     * User setting does not exist
     */
    public final static int ERROR_USER_SETTING_DOES_NOT_EXIST_CODE = 205;
    
    /**
     * Error message when user have no result
     */
    public final static int ERROR_USER_HAVE_NO_RESULT = 206;
    
    /**
     * user suggested to login
     */
    public final static  int ERROR_USER_SUGGEST_USER_TO_LOGIN = 207;

    /**
     * Initial timeout in milliseconds given to every request's DefaultRetryPolicy, so each attempt
     * waits up to 30 seconds; it is combined with Volley's default retry count and backoff
     * multiplier.
     */
    public final static int API_REQUEST_TIMEOUT = 30000;

    /**
     * Sends a request with HTTP Basic credentials and no body, then parses the reply with the same
     * envelope rules as callStringApi. Exceptions thrown while building or enqueueing are reported
     * synchronously to apiResultListener.onError before this method returns; every other outcome
     * comes later from the Volley callbacks.
     */
    public static void callBasicAuth(RequestQueue requestQueue, String username, String password, String url, int methodRequest, APIListener apiResultListener) {

        // Final so the anonymous getHeaders override can read it; it is never null, and
        // Accept-Language is added to this same map each time Volley asks for headers.
        final Map<String, String> headers = new HashMap<String, String>();

        // For username "a" and password "b" this is "a:b", which encodes to "YTpi" and gives the
        // header value "Basic YTpi".
        String credentials = username + ":" + password;

        try {
            // Base64.DEFAULT wraps long output and ends it with a newline, and a header value
            // cannot contain line breaks, so every \n is removed before the header is stored.
            headers.put("Authorization", "Basic " +
                    Base64.encodeToString(credentials.getBytes("US-ASCII"), Base64.DEFAULT).replace("\n", ""));

            // Success listener: the body text is parsed as a JSON object that must carry a boolean
            // "error" field, and exactly one listener method is called for it.
            StringRequest request = new StringRequest(methodRequest, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!response.equals(null)) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A missing "error" key makes get throw JSONException, which lands in
                            // the catch below and is reported as "get object error".
                            boolean hasError = (boolean) jsonObject.get("error");

                            if (hasError) {

                                Object objectError = jsonObject.get("message");

                                APIError apiError;

                                // The message is either a plain string or an object with title,
                                // message and button keys; in the object form all three keys must
                                // be present, or get throws and the catch reports "get object
                                // error".
                                if (objectError.getClass().equals(String.class)) {

                                    apiError = new APIError(null, objectError.toString(),
                                            null);

                                } else {

                                    String errorTitle = ((JSONObject) objectError).get("title").toString();
                                    String errorMessage = ((JSONObject) objectError).get("message").toString();
                                    String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                    apiError = new APIError(
                                            errorTitle,
                                            errorMessage,
                                            errorButtonText);

                                }

                                // error_code is optional and is read as an int, e.g.
                                // {"error":true,"message":"x","error_code":201} yields an APIError
                                // with message "x" and code 201.
                                if (jsonObject.has("error_code")) {
                                    apiError.setErrorCode(jsonObject.getInt("error_code"));
                                }

                                apiResultListener.onError(apiError);
                            } else {
                                APIMessage apiMessage;

                                // A successful reply without "message" still gets an APIMessage,
                                // with the text "no message", so listeners always receive a
                                // message object on this path.
                                if (jsonObject.has("message")) {
                                    Object objectMessage = jsonObject.get("message");

                                    if (objectMessage.getClass().equals(String.class)) {
                                        apiMessage = new APIMessage(null, objectMessage.toString(), null);
                                    } else {
                                        String messageTitle = ((JSONObject) objectMessage).get("title").toString();
                                        String messageMessage = ((JSONObject) objectMessage).get("message").toString();
                                        String messageButtonText = ((JSONObject) objectMessage).get("button").toString();

                                        apiMessage = new APIMessage(
                                                messageTitle,
                                                messageMessage,
                                                messageButtonText);
                                    }
                                } else {
                                    apiMessage = new APIMessage(null, "no message", null);
                                }

                                // isNull is true both when "result" is absent and when it is JSON
                                // null; in that case the whole envelope, including its "error" and
                                // "message" keys, goes to the object overload.
                                if (!jsonObject.isNull("result")) {

                                    // The runtime class of "result" picks the overload: a
                                    // JSONArray goes to onResponse(JSONArray, ...), and anything
                                    // else must be a JSONObject, because getJSONObject throws for
                                    // a string or number and the catch reports that as "get object
                                    // error". Example:
                                    // {"error":false,"message":"ok","result":[1,2]} calls
                                    // onResponse([1,2], message "ok").
                                    if (jsonObject.get("result").getClass().equals(JSONArray.class)) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                                        apiResultListener.onResponse(jsonArray, apiMessage);

                                    } else {

                                        JSONObject object = jsonObject.getJSONObject("result");

                                        apiResultListener.onResponse(object, apiMessage);
                                    }

                                } else {
                                    apiResultListener.onResponse(jsonObject, apiMessage);
                                }
                            }
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();

                            // Any parse or shape problem in a success body is reported with this
                            // fixed text, not with the exception's own message.
                            APIError apiError = new APIError(null, "get object error", null);

                            apiResultListener.onError(apiError);
                        }
                    } else {

                        APIError apiError = new APIError(null, "Data Null", null);

                        apiResultListener.onError(apiError);
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    APIError apiError = null;

                    // Only a failure that carries a response body is parsed as an envelope;
                    // timeouts and connection failures have no network response and use Volley's
                    // localized message.
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        // The bytes are decoded with the platform default charset before JSON
                        // parsing.
                        String errorData = new String(error.networkResponse.data);

                        try {
                            JSONObject jsonObject = new JSONObject(errorData);

                            boolean hasError = (boolean) jsonObject.get("error");

                            if (hasError) {

                                Object objectError = jsonObject.get("message");

                                if (objectError.getClass().equals(String.class)) {

                                    apiError = new APIError(null, objectError.toString(),
                                            null);

                                } else {

                                    String errorTitle = ((JSONObject) objectError).get("title").toString();
                                    String errorMessage = ((JSONObject) objectError).get("message").toString();
                                    String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                    apiError = new APIError(
                                            errorTitle,
                                            errorMessage,
                                            errorButtonText);
                                }

                                if (jsonObject.has("error_code")) {
                                    apiError.setErrorCode(jsonObject.getInt("error_code"));
                                }
                            } else {
                                apiError = new APIError(null, error.getLocalizedMessage(), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Any exception while reading the error body, including a missing or
                            // non-boolean "error" field, falls back to Volley's localized message.
                            apiError = new APIError(null, error.getLocalizedMessage(), null);
                        }

                    } else {
                        apiError = new APIError(null, error.getLocalizedMessage(), null);
                    }

                    apiResultListener.onError(apiError);
                    Log.e("error is ", "" + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Called by Volley when the request is sent; because headers is never null
                    // here, the auth map itself is returned with Accept-Language: en added to it.
                    Map<String, String> params = new HashMap<>();

                    if (headers != null) {
                        params = headers;
                    }

                    params.put("Accept-Language", "en");
                    return params;
                }
            };

            // Each attempt may wait 30 seconds; on a timeout Volley may send the same request
            // again under its default retry count, so the server can receive the call more than
            // once.
            request.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Enqueueing returns at once; results reach the caller only through apiResultListener.
            requestQueue.add(request);


        } catch (Exception e) {
            // Reached for any exception while building or enqueueing, for example a null
            // requestQueue or a failing charset lookup; the listener gets the fixed text "Data
            // Null".
            APIError apiError;

            apiError = new APIError(null, "Data Null", null);

            apiResultListener.onError(apiError);
        }

    }

    /**
     * Sends a string request whose body is jsonRequestBody as UTF-8 bytes or, when that is null,
     * Volley's form encoding of params. The reply is parsed with the envelope rules described for
     * callBasicAuth. Unlike callBasicAuth, exceptions thrown while building or enqueueing
     * propagate to the caller.
     */
    public static void callStringApi(RequestQueue requestQueue, String url, int method, final Map<String, String> params, final Map<String, String> headers, final String jsonRequestBody, final APIListener apiResultListener) {


        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equals(null)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // As in callBasicAuth, a missing "error" field or a malformed
                                // message object ends in the "get object error" callback.
                                boolean hasError = (boolean) jsonObject.get("error");

                                if (hasError) {

                                    Object objectError = jsonObject.get("message");

                                    APIError apiError;

                                    if (objectError.getClass().equals(String.class)) {

                                        apiError = new APIError(null, objectError.toString(),
                                                null);

                                    } else {

                                        String errorTitle = ((JSONObject) objectError).get("title").toString();
                                        String errorMessage = ((JSONObject) objectError).get("message").toString();
                                        String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                        apiError = new APIError(
                                                errorTitle,
                                                errorMessage,
                                                errorButtonText);

                                    }

                                    if (jsonObject.has("error_code")) {
                                        apiError.setErrorCode(jsonObject.getInt("error_code"));
                                    }

                                    apiResultListener.onError(apiError);
                                } else {
                                    APIMessage apiMessage;

                                    if (jsonObject.has("message")) {
                                        Object objectMessage = jsonObject.get("message");

                                        if (objectMessage.getClass().equals(String.class)) {
                                            apiMessage = new APIMessage(null, objectMessage.toString(), null);
                                        } else {
                                            String messageTitle = ((JSONObject) objectMessage).get("title").toString();
                                            String messageMessage = ((JSONObject) objectMessage).get("message").toString();
                                            String messageButtonText = ((JSONObject) objectMessage).get("button").toString();

                                            apiMessage = new APIMessage(
                                                    messageTitle,
                                                    messageMessage,
                                                    messageButtonText);
                                        }
                                    } else {
                                        apiMessage = new APIMessage(null, "no message", null);
                                    }

                                    // An absent or null "result" passes the whole envelope, so the
                                    // listener sees "error" and "message" next to any other
                                    // top-level fields.
                                    if (!jsonObject.isNull("result")) {

                                        if (jsonObject.get("result").getClass().equals(JSONArray.class)) {

                                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                                            apiResultListener.onResponse(jsonArray, apiMessage);

                                        } else {

                                            JSONObject object = jsonObject.getJSONObject("result");

                                            apiResultListener.onResponse(object, apiMessage);
                                        }

                                    } else {
                                        apiResultListener.onResponse(jsonObject, apiMessage);
                                    }
                                }
                            } catch (JSONException | ClassCastException e) {
                                e.printStackTrace();

                                // Fixed text for any parse failure in a success body; the original
                                // exception is only printed.
                                APIError apiError = new APIError(null, "get object error", null);

                                apiResultListener.onError(apiError);
                            }
                        } else {

                            APIError apiError = new APIError(null, "Data Null", null);

                            apiResultListener.onError(apiError);
                            Log.e("Your Array Response", "Data Null");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        APIError apiError = null;

                        // An error body such as
                        // {"error":true,"message":{"title":"T","message":"M","button":"OK"}}
                        // becomes APIError("T","M","OK"); a body without one falls back to
                        // Volley's localized message.
                        if (error.networkResponse != null && error.networkResponse.data != null) {

                            String errorData = new String(error.networkResponse.data);

                            try {
                                JSONObject jsonObject = new JSONObject(errorData);

                                boolean hasError = (boolean) jsonObject.get("error");

                                if (hasError) {

                                    Object objectError = jsonObject.get("message");

                                    if (objectError.getClass().equals(String.class)) {

                                        apiError = new APIError(null, objectError.toString(),
                                                null);

                                    } else {

                                        String errorTitle = ((JSONObject) objectError).get("title").toString();
                                        String errorMessage = ((JSONObject) objectError).get("message").toString();
                                        String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                        apiError = new APIError(
                                                errorTitle,
                                                errorMessage,
                                                errorButtonText);
                                    }

                                    if (jsonObject.has("error_code")) {
                                        apiError.setErrorCode(jsonObject.getInt("error_code"));
                                    }
                                } else {
                                    apiError = new APIError(null, error.getLocalizedMessage(), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                apiError = new APIError(null, error.getLocalizedMessage(), null);
                            }

                        } else {
                            apiError = new APIError(null, error.getLocalizedMessage(), null);
                        }

                        apiResultListener.onError(apiError);
                        Log.e("error is ", "" + error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A caller's headers map is written to directly, so Accept-Language: en stays in
                // that map after the call; with null headers, a fresh map carries only that
                // header.
                Map<String, String> header = new HashMap<>();

                if (headers != null) {
                    header = headers;
                }

                header.put("Accept-Language", "en");
                return header;
            }

            // Volley's default getBody encodes this map as a form body, so params matter only when
            // jsonRequestBody is null; null or empty params leave the request without a body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return jsonRequestBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
            }

            // A non-null jsonRequestBody takes priority over params and is sent as UTF-8 bytes
            // exactly as given.
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {

                if (jsonRequestBody == null) {
                    return super.getBody();
                } else {
                    return jsonRequestBody.getBytes(Charset.forName("UTF-8"));
                }
            }
        }

                ;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same 30-second retry policy as the other calls; the result arrives only through
        // apiResultListener.
        requestQueue.add(stringRequest);
    }

    /**
     * Sends params as a JSON object body through Volley's JsonObjectRequest, which parses the
     * reply itself, so the success listener receives a JSONObject directly. The success path reads
     * "error", "message" and "result" as the other calls do, and the error path parses a failure
     * body the same way.
     */
    public static void callJSONApi(RequestQueue requestQueue, String url, int method, final Map<String, String> params, final Map<String, String> headers, final APIListener apiResultListener) {

        // Built once before the request: every params entry becomes a string-valued JSON field, so
        // a map {id=5} is sent as {"id":"5"}.
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is already a parsed JSONObject; a reply that is not a JSON object
                // fails inside Volley's parsing and reaches the error listener below instead.
                if (!response.equals(null)) {
                    try {

                        JSONObject jsonObject = response;

                        boolean hasError = (boolean) jsonObject.get("error");

                        // On this path the error is built only from "message"; title, message and
                        // button are all required when it is an object.
                        if(hasError) {

                            Object objectError = jsonObject.get("message");

                            APIError apiError;

                            if (objectError.getClass().equals(String.class)) {

                                apiError = new APIError(null, objectError.toString(),
                                        null);

                            } else {

                                String errorTitle = ((JSONObject) objectError).get("title").toString();
                                String errorMessage = ((JSONObject) objectError).get("message").toString();
                                String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                apiError = new APIError(
                                        errorTitle,
                                        errorMessage,
                                        errorButtonText);

                            }

                            apiResultListener.onError(apiError);
                        } else {
                            APIMessage apiMessage;

                            if (jsonObject.has("message")) {
                                Object objectMessage = jsonObject.get("message");

                                if (objectMessage.getClass().equals(String.class)) {
                                    apiMessage = new APIMessage(null, objectMessage.toString(), null);
                                } else {
                                    String messageTitle = ((JSONObject) objectMessage).get("title").toString();
                                    String messageMessage = ((JSONObject) objectMessage).get("message").toString();
                                    String messageButtonText = ((JSONObject) objectMessage).get("button").toString();

                                    apiMessage = new APIMessage(
                                            messageTitle,
                                            messageMessage,
                                            messageButtonText);
                                }
                            } else {
                                apiMessage = new APIMessage(null, "no message", null);
                            }

                            if (!jsonObject.isNull("result")) {

                                if (jsonObject.get("result").getClass().equals(JSONArray.class)) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                                    apiResultListener.onResponse(jsonArray, apiMessage);

                                } else {

                                    JSONObject object = jsonObject.getJSONObject("result");

                                    apiResultListener.onResponse(object, apiMessage);
                                }

                            } else {
                                apiResultListener.onResponse(jsonObject, apiMessage);
                            }
                        }
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();

                        APIError apiError = new APIError(null, "get object error", null);

                        apiResultListener.onError(apiError);
                    }
                } else {

                    APIError apiError = new APIError(null, "Data Null", null);

                    apiResultListener.onError(apiError);
                    Log.e("Your Array Response", "Data Null");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                APIError apiError = null;

                if (error.networkResponse != null && error.networkResponse.data != null) {

                    // The failure body is decoded with the platform default charset and parsed
                    // like a normal envelope.
                    String errorData = new String(error.networkResponse.data);

                    try {
                        JSONObject jsonObject = new JSONObject(errorData);

                        boolean hasError = (boolean) jsonObject.get("error");

                        if (hasError) {

                            Object objectError = jsonObject.get("message");

                            if (objectError.getClass().equals(String.class)) {

                                apiError = new APIError(null, objectError.toString(),
                                        null);

                            }else 
                            
                            {

                                String errorTitle = ((JSONObject) objectError).get("title").toString();
                                String errorMessage = ((JSONObject) objectError).get("message").toString();
                                String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                apiError = new APIError(
                                        errorTitle,
                                        errorMessage,
                                        errorButtonText);
                            }

                            if (jsonObject.has("error_code")) {
                                apiError.setErrorCode(jsonObject.getInt("error_code"));
                            }
                        } else {
                            apiError = new APIError(null, error.getLocalizedMessage(), null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Parsing failures, including a missing or non-boolean "error" field, fall
                        // back to Volley's localized message.
                        apiError = new APIError(null, error.getLocalizedMessage(), null);
                    }

                } else {
                    apiError = new APIError(null, error.getLocalizedMessage(), null);
                }

                apiResultListener.onError(apiError);
                Log.e("error is ", "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same merging as in callStringApi: the caller's map gets Accept-Language: en
                // added, or a fresh map is used when headers is null.
                Map<String, String> header = new HashMap<String, String>();

                if (headers != null) {
                    header = headers;
                }

                header.put("Accept-Language", "en");
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Same envelope handling but through CustomJsonRequest, which receives params and headers
     * directly. It is stricter on success and simpler on failure. A success reply must carry
     * "message", or "get object error" is reported. An absent or null "result" yields an empty
     * JSONObject rather than the envelope. HTTP failures are reported only with Volley's localized
     * message, never from the server body.
     */
    public static void callCustomJSONApi(RequestQueue requestQueue, String url, int method, final Map<String, String> params, final Map<String, String> headers, final APIListener apiResultListener) {

        CustomJsonRequest request = new CustomJsonRequest(method, url, params, headers, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.equals(null)) {
                    try {

                        JSONObject jsonObject = response;

                        boolean hasError = (boolean) jsonObject.get("error");

                        if (hasError) {

                            Object objectError = jsonObject.get("message");

                            APIError apiError;

                            if (objectError.getClass().equals(String.class)) {

                                apiError = new APIError(null, objectError.toString(),
                                        null);

                            } else {

                                String errorTitle = ((JSONObject) objectError).get("title").toString();
                                String errorMessage = ((JSONObject) objectError).get("message").toString();
                                String errorButtonText = ((JSONObject) objectError).get("button").toString();

                                apiError = new APIError(
                                        errorTitle,
                                        errorMessage,
                                        errorButtonText);

                            }

                            apiResultListener.onError(apiError);
                        } else {
                            // Read with get, so a success reply without "message" throws
                            // JSONException and is reported as "get object error" instead of
                            // defaulting to "no message".
                            Object objectMessage = jsonObject.get("message");

                            APIMessage apiMessage;

                            if (objectMessage.getClass().equals(String.class)) {
                                apiMessage = new APIMessage(null, objectMessage.toString(), null);
                            } else {
                                String messageTitle = ((JSONObject) objectMessage).get("title").toString();
                                String messageMessage = ((JSONObject) objectMessage).get("message").toString();
                                String messageButtonText = ((JSONObject) objectMessage).get("button").toString();

                                apiMessage = new APIMessage(
                                        messageTitle,
                                        messageMessage,
                                        messageButtonText);
                            }

                            // Array results go to the array overload; any other non-null "result"
                            // must be a JSONObject or the catch reports "get object error".
                            if (!jsonObject.isNull("result")) {

                                if (jsonObject.get("result").getClass().equals(JSONArray.class)) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                                    apiResultListener.onResponse(jsonArray, apiMessage);

                                } else {

                                    JSONObject object = jsonObject.getJSONObject("result");

                                    apiResultListener.onResponse(object, apiMessage);
                                }

                            } else {
                                // Here a missing result gives listeners an empty object, e.g.
                                // {"error":false,"message":"ok"} calls onResponse({}, message
                                // "ok").
                                JSONObject object = new JSONObject();

                                apiResultListener.onResponse(object, apiMessage);
                            }
                        }
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();

                        APIError apiError = new APIError(null, "get object error", null);

                        apiResultListener.onError(apiError);
                    }
                } else {

                    APIError apiError = new APIError(null, "Data Null", null);

                    apiResultListener.onError(apiError);
                    Log.e("Your Array Response", "Data Null");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The failure body is not inspected, so server titles and error codes on failure
                // statuses never reach the listener from this call.
                APIError apiError = new APIError(null, error.getLocalizedMessage(), null);

                apiResultListener.onError(apiError);
                Log.e("error is ", "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same merging as the other calls: the caller's map gets Accept-Language: en
                // added, or a fresh map is used when headers is null.
                Map<String, String> header = new HashMap<String, String>();

                if (headers != null) {
                    header = headers;
                }

                header.put("Accept-Language", "en");
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(API_REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }
            
    /**
     * Callback set shared by all calls; each delivered reply ends in one of these methods, and
     * implementers must handle both onResponse overloads because the type of "result" decides
     * which one fires.
     */
    public interface APIListener {

        /**
         * Called when "result" is a JSON array; apiMessage is never null here.
         */
        void onResponse(JSONArray resultArray, APIMessage apiMessage);

        /**
         * Called for an object "result", and also when "result" is absent or null, with the whole
         * envelope or, from callCustomJSONApi, an empty object.
         */
        void onResponse(JSONObject resultObject, APIMessage apiMessage);

        /**
         * Receives both server-reported errors and transport failures; an error code is set on the
         * APIError only when the body carried "error_code".
         */
        void onError(APIError apiError);
    }

    /**
     * Aliases for Volley's Request.Method values; pass one as the method argument of the call
     * methods.
     */
    public interface APIMethod {
        int GET = Request.Method.GET;
        int POST = Request.Method.POST;
        int PUT = Request.Method.PUT;
        int DELETE = Request.Method.DELETE;
    }
}
