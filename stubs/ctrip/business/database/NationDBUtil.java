/*
 * Stand-in for the host platform's nation table. The nations come from the data file
 * ctrip/business/database/nations.json shipped with the main code, read once.
 */
package ctrip.business.database;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;

public class NationDBUtil {
    private static List<OtherNationDataSynchronizeModel> nations;

    /** The nation whose two-letter code is the given nationality, or null when there is none. */
    public static OtherNationDataSynchronizeModel getNationsModelByNationality(String nationality) {
        for (OtherNationDataSynchronizeModel nation : nations()) {
            if (nation.nationSCode.equalsIgnoreCase(nationality)) {
                return nation;
            }
        }
        return null;
    }

    /** Every nation, in the order of the data file. */
    public static ArrayList<OtherNationDataSynchronizeModel> getAllNations() {
        return new ArrayList<>(nations());
    }

    private static synchronized List<OtherNationDataSynchronizeModel> nations() {
        if (nations == null) {
            nations = JSON.parseArray(readNationFile(), OtherNationDataSynchronizeModel.class);
        }
        return nations;
    }

    private static String readNationFile() {
        try (InputStream in = NationDBUtil.class.getResourceAsStream("nations.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("nation data file unreadable", e);
        }
    }
}
