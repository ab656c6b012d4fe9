package com.lannolor.android.api;

/**
 * Result of one request of the net.* API layer, built from the server's envelope by ResultParser.
 * ResultParser stores the envelope's "message" (the text shown to the user) in code and its "code"
 * in message; data keeps the whole reply object as a string for the payload parsers.
 */
public class ApiResult {

    /** "success" or "error" (the envelope's "result"). */
    private String status;
    /**
     * Holds the envelope's message text, so screens show getCode() to the user.
     */
    private String code;
    /**
     * Holds the envelope's code, despite the name.
     */
    private String message;
    private String data;

    public String getStatus() {
        return status;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * True when the envelope's result is "success"; a null status (no envelope) is a failure.
     */
    public boolean isSuccess() {
        // The literal comes first, so a null status yields false instead of throwing.
        return "success".equals(status);
    }
}
