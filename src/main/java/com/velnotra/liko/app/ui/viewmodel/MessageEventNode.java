/*
 * Immutable message that carries one string node, set in the constructor and read back unchanged.
 */
package com.velnotra.liko.app.ui.viewmodel;

/**
 * ノードを保持するメッセージ
 */
public class MessageEventNode extends MessageEvent {

    private String mNode;

    public MessageEventNode(String _node) {
        mNode = _node;
    }

    public String getNode(){
        return mNode;
    }
}
