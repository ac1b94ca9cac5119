/*
 * Stand-in for the host platform's description of how a page runs a server call: the call, the
 * page callbacks and the display options (loading cover and its text, whether the error is shown,
 * whether the user may cancel, whether the call jumps the queue).
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class CtripBussinessExchangeModel {
    private final SenderResultModel senderResultModel;
    private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();
    private boolean jumpFirst = false;
    private String processText = "";
    private boolean bIsShowErrorInfo = false;
    private boolean bShowCover = false;
    private boolean bIsCancleable = true;

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.senderResultModel = builder.senderResultModel;
        this.serverInterfaces.addAll(builder.serverInterfaces);
        this.jumpFirst = builder.jumpFirst;
        this.processText = builder.processText;
        this.bIsShowErrorInfo = builder.bIsShowErrorInfo;
        this.bShowCover = builder.bShowCover;
        this.bIsCancleable = builder.bIsCancleable;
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

    public boolean isJumpFirst() {
        return jumpFirst;
    }

    public String getProcessText() {
        return processText;
    }

    public boolean isbIsShowErrorInfo() {
        return bIsShowErrorInfo;
    }

    public boolean isbShowCover() {
        return bShowCover;
    }

    public boolean isbIsCancleable() {
        return bIsCancleable;
    }

    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();
        private boolean jumpFirst = false;
        private String processText = "";
        private boolean bIsShowErrorInfo = false;
        private boolean bShowCover = false;
        private boolean bIsCancleable = true;

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            this.bShowCover = bShowCover;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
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
