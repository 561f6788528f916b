package com.draratro.csx.ooy_service_lib.ooy_alarm;

/**
 * Where an alarm stands.
 */
public enum AlarmState {
    SET,
    RINGING,
    STOPPED,
    CANCELED
}
