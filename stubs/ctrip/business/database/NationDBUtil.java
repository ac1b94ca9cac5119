/*
 * Stand-in for the host platform's nation table. The nations come from the data file
 * ctrip/business/database/nations.json shipped with the main code, read once.
 */
package ctrip.business.database;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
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
        for (OtherNationDataSynchronizeModel nation : getAllNations()) {
            if (nation.nationSCode.equalsIgnoreCase(nationality)) {
                return nation;
            }
        }
        return null;
    }

    /** Every nation, in the order of the data file. */
    public static synchronized ArrayList<OtherNationDataSynchronizeModel> getAllNations() {
        if (nations == null) {
            nations = JSON.parseArray(readNationFile(), OtherNationDataSynchronizeModel.class);
        }
        return new ArrayList<>(nations);
    }

    private static String readNationFile() {
        try (InputStream in = NationDBUtil.class.getResourceAsStream("nations.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("nation data file unreadable", e);
        }
    }
}
