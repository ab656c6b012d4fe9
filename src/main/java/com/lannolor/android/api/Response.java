package com.lannolor.android.api;

/**
 * Result handed to the manager.* listeners (the second API generation). The managers fill it from
 * the ApiResult; unlike ApiResult, code holds the envelope's code and message the text for the
 * user.
 */
public class Response {

    /**
     * status has no getter and is read only through isSuccess.
     */
    private String status;
    private String code;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only the exact lowercase text "success" counts. Null, other text or another case gives
     * false.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
