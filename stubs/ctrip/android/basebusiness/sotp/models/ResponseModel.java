/*
 * Stand-in for the host platform's summary of a finished server call, handed to
 * CtripServerInterfaceNormal: on failure, the error message.
 */
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private final String errorInfo;

    public ResponseModel(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
