/*
 * Maps each spoken keyword category to the fixed Japanese phrase that identifies it, exposed
 * through the SentenceProvider contract so callers can read any constant's phrase through that
 * interface.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/**
 * Every constant carries exactly one phrase, passed to the constructor at declaration and returned
 * unchanged by getSentence.
 */
public enum OoykmegumiKeySentenceUtterance implements SentenceProvider {
    MEGUMI("加藤恵"),
    A_HAPPY_NEW_YEAR("あけましておめでとう"),
    BUY_CLOTHES("服を買ってあげる"),
    CHANGE_CLOTHES("着替えて"),
    CHANGE_SETTING("設定変更"),
    COLD("寒いね"),
    CONFIRM_ALARM("設定確認"),
    DANCE("踊って"),
    FORGET_ANYTHING("忘れ物"),
    FORTUNE_TELLING("占い"),
    GARBAGE("ごみ"),
    GOOD_EVENING("こんばんは"),
    GOOD_MORNING("おはよう"),
    GOOD_NIGHT("おやすみ"),
    HELLO("ハロー"),
    HELP("ヘルプ"),
    HOT("暑いね"),
    HOW_OLD("何歳"),
    I_AM_GOING("いってきます"),
    I_AM_HOME("ただいま"),
    KONNICHIHA("こんにちは"),
    MARRY_ME("結婚しよう"),
    MERRY_CHRISTMAS("メリークリスマス"),
    NOT_SET_TOMORROW("明日はいいや"),
    LIGHT_SEXY("脱いで"),
    SELF_INTRODUCE("名前"),
    SING("歌って"),
    SLEEPING("寝てた"),
    SORRY("ごめん"),
    STAY_WITH_YOU_TONIGHT("今夜はいっしょにいたい"),
    TALK_TO_ME("お話して"),
    AIZUTI("あいづち"),
    BATH("風呂"),
    MEGUMI_BIRTHDAY("加藤恵誕生日"),
    BYEBYE("バイバイ"),
    CANCEL("キャンセル"),
    COMFORT("慰める"),
    DO_NOT_UNDERSTAND("わからない"),
    DO_YOUR_BEST("がんばれ"),
    FOOL_SENTENCE("侮蔑"),
    YOROSHIKU("よろしく"),
    POSITIVE_TALK("ポジティブ"),
    NEUTRAL_TALK("ニュートラル"),
    NEGATIVE_TALK("ネガティブ"),
    HIMA("暇"),
    SENSITIVE_QUESTION("敏感な質問"),
    HOW_ARE_YOU("元気ですか"),
    HEAVY_SEXY("強アダルト"),
    HUNGRY("おなかすいた"),
    LIKE("好き"),
    LOCATION("今いる場所"),
    LOVE("愛してる"),
    META("メタ"),
    NO_FUNCTION("機能なし"),
    PLAY("遊ぼう"),
    PRAISE_MEGUMI("加藤恵ほめる"),
    SAY_AGAIN("もう一回"),
    I_AM_SICK("気分が悪い"),
    SMILE("笑って"),
    TAKE_CARE("気をつけて"),
    THANK_YOU("ありがとう"),
    I_AM_TIRED("疲れた"),
    TODAYS_EVENT("今日は何の日"),
    USER_BIRTHDAY("私の誕生日"),
    UNDERSTAND("了解"),
    CALL_USER_NAME("名前を呼んで"),
    UNINSTALL("アンインストール"),
    WAIT("ちょっと待って"),
    WHAT_ARE_YOU_DOING("何してるの"),
    WEATHER_TODAY("今日の天気"),
    WEATHER_TOMORROW("明日の天気"),
    SLEEPLESS("眠れない"),
    ANSWER_QUESTION("お題回答"),
    I_AM_FEARED("こわい"),
    COMPLIMENT_CLOTHS("似合うね"),
    CHARGING("課金"),
    GAME_ITEM("ゲームアイテム"),
    ITEM_CAKE("アイテムケーキ"),
    ITEM_ENERGYDRINK("アイテム栄養ドリンク"),
    ITEM_DRINKBAR("アイテムドリンクバー"),
    ITEM_KUSOGE("アイテムクソゲー"),
    IPHONE("アイフォン"),
    MOOD("機嫌"),
    /**
     * The lone semicolon below ends the constant list, which a Java enum needs before it can
     * declare fields and a constructor.
     */
    SAEKANO("冴えカノ")
    
    ;

    /**
     * Set once per constant in the constructor and never reassigned afterwards.
     */
    private String mSentence;

    /**
     * Enum constructors may only be called by the constant declarations above, so the phrase set
     * is fixed at compile time.
     */
    private OoykmegumiKeySentenceUtterance(String pSentence) {
        mSentence = pSentence;
    }

    /**
     * Returns the stored phrase as is.
     */
    @Override
    public String getSentence() {
        return mSentence;
    }
}
