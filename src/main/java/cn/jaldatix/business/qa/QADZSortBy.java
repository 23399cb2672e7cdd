/*
 * Sort orders for QA lists, each carrying the lowercase key that getDes returns.
 */
package cn.jaldatix.business.qa;

public enum QADZSortBy {
    NEW("new"),
    HOT("hot");

    private String s = "";
    private QADZSortBy(String des){
        s = des;
    }

    public String getDes(){
        return s;
    }
}
