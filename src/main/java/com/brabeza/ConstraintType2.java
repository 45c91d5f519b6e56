package com.brabeza;

import net.sf.mpxj.ConstraintType;

// Mirrors MPXJ's ConstraintType, constant for constant.
public enum ConstraintType2 {
    AS_SOON_AS_POSSIBLE, AS_LATE_AS_POSSIBLE, MUST_START_ON, MUST_FINISH_ON,
    START_NO_EARLIER_THAN, START_NO_LATER_THAN, FINISH_NO_EARLIER_THAN, FINISH_NO_LATER_THAN;

    public static ConstraintType2 getInstance(int value) {
        return valueOf(ConstraintType.getInstance(value).name());
    }

    public int getValue() {
        return ConstraintType.valueOf(name()).getValue();
    }
}
