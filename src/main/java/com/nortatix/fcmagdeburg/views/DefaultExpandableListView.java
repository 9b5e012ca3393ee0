package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

/**
 * Standardanzeige für Listen
 */

public class DefaultExpandableListView extends DefaultFragment {

    // View mit Liste
    @BindView(R.id.expandableListView1)
    ExpandableListView expandableListView;

    /**
     * View erzeugen
     * @param inflater LayoutInflater
     * @param container Container
     * @param savedInstanceState Bundle
     * @return View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must also contain every view DefaultFragment binds, since binding includes
        // the superclass fields and throws on a missing one.
        View view = inflater.inflate(R.layout.index_expandablelistview, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    /**
     * Referenz auf Liste zurückliefern
     * @return Liste
     */

    public ExpandableListView getExpandableListView() {
        // Null before onCreateView and after unbind.
        return expandableListView;
    }


}
