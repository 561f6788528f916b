/*
 * Failures of server communication, configuration and speech recognition; SAgentException carries
 * one, and that constant's name() becomes the exception's message unless another message is given.
 */
package com.draratro.csx.sagent.util.common;

/**
 * Error codes of the speech agent, each with a message for when the app has none of its own.
 */
public enum SAgentErrorCode {
    /**
     * NO_ERROR is a value too, so success can be reported with the same type.
     */
    NO_ERROR("no error"),
    UNKNOWN_ERROR("unknown error"),
    COMMUNICATION_SEND_SERVER_EXCEPTION("the server could not be reached"),
    COMMUNICATION_CREATE_REQUEST_FAIL_EXCEPTION("the request could not be made"),
    COMMUNICATION_SERVER_RESPONSE_TIMEOUT_EXCEPTION("the server did not answer in time"),
    COMMUNICATION_SERVER_RESPONSE_INVALID_EXCEPTION("the server's answer could not be read"),
    COMPONENT_CONFIG_RESOURCE_NOT_FOUND("the component config is missing"),
    /**
     * The RECOGNIZER_ codes each name one way recognition can fail, from the microphone through
     * the network to silence or no match.
     */
    RECOGNIZER_ERROR_AUDIO("the microphone failed"),
    RECOGNIZER_ERROR_CLIENT("the recognizer failed"),
    RECOGNIZER_ERROR_NETWORK("the recognizer could not reach its server"),
    RECOGNIZER_ERROR_NETWORK_TIMEOUT("the recognizer's server did not answer in time"),
    RECOGNIZER_ERROR_NO_MATCH("nothing was recognized"),
    RECOGNIZER_ERROR_RECOGNIZER_BUSY("the recognizer is busy"),
    RECOGNIZER_ERROR_SERVER("the recognizer's server failed"),
    RECOGNIZER_ERROR_SPEECH_TIMEOUT("no speech was heard");

    private final String defaultMessage;

    SAgentErrorCode(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
