/*
 * Holds the stateless passenger rules the booking pages share. Everything about age runs through
 * parseDate, which turns a yyyyMMdd prefix into a LocalDate or null. getPersonBirthDay supplies
 * the birthday, falling back to the one in a citizen-card number, and getAge, getAgeInDays and
 * getLimitAge build on it. An unknown birthday or date therefore comes out as -1, and such a
 * passenger is then treated as an adult. Names go through getPassengerUseNameForInland and
 * getEnglishName, which the duplicate, phone and message helpers reuse, so each check judges the
 * name the passenger flies under. The card, phone and frequent-flyer helpers either return a
 * message ("" when there is no problem) or write the chosen card onto the passenger model.
 */
package ctrip.android.flight.order.common.subbundle.passenger.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.flight.order.common.model.FlightTicketTypeEnum;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.database.NationDBUtil;
import ctrip.foundation.util.StringUtil;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The passenger rules of the flight booking pages: passenger type and age on the flight date, the
 * name a passenger flies under, card number checks and formats, duplicate checks, phone checks and
 * the frequent-flyer card a passenger books with.
 * <p>
 * Dates are yyyyMMdd strings, optionally followed by a time (only the first 8 digits count).
 * Passenger types: 0 adult, 1 child, 2 infant. Ticket types (passengerExtendModel.flightTicketType):
 * 0 adult ticket, 1 child ticket, 2 infant ticket, 3 no ticket the fare sells to the passenger,
 * 4 child ticket of the changed class.
 */
public class FlightPersonUtil {

    /**
     * Ages on the flight date: an infant is under 2, a child under 12, an adult 12 or older.
     */
    public static final int CHILD_MIN_AGE = 2;
    public static final int ADULT_MIN_AGE = 12;
    /**
     * An infant must be at least this many days old on the flight date to fly.
     */
    public static final int BABY_MIN_DAYS = 14;

    /**
     * Card type code of the foreigner's permanent residence ID card; its number holds the birthday
     * like the Chinese resident ID card.
     */
    public static final int CARD_TYPE_FPC = 28;

    /**
     * Marks a name-and-card alert that blocks booking until the passenger is edited. Pages remove
     * it before they show the alert.
     */
    public static final String NAME_CARD_VERIFY_ERROR_FLAG = "POLICE_FAIL_MODIFY";

    /**
     * The correction type the server gives when the name and card of a Chinese ID card or household
     * register do not match each other.
     */
    private static final int CORRECT_TYPE_NAME_CARD_MISMATCH = 3;

    // ---------------------------------------------------------------- dates

    /**
     * The date of a yyyyMMdd[...] string, or null when the string does not start with a real date
     * of the year 1900 or later (a year like 0001 is the "no date" placeholder).
     */
    private static LocalDate parseDate(String date) {
        if (date == null) {
            return null;
        }
        // Trimming lets leading spaces pass; only the first eight characters after it are looked
        // at.
        String text = date.trim();
        if (text.length() < 8) {
            return null;
        }
        // Every one of the first eight characters must be a digit, so "2024-01-01" fails at its
        // fifth character.
        for (int i = 0; i < 8; i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return null;
            }
        }
        int year = Integer.parseInt(text.substring(0, 4));
        int month = Integer.parseInt(text.substring(4, 6));
        int day = Integer.parseInt(text.substring(6, 8));
        // The cut-off keeps "00010101" out while "19000101" is accepted.
        if (year < 1900) {
            return null;
        }
        try {
            // LocalDate.of throws for impossible days: "20230230" gives null, while "20240229" is
            // a real leap day.
            return LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            return null;
        }
    }

    /**
     * True when the string holds no usable date (empty, not a real date, or the year 0001
     * placeholder).
     */
    public static boolean isDateInvalid(String date) {
        return parseDate(date) == null;
    }

    /**
     * True when the first date lies on a day before the second. False when either is not a date.
     */
    public static boolean isFirstDateBeforeSecondDate(String firstDate, String secondDate) {
        LocalDate first = parseDate(firstDate);
        LocalDate second = parseDate(secondDate);
        // The comparison is strict, so the same day on both sides gives false.
        return first != null && second != null && first.isBefore(second);
    }

    /**
     * True when endDate falls within the given number of months after startDate, i.e. before the
     * day startDate + months. For example a passport expiring on 20240301 is included in the 6
     * months after 20231001. False when either is not a date or months is not positive.
     */
    public static boolean isDateSpanIncluded(String startDate, String endDate, int months) {
        LocalDate start = parseDate(startDate);
        LocalDate end = parseDate(endDate);
        if (start == null || end == null || months <= 0) {
            return false;
        }
        // Example: 20231001 plus 6 months is 20240401, so 20240301 is included and 20240401 is
        // not. plusMonths clamps to the month's last day: 20230831 plus 6 months is 20240229.
        return end.isBefore(start.plusMonths(months));
    }

    /**
     * The current time in milliseconds, for the page timing logs.
     */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- age and passenger type

    /**
     * The passenger's birthday: the birthday field when it holds a date, else the birthday in the
     * number of a Chinese ID card or household register; "" when neither gives one.
     */
    public static String getPersonBirthDay(CtripPassengerModel person) {
        if (person == null) {
            return "";
        }
        if (!isDateInvalid(person.birthday)) {
            // Parsing has already proved the first eight characters are digits, so cutting at
            // eight is safe and drops any time part.
            return person.birthday.trim().substring(0, 8);
        }
        IDCardChildModel card = person.idCardChildModel;
        if (card != null && isForceUseChineseIDCard(card.iDCardType)) {
            // Only the two citizen-card types are read for a birthday. Any other card, including
            // the one isUseFPCCard names, gives "" when the field is empty.
            return PersonUtil.getBirthdayFromIDCard(card.iDCardNo);
        }
        return "";
    }

    /**
     * Full years of age on the date; -1 when the birthday or the date is unknown.
     */
    public static int getAge(CtripPassengerModel person, String date) {
        LocalDate birthday = parseDate(getPersonBirthDay(person));
        LocalDate day = parseDate(date);
        if (birthday == null || day == null) {
            return -1;
        }
        // ChronoUnit.YEARS counts completed years: born 20120315, the age is 11 on 20240314 and 12
        // on 20240315.
        return (int) ChronoUnit.YEARS.between(birthday, day);
    }

    /**
     * Days of age on the date; -1 when the birthday or the date is unknown.
     */
    static long getAgeInDays(CtripPassengerModel person, String date) {
        LocalDate birthday = parseDate(getPersonBirthDay(person));
        LocalDate day = parseDate(date);
        if (birthday == null || day == null) {
            return -1;
        }
        // Example: born 20240101, the age on 20240115 is 14 days, which meets BABY_MIN_DAYS.
        return ChronoUnit.DAYS.between(birthday, day);
    }

    /**
     * Age on the date in years with the part of the year since the last birthday, e.g. 11.5 half
     * a year after the 11th birthday; -1 when the birthday or the date is unknown.
     */
    public static float getLimitAge(CtripPassengerModel person, String date) {
        LocalDate birthday = parseDate(getPersonBirthDay(person));
        LocalDate day = parseDate(date);
        if (birthday == null || day == null) {
            return -1f;
        }
        // Example: born 20120315, on 20230915 the years are 11 and the last birthday is 20230315.
        // The next birthday is 366 days later because of 29 February 2024, and 184 days have
        // passed, so the result is about 11.503.
        long years = ChronoUnit.YEARS.between(birthday, day);
        LocalDate lastBirthday = birthday.plusYears(years);
        // Using the real length of the year since the last birthday, 365 or 366 days, keeps the
        // fraction below 1.
        long daysOfYear = ChronoUnit.DAYS.between(lastBirthday, lastBirthday.plusYears(1));
        long daysSince = ChronoUnit.DAYS.between(lastBirthday, day);
        return years + (float) daysSince / daysOfYear;
    }

    /**
     * True when both ages fall in the allowed ages. The allowed ages are ranges and single ages in
     * whole years, joined by "|": "2-11|18" allows 2 to 11 (up to the 12th birthday) and 18.
     */
    public static boolean limitAgeMatch(float firstAge, float lastAge, String ageAllowed) {
        return isAgeAllowed(firstAge, ageAllowed) && isAgeAllowed(lastAge, ageAllowed);
    }

    private static boolean isAgeAllowed(float age, String ageAllowed) {
        if (age < 0 || StringUtil.emptyOrNull(ageAllowed)) {
            return false;
        }
        // The pipe is escaped because split takes a regular expression.
        for (String part : ageAllowed.split("\\|")) {
            // "2-11" gives bounds 2 and 11. "18" has one bound, so the lower and upper bounds are
            // both 18. A part like "-5" has an empty first bound, fails to parse and allows
            // nobody.
            String[] bounds = part.trim().split("-");
            try {
                float lower = Float.parseFloat(bounds[0].trim());
                float upper = bounds.length > 1 ? Float.parseFloat(bounds[1].trim()) : lower;
                // The upper bound is widened by one year so fractional ages up to the next
                // birthday count: 11.9 falls within "2-11", 12.0 does not, and 18.5 falls within
                // "18".
                if (age >= lower && age < upper + 1) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not an age: the part allows nobody
            }
        }
        return false;
    }

    /**
     * An infant on the date: under 2 years old.
     */
    public static boolean isBabyPerson(CtripPassengerModel person, String date) {
        int age = getAge(person, date);
        // An unknown age of -1 is neither infant nor child.
        return age >= 0 && age < CHILD_MIN_AGE;
    }

    /**
     * A child on the date: 2 or older and under 12.
     */
    public static boolean isChildPerson(CtripPassengerModel person, String date) {
        int age = getAge(person, date);
        return age >= CHILD_MIN_AGE && age < ADULT_MIN_AGE;
    }

    /**
     * An adult on the date: 12 or older. A passenger whose age is unknown counts as an adult.
     */
    public static boolean isAdultPerson(CtripPassengerModel person, String date) {
        // A null passenger is not an adult, but one whose age is unknown is.
        return person != null && !isBabyPerson(person, date) && !isChildPerson(person, date);
    }

    /**
     * 0 adult, 1 child, 2 infant on the date.
     */
    public static int getPersonType(CtripPassengerModel person, String date) {
        // An unknown age falls through to 0, the adult type.
        if (isBabyPerson(person, date)) {
            return 2;
        }
        if (isChildPerson(person, date)) {
            return 1;
        }
        return 0;
    }

    /**
     * The number of passengers of the type (0 adult, 1 child, 2 infant) on the date.
     */
    public static int getPassengerTypeNum(int personType, ArrayList<CtripPassengerModel> passengers, String date) {
        int count = 0;
        if (passengers != null) {
            for (CtripPassengerModel person : passengers) {
                if (person != null && getPersonType(person, date) == personType) {
                    count++;
                }
            }
        }
        return count;
    }

    public static ArrayList<CtripPassengerModel> getAdultPersonList(String date, ArrayList<CtripPassengerModel> passengers) {
        ArrayList<CtripPassengerModel> adults = new ArrayList<>();
        if (passengers != null) {
            for (CtripPassengerModel person : passengers) {
                if (isAdultPerson(person, date)) {
                    adults.add(person);
                }
            }
        }
        return adults;
    }

    public static boolean isContainAdult(ArrayList<CtripPassengerModel> passengers, String date) {
        // The codes 0, 1 and 2 are getPersonType's codes, so passengers whose age is unknown are
        // counted as adults here.
        return getPassengerTypeNum(0, passengers, date) > 0;
    }

    public static boolean isContainChild(ArrayList<CtripPassengerModel> passengers, String date) {
        return getPassengerTypeNum(1, passengers, date) > 0;
    }

    public static boolean isContainBaby(ArrayList<CtripPassengerModel> passengers, String date) {
        return getPassengerTypeNum(2, passengers, date) > 0;
    }

    /**
     * The passengers that take a seat on an international flight: all but the infants.
     */
    public static int getPassengerCountForGlobal(ArrayList<CtripPassengerModel> passengers, String date) {
        int count = 0;
        if (passengers != null) {
            for (CtripPassengerModel person : passengers) {
                // Passengers whose age is unknown are counted, because they are not infants.
                if (person != null && !isBabyPerson(person, date)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The ticket a passenger of the type (0 adult, 1 child, 2 infant) holds with the ticket type.
     * Adults always hold an adult ticket; a child an adult, child or changed-class ticket; an infant
     * an adult, child or infant ticket. Ticket type 3, and a ticket the passenger type cannot hold,
     * give TicketNone.
     */
    public static FlightTicketTypeEnum getPersonTicketType(int personType, int ticketType) {
        // Type 3 wins before the passenger type is looked at.
        if (ticketType == 3) {
            return FlightTicketTypeEnum.TicketNone;
        }
        switch (personType) {
            case 0:
                // An adult is given an adult ticket for every other ticket type, even an infant
                // ticket type 2.
                return FlightTicketTypeEnum.AdultBuyAdultTicket;
            case 1:
                if (ticketType == 0) {
                    return FlightTicketTypeEnum.ChildBuyAdultTicket;
                } else if (ticketType == 1) {
                    return FlightTicketTypeEnum.ChildBuyChildTicket;
                } else if (ticketType == 4) {
                    return FlightTicketTypeEnum.ChildChangeClassTicket;
                }
                // A child with ticket type 2 comes out as TicketNone.
                return FlightTicketTypeEnum.TicketNone;
            case 2:
                if (ticketType == 0) {
                    return FlightTicketTypeEnum.BabyBuyAdultTicket;
                } else if (ticketType == 1) {
                    return FlightTicketTypeEnum.BabyBuyChildTicket;
                } else if (ticketType == 2) {
                    return FlightTicketTypeEnum.BabyBuyBabyTicket;
                }
                // An infant with ticket type 4 comes out as TicketNone.
                return FlightTicketTypeEnum.TicketNone;
            default:
                return FlightTicketTypeEnum.TicketNone;
        }
    }

    /**
     * The ticket the passenger holds, by the passenger's type on the date and chosen ticket type.
     */
    public static FlightTicketTypeEnum getPersonTicketType(String date, CtripPassengerModel person) {
        if (person == null) {
            return FlightTicketTypeEnum.TicketNone;
        }
        return getPersonTicketType(getPersonType(person, date), person.passengerExtendModel.flightTicketType);
    }

    /**
     * Why the fare does not take a child or infant, "" when it does.
     */
    public static String getChildBabyApplyError(CtripPassengerModel person, String passengerName, String date,
                                                boolean isAllowChild, boolean isAllowBaby) {
        // A child and an infant exclude each other, so at most one of the two messages can apply.
        if (isChildPerson(person, date) && !isAllowChild) {
            return passengerName + "为儿童，本产品不支持儿童预订";
        }
        if (isBabyPerson(person, date) && !isAllowBaby) {
            return passengerName + "为婴儿，本产品不支持婴儿预订";
        }
        return "";
    }

    // ---------------------------------------------------------------- names

    /**
     * The English name "SURNAME/GIVEN NAMES": nameEN, or one made of lastName and firstName.
     */
    private static String getEnglishName(CtripPassengerModel person) {
        if (!StringUtil.emptyOrNull(person.nameEN)) {
            // nameEN is returned exactly as stored, whether or not it has the surname/given-names
            // form.
            return person.nameEN;
        }
        // Both parts are needed: a lastName with no firstName gives "".
        if (!StringUtil.emptyOrNull(person.lastName) && !StringUtil.emptyOrNull(person.firstName)) {
            return person.lastName + "/" + person.firstName;
        }
        return "";
    }

    /**
     * The name the passenger flies under on a domestic flight: the Chinese name with a Chinese ID
     * card or household register; else the English name when the passenger uses it
     * (passengerExtendModel.isUseEnglishName); else the Chinese name when there is one, else the
     * English name. Never null.
     */
    public static String getPassengerUseNameForInland(CtripPassengerModel person) {
        if (person == null) {
            return "";
        }
        boolean hasCnName = !StringUtil.emptyOrNull(person.nameCN);
        String enName = getEnglishName(person);
        // A citizen card forces the Chinese name even when the passenger prefers the English one.
        if (hasCnName && person.idCardChildModel != null && isForceUseChineseIDCard(person.idCardChildModel.iDCardType)) {
            return person.nameCN;
        }
        // The English preference counts only when an English name exists; otherwise the Chinese
        // name is used.
        if (person.passengerExtendModel != null && person.passengerExtendModel.isUseEnglishName && !enName.isEmpty()) {
            return enName;
        }
        // Example: with no citizen card and no English preference, a passenger with both names
        // flies under the Chinese one; with the preference set, under "ZHANG/SAN".
        return hasCnName ? person.nameCN : enName;
    }

    /**
     * A passenger with an English name must fly under it when it has no Chinese name, or when it
     * is a foreigner booking with a passport or a foreigner's permanent residence card.
     */
    public static boolean isForceUseENName(CtripPassengerModel person) {
        if (person == null || getEnglishName(person).isEmpty()) {
            return false;
        }
        if (StringUtil.emptyOrNull(person.nameCN)) {
            return true;
        }
        // No card gives type 0, which matches neither foreign card type.
        int cardType = person.idCardChildModel == null ? 0 : person.idCardChildModel.iDCardType;
        boolean foreignCard = cardType == PassengerParam.CardTypeEnum.Passport.getValue() || isUseFPCCard(cardType);
        // The nationality is compared with "CN" case-insensitively. A blank nationality never
        // forces the English name.
        return foreignCard && !StringUtil.emptyOrNull(person.nationality) && !"CN".equalsIgnoreCase(person.nationality);
    }

    /**
     * A passenger booking a domestic flight with a passport flies under the name in it: one
     * without an English name needs one unless it is a Chinese citizen with a Chinese name.
     */
    public static boolean isPassportNeedEnName4Inland(CtripPassengerModel person) {
        if (person == null || person.idCardChildModel == null
                || person.idCardChildModel.iDCardType != PassengerParam.CardTypeEnum.Passport.getValue()) {
            return false;
        }
        // Both firstName and lastName are required; a stored nameEN alone does not satisfy this
        // check.
        if (!StringUtil.emptyOrNull(person.firstName) && !StringUtil.emptyOrNull(person.lastName)) {
            return false;
        }
        boolean chineseWithCnName = !StringUtil.emptyOrNull(person.nameCN) && "CN".equalsIgnoreCase(person.nationality);
        return !chineseWithCnName;
    }

    /**
     * The given names: firstName, or the part of the English name after "/"; "" when none.
     */
    public static String getUseFirstName(CtripPassengerModel person) {
        if (person == null) {
            return "";
        }
        if (!StringUtil.emptyOrNull(person.firstName)) {
            // A trimmed firstName is preferred over the part of nameEN after the slash.
            return person.firstName.trim();
        }
        if (!StringUtil.emptyOrNull(person.nameEN)) {
            int slash = person.nameEN.indexOf('/');
            if (slash >= 0) {
                // "SMITH/JOHN PAUL" gives "JOHN PAUL". A nameEN without "/" gives "".
                return person.nameEN.substring(slash + 1).trim();
            }
        }
        return "";
    }

    /**
     * The first name as the add request sends it: all given names, "LI YING" as typed.
     */
    public static String getFirstNameFromPassengerModel(CtripPassengerModel person) {
        return getUseFirstName(person);
    }

    /**
     * The middle name: always "", as in the add request, since the first name holds all given
     * names; so an edit's given names replace the saved ones whole.
     */
    public static String getMiddleNameFromPassengerModel(CtripPassengerModel person) {
        return "";
    }

    /**
     * The given names of a first and middle name: "JOHN PAUL" of "JOHN" and "PAUL".
     */
    public static String makeFirstNameBy(String firstName, String middleName) {
        String first = firstName == null ? "" : firstName.trim();
        String middle = middleName == null ? "" : middleName.trim();
        if (middle.isEmpty()) {
            return first;
        }
        return first.isEmpty() ? middle : first + " " + middle;
    }

    /**
     * The English name "SURNAME/GIVEN NAMES": "SMITH/JOHN PAUL"; "" when all parts are empty.
     */
    public static String makeEnNameBy(String firstName, String middleName, String lastName) {
        String givenNames = makeFirstNameBy(firstName, middleName);
        String last = lastName == null ? "" : lastName.trim();
        if (givenNames.isEmpty() && last.isEmpty()) {
            return "";
        }
        // A missing surname still yields a leading slash: ("JOHN", "", "") gives "/JOHN".
        return last + "/" + givenNames;
    }

    /**
     * The edited value, or the saved value when the edit left the field blank.
     */
    public static String replaceBlankString(String savedValue, String editedValue) {
        // An edit of spaces only keeps the saved value, and a null saved value becomes "".
        if (editedValue == null || editedValue.trim().isEmpty()) {
            return savedValue == null ? "" : savedValue;
        }
        return editedValue;
    }

    /**
     * 1 when the name is a valid English passenger name "SURNAME/GIVEN NAMES" (Latin letters,
     * single spaces between words, one "/"), else 0.
     */
    public static int isValidEnForPassenger(String name) {
        if (name == null) {
            return 0;
        }
        // The name is trimmed before matching, so outer spaces pass. "SMITH/JOHN PAUL" gives 1.
        // "SMITH/JOHN  PAUL" (two spaces) and "SMITH JOHN" (no slash) give 0.
        return name.trim().matches("[A-Za-z]+( [A-Za-z]+)*/[A-Za-z]+( [A-Za-z]+)*") ? 1 : 0;
    }

    private static String normalizeLetters(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Locale.US keeps upper-casing independent of the device language. Anything but A-Z is
        // dropped, so "O'Neil" becomes "ONEIL".
        for (char c : text.toUpperCase(Locale.US).toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * The pinyin of a Chinese name without tones, in capitals and without spaces ("ZHANGSAN").
     * A character with several readings takes the first.
     */
    private static String toPinyin(String chineseName) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the pinyin ü as V, which keeps it a Latin letter through normalizeLetters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : chineseName.toCharArray()) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (readings != null && readings.length > 0) {
                    // Only the first listed reading of a character is used, so a name read
                    // differently elsewhere may not match.
                    builder.append(readings[0]);
                } else {
                    // A character without pinyin is appended as it is; normalizeLetters then keeps
                    // only its Latin letters.
                    builder.append(c);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                builder.append(c);
            }
        }
        return normalizeLetters(builder.toString());
    }

    /**
     * True when two of the passengers who fly under their Chinese name have names that read alike
     * in pinyin (e.g. 张三 and 章三): the airline's systems hold the names in pinyin.
     */
    public static boolean containDuplicatePinyinInland(ArrayList<CtripPassengerModel> passengers) {
        if (passengers == null) {
            return false;
        }
        HashMap<String, Integer> seen = new HashMap<>();
        for (CtripPassengerModel person : passengers) {
            // Only passengers whose name in use is exactly their Chinese name take part.
            if (person == null || StringUtil.emptyOrNull(person.nameCN)
                    || !person.nameCN.equals(getPassengerUseNameForInland(person))) {
                continue;
            }
            // A stored pinyin is preferred after normalising, so "Zhang San" becomes "ZHANGSAN".
            // The pinyin is built from the Chinese name only when none is stored.
            String pinyin = normalizeLetters(person.pinYin);
            if (pinyin.isEmpty()) {
                pinyin = toPinyin(person.nameCN);
            }
            if (pinyin.isEmpty()) {
                continue;
            }
            Integer other = seen.get(pinyin);
            // The same inforID listed twice is the same passenger, not a duplicate.
            if (other != null && other != person.inforID) {
                return true;
            }
            seen.put(pinyin, person.inforID);
        }
        return false;
    }

    /**
     * True when two passengers have the same English name (letters compared without case and
     * spaces). On domestic flights only the passengers who fly under their English name count.
     */
    public static boolean containDuplicateENName(boolean isGlobal, ArrayList<CtripPassengerModel> passengers) {
        if (passengers == null) {
            return false;
        }
        HashMap<String, Integer> seen = new HashMap<>();
        for (CtripPassengerModel person : passengers) {
            if (person == null) {
                continue;
            }
            String enName = getEnglishName(person);
            // On domestic flights, a passenger flying under the Chinese name is skipped even if an
            // English name is stored.
            if (enName.isEmpty() || (!isGlobal && !enName.equals(getPassengerUseNameForInland(person)))) {
                continue;
            }
            int slash = enName.indexOf('/');
            // The slash stays in the key, so "Smith / John" matches "SMITH/JOHN", while
            // "SMITH/JOHN" and "SMITHJ/OHN" stay apart.
            String key = slash < 0 ? normalizeLetters(enName)
                    : normalizeLetters(enName.substring(0, slash)) + "/" + normalizeLetters(enName.substring(slash + 1));
            Integer other = seen.get(key);
            if (other != null && other != person.inforID) {
                return true;
            }
            seen.put(key, person.inforID);
        }
        return false;
    }

    /**
     * The prompt for a passenger whose nationality the product does not take: [0] the message,
     * [1] the name of the nation.
     */
    public static String[] getPsgNationErrorPromt(CtripPassengerModel person) {
        String nationality = person == null || person.nationality == null ? "" : person.nationality;
        OtherNationDataSynchronizeModel nation = NationDBUtil.getNationsModelByNationality(nationality);
        // An unknown code, or a nation with no name, puts the raw code in the message.
        String nationName = nation != null && !StringUtil.emptyOrNull(nation.nationName) ? nation.nationName : nationality;
        return new String[]{"本产品不支持" + nationName + "国籍的乘客预订。", nationName};
    }

    // ---------------------------------------------------------------- cards

    /**
     * Chinese resident ID card (IDCard) and household register (HKB): their number is the citizen
     * number, which holds the birthday and the gender, and the passenger flies under the Chinese
     * name.
     */
    public static boolean isForceUseChineseIDCard(int cardType) {
        return cardType == PassengerParam.CardTypeEnum.IDCard.getValue()
                || cardType == PassengerParam.CardTypeEnum.HKB.getValue();
    }

    /**
     * The foreigner's permanent residence ID card.
     */
    public static boolean isUseFPCCard(int cardType) {
        return cardType == CARD_TYPE_FPC;
    }

    private static boolean isSameCardNumberHolder(IDCardChildModel first, IDCardChildModel second, boolean isInland) {
        if (first == null || second == null || StringUtil.emptyOrNull(first.iDCardNo) || StringUtil.emptyOrNull(second.iDCardNo)) {
            return false;
        }
        // Numbers are compared after trimming and without regard to case.
        if (!first.iDCardNo.trim().equalsIgnoreCase(second.iDCardNo.trim())) {
            return false;
        }
        // A matching number with a matching type is the same holder. Different types match only on
        // domestic flights, when both are citizen cards.
        if (first.iDCardType == second.iDCardType) {
            return true;
        }
        // An ID card and a household register carry the same citizen number.
        return isInland && isForceUseChineseIDCard(first.iDCardType) && isForceUseChineseIDCard(second.iDCardType);
    }

    /**
     * Another passenger in the list (another inforID) whose card has the same number as the
     * passenger's; a Chinese ID card and a household register with the same number count as the
     * same. Null when there is none. The date plays no part in the check.
     */
    public static CtripPassengerModel findDuplicateIDCardPeronModel(ArrayList<CtripPassengerModel> passengers,
                                                                    CtripPassengerModel person, String date) {
        if (passengers == null || person == null) {
            return null;
        }
        for (CtripPassengerModel other : passengers) {
            // The differing inforID keeps the passenger from matching itself. The citizen-card
            // pairing always applies here.
            if (other != null && other.inforID != person.inforID
                    && isSameCardNumberHolder(other.idCardChildModel, person.idCardChildModel, true)) {
                return other;
            }
        }
        return null;
    }

    /**
     * The message naming the first two passengers whose cards have the same number; "" when the
     * numbers all differ. On domestic flights a Chinese ID card and a household register with the
     * same number count as the same. The date plays no part in the check.
     */
    public static String getDuplicateIDCardErrorString(ArrayList<CtripPassengerModel> passengers, String date, boolean isInland) {
        if (passengers == null) {
            return "";
        }
        // All pairs i < j are tried in list order, and the first matching pair names the message.
        for (int i = 0; i < passengers.size(); i++) {
            CtripPassengerModel first = passengers.get(i);
            if (first == null) {
                continue;
            }
            for (int j = i + 1; j < passengers.size(); j++) {
                CtripPassengerModel second = passengers.get(j);
                if (second != null && second.inforID != first.inforID
                        && isSameCardNumberHolder(first.idCardChildModel, second.idCardChildModel, isInland)) {
                    // Domestic messages name each passenger by the name in use; international ones
                    // by the English name, which may be "".
                    String firstName = isInland ? getPassengerUseNameForInland(first) : getEnglishName(first);
                    String secondName = isInland ? getPassengerUseNameForInland(second) : getEnglishName(second);
                    return firstName + "和" + secondName + "的证件号码相同，请核对后修改";
                }
            }
        }
        return "";
    }

    /**
     * The card number as shown: a citizen number of a Chinese ID card or household register in
     * groups (6 8 4, or 6 6 3 for the 15-digit number), other numbers as they are.
     */
    public static String getFormattedIDCardNumber(String cardNo, int cardType) {
        if (cardNo == null) {
            return "";
        }
        String number = cardNo.trim();
        // A number that already contains a space is left alone, so formatting twice adds no
        // spaces. "123456789012345678" gives "123456 78901234 5678", and "123456789012345" gives
        // "123456 789012 345".
        if (isForceUseChineseIDCard(cardType) && number.indexOf(' ') < 0) {
            if (number.length() == 18) {
                return number.substring(0, 6) + " " + number.substring(6, 14) + " " + number.substring(14);
            } else if (number.length() == 15) {
                return number.substring(0, 6) + " " + number.substring(6, 12) + " " + number.substring(12);
            }
        }
        return number;
    }

    /**
     * The label of the tip for passengers with a travel permit to Hong Kong and Macao or to Taiwan.
     */
    public static String getPassengerCardLabelForGATXZOrTWTXZ(boolean isGlobal) {
        String cards = PassengerParam.CardTypeEnum.GATXZ.getName() + "或" + PassengerParam.CardTypeEnum.TWTXZ.getName();
        if (isGlobal) {
            return "使用" + cards + "的乘客，请确认证件在有效期内并已办理有效签注";
        }
        return "乘客使用" + cards + "乘机，请携带所填证件办理乘机手续";
    }

    /**
     * The message for a card whose number does not fit its type, "" when it fits.
     */
    static String getCardNumberError(IDCardChildModel card) {
        // A number made only of spaces counts as missing.
        if (card == null || StringUtil.emptyOrNull(card.iDCardNo) || card.iDCardNo.trim().isEmpty()) {
            return "请填写证件号码";
        }
        String number = card.iDCardNo.trim();
        int type = card.iDCardType;
        if (isForceUseChineseIDCard(type)) {
            // Validity is decided by PersonUtil.isValidIDCard, which must return exactly 1.
            return PersonUtil.isValidIDCard(number) == 1 ? "" : "请填写正确的身份证号码";
        }
        if (type == PassengerParam.CardTypeEnum.Passport.getValue()) {
            // 5 to 15 letters or digits: "E12345678" fits, while "E1234" with a hyphen or 16
            // characters does not.
            return number.matches("[A-Za-z0-9]{5,15}") ? "" : "请填写正确的护照号码";
        }
        if (type == PassengerParam.CardTypeEnum.GATXZ.getValue()) {
            // Nine characters: a letter, a letter or digit, then seven digits, as in "C12345678".
            return number.matches("[A-Za-z][A-Za-z0-9][0-9]{7}") ? "" : "请填写正确的港澳通行证号码";
        }
        if (type == PassengerParam.CardTypeEnum.TWTXZ.getValue()) {
            // An optional letter followed by exactly eight digits.
            return number.matches("[A-Za-z]?[0-9]{8}") ? "" : "请填写正确的台湾通行证号码";
        }
        // Other types accept letters, digits and hyphens, at least one of them.
        return number.matches("[A-Za-z0-9-]+") ? "" : "请填写正确的证件号码";
    }

    /**
     * Checks the number of a card of an international booking and shows what is wrong on the
     * page. True when it fits the card type.
     */
    public static boolean flightIntlCardCheck(CtripBaseFragment fragment, IDCardChildModel card) {
        // International and domestic numbers are checked by the same rules.
        return checkCardAndShowError(fragment, card);
    }

    /**
     * Checks the number of a card of a domestic booking and shows what is wrong on the page. True
     * when it fits the card type.
     */
    public static boolean flightInlandCardCheck(CtripBaseFragment fragment, IDCardChildModel card) {
        return checkCardAndShowError(fragment, card);
    }

    private static boolean checkCardAndShowError(CtripBaseFragment fragment, IDCardChildModel card) {
        String error = getCardNumberError(card);
        if (error.isEmpty()) {
            return true;
        }
        // The dialog appears only when a fragment is given; the result is false either way.
        if (fragment != null) {
            FlightCommonUtil.showErrorInfo(fragment, "", error, "知道了", false, false, "TAG_CARD_NUMBER_ERROR");
        }
        return false;
    }

    /**
     * A new, empty card of the type, named after the type, for a passenger of the nationality (the
     * card does not depend on the nationality).
     */
    public static IDCardChildModel getDefaultIntlCardByType(int cardType, String nationality) {
        IDCardChildModel card = new IDCardChildModel();
        card.iDCardType = cardType;
        card.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(cardType);
        // The card is marked to be added, the same way setChildModelValue marks a card without a
        // number.
        card.operateType = 1;
        card.flag = 2;
        return card;
    }

    /**
     * Readies a card picked from the card list: it gets the name of its type when it has none,
     * and one without a number becomes a new card to add. The same for every business type.
     */
    public static void setChildModelValue(IDCardChildModel card, int businessType) {
        if (card == null) {
            return;
        }
        // An existing name is kept; only a missing one is looked up by type.
        if (StringUtil.emptyOrNull(card.idCardName)) {
            card.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(card.iDCardType);
        }
        // Only a card without a number is re-marked; a card that has a number keeps its own
        // values.
        if (StringUtil.emptyOrNull(card.iDCardNo)) {
            card.operateType = 1;
            card.flag = 2;
        }
    }

    /**
     * Makes the card of the type the passenger's card in use: the passenger's own card of that
     * type when it has one, else a new empty card. A type the business does not take, or one of
     * the cards that cannot be used, leaves the passenger's card as it is.
     */
    public static void setPersonModel(CtripPassengerModel person, int cardType, int businessType, ArrayList<IDCardChildModel> cantIdCardList) {
        if (person == null || cardType <= 0) {
            return;
        }
        // idValidFlightCert must return 1 for the business to take the type.
        if (FlightIdCardUtil.idValidFlightCert(cardType, businessType) != 1) {
            return;
        }
        if (cantIdCardList != null) {
            // A type on the unusable list leaves the card in use unchanged, even when the
            // passenger holds such a card.
            for (IDCardChildModel cant : cantIdCardList) {
                if (cant != null && cant.iDCardType == cardType) {
                    return;
                }
            }
        }
        // The passenger's own card of the type is taken through clone() before it becomes the card
        // in use.
        IDCardChildModel card = FlightIdCardUtil.findCardOfType(person.iDCardOperateItemList, cardType);
        if (card != null) {
            card = card.clone();
        }
        // A default card already carries its name, so only the passenger's own card may need one
        // filled in.
        if (card == null) {
            card = getDefaultIntlCardByType(cardType, person.nationality);
        } else if (StringUtil.emptyOrNull(card.idCardName)) {
            card.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(cardType);
        }
        person.idCardChildModel = card;
    }

    // ---------------------------------------------------------------- completeness and alerts

    /**
     * A domestic passenger has all a booking needs: a name to fly under, the card's name and
     * number, and, for cards whose number holds no birthday, a birthday; a passport may also need
     * an English name.
     */
    public static boolean checkInfoCompleteInland(CtripPassengerModel person) {
        if (person == null || person.idCardChildModel == null) {
            return false;
        }
        IDCardChildModel card = person.idCardChildModel;
        // The name checked is the one the passenger flies under, so an English-only passenger with
        // no Chinese name still passes.
        if (getPassengerUseNameForInland(person).isEmpty()
                || StringUtil.emptyOrNull(card.idCardName) || StringUtil.emptyOrNull(card.iDCardNo)) {
            return false;
        }
        // Citizen cards and the card isUseFPCCard names skip the birthday and English name checks.
        if (isForceUseChineseIDCard(card.iDCardType) || isUseFPCCard(card.iDCardType)) {
            return true;
        }
        // A passport holder who still needs an English name counts as incomplete.
        return !isDateInvalid(person.birthday) && !isPassportNeedEnName4Inland(person);
    }

    /**
     * The alert for a passenger whose name and card do not match in the public security check
     * (the server's correction type 3 on a Chinese ID card or household register): the correction
     * tip with the name before the correction, followed by the blocking flag. "" when there is
     * none. International bookings get no such alert.
     */
    public static String getPassengerNameCardVerifyAlert(CtripPassengerModel person, boolean isGlobal) {
        if (isGlobal || person == null || person.passengerExtendModel == null || person.idCardChildModel == null) {
            return "";
        }
        // All three are needed: correction type 3, a citizen card in use, and a tip string from
        // the server.
        if (person.passengerExtendModel.correctType != CORRECT_TYPE_NAME_CARD_MISMATCH
                || !isForceUseChineseIDCard(person.idCardChildModel.iDCardType)
                || StringUtil.emptyOrNull(person.passengerExtendModel.correctOtherInfoTipString)) {
            return "";
        }
        String nameBefore = person.passengerExtendModel.nameBeforeCorrect == null ? "" : person.passengerExtendModel.nameBeforeCorrect;
        // The "[beforecorrect]" placeholder becomes the old name, or "" when none is stored. The
        // flag goes at the very end so the two helpers below can detect and strip it.
        return person.passengerExtendModel.correctOtherInfoTipString.replace("[beforecorrect]", nameBefore)
                + NAME_CARD_VERIFY_ERROR_FLAG;
    }

    public static boolean isNameCardVerifyError(String error) {
        return error != null && error.contains(NAME_CARD_VERIFY_ERROR_FLAG);
    }

    public static String deleteNameCardVerifyErrorFlag(String error) {
        return error == null ? "" : error.replace(NAME_CARD_VERIFY_ERROR_FLAG, "");
    }

    // ---------------------------------------------------------------- phones

    /**
     * A mobile number of mainland China: 11 digits starting with 1.
     */
    public static boolean isInlandMobileNumValid(String phone) {
        // "12345678901" fits; a number with a country code such as "+86..." or "86..." does not.
        return phone != null && phone.trim().matches("1[0-9]{10}");
    }

    /**
     * A mobile number outside mainland China: 4 to 15 digits (without the country code).
     */
    public static boolean isIntlMobileNumValid(String phone) {
        // Digits only, so a "+" prefix or a hyphen fails.
        return phone != null && phone.trim().matches("[0-9]{4,15}");
    }

    public static boolean isFlightMobileNumValid(String phone, boolean isIntl) {
        return isIntl ? isIntlMobileNumValid(phone) : isInlandMobileNumValid(phone);
    }

    /**
     * The passenger has a phone number valid for its country code; false when it has none.
     */
    public static boolean isFlightMobileNumValid(CtripPassengerModel person) {
        if (person == null) {
            return false;
        }
        String phone = CountryCodeViewProxy.getPassengerPhoneNum(person);
        if (StringUtil.emptyOrNull(phone)) {
            return false;
        }
        String countryCode = CountryCodeViewProxy.getPassengerCountryCode(person);
        // A Chinese country code selects the mainland rule; any other code selects the
        // international rule.
        return isFlightMobileNumValid(phone, !CountryCodeViewProxy.isCountryCodeChina(countryCode));
    }

    /**
     * The passengers whose phone number keeps the booking back: an adult without a valid number
     * when a number is required, and anyone whose number is given but not valid.
     */
    public static ArrayList<CtripPassengerModel> getPhoneNumberInvalidPassengerList(ArrayList<CtripPassengerModel> passengers,
                                                                                    boolean isForceWithPhoneNum, String date) {
        ArrayList<CtripPassengerModel> invalid = new ArrayList<>();
        if (passengers != null) {
            for (CtripPassengerModel person : passengers) {
                // Passengers with a valid number are never listed.
                if (person == null || isFlightMobileNumValid(person)) {
                    continue;
                }
                boolean hasPhone = StringUtil.isNotEmpty(CountryCodeViewProxy.getPassengerPhoneNum(person));
                // A number that is given but invalid always lists the passenger. A missing number
                // matters only for adults when a number is required, so a child without one is
                // never listed.
                if (hasPhone || (isForceWithPhoneNum && isAdultPerson(person, date))) {
                    invalid.add(person);
                }
            }
        }
        return invalid;
    }

    /**
     * The names of those passengers joined by "、"; "" when there are none. International
     * bookings name the passengers by their English name.
     */
    public static String getPhoneNumberInvalidPassengerNameStr(ArrayList<CtripPassengerModel> passengers,
                                                               boolean isForceWithPhoneNum, String date, boolean isGlobal) {
        StringBuilder names = new StringBuilder();
        for (CtripPassengerModel person : getPhoneNumberInvalidPassengerList(passengers, isForceWithPhoneNum, date)) {
            if (names.length() > 0) {
                names.append("、");
            }
            // An international passenger with no English name adds an empty entry between the
            // separators.
            names.append(isGlobal ? getEnglishName(person) : getPassengerUseNameForInland(person));
        }
        return names.toString();
    }

    // ---------------------------------------------------------------- lists

    /**
     * Puts the front passengers at the head of the list, in their order; entries of the list with
     * the same inforID are taken out.
     */
    public static void insertToFront(ArrayList<CtripPassengerModel> passengers, ArrayList<CtripPassengerModel> frontPassengers) {
        if (passengers == null || frontPassengers == null || frontPassengers.isEmpty()) {
            return;
        }
        // The front ids are collected first, so the removal below can check by id rather than by
        // object.
        HashSet<Integer> frontIds = new HashSet<>();
        for (CtripPassengerModel front : frontPassengers) {
            if (front != null) {
                frontIds.add(front.inforID);
            }
        }
        Iterator<CtripPassengerModel> iterator = passengers.iterator();
        while (iterator.hasNext()) {
            CtripPassengerModel person = iterator.next();
            if (person != null && frontIds.contains(person.inforID)) {
                // Every entry with a front id is removed, duplicates included, so no front
                // passenger remains twice.
                iterator.remove();
            }
        }
        ArrayList<CtripPassengerModel> head = new ArrayList<>();
        HashSet<Integer> added = new HashSet<>();
        for (CtripPassengerModel front : frontPassengers) {
            // The front list is also reduced to one entry per id, keeping the first. Example:
            // passengers [A1, B2, C3] with front [C3, A1] become [C3, A1, B2].
            if (front != null && added.add(front.inforID)) {
                head.add(front);
            }
        }
        // Null entries already in the list stay where they are; null front entries are never
        // added.
        passengers.addAll(0, head);
    }

    /**
     * Keeps the first of the passengers with the same inforID.
     */
    public static void deleteDuplicatePassenger(ArrayList<CtripPassengerModel> passengers) {
        if (passengers == null) {
            return;
        }
        HashSet<Integer> seen = new HashSet<>();
        Iterator<CtripPassengerModel> iterator = passengers.iterator();
        while (iterator.hasNext()) {
            CtripPassengerModel person = iterator.next();
            // Null entries are kept; of each inforID, only the first entry survives.
            if (person != null && !seen.add(person.inforID)) {
                iterator.remove();
            }
        }
    }

    // ---------------------------------------------------------------- frequent-flyer cards

    /**
     * Of the frequent-flyer cards an airline accepts, the airline's own one (its card type is the
     * ticketing airline's code); null when it accepts none of its own.
     */
    public static CtripFFPModel getSupportCardWithAirline(ArrayList<CtripFFPModel> supportCards) {
        if (supportCards == null) {
            return null;
        }
        for (CtripFFPModel card : supportCards) {
            // A card is the airline's own when its type equals its ticketing airline code,
            // compared without case.
            if (card != null && !StringUtil.emptyOrNull(card.cardType) && card.cardType.equalsIgnoreCase(card.ticketAirlineCode)) {
                return card;
            }
        }
        return null;
    }

    private static CtripFFPModel findPassengerCard(CtripPassengerModel person, String cardType) {
        if (person.airlinePassengerCardList == null || StringUtil.emptyOrNull(cardType)) {
            return null;
        }
        for (CtripFFPModel own : person.airlinePassengerCardList) {
            // A card of the passenger without a number is passed over.
            if (own != null && cardType.equalsIgnoreCase(own.cardType) && !StringUtil.emptyOrNull(own.cardNumber)) {
                return own;
            }
        }
        return null;
    }

    /**
     * The passenger's card for one leg: its card of the airline's own programme, else its first
     * card of a programme the airline accepts; the accepted card's names with the passenger's
     * number. An empty card when the passenger has none.
     */
    private static CtripFFPModel pickLegCard(CtripPassengerModel person, CtripFFPModel supportCard, List<?> supportCards) {
        CtripFFPModel support = null;
        CtripFFPModel own = null;
        if (supportCard != null) {
            // The airline's own programme is tried first.
            own = findPassengerCard(person, supportCard.cardType);
            support = supportCard;
        }
        // Otherwise the first accepted card, in list order, that the passenger holds is used.
        if (own == null && supportCards != null) {
            for (Object item : supportCards) {
                // The list is untyped, so items of any other class are skipped.
                if (item instanceof CtripFFPModel) {
                    CtripFFPModel accepted = (CtripFFPModel) item;
                    own = findPassengerCard(person, accepted.cardType);
                    if (own != null) {
                        support = accepted;
                        break;
                    }
                }
            }
        }
        CtripFFPModel card = new CtripFFPModel();
        // Without a matching card the result stays empty but is still returned, so the leg keeps
        // its place in the list.
        if (own != null) {
            card.cardType = support.cardType;
            // The accepted card's name is preferred; the passenger's card name is used only when
            // the accepted card has none.
            card.cardName = StringUtil.emptyOrNull(support.cardName) ? own.cardName : support.cardName;
            card.cardNamePY = support.cardNamePY;
            card.ticketAirlineCode = support.ticketAirlineCode;
            card.ticketAirlineName = support.ticketAirlineName;
            card.cardNumber = own.cardNumber;
        }
        return card;
    }

    /**
     * Sets the frequent-flyer cards the passenger books with (didSelectedAirlineCardList): the card
     * for the outbound leg, and the card for the return leg when the return leg accepts cards.
     */
    public static void setFinalPsgCard(CtripPassengerModel person, CtripFFPModel goSupportCard, CtripFFPModel returnSupportCard,
                                       ArrayList<CtripFFPModel> goSupportCards, ArrayList<CtripFFPModel> returnSupportCards) {
        setFinalPsgCardOfLegs(person, goSupportCard, returnSupportCard, goSupportCards, returnSupportCards);
    }

    /**
     * Sets the frequent-flyer cards of each passenger, from the cards the legs accept.
     */
    public static void setFinalPsgCard(List<CtripPassengerModel> passengers, ArrayList<?> goSupportCards, ArrayList<?> returnSupportCards) {
        if (passengers == null) {
            return;
        }
        // The airline's own card of each leg is worked out once and shared by every passenger.
        CtripFFPModel goSupportCard = getSupportCardWithAirline(ffpCards(goSupportCards));
        CtripFFPModel returnSupportCard = getSupportCardWithAirline(ffpCards(returnSupportCards));
        for (CtripPassengerModel person : passengers) {
            setFinalPsgCardOfLegs(person, goSupportCard, returnSupportCard, goSupportCards, returnSupportCards);
        }
    }

    private static ArrayList<CtripFFPModel> ffpCards(List<?> items) {
        ArrayList<CtripFFPModel> cards = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof CtripFFPModel) {
                    cards.add((CtripFFPModel) item);
                }
            }
        }
        return cards;
    }

    private static void setFinalPsgCardOfLegs(CtripPassengerModel person, CtripFFPModel goSupportCard, CtripFFPModel returnSupportCard,
                                              List<?> goSupportCards, List<?> returnSupportCards) {
        if (person == null || person.passengerExtendModel == null) {
            return;
        }
        ArrayList<CtripFFPModel> cards = new ArrayList<>();
        // The outbound card is always added, even when empty. The return card is added only when
        // the return leg accepts cards, so index 0 is always the outbound leg and the list holds
        // one or two cards.
        cards.add(pickLegCard(person, goSupportCard, goSupportCards));
        if (returnSupportCards != null && !returnSupportCards.isEmpty()) {
            cards.add(pickLegCard(person, returnSupportCard, returnSupportCards));
        }
        // The previous list is replaced whole, not merged.
        person.passengerExtendModel.didSelectedAirlineCardList = cards;
    }

    // ---------------------------------------------------------------- logging

    /**
     * The passenger's data as JSON, for the logs.
     */
    public static JSONObject passengerToJSON(CtripPassengerModel person) {
        JSONObject json = new JSONObject();
        if (person == null) {
            return json;
        }
        try {
            json.put("inforID", person.inforID);
            json.put("nameCN", person.nameCN);
            json.put("nameEN", person.nameEN);
            json.put("lastName", person.lastName);
            json.put("firstName", person.firstName);
            json.put("birthday", person.birthday);
            json.put("gender", person.gender);
            json.put("nationality", person.nationality);
            json.put("mobilephone", person.mobilephone);
            json.put("countryCode", person.countryCode);
            json.put("mobilePhoneForeign", person.mobilePhoneForeign);
            json.put("overseasCountryCode", person.overseasCountryCode);
            // The card in use is logged apart from the list, so a difference between the two shows
            // in the logs.
            if (person.idCardChildModel != null) {
                json.put("idCardChildModel", cardToJSON(person.idCardChildModel));
            }
            JSONArray cards = new JSONArray();
            if (person.iDCardOperateItemList != null) {
                for (IDCardChildModel card : person.iDCardOperateItemList) {
                    if (card != null) {
                        cards.put(cardToJSON(card));
                    }
                }
            }
            json.put("iDCardOperateItemList", cards);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject cardToJSON(IDCardChildModel card) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("iDCardType", card.iDCardType);
        json.put("idCardName", card.idCardName);
        json.put("iDCardNo", card.iDCardNo);
        json.put("iDCardTimelimit", card.iDCardTimelimit);
        return json;
    }
}
