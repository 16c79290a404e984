/*
 * Loads a JSON asset of per-font character maps, keeps the map for one font id on a single shared
 * instance, and rewrites text character by character through that map. getInstance has to run
 * first, because the one-argument replaceTextWithFont reads the map from the instance it creates.
 * prepareFont then picks the font; until it has run, that map is unset.
 */
package com.veldaro.manager;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnicodeFontManger {
	private JSONArray mFontList;
	/**
	 * Keys are one-character strings and values are their replacement text; prepareFont sets it
	 * and the one-argument replaceTextWithFont reads it.
	 */
	private JSONObject mFontCharacterMap;

	/**
	 * Only the Context from the first getInstance call is kept; later calls return the same object
	 * and ignore their context argument.
	 */
	private static UnicodeFontManger INSTANCE;
	private Context mContext;
	
	private UnicodeFontManger(Context context){
		mContext = context;
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized UnicodeFontManger getInstance(Context context){
		if (INSTANCE == null) {
			INSTANCE = new UnicodeFontManger(context);
		}
		return INSTANCE;
	}
	
	public void prepareFont(int fontIndex){// font id, not an index
		try {
			JSONObject allFonts = loadAllCuteFont();
			// Reads the object under "UnicodeFont", then the entry keyed by the id written as
			// decimal text, so id 3 reads key "3". A missing key, or a null result from
			// loadAllCuteFont, throws and lands in the catch below.
			mFontCharacterMap = allFonts.getJSONObject("UnicodeFont").getJSONObject(String.valueOf(fontIndex));
		} catch (Exception e) {
			// An empty map leaves text plain rather than in the font prepared before.
			e.printStackTrace();
			mFontCharacterMap = new JSONObject();
		}
	}
	
	public static String replaceTextWithFont(String rawText,JSONObject textMapFont){
        JSONObject fontLookUp;
        fontLookUp = textMapFont;
        
        StringBuilder newText = new StringBuilder();
        try {
        	for (int i = 0; i < rawText.length() ; i++) {
                String c = String.valueOf(rawText.charAt(i));
                
                // A character with its own entry is replaced directly. Otherwise its lowercase
                // form is tried, so "A" with only "a" mapped takes the value of "a". With neither
                // entry, the character is appended unchanged.
                if(fontLookUp.isNull(c)){
                    if(!fontLookUp.isNull(c.toLowerCase())){
                        c = fontLookUp.getString(c.toLowerCase());
                    }
                }
                else{
                    c = fontLookUp.getString(c);
                }
                
                newText.append(c);
            }
		} catch (Exception e) {
			// On an exception, the text converted so far is returned, and the remaining characters
			// are dropped.
			e.printStackTrace();
		}
        
        return newText.toString();
    }
	
	public static String replaceTextWithFont(String rawText){
		return replaceTextWithFont(rawText, INSTANCE.mFontCharacterMap);
	}
	
	public JSONObject loadAllCuteFont() {
	    JSONObject unicodeJsonObj = null;
	    try {
	        // open file, get bytes and parse to string type
	    	InputStream unicodeJsonStream = mContext.getAssets().open("UnicodeFont.json");

	        int size = unicodeJsonStream.available();
	        byte[] buffer = new byte[size];
	        unicodeJsonStream.read(buffer);
	        unicodeJsonStream.close();

	        // The bytes are decoded as UTF-8 and parsed as one JSON object; on any failure the
	        // method returns null.
	        String unicodeJsonString = new String(buffer, "UTF-8");
	        unicodeJsonObj = new JSONObject(unicodeJsonString);

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return unicodeJsonObj;
	}

}
