/*
 * Stand-in for the Play Store's in-app billing service (API version 3), which no reachable
 * registry serves. It runs in-process: Stub.asInterface hands every binding the same store, which
 * keeps the store's products and the owned purchases and answers in the service's Bundle form.
 * It answers unpaid: it owns nothing until a caller adds a purchase, and its buy intent leads to
 * no payment.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private static final Stub STORE = new Stub();
        // sku -> formatted price
        private static final Map<String, String> products = new LinkedHashMap<String, String>();
        // purchase token -> {sku, purchase data JSON, signature}
        private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

        public static IInAppBillingService asInterface(IBinder obj) {
            // Every binder, even null, gets the one in-process store here, whereas an
            // AIDL-generated asInterface returns null for a null binder and wraps a remote binder
            // in a proxy.
            return STORE;
        }

        /** Lists a product in the store. */
        public static synchronized void addProduct(String sku, String price) {
            products.put(sku, price);
        }

        /** Makes a purchase owned: purchase data JSON (productId, purchaseToken) and its signature. */
        public static synchronized void addPurchase(String purchaseData, String signature) throws JSONException {
            JSONObject o = new JSONObject(purchaseData);
            owned.put(o.getString("purchaseToken"), new String[] { o.getString("productId"), purchaseData, signature });
        }

        /** Empties the store. */
        public static synchronized void clear() {
            products.clear();
            owned.clear();
        }

        private static Bundle response(int code) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", code);
            return b;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            synchronized (Stub.class) {
                ArrayList<String> details = new ArrayList<String>();
                try {
                    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                        if (!products.containsKey(sku)) return response(4); // item unavailable
                        details.add(new JSONObject().put("productId", sku).put("type", type)
                                .put("price", products.get(sku)).toString());
                    }
                } catch (JSONException e) {
                    return response(6);
                }
                Bundle b = response(0);
                b.putStringArrayList("DETAILS_LIST", details);
                return b;
            }
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            synchronized (Stub.class) {
                if (!products.containsKey(sku)) return response(4);
                for (String[] purchase : owned.values()) {
                    if (purchase[0].equals(sku)) return response(7); // already owned
                }
            }
            // The store's purchase screen; it answers RESULT_CANCELED, as nothing is paid.
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            Bundle b = response(0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0,
                    screen, PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            synchronized (Stub.class) {
                ArrayList<String> skus = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                // The type and continuation token are ignored here: every owned purchase is listed
                // and no continuation token is returned, whereas the Play service lists only
                // purchases of the requested type.
                for (String[] purchase : owned.values()) {
                    skus.add(purchase[0]);
                    data.add(purchase[1]);
                    signatures.add(purchase[2]);
                }
                Bundle b = response(0);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (Stub.class) {
                return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
            }
        }
    }
}
