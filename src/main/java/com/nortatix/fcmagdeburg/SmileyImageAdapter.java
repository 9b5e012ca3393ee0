/*
 * Adapter that shows one smiley drawable per item, built from FileOperations.smilies. For each
 * entry, the first element is kept as its description and the second is looked up as a drawable
 * name in the app package. getView builds a fresh 96 by 96 ImageView for every position.
 */
package com.nortatix.fcmagdeburg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SmileyImageAdapter extends BaseAdapter {

    private Context mContext;

    //Store the individual thumbnail values in an array:
    public Integer[] mThumbIds; //Used to get the R value
    public String[] mThumbString; //Used to get the image's description


    public SmileyImageAdapter(Context c){
        mContext = c;

        String[][] smilies = FileOperations.smilies;

        mThumbIds = new Integer[smilies.length];
        mThumbString = new String[smilies.length];

        int x = 0;
        for (String[] smiley : smilies) {
            mThumbString[x] = smiley[0];
            // getIdentifier returns 0 when no drawable has that name; the shared index x keeps
            // both arrays aligned.
            mThumbIds[x] = mContext.getResources().getIdentifier(smiley[1], "drawable", "com.nortatix.fcmagdeburg");
            x++;
        }
    }


    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so a new view is created each call; the padding and size
        // are raw pixels.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(mThumbIds[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setLayoutParams(new AbsListView.LayoutParams(96, 96));

        return imageView;
    }

}
