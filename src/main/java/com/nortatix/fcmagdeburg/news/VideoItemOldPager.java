package com.nortatix.fcmagdeburg.news;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.DBUtils;
import com.nortatix.fcmagdeburg.database.Storage;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;

/**
 *	Fragment um einen ViewPager mit Videos anzuzeigen. 
 */
public class VideoItemOldPager extends DefaultViewPager implements LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * The dialog is kept so onPause can dismiss it before the window goes away.
	 */
	private AlertDialog dialogSwipeSideways;
	private MyAdapter mAdapter;
	/**
	 * This one instance is passed to every DBUtils.loadMore call made by this pager.
	 */
	private DBUtils.WorkerStatus worker = new DBUtils.WorkerStatus();
	private int mCurrentPage=0;
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows are sorted newest first, so position 0 holds the highest _id.
		return new CursorLoader(
				getContext(),
				Uri.parse(MyContentProvider.VIDEO_URI),
				null, null, null,
				"_id DESC");		
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader closes the cursor it replaces, so the returned old cursor is not closed here.
		mAdapter.swapCursor(cursor);
		// The video chosen in the list ("position") is shown once its row has arrived.
		if (mCurrentPage > 0 && mAdapter.getCount() > mCurrentPage) {
			getViewPager().setCurrentItem(mCurrentPage, false);
			mCurrentPage = 0;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The reference is dropped before the loader closes the cursor, and getCount falls to 0.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	 	getMenu().clear();
		 
		if (getArguments() != null && getArguments().containsKey("position"))
			mCurrentPage = getArguments().getInt("position");
		
		// Saved state is applied after the arguments, so it wins over the "position" argument.
		if (savedInstanceState != null) {
			mCurrentPage = savedInstanceState.getInt("position", 0);
		}
		
		mAdapter = new MyAdapter(getChildFragmentManager());        
        getViewPager().setAdapter(mAdapter);
        // Two pages on each side stay alive, so getItem runs for pages up to two ahead of the
        // visible one.
        getViewPager().setOffscreenPageLimit(2);
        getLoaderManager().initLoader(0, null, this);
        
        // The flag is stored before the dialog is shown, so the hint appears once even if onPause
        // dismisses it unread.
        if (!FileOperations.getPrefsBoolean(getActivity(), getString(R.string.prefs_info_swipe_sideways_videos), Boolean.FALSE)) {
        	// create an alert builder
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	builder.setTitle("Hinweis");
        	builder.setMessage("Du kannst zwischen den Videos durch wischen nach links oder rechts wechseln. Dies funktioniert bei vielen Menupunkten.");
        	builder.setCancelable(false);
        	builder.setPositiveButton("Ok", null);
        	
        	// Save shared preferences to disable dialog
        	FileOperations.setPrefsBoolean(getActivity(), getString(R.string.prefs_info_swipe_sideways_videos), Boolean.TRUE);
        	
        	dialogSwipeSideways  = builder.create();
        	dialogSwipeSideways.show();
        }
        
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This uses the same key that onViewCreated reads back.
		outState.putInt("position", getViewPager().getCurrentItem());
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // A null field means no dialog is showing. Setting it to null after dismiss makes a second
        // onPause do nothing.
        if (dialogSwipeSideways == null)
        	return;
        
        dialogSwipeSideways.dismiss();
        dialogSwipeSideways = null;
    }
	
	
	public class MyAdapter extends FragmentPagerAdapter {
		private Cursor mCursor;
		private boolean mDataValid;

	    public MyAdapter(FragmentManager fm) {
	        super(fm);        
	    }

	    /**
	    *
	    * @param newCursor The new cursor to be used
	    * @return Returns the previously set Cursor, or null if there was not one.
	    *         If the given new Cursor is the same instance is the previously set
	    *         Cursor, null is also returned.
	    */
		public Cursor swapCursor(Cursor newCursor) {
			// Passing the same instance changes nothing and returns null, so the caller never
			// closes a cursor still in use.
			if (newCursor == mCursor) {
				return null;
			}
		    Cursor oldCursor = mCursor;
		    mCursor = newCursor;
		    if (newCursor != null) {
		        mDataValid = true;
		     } else{
		        mDataValid = false;
		    }
		    notifyDataSetChanged();			    
		    return oldCursor;
		}
		
		/**
         * Get the data item associated with the specified position in the data set.
         * @param position Position of the item whose data we want within the adapter's
         * data set.
         * @return The data at the specified position.
         */
        public Cursor getData(int position ) {
            // This moves the shared cursor. The result is only valid until the next getData call,
            // and it is null when there is no cursor or the position is out of range.
            return (mCursor != null && mCursor.moveToPosition(position) )? mCursor : null;
        }
	    
		public void updateFragment(int position) {
			getItem(position);
		}
		
	    @Override
	    public int getCount() {
	    	// The count stays 0 while no cursor is set.
	    	return mDataValid ? mCursor.getCount() : 0;
	    }

	    @Override
	    public Fragment getItem(int position) {
			// A page already added under this tag is returned instead of being built again.
			Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position);
	    	if (page != null)
	    		return page;
	    	
	    	// Create a new Instance with data
	    	Bundle args = new Bundle();
	    	// VideoItemOld reads this model back under the key "map".
	    	args.putParcelable("map", new ModelFcmTV(this.getData(position)));
	    	page = Fragment.instantiate(VideoItemOldPager.this.getActivity(),
					VideoItemOld.class.getName(), args);
			
	    	
	    	// Wenn es sich um das letzte Fragment handelt
            // lade weitere Items nach  
            if (this.getData(position).isLast()) {
            	// This runs when the last row's page is built, which can be an offscreen page.
            	// With 10 rows, showing position 7 builds page 9 and starts the load. Column 0 of
            	// that row goes into the request.
            	DBUtils.loadMore(
            			VideoItemOldPager.this.getActivity().getApplicationContext(),
            			"http://android.videoapp.example/json/externalvideo.php?id=" + this.getData(position).getInt(0),
            			MyContentProvider.VIDEO_URI,
            			Storage.FCMTV_JSON_FIELD_NAMES,
            			worker);
            }    	
	    	
	    	return page;
	    }
	}
	
	@Override
	public void onResume() {
		// The stored count is reset to 0 at the end, so only videos counted since the last resume
		// trigger this call.
		super.onResume();
		
		// Wenn es aktuelle Videos gibt
		if (Preferences.with(getContext()).name(R.string.prefs_count_videos).getInt(0) > 0) {
			// lade diese nach
			getLoaderManager().initLoader(0, null, this);
		}
		
		NotificationManager notificationManager;
        notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is cancelled on every resume.
        notificationManager.cancel(1);
		
		// The reset comes after the check so the check sees the old count.
		Preferences.with(getContext()).name(R.string.prefs_count_videos).set(0);
	}
}
