/*
 * Declares sharing calls: two shareMsgBySDK overloads that take content, image, link and site
 * fields, plus setShareParams, which takes any argument list.
 */
package cn.jaldatix.business.article;

public interface IActivityWithShareSDK
{
	public void shareMsgBySDK(String sharecontent, String imgUrl, String Title, String TitleUrl, String siteName);

	public void shareMsgBySDK(String content, String imagePath, String imageUrl, String url, String site,
			String siteUrl, String venueName, String musicUrl, String comment);

	public void setShareParams(Object... params);
}
