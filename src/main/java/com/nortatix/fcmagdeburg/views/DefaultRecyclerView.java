/*
 * Fragment whose layout holds a single RecyclerView. ButterKnife fills the field while the view is
 * created, and subclasses reach the list through the getter.
 */
package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

public class DefaultRecyclerView extends DefaultFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.index_recyclerview, container, false);
        // Binding has to come after inflating; until onCreateView has run, getRecyclerView returns
        // null.
        ButterKnife.bind(this, view);
        return view;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
