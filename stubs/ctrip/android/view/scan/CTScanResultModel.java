/*
 * Stand-in for the host platform's card scanner: the base of its scan results.
 */
package ctrip.android.view.scan;

import java.io.Serializable;
import java.util.ArrayList;

public class CTScanResultModel implements Serializable {
    private ArrayList<String> bmpPathList = new ArrayList<>();

    /** Paths of the images the scanner took of the card. */
    public ArrayList<String> getBmpPathList() {
        return bmpPathList;
    }

    public void setBmpPathList(ArrayList<String> bmpPathList) {
        this.bmpPathList = bmpPathList;
    }
}
