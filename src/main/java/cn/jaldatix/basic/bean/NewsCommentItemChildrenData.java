/*
 * A deprecated, empty subclass that adds nothing to ArticleCommentItemData.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

@Deprecated
public class NewsCommentItemChildrenData extends ArticleCommentItemData
		implements Serializable {

}
