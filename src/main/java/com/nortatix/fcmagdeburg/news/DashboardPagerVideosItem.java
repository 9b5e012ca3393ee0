/*
 * Fragment showing one video taken from the parcelable ModelFcmTV stored under the argument key
 * "map". It puts the title in a text view and loads the image into an image view with Picasso.
 */
package com.nortatix.fcmagdeburg.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.squareup.picasso.Picasso;

/**
 * Eine Seite des Video-Sliders: Vorschaubild und Titel des Videos aus "map"
 */
public class DashboardPagerVideosItem extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_pager_videos_item, container, false);
        // The fragment must be created with an arguments bundle holding this parcelable. Otherwise
        // getArguments or m is null and onCreateView throws.
        ModelFcmTV m = getArguments().getParcelable("map");
        ((TextView) view.findViewById(R.id.textFcmTVViewerTitle)).setText(m.getTitel());
        Picasso.get().load(m.getImage()).into((ImageView) view.findViewById(R.id.imageViewVideo));
        return view;
    }
}
