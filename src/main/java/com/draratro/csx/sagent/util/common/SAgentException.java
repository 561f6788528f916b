/*
 * Unchecked exception carrying an SAgentErrorCode; the code's name() is its message unless a
 * message is passed, and a sentence id can be attached later.
 */
package com.draratro.csx.sagent.util.common;

/**
 * Unchecked exception of the speech agent, carrying its error code.
 */
public class SAgentException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final SAgentErrorCode errorcode;
    /**
     * Not set by any constructor, so it stays null until setSentenceId is called.
     */
    private String sentenceId;

    public SAgentException(SAgentErrorCode errorcode) {
        super(errorcode.name());
        this.errorcode = errorcode;
    }

    public SAgentException(SAgentErrorCode errorcode, Throwable cause) {
        super(errorcode.name(), cause);
        this.errorcode = errorcode;
    }

    /**
     * The given message replaces the code's name; the code's default message is not used.
     */
    public SAgentException(SAgentErrorCode errorcode, String message) {
        super(message);
        this.errorcode = errorcode;
    }

    public SAgentErrorCode getErrorcode() {
        return errorcode;
    }

    public String getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(String sentenceId) {
        this.sentenceId = sentenceId;
    }
}
