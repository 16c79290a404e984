/*
 * Wraps the backend's JSON endpoints in static helpers. Each helper builds a URL from
 * Setting.getAPIURL() and passes it, with params and headers, to the inherited callJSONApi (or
 * callCustomJSONApi) on the Volley queue from APIRequestSingleton, then turns the reply into plain
 * objects for a DataListener. Each listener fills in only the onResponse overload matching the
 * endpoint's reply shape, JSON array or object, and leaves the other empty. guestLogin stores the
 * token that later calls read back through Setting.getToken(), so their Authorization header is
 * sent only once a token has been stored. Results arrive asynchronously through the listener; no
 * method returns anything.
 */
package com.veldaro.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.veldaro.manager.Setting;
import com.veldaro.object.APIError;
import com.veldaro.object.APIMessage;
import com.veldaro.object.CategoryListItem;
import com.veldaro.object.CoverItem;
import com.veldaro.object.ShelfItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// This Class has static function that use for call JSON Api
public class DataServices extends APIServices {

    // get search data
    public static void getSearchData(Context context, final String term, final DataListener dataListener) {
        // The term is percent-encoded into the path, and the reply is read as a JSON array of
        // shelves.
        String url = Setting.getAPIURL() + "api/search/" + Uri.encode(term);
        // Search sends no params and no Authorization header, so it works before any login.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // The queue is fetched with the application context, so the singleton never holds on to
        // the caller's Activity.
        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONArray response, APIMessage result) {
                try {
                    HashMap<String, Object> dataResult;
                    ArrayList<ShelfItem> shelfItems = new ArrayList<>();
                    // Example: a reply
                    // [{"title":"Drama","data":[{"api_url":a,"thumbnail_url":t,"name":n,"id":7}]}]
                    // yields one ShelfItem "Drama" holding one CoverItem built from a, t, n and
                    // "7".
                    for(int i = 0; i < response.length(); i++)
                    {
                        JSONObject categoryObject = (JSONObject) response.get(i);
                        String category = categoryObject.get("title").toString();
                        ArrayList<CoverItem> coverItems = new ArrayList<>();
                        JSONArray mediaListsData = categoryObject.getJSONArray("data");
                        for(int j = 0; j < mediaListsData.length(); j++){
                            JSONObject mediaObject = (JSONObject) mediaListsData.get(j);
                            String api_url = mediaObject.get("api_url").toString();
                            String thumbnail_url = mediaObject.get("thumbnail_url").toString();
                            String name = mediaObject.get("name").toString();
                            // The id is read with toString(), so a numeric id becomes its decimal
                            // text.
                            String mediaID = mediaObject.get("id").toString();

                            coverItems.add(new CoverItem(api_url, thumbnail_url, name, mediaID));
                        }
                        // Every shelf is tagged "movie", whatever its title says.
                        shelfItems.add(new ShelfItem(category, "movie", coverItems));

                    }
                    dataResult = new HashMap<>();
                    // Callers must read the list back under the key "shelfItems".
                    dataResult.put("shelfItems", shelfItems);
                    dataListener.onResult(dataResult);

                } catch (Exception e) {
                    // A missing key or a non-object element stops parsing here, and the listener
                    // then gets neither onResult nor onError.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            // A JSON object reply is ignored for search, so the listener hears nothing in that
            // case.
            @Override
            public void onResponse(JSONObject response, APIMessage result) {

            }
        });

    }

    // Guest login
    public static void guestLogin(Context context, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/guestlogin";
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // The device id and screen density go out as POST params, unlike the other calls, which
        // send none.
        params.put("device_id", Setting.getDeviceID(context));
        params.put("screen-density", Setting.getScreenDensity(context));

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.POST, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage result) {
                try {
                    HashMap<String, Object> dataResult;
                    // The token, login type 0 and guest flag are all stored before onResult fires,
                    // so the listener already sees the logged-in Setting state.
                    Setting.setToken(response.getString("api_key"));
                    Setting.setLoginType(0);
                    Setting.setGuestLogin(true);
                    dataResult = new HashMap<>();
                    // The map is empty; the callback only signals success.
                    dataListener.onResult(dataResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage result) {

            }
        });

    }

    // Update watching time
    public static void updateWatching(Context context, int watchTime, String mediaType, String mediaID, final DataListener dataListener) {
        // Example: mediaType "movie", mediaID "42" and watchTime 120 give
        // ".../api/watching/movie/42/120"; File.separator is "/" on Android.
        String url = Setting.getAPIURL() + "api/watching/" + mediaType + File.separator + mediaID + File.separator + watchTime;
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        // The header is added only when a token exists; otherwise the request goes out without
        // one.
        if (Setting.getToken() != null) {
            headers.put("Authorization", Setting.getToken());
        }

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage result) {
                try {
                    // A reply lacking "time" or "ok" throws here, so onResult is skipped.
                    Log.d("--update watching--", "time:" + response.getString("time").toString() +
                            " result: " + response.getString("ok"));
                    // The listener gets null; there is no data to pass on.
                    dataListener.onResult(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                // The listener is told before the error is logged.
                dataListener.onError(result);
                Log.d("--update watching--", result.getErrorDescription());
            }

            @Override
            public void onResponse(JSONArray response, APIMessage result) {

            }
        });

    }

    // get category list
    public static void getCategoryListData(Context context, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/categories/";
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONArray response, APIMessage result) {
                try {
                    ArrayList<CategoryListItem> categoryListItems = new ArrayList<>();
                    for(int i = 0; i < response.length(); i++)
                    {
                        JSONObject catObject = response.getJSONObject(i);
                        // Names are trimmed so stray whitespace from the server does not reach the
                        // UI.
                        String categoryName = catObject.getString("name").trim();
                        String apiUrl = catObject.getString("api_url");
                        categoryListItems.add(new CategoryListItem(categoryName, apiUrl));
                    }

                    // Unlike search, the list is passed directly, not wrapped in a map.
                    dataListener.onResult(categoryListItems);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONObject response, APIMessage result) {

            }
        });


    }

    // resend email verification
    public static void resendEmailVerifyStatus(Context context, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/verify";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        if (Setting.getToken() != null) {
            headers.put("Authorization", Setting.getToken());
        }

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage result) {
                try {
                    // The APIMessage from callJSONApi is passed on and the response body is
                    // unused.
                    dataListener.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage result) {

            }
        });

    }

    // sign out
    public static void signOut(Context context, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/logout";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        if (Setting.getToken() != null) {
            headers.put("Authorization", Setting.getToken());
        }

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage result) {
                try {
                    HashMap<String, Object> dataResult;
                    dataResult = new HashMap<>();
                    // The map is empty; the callback only signals that the logout call succeeded.
                    dataListener.onResult(dataResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage result) {

            }
        });

    }

    // Send change password email
    public static void sendChangePasswordEmail(Context context, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/changepassword";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        if (Setting.getToken() != null) {
            headers.put("Authorization", Setting.getToken());
        }

        callJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.GET, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage result) {
                try {
                    // As with resendEmailVerifyStatus, only the APIMessage reaches the listener.
                    dataListener.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage result) {

            }
        });

    }

    // like dislike media
    public static void mediaLike(Context context, String MediaID, int likeStatus, final DataListener dataListener) {
        String url = Setting.getAPIURL() + "api/like/" + MediaID;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        // likeStatus is sent as its decimal text, with no range check here.
        params.put("like_status", String.valueOf(likeStatus));

        if (Setting.getToken() != null) {
            headers.put("Authorization", Setting.getToken());
        }

        // This is the only call routed through callCustomJSONApi; it is a POST whose reply is read
        // as a JSON array.
        callCustomJSONApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url, Request.Method.POST, params, headers, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONArray response, APIMessage result) {
                try {
                    // An empty array produces no callback at all.
                    if(response.length() > 0){
                        JSONObject dataObject = response.getJSONObject(0);
                        HashMap<String, Object> dataHashMap = new HashMap<>();
                        // Like and dislike counts are kept as strings, as returned by getString.
                        dataHashMap.put("like", dataObject.getString("like"));
                        dataHashMap.put("dislike", dataObject.getString("dislike"));
                        dataListener.onResult(dataHashMap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(APIError result) {
                dataListener.onError(result);
            }

            @Override
            public void onResponse(JSONObject response, APIMessage result) {

            }
        });
    }


    /**
     * The type of onResult's argument depends on the call: a map for search, login, logout and
     * like; a list for categories; an APIMessage for the email calls; and null for updateWatching.
     */
    public interface DataListener {
        void onResult(Object object);
        void onError(APIError apiError);
    }

}
