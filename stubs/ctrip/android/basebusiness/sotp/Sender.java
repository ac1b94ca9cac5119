/*
 * Stand-in for the host platform's base of every sender. A sender builds a request, then:
 *   SenderResultModel result = createSenderResult("sendSomething");
 *   senderService(result, callBack, requestEntity);
 *   return result;
 * and the page runs it with CtripServerManager.getTargetNow(new CtripBussinessExchangeModel
 * .BussinessSendModelBuilder(result)...create(), fragment, activity). Nothing is sent before that.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;

import java.util.concurrent.atomic.AtomicInteger;

public class Sender {
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * A result model whose token names the service, e.g. "sendAddFlightPassenger_12": pages tell
     * the calls apart by the name in the token (the interfaceID of their callbacks).
     */
    public SenderResultModel createSenderResult(String serviceName) {
        return new SenderResultModel(serviceName + "_" + sequence.incrementAndGet());
    }

    /** Attaches the request and the callback to the result model, to run at getTargetNow. */
    public void senderService(SenderResultModel resultModel, SenderCallBack callBack, BusinessRequestEntity requestEntity) {
        resultModel.setSenderTask(new SenderTask(callBack, requestEntity));
    }
}
