/*
 * Describes one part replacement: the old and new part numbers with Chinese and English names, and
 * the quantity, reason, type and time of the change. Every field is a String with a plain getter
 * and setter and no checks. The class does not implement Serializable, so it cannot be passed
 * where a Serializable is required.
 */
package com.telvatia.android.model;

public class PartReplaceBean {
    private String id;
    /**
     * Fields prefixed o describe the part before replacement and fields prefixed n describe the
     * part after it, so keep the two groups in step when adding attributes.
     */
    private String opartno; //	替换前配件号	String
    private String opartname;//替换前配件名称(中文)	String
    private String opartename;//替换前配件名称(英文)	String
    private String npartno;//	替换后配件号	String
    private String npartname;//替换后配件名称(中文)	String
    private String npartename; //替换后配件名称(英文)	String
    /**
     * The quantity is stored as text, so numeric use needs parsing, and a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String quan;//数量	String
    private String partre;//更换原因	String
    private String parttp;//更换类型	String
    private String ctime;//旧配件更换时间	String

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpartno() {
        return opartno;
    }

    public void setOpartno(String opartno) {
        this.opartno = opartno;
    }

    public String getOpartname() {
        return opartname;
    }

    public void setOpartname(String opartname) {
        this.opartname = opartname;
    }

    public String getOpartename() {
        return opartename;
    }

    public void setOpartename(String opartename) {
        this.opartename = opartename;
    }

    public String getNpartno() {
        return npartno;
    }

    public void setNpartno(String npartno) {
        this.npartno = npartno;
    }

    public String getNpartname() {
        return npartname;
    }

    public void setNpartname(String npartname) {
        this.npartname = npartname;
    }

    public String getNpartename() {
        return npartename;
    }

    public void setNpartename(String npartename) {
        this.npartename = npartename;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getPartre() {
        return partre;
    }

    public void setPartre(String partre) {
        this.partre = partre;
    }

    public String getParttp() {
        return parttp;
    }

    public void setParttp(String parttp) {
        this.parttp = parttp;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
