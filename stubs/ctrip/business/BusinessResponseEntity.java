/*
 * Stand-in for the host platform's response envelope: the response bean, or on failure the
 * response state "1" with the server's error code and message.
 */
package ctrip.business;

public class BusinessResponseEntity {
    public static final String STATE_SUCCESS = "0";
    public static final String STATE_FAIL = "1";

    private String responseState = STATE_SUCCESS;
    private int errorCode = 0;
    private String errorInfo = "";
    private Object responseBean;

    public static BusinessResponseEntity success(Object responseBean) {
        BusinessResponseEntity entity = new BusinessResponseEntity();
        entity.responseBean = responseBean;
        return entity;
    }

    public static BusinessResponseEntity fail(int errorCode, String errorInfo) {
        BusinessResponseEntity entity = new BusinessResponseEntity();
        entity.responseState = STATE_FAIL;
        entity.errorCode = errorCode;
        entity.errorInfo = errorInfo;
        return entity;
    }

    public boolean isSuccess() {
        return STATE_SUCCESS.equals(responseState);
    }

    /** "0" success, "1" failure. */
    public String getResponseState() {
        return responseState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Object getResponseBean() {
        return responseBean;
    }
}
