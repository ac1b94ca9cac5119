/*
 * Stand-in for the host platform's sign-in. No sign-in host exists here: a member is always
 * signed in, with an account with id "M00000001" and no name.
 */
package ctrip.business.login;

public class CtripLoginManager {
    private static final UserInfoViewModel userModel = defaultMember();

    private static UserInfoViewModel defaultMember() {
        UserInfoViewModel member = new UserInfoViewModel();
        member.userID = "M00000001";
        return member;
    }

    public static UserInfoViewModel getUserModel() {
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
