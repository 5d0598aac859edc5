/*
 * Holds one entry of name, image URL, link, id, display index and type code as Strings, with plain
 * accessors that store and return values unchanged; each stays null until set.
 */
package com.telnonor.unicom.vo.service;

/**
 * 限量机型Vo
 */
public class DataVo{

    private String NAME;
    private String IMG_URL;
    private String LINK;
    private String ID;
    /**
     * SHOW_INDEX is text, so ordering by string comparison puts "10" before "2".
     */
    private String SHOW_INDEX;
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getIMG_URL() {
        return IMG_URL;
    }

    public void setIMG_URL(String IMG_URL) {
        this.IMG_URL = IMG_URL;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSHOW_INDEX() {
        return SHOW_INDEX;
    }

    public void setSHOW_INDEX(String SHOW_INDEX) {
        this.SHOW_INDEX = SHOW_INDEX;
    }

    public String getTYPE_CODE() {
        return TYPE_CODE;
    }

    public void setTYPE_CODE(String TYPE_CODE) {
        this.TYPE_CODE = TYPE_CODE;
    }

    private String TYPE_CODE;
}
