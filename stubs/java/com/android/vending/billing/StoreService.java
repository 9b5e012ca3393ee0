// Stand-in for the Play Store's billing service (the store app's side): answers unpaid.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Products come from catalog.json beside this class; the store holds no purchases, and a buy
 * request is cancelled as no buy flow can be shown.
 */
public class StoreService extends Service {
    static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
            ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** INAPP_PURCHASE_DATA JSON strings the store holds; empty unless a test adds one. */
    public static final List<String> purchases = Collections.synchronizedList(new ArrayList<>());

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    static class Store extends IInAppBillingService.Stub {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle reply = new Bundle();
            // The apiVersion, packageName and type are not checked, so subscription and in-app
            // queries read the same catalog.
            ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
            if (ids == null) {
                reply.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
                return reply;
            }
            try {
                JSONArray catalog = catalog();
                ArrayList<String> details = new ArrayList<>();
                for (int i = 0; i < catalog.length(); i++) {
                    JSONObject product = catalog.getJSONObject(i);
                    if (ids.contains(product.getString("productId"))) {
                        details.add(product.toString());
                    }
                }
                reply.putInt("RESPONSE_CODE", OK);
                reply.putStringArrayList("DETAILS_LIST", details);
            } catch (JSONException e) {
                reply.putInt("RESPONSE_CODE", ERROR);
            }
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            // Unlike the store app, which answers OK with a BUY_INTENT, a listed product that is
            // not held gives USER_CANCELED and no intent.
            int code = USER_CANCELED;
            try {
                if (!listed(sku)) {
                    code = ITEM_UNAVAILABLE;
                } else if (owned("productId", sku) != null) {
                    code = ITEM_ALREADY_OWNED;
                }
            } catch (JSONException e) {
                code = ERROR;
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", code);
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", OK);
            // Only the data list is filled: the store's INAPP_PURCHASE_ITEM_LIST and
            // INAPP_DATA_SIGNATURE_LIST stay absent, and the continuation token is ignored.
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedData());
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            try {
                String p = owned("purchaseToken", purchaseToken);
                return p != null && purchases.remove(p) ? OK : ITEM_NOT_OWNED;
            } catch (JSONException e) {
                return ERROR;
            }
        }
    }

    static JSONArray catalog() throws JSONException {
        InputStream in = StoreService.class.getResourceAsStream("catalog.json");
        if (in == null) {
            throw new JSONException("catalog.json is not on the class path");
        }
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONArray(s.useDelimiter("\\A").next());
        }
    }

    static boolean listed(String sku) throws JSONException {
        JSONArray catalog = catalog();
        for (int i = 0; i < catalog.length(); i++) {
            if (sku.equals(catalog.getJSONObject(i).getString("productId"))) {
                return true;
            }
        }
        return false;
    }

    /** The held purchase whose JSON has the given value under key, or null. */
    static String owned(String key, String value) throws JSONException {
        for (String p : ownedData()) {
            if (value.equals(new JSONObject(p).optString(key))) {
                return p;
            }
        }
        return null;
    }

    static ArrayList<String> ownedData() {
        synchronized (purchases) {
            return new ArrayList<>(purchases);
        }
    }
}
