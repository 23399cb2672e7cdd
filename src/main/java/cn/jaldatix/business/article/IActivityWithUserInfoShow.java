package cn.jaldatix.business.article;

/**
 * Implemented by activities that show the current user's avatar and nickname.
 */
public interface IActivityWithUserInfoShow
{
	/**
	 * 设置当前用户的头像
	 * 
	 * @param imgUrl
	 */
	public void setUserAvatar(String imgUrl);

	/**
	 * 设置当前用户的昵称
	 * 
	 * @param nachName
	 */
	public void setUserNick(String nachName);
}
