/*
 * Holds a tag's text and an enabled flag, which stays false until setEnabled is called.
 */
package com.draratro.csx.sagent.core.common.recipe_manager;

/**
 * タグを処理するためのクラス．
 */
public class RecipeManagerTag {
    
    private String  text;
    private boolean enabled;
    
    /**
     * タグを作成する
     * 
     * @param text タグの文字列
     */
    public RecipeManagerTag(String text) {
        // The text is stored as given, without checks.
        this.text = text;
    }
    
    public String getText() {
        return this.text;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean getEnabled() {
        return this.enabled;
    }
}
