/*
 * Checks that Function_Ani.start loads the given anim resource, returns it, makes the passed view
 * visible and sets the animation on that view.
 */
package com.allelor.android.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.allelor.R;

@RunWith(RobolectricTestRunner.class)
public class Function_AniTest {

    /** The wait icon's rotation is loaded from the app's own anim resource and shown on the view. */
    @Test
    public void startShowsTheViewAndRunsTheRotationResource() {
        Context context = RuntimeEnvironment.getApplication();
        View circle = new View(context);
        // Starting invisible lets the visibility check show that start itself makes the view
        // visible.
        circle.setVisibility(View.INVISIBLE);

        Animation a = Function_Ani.start(context, circle, R.anim.my_rotate_action);

        assertTrue(a instanceof RotateAnimation);
        assertEquals(1000, a.getDuration());
        assertEquals(View.VISIBLE, circle.getVisibility());
        // assertSame shows the view holds the very animation returned, not a second load of the
        // resource.
        assertSame(a, circle.getAnimation());
    }
}
