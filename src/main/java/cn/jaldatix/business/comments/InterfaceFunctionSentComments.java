/*
 * Callbacks that open the comment dialog, for a new comment or a reply.
 */
package cn.jaldatix.business.comments;

import android.view.View;

public interface InterfaceFunctionSentComments {
	public void clearReplyTo(View v);

	public void displyReplyTo(Long rid, Long pid, String name, String ctype);
}
