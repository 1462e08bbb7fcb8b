/*
 * Part of the stand-in for the app's backend server: an error answer, sent as the envelope's code
 * and message (codes the app's callers handle: "LOGIN_INNEED", "FAILED").
 */
package lfserver;

class ApiException extends Exception {

    static final String LOGIN_INNEED = "LOGIN_INNEED";
    static final String FAILED = "FAILED";

    final String code;
    /** The envelope's "data" with the error, for callers that read it whatever the code; may be null. */
    final Object data;

    ApiException(String code, String message) {
        this(code, message, null);
    }

    ApiException(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
