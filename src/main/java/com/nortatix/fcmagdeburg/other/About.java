/*
 * Shows a license text with a clickable span and a formatted changelog. onCreateView inflates the
 * layout and binds both TextViews through ButterKnife. onViewCreated then rewrites their text: it
 * adds a span over the word "hier" in the license text and converts star markers in the changelog
 * string resource into HTML.
 */
package com.nortatix.fcmagdeburg.other;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.views.Fragment;

/***
 * Über : Gibt Lizenzinfos und Versionshistorie wieder
 */
public class About extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView; it stays null until that call.
     */
    @BindView(R.id.textAboutLicense)
    TextView mAbout;
    @BindView(R.id.textAboutChangelog)
    TextView mChangelog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The span covers the first occurrence of "hier", which is four characters long, so the
        // license text must contain that word.
        String text = mAbout.getText().toString();

        SpannableString string = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
            }
        };

        // position of the link
        string.setSpan(clickableSpan, text.indexOf("hier"),  (text.indexOf("hier")+4), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mAbout.setText(string);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        mAbout.setMovementMethod(LinkMovementMethod.getInstance());

        //Set the text inside Changelog
        mChangelog.setText(Html.fromHtml(getString(R.string.changelog_text).replace("*br", "<br />")
                .replace("*head", "<b><u>")
                .replace("*/head", "</u></b><br />")
                .replace("*", "<br />&#149;")));
    }
}
