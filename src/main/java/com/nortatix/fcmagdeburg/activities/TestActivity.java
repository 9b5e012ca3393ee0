/*
 * Hosts a TestFragment inside the drawer navigation layout, binding its views with Butter Knife.
 */
package com.nortatix.fcmagdeburg.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawernavigation);
        ButterKnife.bind(this);
        // Adds the fragment only when none is found at details, so recreation, which restores
        // fragments, does not create a second TestFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.details) == null) {
            FragmentEditor.with(this).setFragment(TestFragment.class).replace();
        }

    }
}
