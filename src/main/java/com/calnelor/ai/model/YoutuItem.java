package com.calnelor.ai.model;

import java.util.List;

/**
 * One recognized item with its text, confidence, coordinates and word list. Any field not set
 * stays null, or 0 for itemconf.
 */
public class YoutuItem {

    private String candword;
    /**
     * Stored as a float, but getItemconf widens it to double, so callers see float precision in a
     * double.
     */
    private float itemconf;
    private String itemstring;

    private YoutuItemCoord itemCoord;

    private List<YoutuWord> words;
    /**
     * Typed as Object, so this class puts no constraint on the coordinate shape; callers must
     * check the runtime type before using it.
     */
    private Object coords;
    private YoutuParag parag;

    /**
     * 获取
     * @return candword
     */
    public String getCandword() {
        return candword;
    }

    /**
     * 设置
     * @param candword
     */
    public void setCandword(String candword) {
        this.candword = candword;
    }

    /**
     * 获取
     * @return itemconf
     */
    public double getItemconf() {
        return itemconf;
    }

    /**
     * 设置
     * @param itemconf
     */
    public void setItemconf(float itemconf) {
        this.itemconf = itemconf;
    }

    /**
     * 获取
     * @return itemstring
     */
    public String getItemstring() {
        return itemstring;
    }

    /**
     * 设置
     * @param itemstring
     */
    public void setItemstring(String itemstring) {
        this.itemstring = itemstring;
    }

    /**
     * 获取
     * @return itemCoord
     */
    public YoutuItemCoord getItemCoord() {
        return itemCoord;
    }

    /**
     * 设置
     * @param itemCoord
     */
    public void setItemCoord(YoutuItemCoord itemCoord) {
        this.itemCoord = itemCoord;
    }

    /**
     * 获取
     * @return words
     */
    public List<YoutuWord> getWords() {
        return words;
    }

    /**
     * 设置
     * @param words
     */
    public void setWords(List<YoutuWord> words) {
        this.words = words;
    }

    /**
     * 获取
     * @return coords
     */
    public Object getCoords() {
        return coords;
    }

    /**
     * 设置
     * @param coords
     */
    public void setCoords(Object coords) {
        this.coords = coords;
    }

    /**
     * 获取
     * @return parag
     */
    public YoutuParag getParag() {
        return parag;
    }

    /**
     * 设置
     * @param parag
     */
    public void setParag(YoutuParag parag) {
        this.parag = parag;
    }
}
