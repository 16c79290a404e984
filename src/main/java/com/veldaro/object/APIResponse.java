/*
 * Pairs an APIError with a raw HashMap of response data. Both can be given at construction or set
 * later, and neither is checked for null.
 */
package com.veldaro.object;

import java.util.HashMap;

public class APIResponse {
	private APIError mError;
	private HashMap mResponse;
	
	public APIError getError() {
		return mError;
	}
	public void setError(APIError error) {
		this.mError = error;
	}	
	public HashMap getResponse() {
		return mResponse;
	}
	public void setResponse(HashMap response) {
		this.mResponse = response;
	}
	public APIResponse(){
	}
	public APIResponse(APIError error,HashMap response){
		mError = error;
		mResponse = response;
	}
	
}
