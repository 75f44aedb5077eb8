package com.dalriren.d;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalriren.R;
import com.dalriren.e.CollectionUtils;
import com.dalriren.e.RandomUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Shows promo images whose drawable ids are found by reflection on R.drawable,
 * grouped by AdType and keyed by package name.
 */
public class PromoImageLoader {

	/**
	 * Promoted package names.
	 */
	public static List<String> promoPackages;

	private static PromoImageLoader instance = null;
	/**
	 * Unused here; lookups go through resourceCache instead.
	 */
	private static HashMap<String, Integer> resourceIds = new HashMap<String, Integer>();
	/**
	 * One map per AdType from package name to drawable id, filled once by loadResources and kept
	 * for the process lifetime.
	 */
	private static HashMap<AdType, HashMap<String, Integer>> resourceCache = new HashMap<AdType, HashMap<String,Integer>>();

	static {
		promoPackages = Arrays.asList(
				"com.tormenia.image.quiz.ar1",
				"com.tormenia.images4.word1.ar1",
				"com.tormenia.images4.word1.ar2",
				"com.violetrose.riddle.quiz.ar1"
				);
	}

	/**
	 * Lazy singleton without synchronization, so it assumes calls from the main thread only.
	 */
	public static PromoImageLoader getInstance() {

		if(instance == null) {
			instance = new PromoImageLoader();
		}

		return instance;
	}

	public void show(Context aContext, ImageView aView, String aPromoPackage, AdType aType, boolean aIsBackground) {

		// The given package is the only choice, so this shows aPromoPackage.
		showRandomChoice(aContext, aView, Collections.singletonList(aPromoPackage), aType, aIsBackground);
	}

	public void showRandom(Context aContext, ImageView aView, List<String> aExcluded, AdType aType, boolean aIsBackground) {

		// Made visible first so that it is hidden again only when no promo is left after
		// exclusions.
		aView.setVisibility(View.VISIBLE);

		String promo = pickRandomKey(aType, aExcluded);

		if( promo == null ) {
			aView.setVisibility(View.GONE);
			return;
		}

		applyImage(aContext, aView, aType, promo, aIsBackground);
	}

	public void showRandomChoice(Context aContext, ImageView aView, List<String> aChoices, AdType aType, boolean aIsBackground) {

		if( aChoices == null || aChoices.isEmpty() ) {
			// do nothing
			return;
		}

		// randomInRange is inclusive at both ends, hence size()-1; for three choices it returns 0,
		// 1 or 2.
		String promo = aChoices.get(RandomUtils.randomInRange(0, aChoices.size()-1));

		aView.setVisibility(View.VISIBLE);

		applyImage(aContext, aView, aType, promo, aIsBackground);
	}

	/**
	 * @param aType
	 * @param aExcluded
	 * @return a shuffled list of package names, or <code>null</code> if none are loaded
	 */
	public List<String> getAvailableKeys(AdType aType, List<String> aExcluded) {

		loadResources(aType);

		HashMap<String, Integer> resourcesOfType = resourceCache.get(aType);

		// Also null when no R.drawable field starts with the type's prefix.
		if( resourcesOfType == null || CollectionUtils.isEmpty(resourcesOfType) ) {
			return null; // shouldn't happen, but ok
		}

		// reduce list by the exclusion list
		List<String> keys = new ArrayList<String>(resourcesOfType.keySet());

		if( !CollectionUtils.isEmpty(aExcluded) ) {

			for(String item : aExcluded ) {

				if( item == null )
					continue;

				// List.remove(Object) drops only the first match, which is enough because keys
				// come from a map and hold no duplicates.
				if( keys.contains(item) )
					keys.remove(item);
			}
		}

		Collections.shuffle(keys);

		return keys;
	}

	private String pickRandomKey(AdType aType, List<String> aExcluded) {

		List<String> keys = getAvailableKeys(aType, aExcluded);

		// are there promos left?
		if( CollectionUtils.isEmpty(keys) ) {
			return null;
		}

		// pick random package name
		return keys.get((int) (Math.random() * keys.size()));
	}

	private Integer getResourceId(String aPackageName, AdType aType ) {

		// Returns null for an unknown package or an unloaded type.
		if( aPackageName != null && resourceCache != null && resourceCache.get(aType) != null ) {

			if( !resourceCache.get(aType).containsKey(aPackageName) ) {
				return null;
			}
			else {
				return resourceCache.get(aType).get(aPackageName);
			}

		}

		return null;
	}

	public void applyImage(final Context context, ImageView aView, AdType aType, final String aPackageName, boolean aIsBackground) {

		loadResources(aType);

		// A null id from getResourceId is unboxed to int by the calls below and throws
		// NullPointerException, so aPackageName must name a loaded promo of this type.
		Integer resourceId = getResourceId(aPackageName, aType);

		if( aIsBackground ) {
			aView.setBackgroundResource(resourceId);
		} else {
			aView.setImageResource(resourceId);
		}

		// Replaces any earlier listener, so a reused view always opens the package it currently
		// shows.
		aView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MarketLauncher.getInstance().openInMarket(context, aPackageName);
			}
		});
	}

	/** Load resources into RAM */
	private void loadResources(AdType aType) {

		HashMap<String, Integer> resourcesOfType = resourceCache.get(aType);

		// Reloads whenever the map is empty, so a type with no matching fields is scanned again on
		// every call.
		if( resourcesOfType == null || resourcesOfType.size() <= 0 ) {

			if( resourcesOfType == null ) {
				// then create
				resourceCache.put(aType, new HashMap<String, Integer>());
			}

			String prefix = aType.getPrefix();

			Field[] declaredFields = R.drawable.class.getDeclaredFields();

			try {
				for (Field field : declaredFields) {
					if( field.getName().startsWith(prefix) ) {
						// the rest of the field name is the package name with '_' for '.'
						String fkey = field.getName().substring(prefix.length());

						// Every underscore becomes a dot, so a package name that itself contains
						// '_' cannot be represented.
						fkey = fkey.replace("_", ".");

						// getInt(null) reads a static field; non-static or non-int fields that
						// match the prefix throw and end the loop early.
						resourceCache.get(aType).put(fkey, field.getInt(null));
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps an ad type to the prefix of its resource field names.
	 * <br/><br/>
	 * The prefix always has to be the first part of the resource name.
	 * */
	public static enum AdType {
		ICON("ads_icon_"), BANNER("ads_banner_"), FEATURE("ads_feature_");

		private final String mValue;

		public String getPrefix() {
			return mValue;
		}

		AdType(String aValue) {
			mValue = aValue;
		}
	}
}
