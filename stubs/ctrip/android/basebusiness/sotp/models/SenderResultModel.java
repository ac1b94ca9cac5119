/*
 * Stand-in for the host platform's handle of one server call, made by Sender.createSenderResult.
 * The token names the call; unSync false means the sender settled it locally and nothing is sent
 * (getTargetNow reports success at once); an error info means the sender could not build the
 * request (getTargetNow reports failure at once).
 */
package ctrip.android.basebusiness.sotp.models;

import ctrip.android.basebusiness.sotp.SenderTask;

public class SenderResultModel {
    private final String token;
    private boolean unSync = true;
    private String errorInfo = "";
    private SenderTask senderTask;

    public SenderResultModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isUnSync() {
        return unSync;
    }

    public void setUnSync(boolean unSync) {
        this.unSync = unSync;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo == null ? "" : errorInfo;
    }

    public SenderTask getSenderTask() {
        return senderTask;
    }

    public void setSenderTask(SenderTask senderTask) {
        this.senderTask = senderTask;
    }
}
