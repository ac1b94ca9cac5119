/*
 * Stand-in for the host platform's sign-in. No sign-in host exists here: a member is always
 * signed in. The member's account is the one given to setUserModel, by default an account with
 * id "M00000001" and no name.
 */
package ctrip.business.login;

public class CtripLoginManager {
    private static UserInfoViewModel userModel = defaultMember();

    private static UserInfoViewModel defaultMember() {
        UserInfoViewModel member = new UserInfoViewModel();
        member.userID = "M00000001";
        return member;
    }

    /** Signs in the member with this account. */
    public static synchronized void setUserModel(UserInfoViewModel member) {
        userModel = member;
    }

    public static synchronized UserInfoViewModel getUserModel() {
        return userModel;
    }

    public static boolean isLoginOut() {
        return false;
    }

    public static boolean isMemberLogin() {
        return true;
    }

    public static boolean isNonMemberLogin() {
        return false;
    }
}
