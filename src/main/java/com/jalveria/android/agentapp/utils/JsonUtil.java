/*
 * Null-tolerant helpers that turn Java arrays into JSON array text and read typed values out of an
 * org.json JSONObject. Every reader first checks that the key exists, catches any failure, logs or
 * prints it, and falls back to a default (null, 0 or false) instead of throwing. The numeric
 * readers fetch the value as a string and parse it themselves, so a number stored as text such as
 * "42" reads the same as 42. getStringArray builds on getJSONArray.
 */
package com.jalveria.android.agentapp.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    
    /**
     * Each element is put in order. A null input array gives null rather than "[]", while an empty
     * array gives "[]".
     */
    public static String jsonArrayFromStringArray(String[] strings) {
        if (strings == null) return null; 
        try {
            JSONArray jsonArray = new JSONArray();
            for(String str:strings) {
                jsonArray.put(str);                
            }
            return jsonArray.toString();
        } catch (Exception e) {
            return null;
        }        
    }
    
    /**
     * Works like the string version: null in gives null, otherwise the ints in order, so {1,2}
     * becomes "[1,2]".
     */
    public static String jsonArrayFromIntArray(int[] ints) {
        if (ints == null) return null;
        try {
            JSONArray jsonArray = new JSONArray();
            for(int anInt:ints) {
                jsonArray.put(anInt);                
            }
            return jsonArray.toString();
        } catch (Exception e) {
            return null;
        }
    }
	
	/**
	 * Returns null both for a missing key and for a failed read, so callers cannot tell the two
	 * apart.
	 */
	public static String getString(JSONObject json, String key){
		try {
			if(json != null && json.has(key)){				
				return json.getString(key);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns null for a missing, blank or empty array, not a zero-length array. An element that
	 * cannot be read as a string leaves a null in its slot while the rest are still filled.
	 */
	public static String[] getStringArray(JSONObject json, String key){
        try {
            if(json != null && json.has(key)){              
                JSONArray array = getJSONArray(json,key);
                if(array == null) return null;
                if(array.length() > 0) {
                    String[] results = new String[array.length()];
                    int size = array.length();
                    
                    for(int i = 0; i < size; i++) {
                        try {
                            results[i] = array.getString(i);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    
                    return results;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
	
	/**
	 * Reads the value as text and parses it as a decimal int, so "7" and 7 both give 7, while
	 * "7.5", blank text or a missing key give defaultInt. A null json throws inside the try, is
	 * caught by the Throwable handler and also yields defaultInt.
	 */
	public static int getInt(JSONObject json, String key, int defaultInt){
		try {
			if(json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return defaultInt;
				}
				
				return Integer.valueOf(value);
			}
		} catch (Throwable e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return defaultInt;
	}
	
	/**
	 * Convenience form with 0 as the default.
	 */
	public static int getInt(JSONObject json, String key){		
		return getInt(json, key, 0);
	}
	
	/**
	 * Uses the same text-then-parse approach as getInt, returning 0 for a missing, blank or
	 * unparsable value. getFloat and getLong below follow the identical pattern.
	 */
	public static double getDouble(JSONObject json, String key) {
		try {
			if(json != null && json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return 0;
				}
				
				return Double.valueOf(value);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return 0;
	}
	
	public static float getFloat(JSONObject json, String key) {
		try {
			if(json != null && json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return 0;
				}
				
				return Float.valueOf(value);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return 0;
	}
	
	public static long getLong(JSONObject json, String key) {
		try {
			if(json != null && json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return 0;
				}
				
				return Long.valueOf(value);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return 0;
	}
	
	/**
	 * Relies on JSONObject.getBoolean for conversion. Anything it rejects is logged and reads as
	 * false, the same as a missing key.
	 */
	public static boolean getBoolean(JSONObject json, String key){
		try {
			if(json != null && json.has(key)){				
				return json.getBoolean(key);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return false;
	}
	
	/**
	 * The getString check rejects a blank value first, so an empty string stored under the key
	 * gives null instead of an exception. A value that is not an object fails in getJSONObject and
	 * is logged before null is returned.
	 */
	public static JSONObject getJSONObject(JSONObject json, String key){
		try {
			if(json != null && json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return null;
				}
				
				return json.getJSONObject(key);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json object key #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return null;
	}
	
	/**
	 * Applies the same guard as getJSONObject, but for arrays. getStringArray depends on its null
	 * return for missing or non-array values.
	 */
	public static JSONArray getJSONArray(JSONObject json, String key){
		try {
			if(json != null && json.has(key)){				
				String value = json.getString(key);
				
				if(StringUtils.isBlankOrNull(value)){
					return null;
				}
				
				return json.getJSONArray(key);
			}
		} catch (Exception e) {
			Log.e("jsonUtil", "ERROR get json #"+key+" >> "+e.getLocalizedMessage());
		}
		
		return null;
	}
	
}
