package com.lanrevio.pixelschallenge.model.gardenor_api;

/**
 * Answer of the purchase validation: the status of the validated receipt (0 purchased, 1
 * cancelled, 2 refunded).
 */
public class InAppValidateResponse extends ApiBaseResponse {

    /**
     * Without SerializedName, Gson fills "result" and "status" by their exact names, so renaming
     * them breaks parsing.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
