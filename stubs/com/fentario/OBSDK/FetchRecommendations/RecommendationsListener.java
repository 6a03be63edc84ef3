package com.fentario.OBSDK.FetchRecommendations;

/**
 * Stand-in for the recommendation SDK fetch callback (not served).
 */
public interface RecommendationsListener {
    void onOutbrainRecommendationsFailure(Exception ex);
}
