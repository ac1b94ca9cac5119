/*
 * Part of the server stand-in behind the host's network layer: an error answer of a service
 * (the response state "1" with this code and message).
 */
package ctrip.business.sotp.server;

public class ServerException extends Exception {
    public static final int UNKNOWN_SERVICE = 90000;
    public static final int PASSENGER_NOT_FOUND = 90001;
    public static final int LAST_PAGE = 90004;
    public static final int POLICY_NOT_FOUND = 90005;

    private final int errorCode;

    public ServerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
