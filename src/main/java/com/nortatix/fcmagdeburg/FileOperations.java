/*
 * Static helpers and app-wide globals. They read and write typed values in the default
 * SharedPreferences, and compute and store the next auto-update time. They also build Bundles and
 * maps, hash strings to MD5 hex, and swap fragments into the R.id.details container. The rest
 * format dates, show and hide a reused dialog, and scale text and image views by the text-size
 * preference. The reader methods tolerate a null Context by returning the default, but the writers
 * and the other helpers need a valid one.
 */
package com.nortatix.fcmagdeburg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatix.fcmagdeburg.views.myDialogFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Globales im Host-Code
 */
public class FileOperations {
	
	static public Boolean livetickerAutoRefresh = true;
	static public String forumBaseUrl = "fake://url";
	static public String cipher = "YOUR_CIPHER_KEY_";	
	
	// Preferences parsen -------------------------------------------------------------------------------------------------------------------------------------------	
	
	static public boolean getPrefsBoolean(Context context, String key, Boolean defaultValue) {
		// A null context gives the default without touching the store. The setters below make no
		// such check.
		if (context == null) return defaultValue; else return getPrefs(context).getBoolean(key, defaultValue);
	}
	static public float getPrefsFloat(Context context, String key, float defaultValue) {
		if (context == null) return defaultValue; else return getPrefs(context).getFloat(key, defaultValue);
	}
	static public int getPrefsInt(Context context, String key, int defaultValue) {
		if (context == null) return defaultValue; else return getPrefs(context).getInt(key, defaultValue);
	}
	static public long getPrefsLong(Context context, String key, long defaultValue) {
		if (context == null) return defaultValue; else return getPrefs(context).getLong(key, defaultValue);
	}
	static public String getPrefsString(Context context, String key, String defaultValue) {
		if (context == null) return defaultValue; else return getPrefs(context).getString(key, defaultValue);
	}	
	/**
	 * getStringSet and putStringSet exist only from API 11, which the annotation marks.
	 */
	@TargetApi(11)
	static public Set<String> getPrefsStringSet(Context context, String key, Set<String> defaultValue) {
		if (context == null) return defaultValue; else return getPrefs(context).getStringSet(key, defaultValue);
	}	
	
	// Preferences schreiben ----------------------------------------------------------------------------------------------------------------------------------------
	
	static public void setPrefsBoolean(Context context, String key, Boolean value) {
		// commit() writes synchronously, so the caller waits until the value is stored.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
	static public void setPrefsFloat(Context context, String key, float value) {
		getPrefs(context).edit().putFloat(key, value).commit();
	}
	static public void setPrefsInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
	static public void setPrefsLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
		}
	static public void setPrefsString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}
	@TargetApi(11)
	static public void setPrefsStringSet(Context context, String key, Set<String> value) {
		getPrefs(context).edit().putStringSet(key, value).commit();
	}	
	
	// Preference löschen -------------------------------------------------------------------------------------------------------------------------------------------
	
	static public void delPrefs(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}
	
	// gesamte SharedPreferences abrufen ----------------------------------------------------------------------------------------------------------------------------
	static public SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	// nächsten Update-Zeitpunkt berechnen und speichern ------------------------------------------------------------------------------------------------------------	
	static public Long calcNextUpdateRTC(Context context) {
		// The interval is stored as a string and parsed with Long.valueOf, so a non-numeric value
		// throws NumberFormatException. The default is "30".
		Long AutoUpdateInterval = Long.valueOf(getPrefsString(context, context.getString(R.string.prefs_auto_update_time), "30"));
		Long timeStamp = System.currentTimeMillis();	
		// Rounds the epoch millis down to the full hour, then adds one hour: 10:20 gives 11:00.
		Long nextUpdateRTC = (timeStamp - timeStamp%3600000) + 3600000;
		// With a 30-minute interval in the first half of the hour, the target moves to half past:
		// 10:20 gives 10:30, while 10:40 keeps 11:00.
		if (AutoUpdateInterval == 30 && timeStamp%3600000 < 1800000) nextUpdateRTC = nextUpdateRTC - 3600000 + 1800000;
		setPrefsLong(context, context.getString(R.string.prefs_auto_update_next_update), nextUpdateRTC);
		return nextUpdateRTC;
	}

	// HashMap erzeugen aus Int/String Arrays -----------------------------------------------------------------------------------------------------------------------

	static public HashMap<String, String> createHashMapFromArrays(String[] keyArray, String[] valueArray) {
		HashMap<String, String> h = new HashMap<String, String>();
		// Arrays of different length give an empty map. A repeated key keeps the value paired with
		// its last occurrence.
		if (keyArray.length == valueArray.length) { for (int i = 0; i < keyArray.length; i++) { h.put(keyArray[i], valueArray[i]); } }
		return h;
	}	
	
	// Bundle kreieren ----------------------------------------------------------------------------------------------------------------------------------------------
	
	static public Bundle createBundle(String key, Object val) {
		return createBundle(new String[] { key }, new Object[] { val });
	}
	static public Bundle createBundle(String[] key, Object[] values) {
		Bundle b = new Bundle();
		// Only Boolean, Integer, String and ArrayList values are stored; any other type is skipped
		// silently. Mismatched lengths give an empty Bundle. An ArrayList goes in as a parcelable
		// list, so its elements must be Parcelable.
		if(key != null && key.length > 0 && key.length == values.length) for(int i=0;i<key.length;i++) {
			if(values[i] instanceof Boolean) 	b.putBoolean(key[i], (Boolean)values[i]);
			if(values[i] instanceof Integer) 	b.putInt(key[i], (Integer)values[i]);
			if(values[i] instanceof String) 	b.putString(key[i], (String)values[i]);
			if(values[i] instanceof ArrayList<?>) 	b.putParcelableArrayList(key[i], (ArrayList)values[i]);			
		}
		return b;
	}	
	
	// String in MD5 ------------------------------------------------------------------------------------------------------------------------------------------------
	
	static public String md5(final String s) {
	    try {
	        // Hashes the default-charset bytes of s. Gives 32 lowercase hex characters, or "" if
	        // MD5 is unavailable.
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF turns the signed byte into 0 to 255, e.g. -1 becomes "ff". The
	            // padding turns 0x0a from "a" into "0a".
	            String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2) h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}	
	
	// Erweitertes Fragment austauschen -----------------------------------------------------------------------------------------------------------------------------

	static public void addBackstackFragment(AppCompatActivity activity, String newFragmentName, Bundle newFragmentArguments) {
		replaceFragment(activity, newFragmentName, newFragmentArguments, false, true);
	}
	static public void addBackstackFragment(AppCompatActivity activity, String newFragmentName, Bundle newFragmentArguments, boolean clearBackStack) {
		replaceFragment(activity, newFragmentName, newFragmentArguments, clearBackStack, true);
	}	
	static public void replaceFragment(AppCompatActivity activity, String newFragmentName, Bundle newFragmentArguments) {
		replaceFragment(activity, newFragmentName, newFragmentArguments, false, false);
	}
	/**
	 * A short name gets the package prefix, so "Foo" becomes "com.nortatix.fcmagdeburg.Foo". The new
	 * fragment is returned even when the activity is finishing or the transaction threw, for
	 * example after state was saved. Such errors are swallowed.
	 */
	static public Fragment replaceFragment(AppCompatActivity activity, String newFragmentName, Bundle newFragmentArguments, boolean clearBackStack, boolean addToBackStack) {
		if(!newFragmentName.startsWith("com.nortatix.fcmagdeburg")) newFragmentName = "com.nortatix.fcmagdeburg."+newFragmentName;
		Fragment newFragment = Fragment.instantiate(activity, newFragmentName, newFragmentArguments);
		FragmentTransaction fragmentTransaction;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
	try {
		if (activity.isFinishing()) { return newFragment; }			
		// popBackStack is asynchronous, so the count stays the same during the loop and one pop is
		// queued per existing entry.
		if (clearBackStack && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); ++i) fragmentManager.popBackStack();
		if (addToBackStack) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// Every entry added here shares the back-stack name "backstack".
			fragmentTransaction.addToBackStack("backstack");
			fragmentTransaction.replace(R.id.details, newFragment);
			fragmentTransaction.show(newFragment);
			fragmentTransaction.commit();
		} else {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.details, newFragment);
			fragmentTransaction.show(newFragment);
			fragmentTransaction.commit();
		}
	} catch (Throwable e) { } 
	return newFragment;
	} 	

	// DualView abfragen --------------------------------------------------------------------------------------------------------------------------------------------

	static public boolean isDualView(Activity activity) {
		// A layout counts as dual-pane when it holds the same details container that
		// replaceFragment fills.
		return activity.findViewById(R.id.details) != null;
	}

	// Results durchsuchen
	private static ArrayList<HashMap<String, Object>> parseResults(Object results) {
		// Recursively copies an Object[] of maps. It keeps Boolean, Integer and String, turns
		// byte[] into a String with the default charset, and turns nested Object[] into lists.
		// Other types are dropped. Each value must be non-null, because getClass() is called on
		// it.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object result : (Object[]) results) {
			HashMap<String, Object> h = (HashMap<String, Object>) result;		
			HashMap<String, Object> item = new HashMap<String, Object>();
			for (String key : h.keySet()) {
				if (h.get(key).getClass().getSimpleName().equals("Boolean")) 	item.put(key, h.get(key));
				if (h.get(key).getClass().getSimpleName().equals("Integer"))	item.put(key, h.get(key));
				if (h.get(key).getClass().getSimpleName().equals("String")) 	item.put(key, h.get(key));
				if (h.get(key).getClass().getSimpleName().equals("byte[]")) 	item.put(key, new String((byte[]) h.get(key)));
				if (h.get(key).getClass().getSimpleName().equals("Object[]")) 	item.put(key, parseResults(h.get(key)));
			}
			list.add(item);		
		}
		return list;
	}

	/**
	 * Each row pairs a text shortcode with an image name.
	 */
	public static final String[][] smilies = 
	{
		//	 Kürzel		Bild
		{":wtf:"   ,"icon_wtf"},
		{":wave:"  ,"icon_wave"},
		{":thumbup:","icon_thumbup"},
		{":thumbdown:","icon_thumbdown"},
		{":think:"  ,"icon_think"},
		{":silent:" ,"icon_silent"},
		{":sick:"   ,"icon_sick"},
		{":shifty:" ,"icon_shifty"},
		{":shh:"    ,"icon_shh"},
		{":problem:","icon_problem"},
		{":eh:"     ,"icon_eh"},
		{":crazy:"  ,"icon_crazy"},
		{":clap:"   ,"icon_clap"},
		{":angel:"  ,"icon_angel"},
		{";!"       ,"smiley_icon_okay"},
		{":D"       ,"smiley_icon_e_biggrin"},
		{":)"       ,"smiley_icon_e_smile"},
		{";)"       ,"smiley_icon_e_wink"},
		{":("       ,"smiley_icon_e_sad"},
		{":o"       ,"smiley_icon_e_surprised"},
		{":shock:"  ,"smiley_icon_eek"},
		{":?"       ,"smiley_icon_e_confused"},
		{"8-)"      ,"smiley_icon_cool"},
		{":lol:"    ,"smiley_icon_lol"},
		{":x"       ,"smiley_icon_mad"},
		{":P"       ,"smiley_icon_razz"},
		{":oops:"   ,"smiley_icon_redface"},
		{":cry:"    ,"smiley_icon_cry"},
		{":evil:"   ,"smiley_icon_evil"},
		{":twisted:","smiley_icon_twisted"},
		{":roll:"   ,"smiley_icon_rolleyes"},
		{":!:"      ,"smiley_icon_exclaim"},
		{":?:"      ,"smiley_icon_question"},
		{":idea:"   ,"smiley_icon_idea"},
		{":arrow:"  ,"smiley_icon_arrow"},
		{":|"       ,"smiley_icon_neutral"},
		{":mrgreen:","smiley_icon_mrgreen"},
		{":geek:"   ,"smiley_icon_e_geek"},
		{":ugeek:"  ,"smiley_icon_e_ugeek"},
		{":=="       ,"smiley_icon_iek"},
		{":P3"       ,"smiley_icon_mittelfinger"}
};
	
	public static String textToRead = "";
	
	/**
	 * Builds a lowercase key from a team name. The regex removes every char outside ASCII letters,
	 * digits and underscore, so umlauts vanish: "1. FC Köln" gives "wappen_1fckln". "ß" is
	 * rewritten to "ss" first so it survives.
	 */
	public static String getWappenName(String name)	{
		name = "wappen_"+name;
		name = name.toLowerCase(Locale.GERMANY)
				.replace("ß","ss")
				.replace("ii","")
				.replaceAll("(?si)[^\\w]","");
		return name;
	}
	
	static public Boolean isSameDay(Date date1, Date date2) {
		// Compares only the calendar date in the default time zone; the time of day is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = sdf.format(date1);
		String d2 = sdf.format(date2);
		return d1.equals(d2);
	}
	
	static public String formatDateAutomatic(Date d1) {
		// A time from today is shown as "HH:mm", any other as "dd.MM.yyyy HH:mm".
		if (isSameDay(d1, new Date())) return formatDateShort(d1);			
		return formatDateLong(d1);
	}

	static public String formatDateShort(Date d1) {
		return new SimpleDateFormat("HH:mm").format(d1);
	}
	
	static public String formatDateLong(Date d1) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(d1);
	}

	static public myDialogFragment.MyDialog showDialog(FragmentActivity context, myDialogFragment.MyDialog dialog, String title, String text) {
		// Reuses the given dialog while it still shows as a dialog; otherwise it creates and shows
		// a new one. Callers must keep the returned reference.
		if (dialog == null || !dialog.getShowsDialog()) {
			dialog = myDialogFragment.createDialog(context, title, text, 0, false);	
			dialog.show(context.getSupportFragmentManager(), null);
		}
		return dialog;
	}

	static public myDialogFragment.MyDialog hideDialog(myDialogFragment.MyDialog dialog) {
		if (dialog != null) dialog.hide();
		// Always returns null, so the caller can clear its field in the same assignment.
		return null;
	}
	
	static public float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Pixels divided by scaledDensity give sp: 42 px at 3.0 is 14 sp.
		return px/scaledDensity;
	}	

	// Dip in Pixel umrechnen
	static public int convertDipToPixel(Resources res, int dip) {
		// Uses the system display metrics and truncates to int: 10 dip at density 2.625 gives
		// 26.25, then 26.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
	}
	static public void ScaleTextViewTextSize(Context context, View ...components) {
		for (View component : components) {
			// Matches only classes named exactly TextView or ImageView, so subclasses are left
			// unscaled.
			if (component.getClass().getSimpleName().equals("TextView")) {
				TextView textView = (TextView) component;
				// getTextSize returns pixels, which are turned back into sp and multiplied by the
				// preference factor. At 42 px, scaledDensity 3 and factor 1.5 the size becomes 21
				// sp. Calling this again on the same view scales it again.
				textView.setTextSize(Float.valueOf(FileOperations.getPrefsString(context, context.getString(R.string.prefs_text_size), "1.0"))*pixelsToSp(context, textView.getTextSize()));
			}				
			if (component.getClass().getSimpleName().equals("ImageView")) {
				ImageView imageView = (ImageView) component;
				float zoom = Float.valueOf(FileOperations.getPrefsString(context, context.getString(R.string.prefs_text_size), "1.0"));
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Multiplies the current layout size by the factor and rounds: 48 by 48 at zoom
				// 1.25 becomes 60 by 60.
				params.width = Math.round(imageView.getLayoutParams().width * zoom);				
				params.height = Math.round(imageView.getLayoutParams().height * zoom);
				imageView.setLayoutParams(params);
			}				
		}
	}	
}
