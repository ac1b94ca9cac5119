/*
 * Stand-in for the host platform's result of checking data before it is used: whether it passed,
 * the message (a string resource id in errorInfo, or a text in errorContent) and whether the
 * caller may go on anyway after showing it (shouldExcute).
 */
package ctrip.android.basebusiness.sotp.models;

public class DataVeryResult {
    private boolean varifyPass = true;
    private boolean shouldExcute = false;
    private int errorInfo = 0;
    private String errorContent = "";

    public boolean isVarifyPass() {
        return varifyPass;
    }

    public void setVarifyPass(boolean varifyPass) {
        this.varifyPass = varifyPass;
    }

    public boolean isShouldExcute() {
        return shouldExcute;
    }

    public int getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(int errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }
}
