/*
 * Part of the stand-in for the app's backend server: an error answer, sent as the envelope's code
 * and message (codes the app's callers handle: "LOGIN_INNEED", "FAILED").
 */
package lfserver;

class ApiException extends Exception {

    static final String LOGIN_INNEED = "LOGIN_INNEED";
    static final String FAILED = "FAILED";

    final String code;

    ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
