/*
 * Shows a club crest in an ImageView. It looks first in a static in-memory map, then in Base64
 * text kept in preferences, and downloads the image only if both miss. A download stores the bytes
 * in preferences and the decoded drawable in the map, so later loads of the same name skip the
 * network.
 */
package com.nortatix.fcmagdeburg.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.Preferences;

import java.net.URLEncoder;
import java.util.HashMap;

public class Wappen {
    private static final String BASE_URL = "http://crests.example/bilder/wappen_100/%s.png";
    /**
     * Shared by all instances and keyed by the unnormalized name; nothing here removes entries.
     */
    private static HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

    private final Context context;

    public Wappen(Context context) {

        this.context = context;
    }

    // Crests are cached in memory and stored Base64-encoded in the preferences.
    public void load(final String name, final ImageView imageView) {
        final String prefs_name = "wappen_" + name;

        if(cache.containsKey(name)){
            imageView.setImageDrawable(cache.get(name));
            return;
        }

        final String dataFromPreferences = Preferences.with(context).name(prefs_name).getString("");
        // An empty stored string, which is also the default, means no crest has been saved yet.
        boolean needNewImage = dataFromPreferences.equals("");

        try {
            if (needNewImage) {
                // URLEncoder encodes spaces as +, so these are turned into %20 for the path
                // segment.
                String url = String.format(BASE_URL, URLEncoder.encode(normalize(name), "UTF-8")).replace("+", "%20");
                new Download().fetchAsync(url, false, new Download.DownloadListener() {
                    @Override
                    public void onSuccess(Download.DownloadResult result) {
                        // Another load of the same name may have filled the cache while this
                        // download ran, so its drawable is reused instead.
                        if(cache.containsKey(name)){
                            imageView.setImageDrawable(cache.get(name));
                            return;
                        }

                        Preferences.with(context).name(prefs_name).set(Base64.encodeToString(result.getBytes(), 0, result.getBytes().length, Base64.DEFAULT));

                        Drawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(result.getBytes(), 0, result.getBytes().length));

                        cache.put(name, image);

                        imageView.setImageDrawable(image);
                        System.gc();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }else{
                byte[] data = Base64.decode(dataFromPreferences, Base64.DEFAULT);

                cache.put(name, new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length)));
                imageView.setImageDrawable(cache.get(name));
            }
        } catch (Exception e) {
        }
    }

    private String normalize(String str) {
        // Removes " III" before " II", because the reverse order would turn " III" into a trailing
        // I. It then spells ß, ä, ö and ü as ss, ae, oe and ue, so "Foo II" becomes "Foo".
        return str.replace(" III", "").replace(" II", "").replace("\u00df", "ss").replace("\u00e4", "ae").replace("\u00f6", "oe").replace("\u00fc", "ue");
    }
}
