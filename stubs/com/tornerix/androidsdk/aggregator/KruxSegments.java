// Stand-in for com.tornerix.androidsdk.aggregator.KruxSegments (the Krux SDK, not served): the
// callback that receives the user's segments. The stand-in aggregator never computes segments, so
// it never calls back.
package com.tornerix.androidsdk.aggregator;

public interface KruxSegments {

    void getSegments(String segments);
}
