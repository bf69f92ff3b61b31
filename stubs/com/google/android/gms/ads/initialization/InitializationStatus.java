// Stand-in for the ad service's set-up status: it holds nothing.
package com.google.android.gms.ads.initialization;

/**
 * The library's interface declares getAdapterStatusMap; this one declares no methods.
 */
public interface InitializationStatus {
}
