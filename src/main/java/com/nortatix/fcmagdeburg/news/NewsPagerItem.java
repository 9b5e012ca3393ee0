/*
 * Shows one news article passed as the "map" argument: the title, the body turned into HTML with
 * links, a subtitle of source and date, and a header image picked from the source name. Articles
 * with a URL and a nonzero URL type can show that page in the web view instead. onCreateView
 * decides once whether text or web view is visible, and the web view's error callbacks can switch
 * back to text later. The page loads at creation only when isFirstItem was set beforehand,
 * otherwise on a later loadOnDemand call, and a configuration change rebuilds the whole view from
 * saved web view state.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.ModelNews;
import com.nortatix.fcmagdeburg.views.Fragment;
import com.nortatix.fcmagdeburg.views.WebViewEx;

public class NewsPagerItem extends Fragment{

    
    
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.textNewsViewerTitle) TextView title;
    @BindView(R.id.textNewsViewerText) TextView text;
    @BindView(R.id.textNewsViewerSubTitle) TextView subtitle;
    @BindView(R.id.webView1) WebViewEx webView;
    @BindView(R.id.scrollView1) ScrollView scrollView;
    /**
     * Must be set before onCreateView runs; onCreateView loads the page right away only while this
     * is true and then clears it, so a later rebuild never starts a load by itself.
     */
    boolean isFirstItem = false;
    private String mUrl;
    /**
     * Holds the web view's history from the save in onConfigurationChanged until the rebuilt view
     * restores it.
     */
    private Bundle webViewState = new Bundle();
    /**
     * URL under the last long press on the page, read by both context menu items; it stays until
     * the next long press overwrites it.
     */
    private String longPressUrl = "";
    
    @Override
    public View onCreateView(
         final LayoutInflater inflater,
         final ViewGroup container,
         final Bundle savedInstanceState)
    {
       View v = inflater.inflate(R.layout.news_view, container,false);
       ButterKnife.bind(this,v);
       // Creates the cookie sync manager that onPause, onResume and onPageFinished later fetch
       // with getInstance.
       CookieSyncManager.createInstance(getContext());
       
       Bundle data = getArguments();
       if (data != null)
       {
           final ModelNews news = (ModelNews) data.getSerializable("map");
           
           title.setText(news.getTitel());
           // Each run starting with "http" up to the next whitespace becomes a link, and that
           // whitespace is replaced by the spaces around the tag: "a httpX b" gives "a  <a
           // href="httpX">httpX</a> b". Newlines become <br /> because fromHtml would otherwise
           // fold them into spaces.
           String html = news.getText().replaceAll("(?sim)(http.*?)[\\s]", " <a href=\"$1\">$1</a> ").replace("\n", " <br /> ");
           text.setText(Html.fromHtml(html));
           text.setLinksClickable(true);
           text.setAutoLinkMask(Linkify.ALL);
           subtitle.setText(String.format("%1$s vom %2$s",news.getQuelle(),news.getDatumFormatted()));
           
           // Default for any source not matched below; the lowercased source is checked in order
           // and the first match wins, so "Bild am Sonntag" becomes "bild am sonntag" and gets
           // header_bild.
           int drawable = R.drawable.header_presse;
           final String quelle = news.getQuelle().toLowerCase();
           if (quelle.startsWith("volksstimme"))
               drawable = R.drawable.header_volksstimme;
           else if (quelle.startsWith("bild"))
               drawable = R.drawable.header_bild;
           else if (quelle.startsWith("mdr"))
               drawable = R.drawable.header_mdr;
           else if (quelle.startsWith("dfb"))
               drawable = R.drawable.header_dfb;
           else if (quelle.startsWith("kicker"))
               drawable = R.drawable.header_kicker;
           else if (quelle.contains("block u"))
               drawable = R.drawable.header_blocku;
           else if (quelle.contains("nurderfcm"))
               drawable = R.drawable.header_nurderfcm;

           // club news load their own header image, all others use a bundled drawable
           if (quelle.startsWith("1.fc-magdeburg"))
           {
               // Club news take their header from a download keyed by the article id, so the
               // drawable chosen above is not used; the placeholder shows while the download runs.
               RequestCreator creator =  Picasso.get().load("http://images.example/bilderdownload/" + news.getId() + ".jpg");
               creator.placeholder(R.drawable.placeholder_header);
               creator.noFade();
               creator.into(image);
           }
           else
           {
               RequestCreator creator =  Picasso.get().load(drawable);
               // Bundled headers are neither read from nor stored in Picasso's memory cache.
               creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
               creator.placeholder(R.drawable.placeholder_header);
               creator.noFade();
               creator.into(image);
           }
           
           
           // Type 0 or an empty URL means text only; GONE hides the web view without leaving space
           // for it.
           if ((news.getUrlType() == 0) || (news.getUrl().equals("")))
           {
               scrollView.setVisibility(View.VISIBLE);
               webView.setVisibility(View.GONE);
           }
           else
           {
               // Once an SSL handshake failure on a type 2 article has set this preference, every
               // item created afterwards shows text instead of a web page.
               if (FileOperations.getPrefsBoolean(getContext(),getContext().getString(R.string.prefs_bool_block_unsecure_url), false))
               {
                   scrollView.setVisibility(View.VISIBLE);
                   webView.setVisibility(View.GONE);
               }
               else
               {
                   webView.setWebViewClient(new WebViewClient()
                   {
                       @Override
                       public boolean shouldOverrideUrlLoading(WebView view, String url)
                       {
                           // PDF links are not opened inside the web view
                           if (!url.endsWith(".pdf"))
                           {
                               // Other links load in this same view; returning true in both cases
                               // keeps the system from handling the URL too, so a PDF link is
                               // neither loaded here nor handed on.
                               view.loadUrl(url);
                           }
                           
                           return true;
                       }
                       
                       @Override
                       public void onPageFinished(WebView view, String url)
                       {
                           super.onPageFinished(view,url);
                           
                           
                           // Writes this page's cookies to storage after each finished load.
                           CookieSyncManager.getInstance().sync();
                           
                           
                           Log.v("WEBVIEW","cangoback: " + webView.canGoBack());
                           
                       }
                       
                       @Override
                       public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                       {
                           super.onReceivedError(view,request,error);
                           // Type 1 keeps the web view visible on any error, and other types fall
                           // back to the article text. This overload also reports failures of
                           // images and other subresources, not only the main page.
                           if (news.getUrlType() != 1)
                           {
                               scrollView.setVisibility(View.VISIBLE);
                               webView.setVisibility(View.GONE);
                           }
                       }
                       
                       @Override
                       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                       {
                           super.onReceivedError(view,errorCode,description,failingUrl);
                           
                           if (errorCode == 11 && (news.getUrlType() == 2)) // SSL handshake failed
                           {
                               // Only stores the preference; it takes effect for items created
                               // later, while this item's visibility is decided by the check
                               // below.
                               FileOperations.setPrefsBoolean(getContext(),getContext().getString(R.string.prefs_bool_block_unsecure_url),true);
                           }
                           // Here only a failure of the article URL itself switches to text;
                           // failing resources with other URLs are ignored.
                           if (news.getUrlType() != 1 && news.getUrl().equals(failingUrl))
                           {
                               scrollView.setVisibility(View.VISIBLE);
                               webView.setVisibility(View.GONE);
                           }
                       }
                       
                       
                       @Override
                       public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
                       {
                           super.onReceivedHttpError(view,request,errorResponse);
                           // Below Lollipop any HTTP error switches to text; from Lollipop on,
                           // only an error for the article URL itself does.
                           if (news.getUrlType() != 1 && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || (news.getUrl().equals(request.getUrl().toString()))))
                           {
                               scrollView.setVisibility(View.VISIBLE);
                               webView.setVisibility(View.GONE);
                           }
                       }
                       
                       
                       @Override
                       public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                       {
                           // The default implementation cancels the load, so the page stays
                           // blocked for every type; types other than 1 also switch back to the
                           // text.
                           super.onReceivedSslError(view,handler,error);
                           if (news.getUrlType() != 1)
                           {
                               scrollView.setVisibility(View.VISIBLE);
                               webView.setVisibility(View.GONE);
                           }
                       }
                   });

                   // Runs before the context menu is built: the hit-test extra (a link's URL) is
                   // stored for the menu items, and returning false lets the long press go on to
                   // open the menu.
                   webView.setOnLongClickListener(view -> {
                       
                       unregisterForContextMenu(webView);
                       longPressUrl = webView.getHitTestResult().getExtra();
                       registerForContextMenu(webView);
                       
                       return false;
                   });

                   webView.getSettings().setBuiltInZoomControls(true);
                   webView.getSettings().setSupportZoom(true);
                   webView.getSettings().setJavaScriptEnabled(true);
                   webView.getSettings().setBuiltInZoomControls(true);
                   webView.getSettings().setDisplayZoomControls(false);
                   webView.getSettings().setLoadWithOverviewMode(true);
                   webView.dontOverrideGoBack = true;


                   // After a rebuild from onConfigurationChanged this bundle is webViewState, so
                   // the page history comes back without a fresh load.
                   if (savedInstanceState != null)
                   {
                       webView.restoreState(savedInstanceState);
                   }

                   // Only the first item loads now; the others keep an empty web view until
                   // loadOnDemand is called.
                   if (isFirstItem)
                   {
                       loadOnDemand();
                   }

               }
           }
           
       }

        text.setOnLongClickListener(null);
       
       // only the first created view loads its URL right away
       isFirstItem = false;
       
       return v;
   }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Both items act on longPressUrl: the first loads it in this web view, the second hands it
        // to another app through a view intent.
        MenuItem intern = menu.add("Intern \u00f6ffnen");
        MenuItem extern = menu.add("Extern \u00f6ffnen");

        intern.setOnMenuItemClickListener(item -> {
            // Any exception from the load is ignored and the menu closes as handled.
            try {
                webView.loadUrl(longPressUrl);
            } catch (Exception ignored) {}

            return true;
        });

        extern.setOnMenuItemClickListener(item -> {

            try {
                // If no app takes the intent or the URL is null, the exception is caught and a
                // toast says no browser app was found.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(longPressUrl));
                startActivity(intent);
            }
            catch (Exception ex) {
                Toast.makeText(getActivity(),"keine Browser-App gefunden.",Toast.LENGTH_LONG).show();
            }

            return true;
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // Nothing to rebuild before onCreateView has produced a view.
        if (getView() == null)
            return;
        
        // Save before the old views are removed, because the old web view and its history are
        // dropped with them; the fresh layout from onCreateView is then added to the fragment's
        // root and rebound.
        webView.saveState(webViewState);
        
        
        ((ViewGroup)getView()).removeAllViews();
        ((ViewGroup)getView()).addView(onCreateView(getActivity().getLayoutInflater(),(ViewGroup)getView(),webViewState));
        
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        Log.v("","pause");

        // Pauses the web view while the fragment is paused; onResume resumes it and restarts
        // cookie syncing.
        webView.onPause();
        
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        Log.v("","resume");

        webView.onResume();
        
        CookieSyncManager.getInstance().startSync();
    }

    void loadOnDemand()
    {
        // A web view that already has a URL, loaded or restored, is left alone, so repeated calls
        // don't reload; a null webView means no view is bound yet.
        if (webView != null && webView.getUrl() == null)
        {
            Bundle data = getArguments();
            if (data != null)
            {
                final ModelNews news = (ModelNews) data.getSerializable("map");

                if (news == null)
                {
                    return;
                }

                // Only types 1 and 2 have a page to load; type 0 stays text only.
                if ((news.getUrlType() == 1) || (news.getUrlType() == 2))
                {
                    if (!news.getUrl().equals("")) {
                        webView.loadUrl(news.getUrl());
                    }
                }
            }
        }
    }

}
