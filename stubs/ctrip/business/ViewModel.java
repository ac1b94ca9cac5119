/*
 * Stand-in for the host platform's base of every view model: serializable and cloneable.
 */
package ctrip.business;

import java.io.Serializable;

public class ViewModel implements Serializable, Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
