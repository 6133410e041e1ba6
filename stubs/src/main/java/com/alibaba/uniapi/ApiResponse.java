// Stand-in for the uniapi SDK: an API's answer (its JSON), or an Error with its message.
package com.alibaba.uniapi;

import com.alibaba.fastjson.JSONObject;

public class ApiResponse {
    private final JSONObject value;

    public ApiResponse(JSONObject value) {
        this.value = value == null ? new JSONObject() : value;
    }

    public JSONObject get() {
        return value;
    }

    public static class Error extends ApiResponse {
        private final String errorMessage;

        public Error(String errorMessage, JSONObject value) {
            super(value);
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
