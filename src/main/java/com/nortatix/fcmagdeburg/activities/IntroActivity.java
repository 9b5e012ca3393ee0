package com.nortatix.fcmagdeburg.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortatix.fcmagdeburg.R;

/**
 * Kurze Einführung in die Bereiche der App; der Button schließt sie wieder
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_close).setOnClickListener(v -> finish());
    }
}
