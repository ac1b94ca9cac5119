/*
 * Stand-in for the host platform's request envelope: carries one request bean to the server.
 * The server stand-in (ctrip.business.sotp.server.CtripServer) picks its handler by the bean's class.
 */
package ctrip.business;

public class BusinessRequestEntity {
    private Object requestBean;

    /** A new, empty envelope (one per request). */
    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public Object getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(Object requestBean) {
        this.requestBean = requestBean;
    }
}
