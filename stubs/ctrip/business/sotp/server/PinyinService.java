/*
 * Part of the server stand-in: Hanyu Pinyin of names, with pinyin4j (net.sourceforge.pinyin4j).
 * Spellings are upper case without tones; ü is written YU as on Chinese passports (LYU, NYU).
 */
package ctrip.business.sotp.server;

import ctrip.android.flight.business.common.FlightPassengerNameToPinYinRequest;
import ctrip.android.flight.business.common.FlightPassengerNameToPinYinResponse;
import ctrip.android.flight.business.common.PinYinCheckRequest;
import ctrip.android.flight.business.common.PinYinCheckResponse;
import ctrip.android.flight.business.common.model.CheckPinYinInfoModel;
import ctrip.android.flight.business.common.model.CheckResultInfoModel;
import ctrip.android.flight.business.common.model.FlightPassengerNameEnGivenNameInformationModel;
import ctrip.android.flight.business.common.model.FlightPassengerNameEnSurNameInformationModel;
import ctrip.android.flight.business.common.model.FlightPassengerNameToPinYinResultInformationModel;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class PinyinService {
    /** Longest English surname or given name the passenger form takes (letters). */
    private static final int MAX_NAME_LETTERS = 24;

    /** Two-character (compound) surnames. */
    private static final Set<String> COMPOUND_SURNAMES = new HashSet<>(Arrays.asList(
            "欧阳", "司马", "上官", "诸葛", "东方", "皇甫", "尉迟", "公孙", "慕容", "长孙",
            "宇文", "司徒", "令狐", "夏侯", "轩辕", "端木", "独孤", "南宫", "西门", "百里",
            "呼延", "赫连", "澹台", "公冶", "宗政", "濮阳", "太史", "申屠", "闻人", "钟离",
            "万俟", "拓跋", "单于", "东郭", "公羊", "鲜于", "闾丘", "司空", "左丘", "第五"));

    private static final String CHINESE_NAME = "^[\u4e00-\u9fa5]+$";

    private static Set<String> syllables;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    PinyinService() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Each part is pinyin when, spaces left out, it is made only of pinyin syllables (e.g. "ZHANG",
     * "XIAO MING", "XIAOMING"); result 0 when all are.
     */
    PinYinCheckResponse check(PinYinCheckRequest request) {
        PinYinCheckResponse response = new PinYinCheckResponse();
        for (CheckPinYinInfoModel part : request.checkPinYinList) {
            CheckResultInfoModel result = new CheckResultInfoModel();
            result.pinYin = part.pinYin;
            result.isPinYin = isPinyin(part.pinYin);
            if (!result.isPinYin) {
                response.result = 1;
            }
            response.checkResultList.add(result);
        }
        return response;
    }

    /**
     * Spells a Chinese name. Each way to split it gives one entry: the first character as the
     * surname, and before it the first two when they are a compound surname (e.g. 欧阳娜娜 gives
     * 欧阳 + 娜娜 and 欧 + 阳娜娜). The surname gets every reading (单 gives DAN, SHAN, CHAN), the
     * given name every combination of its characters' readings, syllables separated by spaces.
     * resultCode 1 for a name that is not 2 or more Chinese characters all with a reading, 2 when
     * every split is too long for the English name fields.
     */
    FlightPassengerNameToPinYinResponse translate(FlightPassengerNameToPinYinRequest request) {
        FlightPassengerNameToPinYinResponse response = new FlightPassengerNameToPinYinResponse();
        String name = request.cNName == null ? "" : request.cNName.trim();
        if (name.length() < 2 || !name.matches(CHINESE_NAME)) {
            response.resultCode = 1;
            return response;
        }
        List<List<String>> readings = new ArrayList<>();
        for (int i = 0; i < name.length(); i++) {
            List<String> charReadings = readingsOf(name.charAt(i));
            if (charReadings.isEmpty()) {
                response.resultCode = 1;
                return response;
            }
            readings.add(charReadings);
        }
        List<Integer> surnameLengths = new ArrayList<>();
        if (name.length() > 2 && COMPOUND_SURNAMES.contains(name.substring(0, 2))) {
            surnameLengths.add(2);
        }
        surnameLengths.add(1);
        for (int surnameLength : surnameLengths) {
            List<String> surnames = combine(readings.subList(0, surnameLength), "");
            List<String> givenNames = combine(readings.subList(surnameLength, readings.size()), " ");
            if (shortest(surnames) > MAX_NAME_LETTERS || shortest(givenNames) > MAX_NAME_LETTERS) {
                continue;
            }
            FlightPassengerNameToPinYinResultInformationModel info = new FlightPassengerNameToPinYinResultInformationModel();
            info.cNSurNameInfoModel.cNSurName = name.substring(0, surnameLength);
            for (String surname : surnames) {
                FlightPassengerNameEnSurNameInformationModel spelling = new FlightPassengerNameEnSurNameInformationModel();
                spelling.eNSurName = surname;
                info.cNSurNameInfoModel.eNSurNamesList.add(spelling);
            }
            info.cNGivenNameInfoModel.cNGivenName = name.substring(surnameLength);
            for (String givenName : givenNames) {
                FlightPassengerNameEnGivenNameInformationModel spelling = new FlightPassengerNameEnGivenNameInformationModel();
                spelling.eNGivenName = givenName;
                info.cNGivenNameInfoModel.eNGivenNamesList.add(spelling);
            }
            response.passengerInfosList.add(info);
        }
        if (response.passengerInfosList.isEmpty()) {
            response.resultCode = 2;
        }
        return response;
    }

    /** The first reading of each Chinese character, lower case, other characters left out ("" for none). */
    String spellForSearch(String nameCN) {
        StringBuilder builder = new StringBuilder();
        if (nameCN != null) {
            for (int i = 0; i < nameCN.length(); i++) {
                List<String> charReadings = readingsOf(nameCN.charAt(i));
                if (!charReadings.isEmpty()) {
                    builder.append(charReadings.get(0).toLowerCase());
                }
            }
        }
        return builder.toString();
    }

    /** The distinct readings of a character, most common first; empty for a non-Chinese one. */
    private List<String> readingsOf(char c) {
        Set<String> result = new LinkedHashSet<>();
        try {
            String[] spelled = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (spelled != null) {
                for (String reading : spelled) {
                    if (reading.matches("[A-Z]+")) {
                        result.add(reading.replace("V", "YU"));
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(result);
    }

    /** Every combination of one reading per character, joined with the separator. */
    private static List<String> combine(List<List<String>> readings, String separator) {
        List<String> result = new ArrayList<>();
        result.add("");
        for (List<String> charReadings : readings) {
            List<String> next = new ArrayList<>();
            for (String prefix : result) {
                for (String reading : charReadings) {
                    next.add(prefix.isEmpty() ? reading : prefix + separator + reading);
                }
            }
            result = next;
        }
        return result;
    }

    private static int shortest(List<String> spellings) {
        int shortest = Integer.MAX_VALUE;
        for (String spelling : spellings) {
            shortest = Math.min(shortest, spelling.replace(" ", "").length());
        }
        return shortest;
    }

    private boolean isPinyin(String text) {
        if (text == null) {
            return false;
        }
        String letters = text.replace(" ", "").toUpperCase();
        if (!letters.matches("[A-Z]+")) {
            return false;
        }
        Set<String> known = getSyllables();
        // splittable[i]: the first i letters are a run of syllables
        boolean[] splittable = new boolean[letters.length() + 1];
        splittable[0] = true;
        for (int end = 1; end <= letters.length(); end++) {
            for (int start = Math.max(0, end - 6); start < end && !splittable[end]; start++) {
                splittable[end] = splittable[start] && known.contains(letters.substring(start, end));
            }
        }
        return splittable[letters.length()];
    }

    /**
     * The pinyin syllables: every reading of the common Chinese characters (U+4E00 to U+9FA5)
     * that has a vowel (so the interjections M, N, NG, HM, HNG are left out).
     */
    private Set<String> getSyllables() {
        synchronized (PinyinService.class) {
            if (syllables != null) {
                return syllables;
            }
            Set<String> all = new HashSet<>();
            for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
                for (String reading : readingsOf(c)) {
                    if (reading.matches(".*[AEIOU].*")) {
                        all.add(reading);
                    }
                }
            }
            syllables = all;
            return syllables;
        }
    }
}
