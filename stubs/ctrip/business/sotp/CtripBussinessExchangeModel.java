/*
 * Stand-in for the host platform's description of how a page runs a server call: the call, the
 * page callbacks and whether the error is shown (the other display options are taken and ignored).
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class CtripBussinessExchangeModel {
    private final SenderResultModel senderResultModel;
    private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();
    private final boolean bIsShowErrorInfo;

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.senderResultModel = builder.senderResultModel;
        this.serverInterfaces.addAll(builder.serverInterfaces);
        this.bIsShowErrorInfo = builder.bIsShowErrorInfo;
    }

    public void addServerInterface(CtripServerInterfaceNormal serverInterface) {
        serverInterfaces.add(serverInterface);
    }

    public SenderResultModel getSenderResultModel() {
        return senderResultModel;
    }

    public List<CtripServerInterfaceNormal> getServerInterfaces() {
        return serverInterfaces;
    }

    public boolean isbIsShowErrorInfo() {
        return bIsShowErrorInfo;
    }

    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();
        private boolean bIsShowErrorInfo = false;

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        /** No loading cover is shown here: the options of it (and of the queue) change nothing. */
        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(CtripServerInterfaceNormal serverInterface) {
            serverInterfaces.add(serverInterface);
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
