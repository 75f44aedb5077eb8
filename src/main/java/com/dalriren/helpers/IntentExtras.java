/*
 * Converts intent extras to and from a map whose keys are Strings and whose values are Strings,
 * Numbers or Booleans, and starts activities without letting failures escape. It is a singleton
 * created on the first call. WaitActivity uses readExtras on its incoming intent and writeExtras
 * on its result, so values pass through only if they have one of the three supported types.
 */
package com.dalriren.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalriren.logging.Log2;
import com.dalriren.e.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntentExtras {
	private static IntentExtras instance;  
	
	private IntentExtras(){
		super();
	}
	
	public static IntentExtras getInstance(){
		if(instance == null){
			instance = new IntentExtras();
		}
		return instance;
	}
	
	/**
	 * Returns false if either argument is null or if startActivity throws any Exception. For
	 * example, a missing target activity gives false instead of a crash.
	 */
	public boolean startActivitySafely(Context context, Intent intent){
		if(context == null || intent == null){
			return false;
		}
		
		try{
			context.startActivity(intent);
		}catch(Exception e){
			return false;
		}
		
		return true;
	}
	
	 
	/**
	 * @return null if there is an issue. Otherwise, return map.
	 */
	public Map<String, Object> readExtras(Intent intent){
		if(intent == null){
			return null;
		}
		
		Bundle extras = intent.getExtras();
		if(extras == null){
			return null;
		}
		
		Set<String> keySet = extras.keySet();
		// An empty bundle returns null, not an empty map, so callers get null both when there are
		// no extras and when there is nothing in them.
		if(CollectionUtils.isEmpty(keySet)){
			return null;
		}
		
		Map<String, Object> result = new HashMap<String, Object>();
		for(Object okey : keySet.toArray()){
			if( ! (okey instanceof String)){
				Log2.error("the key in intent is not String!");
			}else{
				String key = (String) okey;
				Object value = extras.get(key);
				// Values of other types, and null values, are logged and dropped. So a bundle
				// holding only such values yields an empty map that is not null.
				if( ! (value instanceof String || value instanceof Number || value instanceof Boolean)){
					Log2.error("There is an entry in extra data with value neither String nor Number not Boolean type!");
				}else{
					result.put(key, value);
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * <br>NOTE: only supports key as String, and  value as String, Number or Boolean.
	 */
	public void writeExtras(Intent intent, Map<String, Object> extras){
		if(CollectionUtils.isEmpty(extras)){
			return;
		}
		
		if(intent == null){
			return;
		}
				
		for(Map.Entry<String, Object> entry : extras.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			// A Number matches Intent's Serializable overload, so the boxed type, for example
			// Integer, comes back unchanged when readExtras reads the bundle.
			if(value instanceof Number){
				intent.putExtra(key, (Number) value);
			}else if(value instanceof String){
				intent.putExtra(key, (String) value);
			}else if(value instanceof Boolean){
				intent.putExtra(key, (Boolean) value);
			}else{
				Log2.error("Extra data value type not supported for key %s and value %s.", key, value);
			}
		}
	}
}
