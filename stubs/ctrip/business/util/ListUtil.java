/*
 * Stand-in for the host platform's list utility.
 */
package ctrip.business.util;

import java.util.ArrayList;

import ctrip.business.ViewModel;

public class ListUtil {

    /**
     * A new list holding a clone of every view model of the given list (other elements are
     * shared); null for a null list.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> cloneList(ArrayList<T> list) {
        if (list == null) {
            return null;
        }
        ArrayList<T> clones = new ArrayList<>(list.size());
        for (T item : list) {
            clones.add(item instanceof ViewModel ? (T) ((ViewModel) item).clone() : item);
        }
        return clones;
    }
}
