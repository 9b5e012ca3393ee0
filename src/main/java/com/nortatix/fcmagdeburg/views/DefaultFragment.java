package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.nortatix.fcmagdeburg.R;

/**
 *
 * Vorlage für alle Verwendungen von FragmentEditor
 * Hier sind einige Standardkomponenten vorhanden
 *
 */

public abstract class DefaultFragment extends Fragment {

    // SwipeRefreshLayout (Aktualisierung mit Wischen)
    @BindView(R.id.swipeRefreshLayout1)
    SwipeRefreshLayout swipeRefreshLayout;

    // Rootview für Coordinatorlayout
    @BindView(R.id.coordinatorLayout1)
    CoordinatorLayout coordinatorLayout;

    // Standard TextView für Texte
    @BindView(R.id.textView1)
    TextView textView;

    // Floating Action Button
    @BindView(R.id.floatingActionButton1)
    FloatingActionButton floatingActionButton;

    // Floating Action Button nach oben
    @BindView(R.id.floatingActionButton2)
    FloatingActionButton floatingActionButtonTop;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout is handed to the base class only once it is bound.
        if(getSwipeRefreshLayout()!=null)
            setRefreshLayout(swipeRefreshLayout);
    }

    /**
     * Referenz auf SwipeRefreshLayout zurückgeben
     * @return Referenz auf SwipeRefreshLayout
     */

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Referenz auf CoordinatorLayout zurückgeben
     * @return CoordinatorLayout
     */

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    /**
     * Swipe-Refresh-Kreissymbol aktivieren bzw. deaktivieren
     * @param refreshing mit true aktivieren
     */

    @Override
    public void setRefreshing(boolean refreshing) {
        // Does nothing before binding or after unbind. After refreshing stops, swiping is enabled
        // only if the arguments carry reload set to true, and disabled without a reload key; while
        // refreshing, the enabled state is left unchanged.
        if(getSwipeRefreshLayout()==null) return;
        // Kreis deaktivieren
        if (!refreshing) getSwipeRefreshLayout().setRefreshing(false);
            // true setzen, wenn nicht schon vorhanden
        else {
            // Only switched on when not already refreshing.
            if (!getSwipeRefreshLayout().isRefreshing()) getSwipeRefreshLayout().setRefreshing(true);
        }

        // Wischen nach dem Reload-Flag erlauben bzw. sperren
        if(!refreshing && getArguments()!=null && getArguments().containsKey("reload"))
            getSwipeRefreshLayout().setEnabled(getArguments().getBoolean("reload"));
        else
            if(!refreshing)
            // Ohne Reload-Flag Wischen deaktivieren
            getSwipeRefreshLayout().setEnabled(false);

    }
    
    /**
     * Referenz auf TextView (Fehler) zurückliefern
     * @return TextView
     */

    public TextView getTextView() {
        return textView;
    }

    /**
     * Snackbar setzen
     * @param message Meldungsnummer (String.xml)
     * @param duration Dauer (LENGHT_SHORT,...)
     */

    public Snackbar setSnackbar(int message, int duration) {
        // message is a string resource ID.
        return setSnackbar(getCoordinatorLayout(),message,duration);
    }

    /**
     * Snackbar setzen
     * @param message Meldungstext
     * @param duration Dauer (LENGHT_SHORT,...)
     */

    public Snackbar setSnackbar(String message, int duration) {
        return setSnackbar(getCoordinatorLayout(),message,duration);
    }

    /**
     * Liefert den Floating Action Button
     */
    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    /**
     * Liefert den Floating Action Button nach oben
     */

    public FloatingActionButton getFloatingActionButtonTop() {
        return floatingActionButtonTop;
    }

    /**
     * Buttonbilder setzen
     * @param icon1 Bild 1
     * @param icon2 Bild 2
     */

    public void fabIcons(int icon1, int icon2) {
        getFloatingActionButton().setImageResource(icon1);
        getFloatingActionButtonTop().setImageResource(icon2);
    }

    /**
     * Buttons entfernen
     * @param remove1 true wenn 1
     * @param remove2 true wenn 2
     */

    public void fabRemove(boolean remove1, boolean remove2) {
        if(remove1) {
            // The buttons are only detached from the layout; the fields still hold them.
            getCoordinatorLayout().removeView(getFloatingActionButton());
        }
        if(remove2) {
            getCoordinatorLayout().removeView(getFloatingActionButtonTop());
        }
    }

    /**
     * Menüitem aktivieren bzw. deaktivieren
     * @param id ID für item
     * @param visible true, um Item sichtbar zu machen
     */

    public void setMenuItemVisibility(int id, boolean visible) {
        // Does nothing when there is no menu or no item with this ID.
        if(getMenu()!=null && getMenu().findItem(id)!=null) {
            getMenu().findItem(id).setVisible(visible);
        }
    }

    /**
     * View muss zurückgeliefert werden
     * @param inflater LayoutInflater
     * @param container Container
     * @param savedInstanceState Bundle
     * @return View
     */

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
