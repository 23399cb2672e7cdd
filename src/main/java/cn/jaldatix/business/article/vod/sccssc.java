/*
 * Declares an empty public class with no fields or methods.
 */
package cn.jaldatix.business.article.vod;

public class sccssc {
}
