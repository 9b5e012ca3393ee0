/*
 * Hosts the news list and the news pager in two frames: tablets show both, phones one at a time,
 * chosen by mListVisible. That flag comes from the arguments, then saved state. On pause and on
 * configuration change it is taken from the visible frame, and checkFramesItems then applies it.
 * Back first steps back in the current article's web view, then goes from article to list on
 * phones. Every frame switch also updates the read and stop menu items for speech output.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.services.SpeechService;
import com.nortatix.fcmagdeburg.views.Fragment;

public class NewsTotal extends Fragment implements BaseActivity.OnBackPressedListener
{
    
    @BindView(R.id.frame_left)
    FrameLayout frameLeft;
    @BindView(R.id.frame_right)
    FrameLayout frameRight;
    
    public static final String STATE_SHOW_MENU = "state_show_menu";
    /**
     * True shows the list frame on phones; on tablets checkFramesItems sets it to false.
     */
    private boolean mListVisible = true;
    NewsPager newsPager;

    
    @Override
    public View onCreateView(
         final LayoutInflater inflater,
         final ViewGroup container,
         final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.newstotal, container, false);
        ButterKnife.bind(this,v);
        

        
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        
        if (getArguments() != null && getArguments().containsKey(STATE_SHOW_MENU))
        {
            mListVisible = getArguments().getBoolean(STATE_SHOW_MENU);
        }
        
        // Read after the arguments, so after recreation the frame that was showing wins over the
        // initial argument.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SHOW_MENU))
        {
            mListVisible = savedInstanceState.getBoolean(STATE_SHOW_MENU);
        }
        
        Log.d("TAGX","onViewCreated");
        
        Bundle args = new Bundle();
        
        // Passes the start position on to the pager only when the caller gave one.
        if (getArguments() != null && getArguments().containsKey("position"))
        {
            args.putInt("position", getArguments().getInt("position"));
            
        }
        
        FragmentTransaction transaction = getStartFragment().getSupportFragmentManager().beginTransaction();
        // Keeps this swap off the back stack, so back goes through OnBackPressed instead of
        // undoing the fragments.
        transaction.disallowAddToBackStack();
        
        NewsList list = new NewsList();
        
        newsPager = new NewsPager();
        newsPager.setArguments(args);
        transaction.replace(R.id.frame_left,list, "newslist");
        transaction.replace(R.id.frame_right,newsPager, "newspager");
        transaction.commit();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SHOW_MENU, mListVisible);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        Log.d("TAGX","onResume");
        checkFramesItems();
        
        getBaseActivity().addOnBackPressedListener(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Updated only when exactly one frame shows, as in the phone layout; on tablets both show
        // and the flag keeps its value.
        if (frameLeft.getVisibility() == View.VISIBLE ^ frameRight.getVisibility() == View.VISIBLE)
        {
            mListVisible = frameLeft.getVisibility() == View.VISIBLE; //then the mListVisible variable will take care of what to show
        }

        // The speech service stops only when this fragment is being removed, not on every pause.
        if (isRemoving())
        {
            getActivity().stopService(new Intent(getActivity(),SpeechService.class));
        }
        
        // Registered in onResume and removed here, so back is intercepted only while the fragment
        // is resumed.
        getBaseActivity().removeOnBackPressedListener(this);
    }

    @Override
    public boolean OnBackPressed()
    {
        try
        {
            // Any failure, such as no adapter yet or a page without a web view, is swallowed and
            // back goes on to the frame checks.
            NewsPagerItem item = (NewsPagerItem) newsPager.mAdapter.getItem(newsPager.mCurrentPage);
            
            if (item.webView.canGoBack())
            {
                item.webView.goBack();
                return true;
            }
        }
        catch (Exception e)
        {
            //nichts
        }
        
        if (getArguments() != null && getArguments().containsKey(STATE_SHOW_MENU))
        {
            // An explicit false under STATE_SHOW_MENU means the list is never shown, so back goes
            // to the activity.
            if (!getArguments().getBoolean(STATE_SHOW_MENU))
            {
                Log.d("TAGX", getArguments().toString());
                return false;
            }
        }
        
        // list already visible: let the activity handle back
        if (frameLeft.getVisibility() == View.VISIBLE)
            return false;

        // Phone showing the article: switch to the list and consume the press.
        setFramesVisibility(true, false);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        if (frameLeft.getVisibility()== View.VISIBLE ^ frameRight.getVisibility() == View.VISIBLE)
        {
            // Taken before checkFramesItems so the new layout keeps the frame that was showing;
            // rotating a phone while reading keeps the article.
            mListVisible = frameLeft.getVisibility() == View.VISIBLE; //then the mListVisible variable will take care of what to show
        }
        
        checkFramesItems();
    }

    private void checkFramesItems()
    {
        if (isTabletMode())
        {
            setFramesVisibility(true, true);
            // A later switch to the phone layout therefore opens on the article, since both frames
            // were visible and the flag is not updated then.
            mListVisible = false;
        }
        else
        {
            if (mListVisible)
                setFramesVisibility(true, false);
            else
                setFramesVisibility(false, true);
        }
    }
    
    @SuppressWarnings("Duplicates")
    public void setFramesVisibility(boolean visLeft, boolean visRight)
    {
        frameLeft.setVisibility(visLeft ? View.VISIBLE : View.GONE);
        frameRight.setVisibility(visRight ? View.VISIBLE : View.GONE);

        // The menu follows every visibility change, including the one made in onResume.
        checkMenuItems();
    }

    private void checkMenuItems()
    {
        final MenuItem read = getMenu().findItem(R.id.menu_read);
        final MenuItem stop = getMenu().findItem(R.id.menu_stop);

        if (read == null || stop == null) // restore the news menu if its items are missing
        {
            menuReplace(R.menu.actionbar_news, null);
        }

        boolean frameRightVisible = frameRight.getVisibility() == View.VISIBLE;

        // While the shared speech engine is speaking, only stop is offered; otherwise read is
        // offered only when the article frame is visible.
        TextToSpeech tts = SpeechService.tts;
        if (tts != null && tts.isSpeaking())
        {
            getMenu().findItem(R.id.menu_read).setVisible(false);
            getMenu().findItem(R.id.menu_stop).setVisible(true);
        }
        else
        {
            getMenu().findItem(R.id.menu_read).setVisible(frameRightVisible);
            getMenu().findItem(R.id.menu_stop).setVisible(false);
        }

    }
    
    private boolean isTabletMode()
    {
        // A resource value that can differ between configurations, so it is read again on every
        // call.
        return getResources().getBoolean(R.bool.tabletLayout);
    }
}
