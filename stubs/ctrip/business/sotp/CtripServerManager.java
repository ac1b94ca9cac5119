/*
 * Stand-in for the host platform's network layer. getTargetNow runs a call built by a Sender
 * against the server stand-in (ctrip.business.sotp.server.CtripServer; nothing goes to the
 * network) on the main thread, after the caller returns: each request gets its answer, the
 * sender's callback reads it (senderSuccess / senderFail), then every CtripServerInterfaceNormal
 * of the exchange model hears bussinessSuccess or bussinessFail with the call's token.
 * Fragment and activity may be null (managers that download without a page do so); with an
 * activity and setbIsShowErrorInfo(true), a failure's message is shown as a toast.
 */
package ctrip.business.sotp;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.sotp.server.CtripServer;

import java.util.ArrayList;
import java.util.List;

public class CtripServerManager {
    public static void getTargetNow(final CtripBussinessExchangeModel exchangeModel, CtripBaseFragment fragment, final FragmentActivity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runCall(exchangeModel, activity);
            }
        });
    }

    private static void runCall(CtripBussinessExchangeModel exchangeModel, FragmentActivity activity) {
        SenderResultModel resultModel = exchangeModel.getSenderResultModel();
        String token = resultModel == null ? "" : resultModel.getToken();
        boolean success;
        String errorInfo = "";
        if (resultModel == null) {
            success = false;
        } else if (!TextUtils.isEmpty(resultModel.getErrorInfo())) {
            // The sender could not build the request: nothing is sent.
            success = false;
            errorInfo = resultModel.getErrorInfo();
        } else if (!resultModel.isUnSync()) {
            // Settled by the sender without a request.
            success = true;
        } else if (resultModel.getSenderTask() == null) {
            // No request was attached (Sender.senderService was not called).
            success = false;
        } else {
            success = true;
            SenderTask task = resultModel.getSenderTask();
            SenderCallBack callBack = task.getCallBack();
            for (int i = 0; i < task.getRequestEntityArr().length; i++) {
                BusinessResponseEntity response = CtripServer.getInstance().execute(task.getRequestEntityArr()[i]);
                task.setResponseEntity(i, response);
                if (response.isSuccess()) {
                    if (callBack != null && !callBack.senderSuccess(task, i)) {
                        success = false;
                    }
                } else {
                    success = false;
                    errorInfo = response.getErrorInfo();
                    if (callBack != null) {
                        callBack.senderFail(task, i);
                    }
                }
            }
        }
        ResponseModel responseModel = new ResponseModel(errorInfo);
        List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>(exchangeModel.getServerInterfaces());
        for (CtripServerInterfaceNormal serverInterface : serverInterfaces) {
            if (success) {
                serverInterface.bussinessSuccess(token, responseModel, false);
            } else {
                serverInterface.bussinessFail(token, responseModel, false);
            }
        }
        if (!success && exchangeModel.isbIsShowErrorInfo() && activity != null && !activity.isFinishing()
                && !TextUtils.isEmpty(errorInfo)) {
            Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
