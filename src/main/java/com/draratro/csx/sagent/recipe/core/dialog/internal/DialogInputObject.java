/*
 * Collects everything one dialog turn may bring in. Each field is set through its own setter,
 * starts null and is read back unchanged, so a turn can carry any mix of a sentence, an event, a
 * command, a UI document and a reverse-invoke answer.
 */
package com.draratro.csx.sagent.recipe.core.dialog.internal;

import com.draratro.csx.sagent.recipe.command.Command;
import com.draratro.csx.sagent.recipe.common.api.event.Event;
import com.draratro.csx.sagent.recipe.container.ReverseInvokerContainer;

/**
 * The input of a dialog turn: a sentence (and its kana variant), an event, a control command or a
 * UI document, and the answer of a reverse invoke.
 */
public class DialogInputObject {
    private String sentenceUID;
    private String sentence;
    /**
     * The array is stored as given, not copied, so later changes by the caller show here.
     */
    private String[] sentences;
    /**
     * Names the recognizer engine that produced the sentence, as the caller sets it.
     */
    private String recognizerEngineName;
    private Event event;
    private Command controlCommand;
    private String uiDocClassName;
    private String uiDocObject;
    private ReverseInvokerContainer reverseInvokerContainer;

    public String getSentenceUID() {
        return sentenceUID;
    }

    public void setSentenceUID(String sentenceUID) {
        this.sentenceUID = sentenceUID;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String[] getSentences() {
        return sentences;
    }

    public void setSentences(String[] sentences) {
        this.sentences = sentences;
    }

    public String getRecognizerEngineName() {
        return recognizerEngineName;
    }

    public void setRecognizerEngineName(String recognizerEngineName) {
        this.recognizerEngineName = recognizerEngineName;
    }

    /**
     * Only a null check: any non-null event counts, whatever else the turn carries.
     */
    public boolean hasEvent() {
        return event != null;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Command getControlCommand() {
        return controlCommand;
    }

    public void setControlCommand(Command controlCommand) {
        this.controlCommand = controlCommand;
    }

    public String getUiDocClassName() {
        return uiDocClassName;
    }

    public String getUiDocObject() {
        return uiDocObject;
    }

    /**
     * The class name and the serialized object are set together, so the pair always comes from the
     * same call.
     */
    public void setUiDoc(String className, String object) {
        this.uiDocClassName = className;
        this.uiDocObject = object;
    }

    public ReverseInvokerContainer getReverseInvokerContainer() {
        return reverseInvokerContainer;
    }

    /**
     * Carries the container that the client fills with its answer to a reverse invoke, back into
     * the recipe's next turn.
     */
    public void setReverseInvokerContainer(ReverseInvokerContainer reverseInvokerContainer) {
        this.reverseInvokerContainer = reverseInvokerContainer;
    }
}
