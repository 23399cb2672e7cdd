package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 新闻列表栏目
 * **/
public class NewsColumn extends BaseColumn implements Serializable {
	 
}
