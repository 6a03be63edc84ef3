// Stand-in for the recommendation SDK fetch callback (not served).
package com.fentario.OBSDK.FetchRecommendations;

public interface RecommendationsListener {
    void onOutbrainRecommendationsFailure(Exception ex);
}
