/*
 * Tracks whether the "premium" item is owned, and shows or hides a banner ad to match. The
 * inventory listener runs after a billing inventory query. It returns early if billingHelper is
 * null or the query failed. Otherwise it sets isPremium from whether a "premium" purchase exists
 * and copies that into AppState.cancelRequested. It then either builds and loads an AdView inside
 * the layoutPub container or hides that container. The purchase listener sets the same two flags
 * and shows a congratulation dialog when a "premium" purchase completes. Both paths read the
 * shared rootView and context fields, so these need usable values before the callbacks run.
 */
package com.dralatro.videotomp3.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dralatro.videotomp3.R;

import unnamed.AppState;
import unnamed.BillingResult;
import unnamed.Converter;
import unnamed.Inventory;
import unnamed.MediaUtils;
import unnamed.Purchase;

public class premiumChecker extends AppCompatActivity {

    /**
     * Size and unit id handed to the AdView when the inventory callback creates it.
     */
    private AdSize adSize;
    private String adUnitId;

    /**
     * Layout searched for the layoutPub container, both to add the ad and to hide it for premium
     * users.
     */
    private View rootView;
    /**
     * Null until the first non-premium inventory result; once it is set, later non-premium results
     * skip building another ad.
     */
    private AdView adView;

    private Context context;

    /**
     * Returns true, so premium status depends only on whether a "premium" purchase is present.
     */
    static boolean isPremiumEnabled() {
        return true;
    }


    static void logError(String message) {
        Log.e("Video To MP3", "**** Video To MP3 Error: " + message);
    }

    /**
     * Starts false, so a user counts as non-premium until an inventory query or a purchase sets
     * it.
     */
    boolean isPremium = false;

    Converter billingHelper;

    // Listener that's called when we finish querying the items and subscriptions we own
    Converter.OnInventoryQueryListener inventoryListener = new Converter.OnInventoryQueryListener() {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("QueryInventory", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                return;
            }

            Log.d("QueryInventory", "Query inventory was successful.");

            // A null lookup means the item is not owned. For example, with no purchase isPremium
            // becomes false and the ad branch runs.
            Purchase purchase = inventory.getPurchase("premium");
            isPremium = (purchase != null && isPremiumEnabled());
            AppState.cancelRequested = isPremium;
            Log.d("MP3 Converter", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            // An exception from the ad setup or the layout lookup is caught and printed here, so
            // the ad is left out instead of the callback failing.
            try {
                if (!isPremium) {

                    if (adView == null) {

                        //-------- Initializing Ads ---
                        adView = new AdView(context);
                        adView.setAdSize(adSize);
                        adView.setAdUnitId(adUnitId);
                        // The ad is appended to the layoutPub container, which this cast requires
                        // to be a LinearLayout.
                        LinearLayout layPub = (LinearLayout) rootView.findViewById(R.id.layoutPub);
                        layPub.addView(adView);

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();

                        // The listener only logs events; onAdFailedToLoad names four known error
                        // codes and logs nothing extra for any other code.
                        adView.setAdListener(new AdListener() {

                            public void onAdLoaded() {
                                Log.i("Ads", "onAdLoaded");
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                Log.i("Ads", "onAdFailedToLoad");

                                switch (errorCode) {
                                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                        Log.i("Ads", "ERROR_CODE_INTERNAL_ERROR");
                                        break;
                                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                        Log.i("Ads", "ERROR_CODE_INVALID_REQUEST");
                                        break;
                                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                        Log.i("Ads", "ERROR_CODE_NETWORK_ERROR");
                                        break;
                                    case AdRequest.ERROR_CODE_NO_FILL:
                                        Log.i("Ads", "ERROR_CODE_NO_FILL");
                                        break;
                                }
                            }
                            public void onAdOpened() {
                                Log.i("Ads", "onAdOpened");
                            }
                            public void onAdLeftApplication() {
                                Log.i("Ads", "onAdLeftApplication");
                            }
                            public void onAdClosed() {
                                Log.i("Ads", "onAdClosed");
                            }
                        });

                        // Loading starts after the view is placed and has its listener, so load
                        // events reach that listener.
                        adView.loadAd(adRequest);

                    }

                } else {

                    // For premium users the container is hidden instead, and a missing container
                    // is tolerated here.
                    LinearLayout layPub = (LinearLayout) rootView.findViewById(R.id.layoutPub);
                    if (layPub != null) {
                        layPub.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // Callback for when a purchase is finished
    Converter.OnPurchaseFinishedListener purchaseListener = new Converter.OnPurchaseFinishedListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("Video To MP3", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // A failed purchase returns before any flag changes, so isPremium keeps its earlier
            // value.
            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                return;
            }
            isPremiumEnabled();

            Log.d("MP3 Converter", "Purchase successful.");

            // Only the "premium" SKU sets the flags; any other successful purchase is logged and
            // changes nothing.
            if (purchase.sku.equals("premium")) {
                // give user access to premium content and update the UI
                MediaUtils.showSuccessDialog(context, getString(R.string.purchasecongrats));
                isPremium = true;
                AppState.cancelRequested = true;
            }

        }
    };
}
