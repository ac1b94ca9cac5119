/*
 * Stand-in for the host platform's sender task: the requests of one call, their answers once the
 * call has run, and the sender's callback.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

public class SenderTask {
    private final BusinessRequestEntity[] requestEntityArr;
    private final BusinessResponseEntity[] responseEntityArr;
    private final SenderCallBack callBack;

    public SenderTask(SenderCallBack callBack, BusinessRequestEntity... requests) {
        this.callBack = callBack;
        this.requestEntityArr = requests;
        this.responseEntityArr = new BusinessResponseEntity[requests.length];
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntityArr;
    }

    /** The answers, in request order; an entry is null until its request has run. */
    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntityArr;
    }

    public void setResponseEntity(int index, BusinessResponseEntity response) {
        responseEntityArr[index] = response;
    }

    public SenderCallBack getCallBack() {
        return callBack;
    }
}
