/*
 * Shared string constants for service actions and start, stop and end key/value pairs, plus a
 * negative sentinel index that no array position can match. The fields are static but not final.
 */
package com.jalrito.utilscommon;

public final class ServiceKeys {

    public static String scheduleServiceAction = "start_and_stop_schedule_service";
    public static String cameraServiceAction = "start_and_stop_camera_service";

    public static String startOrEndKey = "START_OR_END";
    public static String startValue = "start";
    public static String endValue = "end";
    public static String warningValue = "warning";

    public static String messageKey = "MESSAGE";

    public static String startOrStopKey = "START_OR_STOP";
    public static String stopValue = "stop";


    public static int invalidIndex = -10000;
}
