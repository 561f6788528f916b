package com.draratro.csx.sagent.core.common.recipe_manager;

import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * RecipeManager用Interactスキーマ
 */
public final class RecipeManagerSentence extends RecipeManagerItem {
        
    /**
     * These defaults serve the single-sentence constructor. The list constructor keeps the
     * caller's lists by reference.
     */
    private List<String> sentences = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private Calendar    timestamp; // 発話時刻
    private boolean     forced; // dispatch する文かどうか
    private final String        source; // 送信元サービス
    
    /**
     * RecipeManagerSentenceを作成する
     * 
     * @param sentence Recipe Managerへ投げる自然文などのリクエスト
     * @param timestamp 入力された文のタイムスタンプ
     * @param forced 強制的に発火する場合は true
     * @param tag タグの文字列
     * @param source 送信元サービス
     */
    public RecipeManagerSentence(String sentence, Calendar timestamp, boolean forced, String tag, String source) {
        super(tag);
        this.sentences.add(sentence);
        // A single sentence gets the position -1.
        this.positions.add(-1);
        this.timestamp = timestamp;
        this.forced = forced;
        this.source = source;
    }
    
    /**
     * 複数の文を入れられるRecipeManagerSentenceを作成する
     * 
     * @param sentences Recipe Managerへ投げる自然文などのリクエストのリスト
     * @param positions 各文の位置のリスト
     * @param timestamp 入力された文のタイムスタンプ
     * @param forced 強制的に発火する場合は true
     * @param tag タグの文字列
     * @param source 送信元サービス
     */
    public RecipeManagerSentence(List<String> sentences, List<Integer> positions, Calendar timestamp, boolean forced,
            String tag, String source) {
        super(tag);
        // A non-empty list is required so that getSentence's get(0) cannot fail. positions may be
        // empty or shorter than sentences.
        if (sentences == null || sentences.size() == 0 || positions == null) {
            throw new SAgentException(SAgentErrorCode.UNKNOWN_ERROR, "RecipeManagerSentence() is called illegally");
        }
        this.sentences = sentences;
        this.positions = positions;
        this.timestamp = timestamp;
        this.forced = forced;
        this.source = source;
    }
    
    /**
     * メッセージの送信元を取得する．
     * @return メッセージの送信元
     */
    public String getSource() {
        return source;
    }
    
    /**
     * メッセージのタイムスタンプを取得する．
     * @return メッセージのタイムスタンプ
     */
    public Calendar getTimestamp() {
        return timestamp;
    }
    
    /**
     * should dispatch immediately ?
     * @return forced
     */
    public boolean getForced() {
        return forced;
    }
    
    /**
     * Recipe Managerへ投げる自然文を取得する．
     * @return Recipe Managerへ投げる自然文
     */
    public String getSentence() {
        return sentences.get(0);
    }
    
    /**
     * Recipe Managerへ投げる自然文のリストを取得する．
     * @return Recipe Managerへ投げる自然文のリスト
     */
    public List<String> getSentences() {
        return sentences;
    }
    
    /**
     * Recipe Managerへ投げる自然文の位置リストを取得する．
     * @return Recipe Managerへ投げる自然文の位置リスト
     */
    public List<Integer> getPositions() {
        return positions;
    }
    
    @Override
    public String toString() {
        // This calls timestamp.toString(), so timestamp must be non-null.
        StringBuilder builder = new StringBuilder(super.toString() + ":" + timestamp.toString() + ":" + forced + ":");
        for (int i = 0; i < sentences.size(); i++) {
            builder.append("[");
            // The Serializable cast gives Integer and String a common type. For example, sentences
            // ["a","b"] with positions [3] give "[3:a][:b]".
            builder.append(i < positions.size() ? (Serializable) positions.get(i) : "");
            builder.append(":");
            builder.append(sentences.get(i));
            builder.append("]");
        }
        builder.append(":").append(source);
        return builder.toString();
    }
}
