package com.velnotra.liko.app.ui.viewmodel;

/**
 * 共通メッセージの基底クラス
 */
public abstract class MessageEvent {
}
