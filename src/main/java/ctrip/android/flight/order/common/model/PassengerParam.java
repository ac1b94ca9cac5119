/*
 * Constant holder for the passenger pages: fixed display strings for the phone-number notes, an
 * enum of identity document types with their server codes and display names, and the editor's name
 * input mode.
 */
package ctrip.android.flight.order.common.model;

/**
 * Fixed texts and codes of the passenger pages.
 */
public class PassengerParam {
    /** Top note of the inland list for the airline's own member fares. */
    public static final String GuoHangInPersonListTop = "本航班为航司会员专享价格，乘机人需为已绑定会员账户的乘客";

    /** Order page row note: the adult's mobile number is required and missing. */
    public static final String forcePhoneInOrderPage = "请补充乘机人手机号";
    /** Order page row note: the mobile number is missing but optional. */
    public static final String nonForcePhoneInOrderPage = "建议补充乘机人手机号，以便接收航班变动通知";
    /** Order page dialog when required numbers are missing; "[xxx]" stands for the names. */
    public static final String forcePhoneInorderPageAlert = "请补充[xxx]的手机号，以便航班变动时通知乘机人";
    /** Top note of the passenger list when numbers are required. */
    public static final String forcePhoneInPersonListTop = "本航班需填写每位成人乘机人的手机号";
    /** Top note of the passenger list when numbers are optional. */
    public static final String nonForcePhoneInPersonListTop = "建议填写乘机人手机号，以便航班变动时通知乘机人";
    /** List row note of a passenger without a number when numbers are optional. */
    public static final String nonForcePhoneInPersonListItem = "建议补充手机号";
    /** Hint of the mobile number field of the editor. */
    public static final String forcePhoneInPersonAddEditHint = "必填，用于接收航班信息";
    /**
     * Hint of the mobile number field when the number is optional.
     */
    public static final String nonForcePhoneInPersonAddEditHint = "选填，用于接收航班信息";

    /**
     * Identity documents; the value is the card type the server and IDCardChildModel.iDCardType use.
     */
    public enum CardTypeEnum {
        /**
         * Values are server codes, not ordinal positions: ordinal() of HKB is 2 while its value is
         * 7, so always use getValue() when sending or matching a type.
         */
        IDCard(1, "身份证"),
        Passport(2, "护照"),
        /** Home-return permit of Hong Kong and Macau residents. */
        HKB(7, "回乡证"),
        /** Mainland residents' permit to Hong Kong and Macau. */
        GATXZ(10, "港澳通行证"),
        /** Mainland residents' permit to Taiwan. */
        TWTXZ(8, "台湾通行证");

        private final int value;
        /**
         * Display name of the document on the pages.
         */
        private final String name;

        CardTypeEnum(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Server code; compare it with the iDCardType of cards and with the entries of
         * FlightAgreementViewModel.supportedCardList.
         */
        public int getValue() {
            return value;
        }

        /**
         * getName() returns the display text, while the built-in name() still returns the
         * identifier, such as "HKB".
         */
        public String getName() {
            return name;
        }
    }

    /**
     * Which name of the passenger an editor takes in.
     */
    public enum NameInputType {
        /** English (pinyin) surname and given name. */
        ENG
    }
}
