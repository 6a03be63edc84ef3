// Stand-in for com.jirbo.adcolony.AdColonyAdapter (AdColony mediation adapter, not served): only
// its class is named in the ad request extras.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
