/*
 * Creates Google Mobile Ads banner and interstitial ads for a host whose Context also implements
 * AdEventListener, and the constructor's type argument picks which ones. The constructor builds
 * each ad object and starts its first load. The banner is added to the caller's container, while
 * the interstitial's load, failure and close events go to the host. showInterstitial shows a
 * loaded interstitial or asks for another load, and closing one starts a new load, so an ad can be
 * ready for the next call. pauseBanner, resumeBanner and destroyBanner follow the host's lifecycle
 * and do nothing when no banner was made.
 */
package com.calvilin.calendar.settings;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.listener.AdEventListener;

public class AdManager {

    private Context context;
    private AdEventListener callback;
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private String appId;
    private String bannerAdUnitId;
    private String interstitialAdUnitId;

    /**
     * A type of 0 makes only a banner, 1 only an interstitial and 2 both. Any other value leaves
     * both null, so the public methods do nothing and showInterstitial returns false. The context
     * is cast to AdEventListener, so a host that does not implement it fails here with
     * ClassCastException.
     */
    public AdManager(Context context, final ViewGroup parent, int type) {
        this.context = context;
        appId = "ca-app-pub-PUBLISHER_ID";
        bannerAdUnitId = appId + "/BANNER_AD_UNIT_ID";
        interstitialAdUnitId = appId + "/INTERSTITIAL_AD_UNIT_ID";
        callback = (AdEventListener) context;
        if (type == 0) {
            // Each ad is created before its load call, because the load methods use the fields
            // directly.
            bannerView = createBannerView(parent);
            loadBannerAd();
        } else if (type == 1) {
            interstitialAd = createInterstitialAd();
            loadInterstitialAd();
        } else if (type == 2) {
            bannerView = createBannerView(parent);
            interstitialAd = createInterstitialAd();
            loadBannerAd();
            loadInterstitialAd();
        }
    }

    private AdView createBannerView(final ViewGroup parent) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(bannerAdUnitId);
        adView.setPadding(0, 0, 0, 0);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                // The container is switched to WRAP_CONTENT height only after a banner arrives, so
                // until then it keeps the height its layout gave it.
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.setLayoutParams(params);
            }
        });
        parent.addView(adView);
        return adView;
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The interstitial is loaded again after it closes, because one that was shown
                // cannot be shown a second time.
                callback.onInterstitialClosed();
                reloadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This path does not retry; the next showInterstitial call that finds no loaded ad
                // asks for a new load.
                callback.onInterstitialFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                callback.onInterstitialLoaded();
            }
        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadBannerAd() {
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        int orientation = context.getResources().getInteger(R.integer.orientation);
        // When the integer resource orientation equals 22, the banner uses SMART_BANNER, which
        // spans the screen width; any other value gives the fixed BANNER size. The size is set
        // before loadAd because the SDK needs it first.
        if (orientation == 22) {
            bannerView.setAdSize(AdSize.SMART_BANNER);
        } else {
            bannerView.setAdSize(AdSize.BANNER);
        }
        bannerView.loadAd(adRequest);
    }

    private void reloadInterstitialAd() {
        loadInterstitialAd();
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Returns true only when a loaded interstitial was actually shown. When it is not loaded yet,
     * another load is requested and false is returned, so the caller goes on without an ad. A
     * manager made without an interstitial returns false.
     */
    public boolean showInterstitial() {
        boolean result  = false;
        // isLoaded is checked first so that show is never called on an ad still loading or one
        // whose load failed; the else branch is the retry for that case.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            result = true;
            interstitialAd.show();
        } else if (interstitialAd != null) {
            reloadInterstitialAd();
        }
        return result;
    }

}
