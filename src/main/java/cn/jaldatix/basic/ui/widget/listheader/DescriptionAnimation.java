/*
 * Implements SliderLayout's page-change callbacks by finding the description strip through
 * TextSliderView's tag. The leaving page and the newly selected page both have their strip hidden
 * while scrolling. Once the pager settles, the incoming page's strip is shown and slid up into
 * place.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import android.view.View;

/**
 * 轮播描述条动画：离开的页隐藏描述条，新页停稳后描述条从底部滑上来。
 */
public class DescriptionAnimation implements SliderLayout.BaseAnimationInterface {

	private static final long DURATION = 400;

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
		hide(current);
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		hide(next);
	}

	@Override
	public void onCurrentItemDisappear(View view) {
	}

	@Override
	public void onNextItemAppear(View view) {
		View desc = findDescription(view);
		// The visibility check stops the slide-in from replaying on a page whose strip was never
		// hidden.
		if (desc != null && desc.getVisibility() != View.VISIBLE) {
			desc.setVisibility(View.VISIBLE);
			// The strip starts one strip-height below its resting place, so animating translationY
			// to 0 reads as sliding up.
			desc.setTranslationY(desc.getHeight());
			desc.animate().translationY(0).setDuration(DURATION).start();
		}
	}

	private static void hide(View view) {
		View desc = findDescription(view);
		if (desc != null) {
			// Cancels a running slide-in so that it cannot finish over a hidden strip.
			desc.animate().cancel();
			desc.setVisibility(View.INVISIBLE);
		}
	}

	private static View findDescription(View view) {
		// Returns null for a null view or for a page without the tag; every caller then does
		// nothing.
		return view == null ? null : view.findViewWithTag(TextSliderView.DESCRIPTION_LAYOUT_TAG);
	}
}
