// Working replacement for Fast Android Networking's request error: carries the error body or message.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String errorBody) {
        super(errorBody);
    }

    public String getErrorBody() {
        return getMessage();
    }
}
