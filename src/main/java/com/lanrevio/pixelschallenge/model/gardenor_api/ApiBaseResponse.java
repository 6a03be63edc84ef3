/*
 * Base shape for API replies that Gson fills from JSON: a message, status code and error type,
 * plus an optional validation block whose errors each carry a key, path, type, message and
 * constraint.
 */
package com.lanrevio.pixelschallenge.model.gardenor_api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ApiBaseResponse {

    public String message;
    /**
     * The JSON key "error" maps to errorType.
     */
    @SerializedName("error")
    public String errorType;
    public int statusCode;

    public ValidationBean validation;

    public static class ValidationBean {

        public String source;
        public List<ErrorsBean> errors;

        public static class ErrorsBean {

            public String key;
            public String path;
            public String type;
            public String message;
            public String constraint;
        }
    }
}
