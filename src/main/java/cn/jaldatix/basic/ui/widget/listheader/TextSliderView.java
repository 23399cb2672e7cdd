/*
 * Builds the page in code on each getView call: a FrameLayout holding a full-size centre-cropped
 * image. Over its bottom sits a padded, dark translucent strip with a white description on one
 * line, ending in an ellipsis. The strip carries DESCRIPTION_LAYOUT_TAG so DescriptionAnimation
 * can find it. bindEventAndShow attaches the click and starts the image load.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片铺满、底部半透明条上显示一行标题的轮播页。
 */
public class TextSliderView extends BaseSliderView {

	/** 底部描述条的 tag，DescriptionAnimation 据此找到它 */
	public static final String DESCRIPTION_LAYOUT_TAG = "description_layout";

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		float density = mContext.getResources().getDisplayMetrics().density;
		FrameLayout root = new FrameLayout(mContext);

		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout descLayout = new LinearLayout(mContext);
		descLayout.setTag(DESCRIPTION_LAYOUT_TAG);
		descLayout.setBackgroundColor(0x77000000);
		// 10 dp horizontal and 5 dp vertical padding, truncated to whole pixels; at density 3 that
		// is 30 and 15.
		int pad = (int) (10 * density);
		descLayout.setPadding(pad, pad / 2, pad, pad / 2);
		TextView desc = new TextView(mContext);
		// A null description leaves the strip empty but still shown.
		desc.setText(getDescription());
		desc.setTextColor(0xffffffff);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		desc.setSingleLine(true);
		desc.setEllipsize(TextUtils.TruncateAt.END);
		descLayout.addView(desc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(descLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// The click listener goes on the root, so a tap anywhere on the page, strip included,
		// reports this slider.
		bindEventAndShow(root, image);
		return root;
	}
}
