package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 点播频道的当前节目
 */
public class VODCurrProgramData extends ArticleBaseData implements Serializable {
}
