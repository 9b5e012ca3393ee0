/*
 * Hosts the app's drawer-driven screens: at startup it shows KaderFragment in the details
 * container and wires the navigation drawer and its two header icons. Each drawer click or header
 * click swaps the content through FragmentEditor, closes the drawer and updates the toolbar title.
 * setNavigationDrawerSelected keeps the drawer's checked state in step with whatever is shown.
 * getStartFragmentClass picks the dashboard that unmatched menu items fall back to.
 */
package com.nortatix.fcmagdeburg.kotlin

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import butterknife.ButterKnife

import com.google.android.material.navigation.NavigationView
import com.nortatix.fcmagdeburg.FileOperations
import com.nortatix.fcmagdeburg.FragmentEditor
import com.nortatix.fcmagdeburg.Preferences
import com.nortatix.fcmagdeburg.R
import com.nortatix.fcmagdeburg.news.DashboardLowMemory
import com.nortatix.fcmagdeburg.news.DashboardPager
import com.nortatix.fcmagdeburg.news.NewsTotal
import com.nortatix.fcmagdeburg.other.About
import com.nortatix.fcmagdeburg.other.Einstellungen
import com.nortatix.fcmagdeburg.statistiken.MdrPager
import com.nortatix.fcmagdeburg.statistiken.Onlinestatistiken
import com.nortatix.fcmagdeburg.statistiken.Spielplan
import com.nortatix.fcmagdeburg.statistiken.SpieltagePager
import com.nortatix.fcmagdeburg.statistiken.TabellePager
import com.nortatix.fcmagdeburg.utils.Logs
import com.nortatix.fcmagdeburg.views.PictureViewer

/**
 * Acts as the listener for the drawer menu, so onNavigationItemSelected receives every item tap
 * registered in onCreate.
 */
class KotlinActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var backPressed = false
    var mIsForeground = true

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The forum base on FileOperations is set only on KITKAT and newer; older versions keep
        // whatever value it already holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) FileOperations.forumBaseUrl = "file"
        try {
            setContentView(R.layout.drawernavigation)
            ButterKnife.bind(this, this)
        } catch (e: Throwable) {
            Logs.l("TAGX", "ERROR BINDING VIEWS")
        }
        // After a recreation the fragment manager has already restored the fragment in details, so
        // replacing only when it is empty keeps the restored screen instead of resetting to
        // KaderFragment.
        if (supportFragmentManager.findFragmentById(R.id.details) == null)
            FragmentEditor.with(this).setFragment(KaderFragment::class.java).replace()

        // Setze den Navigation Drawer auf
        val drawerToggle: ActionBarDrawerToggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawerLayout1), findViewById<Toolbar>(R.id.toolbar), R.string.forum_title, R.string.forum_title)
        findViewById<DrawerLayout>(R.id.drawerLayout1).setDrawerListener(drawerToggle)
        // syncState makes the toggle icon match the drawer's current open or closed state.
        drawerToggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // Handle Settings OnClickListener
        val settings: ImageView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).let {
            it.findViewById<ImageView>(R.id.nav_settings)
        }
        // The settings and about icons sit in the drawer header, not the menu, so they clear every
        // menu check with -1 and set the toolbar title themselves.
        settings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                FragmentEditor.with(this@KotlinActivity).setFragment(Einstellungen::class.java).replace()
                findViewById<DrawerLayout>(R.id.drawerLayout1).closeDrawers()
                setNavigationDrawerSelected(-1)
                getToolbar()?.let{it.title = "Einstellungen"}
            }
        })

        // Handle About OnClickListener
        val about: ImageView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).let {
            it.findViewById<ImageView>(R.id.nav_about)
        }
        about.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                FragmentEditor.with(this@KotlinActivity).setFragment(About::class.java).replace()
                findViewById<DrawerLayout>(R.id.drawerLayout1).closeDrawers()
                setNavigationDrawerSelected(-1)
                getToolbar()?.let{it.title = "About"}
            }
        })

    }

    private fun getToolbar(): Toolbar? = findViewById<Toolbar>(R.id.toolbar)

    /**
     * Unchecks every menu item, then checks the item at position id and copies its title to the
     * toolbar. Any id outside 0..size-1, such as -1, leaves all items unchecked and the title
     * untouched. For example, with five items and id 2, items 0 to 4 are cleared and item 2 is
     * checked.
     */
    fun setNavigationDrawerSelected(id: Int) {
        // Markiere ausgewählten Menü-Eintrag im Navigation Drawer
        val navigationMenu: Menu = findViewById<NavigationView>(R.id.nav_view).menu
        var index: Int = 0
        var lastIndex: Int = navigationMenu.size() - 1
        // An empty menu gives lastIndex -1, so the clearing loop is skipped entirely.
        if (lastIndex >= 0) {
            while (true) {
                navigationMenu.getItem(index).setChecked(false)
                if (index == lastIndex) break
                index++
            }
        }
        if (id > -1 && id < navigationMenu.size()) {
            try {
                navigationMenu.getItem(id).setChecked(true)
                if (getToolbar() != null) {
                    getToolbar()?.title = navigationMenu.getItem(id).title
                }
            } catch (e: Exception) { }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.

        var fragment: Class<out Any>? = getStartFragmentClass(this)
        // Only the forum branch fills this bundle; every other screen receives it empty.
        val bundle: Bundle = Bundle()

        if (R.id.nav_presse == item.getItemId()) fragment = NewsTotal::class.java
        if (R.id.nav_videos == item.getItemId()) fragment = FragmentVideoList::class.java
        if (R.id.nav_forum == item.getItemId()) {
            bundle.putInt("type", PictureViewer.TYPE_URL)
            // The preference defaults to false, so the plain forum address is used until the user
            // enables jumping to unread posts.
            if (Preferences.with(this).name(R.string.prefs_forum_login_goto_unread).getBoolean(false)) {
                bundle.putString("url", "http://www.board.example/forum/search.php?search_id=unreadposts")
            }
            else {
                bundle.putString("url", "http://board.example/forum")
            }
            bundle.putBoolean("SHOW_MENU", true)
            bundle.putBoolean("new", true)
            fragment = PictureViewer::class.java
        }
        if (R.id.nav_spielplan_fcm == item.getItemId()) fragment = SpieltagePager::class.java
        if (R.id.nav_spielplan_liga == item.getItemId()) fragment = Spielplan::class.java
        if (R.id.nav_tabelle == item.getItemId()) fragment = TabellePager::class.java
        if (R.id.nav_onlinestatistiken == item.getItemId()) fragment = Onlinestatistiken::class.java
        if (R.id.nav_mdr == item.getItemId()) fragment = MdrPager::class.java
        // A menu id matched by none of the checks above keeps the start dashboard and checks the
        // first drawer item. The title this writes is then overwritten on the next lines with the
        // tapped item's title.
        if (fragment == getStartFragmentClass(this)) setNavigationDrawerSelected(0)
        // Clears the toolbar menu items and subtitle so that the new fragment starts from an empty
        // toolbar.
        getToolbar()?.getMenu()?.clear()
        getToolbar()?.title = item.title
        getToolbar()?.subtitle = ""

        FragmentEditor.with(this).setFragment(fragment).setBundle(bundle).replace()
        findViewById<DrawerLayout>(R.id.drawerLayout1).closeDrawer(GravityCompat.START)
        // Returning true marks the tap as handled.
        return true
    }

    /**
     * Chooses DashboardPager unless the device reports low RAM or runs below HONEYCOMB, in which
     * case DashboardLowMemory is used. The result depends only on the device, so repeated calls
     * return the same class.
     */
    fun getStartFragmentClass(context: Context): Class<out Any> {
        val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return if (!ActivityManagerCompat.isLowRamDevice(am) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            DashboardPager::class.java
        else
            DashboardLowMemory::class.java
    }


}
