/*
 * Named checkpoints for the performance log: PerformanceLog stores each value's name() with a
 * timestamp, and the same type also serves as a run's error code.
 */
package com.draratro.csx.sagent.util.common;

/**
 * The points in the client's work that the performance log records.
 */
public enum LogErrorCode implements LogEntry {
    /**
     * Many constants come in START/END or before/after pairs, and the gap between their logged
     * times is that step's duration; renaming a constant changes the log text.
     */
    C_HTTP_START,
    C_HTTP_END,
    C_GET_RESPONSE_VALUE_START,
    C_GET_RESPONSE_VALUE_END,
    C_CLONE_ERROR,
    C_RECIPE_SEND_START,
    C_RECIPE_SEND_END,
    C_REVERSE_INVOKE_START,
    C_REVERSE_INVOKE_INVOKED,
    C_REVERSE_INVOKE_SET_CONTAINER,
    C_REVERSE_INVOKE_END,
    C_RecipeManagerInvoker_startDispatching,
    C_RecipeManagerInvoker_afterDispatching,
    C_RecipeManagerInvoker_getExtraResource_before_get,
    C_RecipeManagerInvoker_getExtraResource_after_get,
    C_MyRecognitionListener_startRecognize,
    C_MyRecognitionListener_onBeginningOfSpeech,
    C_MyRecognitionListener_onEndOfSpeech,
    C_MyRecognitionListener_onError,
    C_MyRecognitionListener_onReadyForSpeech,
    C_MyRecognitionListener_onResults,
    C_NUANCE_UPLOAD_START,
    C_NUANCE_UPLOAD_END,
    C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_before_readUrl,
    C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_after_readUrl,
    C_AccuWeatherService_getAccuWeatherLocationInfo_before_readUrl,
    C_AccuWeatherService_getAccuWeatherLocationInfo_after_readUrl
}
