// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (share SDK's one-key share UI, with the app's additions
// object_id / ctype / share-for-score): no share platform is reachable, so show() reports the share it was
// given (log and Toast) and then, when a score UI is set, claims the share score through the app's
// CS_ShareForScorePresneter, whose result reaches that UI.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jaldatix.business.user.presenter.CS_ShareForScorePresneter;
import cn.jaldatix.business.user.uishow.IActionForScoreUIShow;

public class OnekeyShare {

	private long object_id = -1;
	private String ctype;
	private IActionForScoreUIShow shareForScoreUI;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private String title, titleUrl, text, imagePath, url, comment, site, siteUrl;

	public void setObject_id(long object_id) {
		this.object_id = object_id;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public void setShareForScoreUI(IActionForScoreUIShow shareForScoreUI) {
		this.shareForScoreUI = shareForScoreUI;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share: title=" + title + " titleUrl=" + titleUrl + " text=" + text + " url=" + url
				+ " image=" + imagePath + " comment=" + comment + " site=" + site + " siteUrl=" + siteUrl
				+ " object_id=" + object_id + " ctype=" + ctype + " dialogMode=" + dialogMode + " ssoDisabled="
				+ ssoDisabled);
		Toast.makeText(context, "已分享：" + title, Toast.LENGTH_SHORT).show();
		if (shareForScoreUI != null)
			new CS_ShareForScorePresneter(context.getApplicationContext(), shareForScoreUI).shareForeScore(object_id,
					ctype, false);
	}
}
