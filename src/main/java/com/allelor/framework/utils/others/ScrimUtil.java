package com.allelor.framework.utils.others;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * A collection of utilities to make it easier to render scrims on top of your UI. A scrim can be
 * thought of as a graduated spotlight used to cast a highlight beam into one part of the UI.
 *
 */
public class ScrimUtil {
    private ScrimUtil() {}

    /**
     * Creates a drawable that can be used as a scrim. This scrim will paint a gradient that has
     * numStops stops according to a cubic curve, i. e. it starts out more transparent
     * and then becomes more opaque as it nears the end. For example, if numStops were 3, and the
     * gravity were down, the opacities of the start, middle and end stops would be 0, 0.125 and 1,
     * respectively.
     *
     * @param gravity in which direction the gradient will be principally drawn
     * @return The new Drawable.
     */
    public static Drawable makeCubicGradientScrimDrawable(int baseColor, int numStops, int gravity) {
        // At least two stops are used, so numStops - 1 below is never zero.
        numStops = Math.max(numStops, 2);

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        final int[] stopColors = new int[numStops];

        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        int alpha = Color.alpha(baseColor);

        for (int i=0; i<numStops; i++) {
            // x runs evenly from 0 to 1 and opacity is x cubed. With 3 stops and base alpha 255,
            // the stop alphas are 0, 31 and 255.
            float x = i * 1f / (numStops - 1);
            float opacity = MathUtil.constrain(0, 1, (float) Math.pow(x, 3));
            // The base colour's own alpha is scaled, so a translucent base stays translucent even
            // at the last stop.
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        final float startX, startY, endX, endY;

        // Coordinates are fractions of the bounds. LEFT runs from the right edge to the left, so
        // the opaque end sits on the gravity side. With no horizontal gravity both x values are 0,
        // which gives a purely vertical gradient.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                startX = 1;
                endX = 0;
                break;
            case Gravity.RIGHT:
                startX = 0;
                endX = 1;
                break;
            default:
                startX = 0;
                endX = 0;
                break;
        }

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                startY = 1;
                endY = 0;
                break;
            case Gravity.BOTTOM:
                startY = 0;
                endY = 1;
                break;
            default:
                startY = 0;
                endY = 0;
                break;
        }

        // The gradient is rebuilt from the current width and height on each resize, because the
        // points are fractions of the size.
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * startX, height * startY,
                        width * endX, height * endY, stopColors, null, Shader.TileMode.CLAMP);
            }
        });
        return paintDrawable;
    }

}
