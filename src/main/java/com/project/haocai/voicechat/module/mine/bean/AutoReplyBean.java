/*
 * Pairs a keyword with a list of reply texts.
 */
package com.project.haocai.voicechat.module.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class AutoReplyBean {

    private String keyWords; //关键词
    /**
     * Starts as an empty list, so getTexts stays non-null unless setTexts(null) is called;
     * setTexts stores the given reference, not a copy.
     */
    private List<String> texts = new ArrayList<>();

    public String getKeyWords() {
        return keyWords;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
}
