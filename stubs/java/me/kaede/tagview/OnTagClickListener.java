// Stand-in for me.kaede.tagview.OnTagClickListener (android-tagview library): tap callback of TagView.
package me.kaede.tagview;

public interface OnTagClickListener {
	/** @param position index of the tapped tag in the order it was added */
	void onTagClick(Tag tag, int position);
}
