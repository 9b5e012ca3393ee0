/*
 * Abstract base fragment with shared helpers: a refresh layout handed in from outside and styled
 * once, one tracked Snackbar, and access to the host activity's toolbar menu. The refresh helpers
 * skip silently until setRefreshLayout has run. The activity getters cast, so the host must be a
 * BaseActivity and a StartFragment. Subclasses supply only onCreateView.
 */
package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.activities.StartFragment;

public abstract class Fragment extends androidx.fragment.app.Fragment {

    private Snackbar snackbar;
    /**
     * Null until setRefreshLayout; both setRefreshing overloads check this, but the getter does
     * not.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;

        this.swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner starts 50 px above the top and rests 150 px down; true scales it while it is
        // pulled.
        this.swipeRefreshLayout.setProgressViewOffset(true, -50, 150);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        this.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.blau_fcm);
    }

    /**
     * Pulling is blocked while a refresh runs and allowed again once refresh is false, so a second
     * pull cannot start a new load during loading.
     */
    public void setRefreshing(boolean refresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
            swipeRefreshLayout.setEnabled(!refresh);
        }
    }

    public void setRefreshing(boolean refresh, boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Zeigt eine Snackbar
     */
    public Snackbar setSnackbar(View view, int text, int duration) {
        // Only one Snackbar is tracked, so a visible earlier one is dismissed before being
        // replaced. The new one comes back unshown, and the caller must call show().
        this.dismissSnackbar();

        snackbar = Snackbar.make(view, text, duration);

        return snackbar;
    }

    public Snackbar setSnackbar(View view, String text, int duration) {
        // Unlike the resource-id overload, a null view returns null and leaves the current
        // Snackbar alone.
        if (view == null) {
            return null;
        }

        this.dismissSnackbar();

        snackbar = Snackbar.make(view, text, duration);

        return snackbar;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public void dismissSnackbar() {
        if (getSnackbar() != null && getSnackbar().isShown()) {
            snackbar.dismiss();
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public StartFragment getStartFragment() {
        return (StartFragment) getActivity();
    }

    public Toolbar getToolbar() {
        return (getBaseActivity().getToolbar());
    }

    public Menu getMenu() {
        if (getBaseActivity() == null || getBaseActivity().getToolbar() == null) {
            return null;
        }
        return getBaseActivity().getToolbar().getMenu();
    }

    /**
     * Does nothing without an activity or toolbar. Otherwise old items are cleared first so
     * inflated menus do not pile up.
     */
    public void menuReplace(int menuRes, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        if (getMenu() == null) {
            return;
        }

        getMenu().clear();
        getToolbar().inflateMenu(menuRes);
        //noinspection ConstantConditions
        getToolbar().setOnMenuItemClickListener(onMenuItemClickListener);
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved);
}
