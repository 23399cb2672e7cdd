// Stand-in for me.kaede.tagview.Tag (android-tagview library): one tag's text and look, as TagView draws it.
package me.kaede.tagview;

public class Tag {
	public String text;
	public int tagTextColor = 0xFFFFFFFF;
	/** sp */
	public float tagTextSize = 14f;
	public int layoutColor = 0xFFAED581;
	public int layoutColorPress = 0xFF88363C;
	/** dp */
	public float radius = 5f;
	/** dp */
	public float layoutBorderSize = 0f;
	public int layoutBorderColor = 0xFFFFFFFF;
	public boolean isDeletable = false;

	public Tag(String text) {
		this.text = text;
	}
}
