/*
 * Stand-in for the host platform's sender callback: reads the server's answer into the caller's
 * models before the page's CtripServerInterfaceNormal is told. Both run on the main thread.
 */
package ctrip.android.basebusiness.sotp;

public interface SenderCallBack {

    /**
     * @param index the request's index in the task (getResponseEntityArr()[index] is its answer)
     * @return false to report the call as failed after all
     */
    boolean senderSuccess(SenderTask task, int index);

    /** The server answered with an error (getResponseEntityArr()[index] holds it). */
    boolean senderFail(SenderTask task, int index);
}
