/*
 * Copies the fields shared by a list article record into a detail record, one field at a time. It
 * also has two helpers that turn a field name into the name of its bean setter or getter.
 */
package cn.jaldatix.basic.bean;

/**
 * 外部成两对象的转换
 * **/
public class AB2AD {

	/**
	 * Copies these fields: title, type, id, source, author, comment flag and count, publish date,
	 * description, like count and text, and the vote and favourite flags. Url, thumbnails,
	 * content, tag and colour fields keep the detail object's defaults. A null ab throws
	 * NullPointerException at the first getter.
	 */
	public static ArticleDetData Trans(ArticleBaseData ab) {
		ArticleDetData data = new ArticleDetData();
		ArticleDetData nd = new ArticleDetData();
		nd.setTitle(ab.getTitle());
		nd.setCtype(ab.getCtype());
		long id = ab.getId();
		nd.setId(id);
		
		nd.setSource(ab.getSource());
		nd.setAuthor(ab.getAuthor());
		nd.setAllow_comment(ab.isAllow_comment());
		nd.setPub_date(ab.getPub_date());
		nd.setDescription(ab.getDescription());
		nd.setComments_count(ab.getComments_count());
		
		nd.setUp_s(ab.getUp_s());
		nd.setUp(ab.getUp());
		nd.setVoted(ab.isVoted());
		nd.setIs_favorited(ab.isIs_favorited());
		return nd;
	}
	
	/**
	 * Prefixes "set" and upper-cases the first character, so "pub_date" gives "setPub_date". Null
	 * or empty input returns null instead of failing in substring.
	 */
	private static String pareSetName(String fldname) {
		if (fldname == null || "".equals(fldname)) {
			return null;
		}
		String pro = "set";
		String Letter = fldname.substring(0, 1).toUpperCase();
		String rest = fldname.substring(1);
		fldname = pro + Letter + rest;
		return fldname;
	}

	/**
	 * Same as pareSetName with the "get" prefix, so "title" gives "getTitle". Null or empty input
	 * returns null.
	 */
	private static String pareGetName(String fldname) {
		if (fldname == null || "".equals(fldname)) {
			return null;
		}
		String pro = "get";
		String Letter = fldname.substring(0, 1).toUpperCase();
		String rest = fldname.substring(1);
		fldname = pro + Letter + rest;
		return fldname;
	}
}
