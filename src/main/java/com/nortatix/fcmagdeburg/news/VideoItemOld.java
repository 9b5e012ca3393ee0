/*
 * Shows one video entry from a ModelFcmTV passed in the arguments under "map" and lets the user
 * play or share it. onCreateView inflates the layout and binds the views, and onViewCreated fills
 * them from the model. The play and share clicks each open a quality popup whose choice picks the
 * HQ or SD file name. startVideo and shareVideo turn that name into an MP4 address from a string
 * resource, or use it as is when it contains "youtube.com", and hand it to another activity
 * through an intent. mData is shared by all these steps, so the clicks read whatever onViewCreated
 * stored there.
 */
package com.nortatix.fcmagdeburg.news;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.FcmTVPlayerAct;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.views.Fragment;

/**
 *	Fragment um ein Video im FCMTV Bereich anzuspielen
 */
public class VideoItemOld extends Fragment {
	/**
	 * ButterKnife.bind fills these in onCreateView, and unbinding in onDestroyView sets them back
	 * to null, so they may only be touched while the view exists.
	 */
	@BindView(R.id.textFcmTVViewerTitle) TextView mTitle;
	@BindView(R.id.textFcmTVViewerText) TextView mText;
	@BindView(R.id.textFcmTVSubTitle) TextView mSubtitle;
	@BindView(R.id.textFcmTVViewerLinks) TextView mLinks;
	@BindView(R.id.textFcmTVViewerMore) TextView mMore;
	@BindView(R.id.imageViewVideo) ImageView mImageView;
	@BindView(R.id.textPlayVideo) TextView mPlay;
	@BindView(R.id.textShareVideo) TextView mShare;
	
	/**
	 * This empty default stays when the fragment has no arguments; otherwise it is replaced by the
	 * parcel from the arguments.
	 */
	private ModelFcmTV mData = new ModelFcmTV();
	private Unbinder unbinder;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment adds no menu items of its own; onCreateOptionsMenu below clears the menu.
		setHasOptionsMenu(false);
		
		// remove notification
        NotificationManager notificationManager;
        // Cancels the notification with id 2 each time the fragment is created, including after a
        // restore.
        notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
       
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_item_old, container, false);
		// The returned Unbinder is kept so onDestroyView can release the bound views together with
		// their click listeners.
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without arguments nothing is filled, and the views keep the texts from the layout.
		if (this.getArguments() != null) {
			mData = getArguments().getParcelable("map");
			Picasso.get().load(mData.getImage()).into(mImageView);
			mTitle.setText(mData.getTitel());
			// append keeps any text the layout already holds and adds the HTML-rendered
			// description after it; the credit line below is appended after this.
			mText.append(Html.fromHtml( mData.getText()));
			
			// The positional specifiers %3$s, %4$s and %5$s pick duration, SD size and HQ size, so
			// source and date are passed but not printed; duration "3:20", SD "12" and HQ "40"
			// give "Dauer: 3:20 | SD: 12 MB | HQ: 40 MB ".
			mSubtitle.setText(String.format("Dauer: %3$s | SD: %4$s MB | HQ: %5$s MB ", mData.getQuelle(), mData.getDatum(), mData.getDauer(), mData.getFileSizeSD(), mData.getFileSizeHQ()));
			
			// Makes the anchors produced by Html.fromHtml respond to taps in both the description
			// and the link list.
			mText.setMovementMethod(LinkMovementMethod.getInstance());
			mLinks.setMovementMethod(LinkMovementMethod.getInstance());
			
			
			// Only for sources starting with this prefix is a credit line appended; the link list
			// then gets three entries, and both it and the more label are set visible.
			if(mData.getQuelle().startsWith("Sportfotos-MD")) {
				mText.append(Html.fromHtml("Mit freundlicher Genehmigung von <a href=\"http://www.sportfotos-md.de\">Sportfotos-MD</a>" +
						"<br/><br />"));
				mLinks.append(Html.fromHtml("- <a href=\"http://www.sportfotos-md.de\">Sportfotos-MD.de</a><br />"));
				mLinks.append(Html.fromHtml("- <a href=\"http://www.youtube.com/user/SportfotosMagdeburg?feature=mhum\">Sportfotos-MD Youtube Kanal</a><br />"));
				mLinks.append(Html.fromHtml("- <a href=\"https://www.facebook.com/SportfotosMD\">Sportfotos-MD auf Facebook</a>"));
				mLinks.setVisibility(View.VISIBLE);
				mMore.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@OnClick(R.id.textPlayVideo)
	public void OnPlayVideoClick() {
		PopupMenu popup = new PopupMenu(getContext(), mPlay);
	    //Inflating the Popup using xml file
	    popup.inflate(R.menu.popup_video_quality);

	    //registering popup with OnMenuItemClickListener
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	        @Override
	        public boolean onMenuItemClick(MenuItem item) {
	            // Only the high-quality item picks the HQ file, and every other item falls back to
	            // SD; returning true marks the click as handled.
	            if (item.getItemId() == R.id.menu_fcmtv_quality_high) {
	                startVideo(mData.getFileHQ() );
	            } else {
	            	startVideo(mData.getFileSD());
	            }
	            return true;
	        }
	    });
	 
	    popup.show();
	}
	
	@OnClick(R.id.textShareVideo)
	public void OnShareVideoClick() {
		PopupMenu popup = new PopupMenu(getContext(), mShare);
	    //Inflating the Popup using xml file
	    popup.inflate(R.menu.popup_video_quality);

	    //registering popup with OnMenuItemClickListener
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	        @Override
	        public boolean onMenuItemClick(MenuItem item) {
	            if (item.getItemId() == R.id.menu_fcmtv_quality_high) {
	            	shareVideo(mData.getFileHQ() );
	            } else {
	            	shareVideo(mData.getFileSD());
	            }
	            return true;
	        }
	    });
	 
	    popup.show();
	}

	
	
	
	/**
	 * fileName is either a full link containing "youtube.com" or a bare name that becomes an MP4
	 * address. There are three routes: a VIEW intent for the link, a VIEW intent for the MP4
	 * address resolved by the system, or FcmTVPlayerAct.
	 */
	public void startVideo(String fileName) {
		String url="";
		
		// This is built before the branch but only used by the MP4 routes; a base "B" and the name
		// "clip42" give "Bclip42.mp4".
		url = String.format("%s%s.mp4", getString(R.string.url_fcmtv_video), fileName);
        
        Intent playerIntent = new Intent();
        // The flag is set only on playerIntent, which serves the first two routes; the intent for
        // FcmTVPlayerAct is built separately without it.
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
		// Youtube
		if (fileName.contains("youtube.com")) {
	        playerIntent.setAction(Intent.ACTION_VIEW);
	        playerIntent.setType("video/mp4");
	        // The link itself is the data, and no .mp4 suffix is added on this route.
	        playerIntent.setData(Uri.parse(fileName));				
	
        	 // Any exception, not only a missing handler, ends in the no-player toast; request
        	 // code 1 goes to the hosting activity's onActivityResult.
        	 try {
 				getActivity().startActivityForResult(playerIntent, 1);
 			} catch (Exception e) {
 				Toast.makeText(getContext(),getString(R.string.fcmTV_error_no_player_found), Toast.LENGTH_LONG).show();
 			}
	       
		
	    // MP4 
		} else {
			// Check if we use our own video player or a video player of the system
			 boolean useOwnVideoPlayer = FileOperations.getPrefsBoolean(
					 this.getContext().getApplicationContext(), 
					 "prefs_use_own_videoplayer", Boolean.FALSE);
			 
			 // The preference defaults to false. True sends the MP4 address through a VIEW intent,
			 // and false opens FcmTVPlayerAct with it.
			 if (useOwnVideoPlayer) {
				Uri uri = Uri.parse(url);
	        	
	        	String selectedPlayer = FileOperations.getPrefsString(
	        			getContext(),
	        			"prefs_use_own_videoplayer_intent", "");
	        	
	            // A stored package name pins the intent to that one app; the default empty string
	            // leaves the choice of handler to the system.
	            if (!selectedPlayer.isEmpty()) {
	            	playerIntent.setPackage(selectedPlayer);
	            }
	            
		        playerIntent.setAction(Intent.ACTION_VIEW);
		        playerIntent.setDataAndType(uri, "video/mp4");
		        // Only ActivityNotFoundException is caught here, for example when no app takes
		        // video/mp4 or the pinned package is absent; other exceptions propagate.
		        try {
		   		     getActivity().startActivityForResult(playerIntent, 1);
		        } catch (ActivityNotFoundException ex) {
					Toast.makeText(getContext(),getString(R.string.fcmTV_error_no_player_found), Toast.LENGTH_LONG).show();
		        }
		        
			 } else {
				Bundle args = new Bundle();
				// FcmTVPlayerAct receives the address under the key "url".
				args.putString("url", url);
				
				// Start the app's own player activity
				try {
					getActivity().startActivity(new Intent(getContext(), FcmTVPlayerAct.class).putExtras(args));
				} catch (Exception e) {
					Toast.makeText(getContext(),getString(R.string.fcmTV_error_no_player_found), Toast.LENGTH_LONG).show();
				}
			 }
		}
	}

	
	/**
	 * Sends an ACTION_SEND intent with the link as text: a YouTube link as given, for MP4 files the
	 * built URL.
	 */
	public void shareVideo(String fileName){
		String url="";
		
		url = String.format("%s%s.mp4", getString(R.string.url_fcmtv_video), fileName);
        
        Intent playerIntent = new Intent();
        playerIntent.setAction(Intent.ACTION_VIEW);
        
		// Youtube
		if (fileName.contains("youtube.com")) {
	        // This replaces the ACTION_VIEW set above, so the YouTube branch sends the raw link as
	        // plain text.
	        playerIntent.setAction(Intent.ACTION_SEND);
	        playerIntent.setType("text/plain");
	        playerIntent.putExtra(Intent.EXTRA_TEXT, fileName);
	
        	 try {
 				getActivity().startActivityForResult(playerIntent, 1);
 			} catch (ActivityNotFoundException e) {
 				Toast.makeText(getContext(),getString(R.string.fcmTV_error_no_player_found), Toast.LENGTH_LONG).show();
 			}
	       
		
	    // MP4 
		} else {

        	// The MP4 branch uses a fresh intent carrying the built address and starts it without
        	// a chooser or request code; when nothing can receive it, it shows a short toast
        	// rather than a long one.
        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        	shareIntent.setType("text/plain");
        	shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        	
        	try {
        		getActivity().startActivity(shareIntent);
        	} catch (ActivityNotFoundException ex) {
        		Toast.makeText(getContext(), R.string.fcmTV_error_no_player_found, Toast.LENGTH_SHORT).show();
        	}
			
		}	
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater  inflater) {
		// Removes every item that was put in the shared menu before this fragment, so the video
		// screen shows no options.
		menu.clear();
	}
}
