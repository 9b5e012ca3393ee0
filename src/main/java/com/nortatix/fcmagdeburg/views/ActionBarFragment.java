package com.nortatix.fcmagdeburg.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * Vorlage für alle Komponenten, die die ActionBar nutzen
 */

public abstract class ActionBarFragment extends androidx.fragment.app.Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Values for setPageIndicatorType; any other value leaves both indicators unset.
	 */
	public static int INDICATOR_LINE = 1;
	public static int INDICATOR_TEXT = 2;

	private int indicator_type = 0;

	private View view;

	protected StartFragment mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logs.l(this,"ABF onAttach");
		// The hosting activity must be a StartFragment, otherwise this cast throws.
		mActivity = (StartFragment) activity;
	}



	/**
	 * Titel setzen
	 * @param title
	 */
	public void setTitle(String title) {
		// Failures while setting the title are only logged.
		try {
			getStartFragment().getToolbar().setTitle(title);
		}
		catch(Exception e) {
			Log.d("EXECEPTION",e.getMessage());
		}
	}

	/*
	Menü zurückgeben
	 */
	public Menu getMenu() {
		// Unlike setTitle and clearMenu, failures here are not caught.
		return getStartFragment().getToolbar().getMenu();
	}

	/**
	 * Menü löschen
	 */
	public void clearMenu() {
		try {
			getStartFragment().getToolbar().getMenu().clear();
		}
		catch(Exception e) {
			Log.d("EXECEPTION",e.getMessage());
		}
	}


	/**
	 * Referenz auf Toolbar zurückgeben
	 * @return Toolbar
	 */

	public Toolbar getToolbar() {
		return getStartFragment().getToolbar();
	}


	public UnderlinePageIndicator lineIndicator;
	public TitlePageIndicator textIndicator;

	/**
	 * Komponente wird wieder sichtbar
	 */

	@Override
	public void onResume() {
		// Shows the indicators again that onDetach hid.
		super.onResume();
		Logs.l(this,"ABF onResume");

		// Seitenanzeige wieder erzeugen
		if(lineIndicator!=null)
			lineIndicator.setVisibility(View.VISIBLE);
		if(textIndicator!=null)
			textIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Komponente wird unsichtbar
	 */

	@Override
	public void onDetach() {
		// Only hides the shared indicators; the references stay for a later onResume.
		super.onDetach();
		Logs.l(this,"ABF onDetach");

		// Seitenanzeige löschen
		if(lineIndicator!=null)
			lineIndicator.setVisibility(View.GONE);
		if(textIndicator!=null)
			textIndicator.setVisibility(View.GONE);
	}


	/**
	 * Pageindicator setzen, der für den View genutzt wird
	 * Der Indicator wird erzeugt sonst ggf. vorhandene werden entfernt
	 * @param indicatorType
	 */

	protected void setPageIndicatorType(int indicatorType) {
		Logs.l(this,"ABF setPageIndicatorType");
		
		if(indicatorType==INDICATOR_LINE) {
			// Looked up in the activity, so the indicators are shared views, not part of this
			// fragment's layout.
			lineIndicator = getStartFragment().findViewById(R.id.indicator);
		}

		if(indicatorType==INDICATOR_TEXT) {
			textIndicator = getStartFragment().findViewById(R.id.viewPagerIndicator);
		}

	}

	/**
	 * Pageindicator setzen, der zum Viewpager gehört
	 * @param pager
	 */

	protected void setPageIndicatorView(ViewPager pager) {
		Logs.l(this,"ABF setPageIndicatorView");
		// Only indicators set earlier via setPageIndicatorType are attached, so call that first.
		if(lineIndicator!=null)
			lineIndicator.setViewPager(pager);
		if(textIndicator!=null)
			textIndicator.setViewPager(pager);
	}

	/**
	 * SwipeRefreshLayout initialisieren
	 */

	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		// The circle starts 50 px above the top edge and stops at 150 px; white circle on the
		// club-blue background.
		swipeRefreshLayout.setOnRefreshListener(this);

		// Position einstellen
		swipeRefreshLayout.setProgressViewOffset(true,-50,150);

		// Farben für Kreis (nur einfarbig möglich)
		swipeRefreshLayout.setColorSchemeResources(android.R.color.white);

		// Hintergrundfarbe (nur einfarbig)
		swipeRefreshLayout.setProgressBackgroundColor(R.color.blau_fcm);

		// Dimension für Aktualisierungskreis (0 oder 1)
		// 0 = SwipeRefreshLayout.LARGE, 1 = SwipeRefreshLayout.DEFAULT
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE); // = 0

		// With the refresh button preference on, swiping is disabled.
		if(FileOperations.getPrefsBoolean(getActivity(),"prefs_show_refreshbutton",false)==true)
			// Refresh per swipe ausschalten
			swipeRefreshLayout.setEnabled(false);
	}

	/**
	 * Aktualisierung der View wird gestartet
	 */

	@Override
	public void onRefresh() {
		Logs.l(this,"onRefresh ABF");

	}

	/**
	 * Aktualisierung wird beendet
	 * @param refreshing
	 */

	protected void setProgressActive(SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
		// While refreshing, swiping is disabled so no second refresh starts; the preference keeps
		// it off in any case.
		if(FileOperations.getPrefsBoolean(getStartFragment(),"prefs_show_refreshbutton",false)==true)
			// Refresh per swipe ausschalten
			swipeRefreshLayout.setEnabled(false);
		else
			swipeRefreshLayout.setEnabled(!refreshing);
		swipeRefreshLayout.setRefreshing(refreshing);
	}

	/* Diese Methoden stehen in jedem View zur Verfügung
	*
	*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logs.l(this,"ABF onCreateView");
		// Subclasses supply the layout through createView.
		this.view = createView (inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Children of a FrameLayout root are removed when the view is destroyed.
		if (getView() != null && getView() instanceof FrameLayout) {
			((FrameLayout)getView()).removeAllViews();
		}
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);


	public StartFragment getStartFragment() {
		// Null while the fragment is not attached.
		return (StartFragment) getActivity();
	}
}
