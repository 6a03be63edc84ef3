// Stand-in for com.google.ads.mediation.vidcoin.VidcoinAdapter (video mediation adapter, not
// served): only its class is named in the ad request extras.
package com.google.ads.mediation.vidcoin;

public class VidcoinAdapter {
}
