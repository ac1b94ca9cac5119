/*
 * Stand-in for the host platform's summary of a finished server call, handed to
 * CtripServerInterfaceNormal: the call's token and, on failure, the error code and message.
 */
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private final String token;
    private final int errorCode;
    private final String errorInfo;

    public ResponseModel(String token, int errorCode, String errorInfo) {
        this.token = token;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getToken() {
        return token;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
