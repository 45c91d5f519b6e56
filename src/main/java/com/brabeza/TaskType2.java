package com.brabeza;

import net.sf.mpxj.TaskType;

// Mirrors MPXJ's TaskType, constant for constant.
public enum TaskType2 {
    FIXED_UNITS, FIXED_DURATION, FIXED_WORK;

    public static TaskType2 getInstance(int value) {
        return valueOf(TaskType.getInstance(value).name());
    }
}
