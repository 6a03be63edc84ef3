package com.lanrevio.pixelschallenge.model.gardenor_api;

/**
 * Holds no fields, so only the call's success or failure is used.
 */
public class IapValidateResponse {
}
