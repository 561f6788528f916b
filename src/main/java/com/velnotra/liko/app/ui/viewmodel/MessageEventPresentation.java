/*
 * Message that carries an array of strings. The array is copied when it comes in and again when it
 * is read, so neither side can change the stored copy. A null array stays null.
 */
package com.velnotra.liko.app.ui.viewmodel;

/**
 * 配信データーを保持するメッセージ
 */
public class MessageEventPresentation extends MessageEvent {

    private String[] mPresentations;

    public MessageEventPresentation(String[] presentations) {
        if (presentations == null) {
            mPresentations = null;
        } else {
            mPresentations = presentations.clone();
        }
    }

    public String[] getPresentations(){
        return (mPresentations == null ? null : mPresentations.clone());
    }

}
