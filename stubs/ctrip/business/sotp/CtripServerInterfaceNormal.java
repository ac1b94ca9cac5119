/*
 * Stand-in for the host platform's page callback of a server call, called on the main thread
 * with the call's token (which names the service) once the sender's callback has run.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface CtripServerInterfaceNormal {

    void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache);

    void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache);
}
