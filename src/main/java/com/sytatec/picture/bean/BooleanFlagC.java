/*
 * Holds one mutable boolean, false until set, through getFlag and setFlag.
 */
package com.sytatec.picture.bean;

public class BooleanFlagC {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
