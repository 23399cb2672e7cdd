/*
 * Enumerates kinds of cached data, each pairing a numeric code string with a description.
 */
package com.allelor.framework.utils.data.cache1;

/**
 * 缓存数据的类型
 *
 */
public enum CacheDataType {
    DATA_OBJECT("1","对象类型"),
    DATA_JSON("2","json类型"),
    DATA_HTML("3","html类型"),
    DATA_STR("4","str类型"),
    DATA_XML("5","xml类型"),
    DATA_FILE_PATH("6","文件保存");

    private String code = "";
    private String des = "";
    CacheDataType(String code,String des){
        this.code = code;
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public static CacheDataType getType(String code) {
        // A code maps to a position by subtracting one, so "3" gives index 2, which is DATA_HTML.
        // A non-numeric code throws NumberFormatException, and a code outside 1–6 throws
        // ArrayIndexOutOfBoundsException. The setters do not affect this lookup.
        int c = Integer.parseInt(code) - 1;
        CacheDataType[] cdtArray = {
                DATA_OBJECT,
                DATA_JSON,
                DATA_HTML,
                DATA_STR,
                DATA_XML,
                DATA_FILE_PATH,
        };
        return cdtArray[c];
    }
}
