/*
 * Serializable trigger data that exposes only whether its interval type is ONCE or MULTIPLE.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;

public interface TriggerInfo extends Serializable {

    public enum IntervalType {
        ONCE,
        MULTIPLE;
    }

    IntervalType getIntervalType();
}
