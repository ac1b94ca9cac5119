/*
 * Stand-in for the host platform's account of the signed-in user.
 */
package ctrip.business.login;

import ctrip.business.ViewModel;

public class UserInfoViewModel extends ViewModel {
    /** Account id, sent with the member's requests. */
    public String userID = "";
    /** The account holder's name. */
    public String userName = "";
}
