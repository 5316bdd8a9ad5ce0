// Stand-in for the interstitial ad SDK's Ad, handed to an AdDisplayListener.
package com.startapp.android.publish;

public class Ad {
}
