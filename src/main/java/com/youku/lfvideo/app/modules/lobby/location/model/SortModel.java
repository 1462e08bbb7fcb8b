package com.youku.lfvideo.app.modules.lobby.location.model;

/**
 * A city of the city list: its name, its code and the index letter of its pinyin ("#" when not A-Z).
 */
public class SortModel {
    private String name;
    private int code;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
