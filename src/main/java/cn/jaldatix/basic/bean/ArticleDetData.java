package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 文章与电视普通信息
 * **/
public class ArticleDetData extends ArticleBaseData  implements Serializable{
}
