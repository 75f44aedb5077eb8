/*
 * A singleton created on first use that uses reflection to find an int constant by its field name.
 * ImageLoader uses it to turn a drawable name into a resource id.
 */
package com.dalriren.helpers;

import java.lang.reflect.Field;

public class ResourceLookup {
	private static ResourceLookup instance;
	
	private ResourceLookup(){
		super();
	}
	
	public static ResourceLookup getInstance(){
		if(instance == null){
			instance = new ResourceLookup();
		}
		
		return instance;
	}
	
		// finds the value of the static int field with the given name
		public Integer getResourceId(Class cls, String resName){		
			Field[] fields = cls.getDeclaredFields();
	
			try {
				for(Field field : fields){
					String name = field.getName();
					if(name.equals(resName)){
						// getInt(null) reads a static field. It returns the first declared field
						// whose name matches exactly.
						return field.getInt(null);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		   
			// Reached when no field matches, or when reading the field threw one of the two caught
			// exceptions.
			return null;
	}

}
