/*
 * Blurs a Bitmap with a separable box blur run three times, each round one horizontal and one
 * vertical pass over an int pixel array. doBlur chooses the bitmap to work on, copies its pixels
 * out, alternates two buffers through boxBlur and writes the result back. boxBlur handles rows or
 * columns depending on its step arguments, and clamp repeats the edge pixels.
 */
package cn.jaldatix.business.article.vod.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：三次盒式模糊（横向、纵向各一次为一轮），效果接近高斯模糊。
 */
public class BlurUtil {

    private static final int PASSES = 3;

    /**
     * @param sentBitmap       原图
     * @param radius           模糊半径（像素），小于1时不模糊
     * @param canReuseInBitmap true 时直接在原图上处理（原图须可修改），否则在副本上处理
     * @return 模糊后的图片
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            // getConfig can return null for some bitmaps; the copy then uses ARGB_8888.
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            // With a radius below 1, the result is the original bitmap or its unblurred copy,
            // depending on canReuseInBitmap.
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each round writes pixels into temp horizontally and temp back into pixels vertically, so
        // the final result always ends up in pixels.
        for (int i = 0; i < PASSES; i++) {
            // 横向：每行一条线；纵向：每列一条线
            boxBlur(pixels, temp, h, w, 1, w, radius);
            boxBlur(temp, pixels, w, h, w, 1, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 lines 条长度为 len 的像素线做滑动窗口平均，窗口宽 2*radius+1，越界处取边缘像素。
     *
     * @param step     线内相邻像素的下标间隔
     * @param lineStep 相邻两条线起点的下标间隔
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int len, int step, int lineStep, int radius) {
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, len) * step];
                // An unsigned shift is used for alpha, so the sign bit of an opaque pixel does not
                // make the sum negative.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel average is truncated by integer division; the next lines slide the
                // window by dropping its leftmost pixel and adding the one just past its right
                // end.
                dst[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int out = src[base + clamp(i - radius, len) * step];
                int in = src[base + clamp(i + radius + 1, len) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Out-of-range indices map to the first or last pixel of the line, so edge pixels are
        // counted as if repeated.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
