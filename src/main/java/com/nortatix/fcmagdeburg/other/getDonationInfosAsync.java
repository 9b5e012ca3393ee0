/*
 * Queries the in-app billing service in the background for the details of four fixed donation
 * products and turns each returned JSON entry into a ModelIabItem. On the UI thread it then sorts
 * the items by price and inflates one card per item into the Spende screen's layout. The screen
 * and the billing service are both held through weak references, so the running task keeps neither
 * of them alive. Any exception or a nonzero response code makes doInBackground return null, and
 * onPostExecute then adds nothing.
 */
package com.nortatix.fcmagdeburg.other;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.ModelIabItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

class getDonationInfosAsync extends AsyncTask<Object, Object, ArrayList<ModelIabItem>> {
    private WeakReference<Spende> mContext;
    private WeakReference<IInAppBillingService> mService;

    getDonationInfosAsync(Spende context, IInAppBillingService service) {
        this.mContext = new WeakReference<>(context);
        this.mService = new WeakReference<>(service);
    }

    @Override
    protected ArrayList<ModelIabItem> doInBackground(Object... params) {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("spende_klein");
        skuList.add("spende_mittel");
        skuList.add("spende_gross");
        skuList.add("spende_generoes");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        ArrayList<ModelIabItem> items = new ArrayList<>();
        try {
            // Billing API version 3, the product type "inapp" and the app's own package name
            // select the products looked up. If either weak reference has been cleared, get()
            // returns null and the resulting exception lands in the catch, which gives null.
            Bundle skuDetails = mService.get().getSkuDetails(3,
                    mContext.get().getContext().getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                assert responseList != null;
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    ModelIabItem item = new ModelIabItem();
                    item.preis = object.getString("price");
                    item.name = object.getString("title").replace(" (1. FC Magdeburg)", "");
                    item.productid = object.getString("productId");
                    // price_amount_micros is the price in millionths of the currency unit, so 1.99
                    // gives 1990000. It serves only as the sort key, while preis keeps the
                    // formatted price string for display.
                    item.sort = object.getLong("price_amount_micros");
                    items.add(item);
                }
                return items;
            } else return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ModelIabItem> modelIabItems) {
        if (modelIabItems == null) return;
        // Sorting ascending by micros puts the cheapest donation first, whatever order the service
        // returned.
        Collections.sort(modelIabItems, new Comparator<ModelIabItem>() {
            public int compare(ModelIabItem a, ModelIabItem b) {
                return Long.compare(a.sort, b.sort);
            }
        });
        for (int a = 0; a < modelIabItems.size(); a++) {
            View v = mContext.get().getLayoutInflater(null).inflate(R.layout.fragment_spende_item, null);
            ((TextView) v.findViewById(R.id.fragment_spende_name)).setText(modelIabItems.get(a).name);
            ((TextView) v.findViewById(R.id.fragment_spende_preis)).setText(modelIabItems.get(a).preis);
            ((ImageView) v.findViewById(R.id.fragment_spende_bild)).setImageDrawable((mContext.get().getResources().getDrawable(mContext.get().bilder[a])));
            // The screen handles every card's clicks, and the tag set next carries the item so the
            // click handler can tell which product was chosen.
            v.findViewById(R.id.fragment_spende_card).setOnClickListener(mContext.get());
            v.findViewById(R.id.fragment_spende_card).setTag(modelIabItems.get(a));
            mContext.get().mLayout.addView(v);
        }
    }
}
