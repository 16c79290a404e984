/*
 * Pairs an optional error with a map of response data. Both start null under the no-argument
 * constructor, and both can be replaced through setters.
 */
package com.veldaro.adlooplibrary;

import java.util.HashMap;

public class APIResponse {
    private APIError mError;
    /**
     * Raw HashMap, so keys and values are untyped and readers must cast entries.
     */
    private HashMap mResponse;

    public APIError getError() {
        return mError;
    }

    public void setError(APIError error) {
        mError = error;
    }

    public HashMap getResponse() {
        return mResponse;
    }

    public void setResponse(HashMap response) {
        mResponse = response;
    }

    public APIResponse() {

    }

    public APIResponse(APIError pError, HashMap pResponse) {
        mError = pError;
        mResponse = pResponse;
    }
}
