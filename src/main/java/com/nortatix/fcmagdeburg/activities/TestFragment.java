/*
 * Shows a vertical RecyclerView of 50 rows, each reading "pos: " plus its position. onCreateView
 * inflates the layout and binds recyclerView; onViewCreated then attaches the layout manager and
 * adapter, which creates TestHolder rows whose testText is filled through Butter Knife.
 */
package com.nortatix.fcmagdeburg.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

public class TestFragment extends Fragment {
    static final String VEREIN = "VEREIN";
    static final String SPIELTAG = "SPIELTAG";

    private TestAdapter mAdapter;


    @BindView(R.id.testRecycler)
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testlayout, container, false);
        // Binding here fills recyclerView before onViewCreated uses it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new TestAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * testText is assigned directly by the generated binding class in this package, so the field
     * must not be private.
     */
    class TestHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.testText)
        public TextView testText;

        public TestHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private class TestAdapter extends RecyclerView.Adapter<TestHolder> {
        @Override
        public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.testitem, parent, false);
            return new TestHolder(view);
        }

        @Override
        public void onBindViewHolder(TestHolder holder, int position) {
            holder.testText.setText("pos: " + position);
        }

        @Override
        public int getItemCount() {
            // Fixed count: rows 0 to 49 are shown, so the last one reads "pos: 49".
            return 50;
        }

    }
}
