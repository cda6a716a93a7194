/*
 * Stand-in for LowPoly (com.uniquestudio.lowpoly, a native library that is not served): makes a
 * low-poly picture of its input in Java. The picture is cut into a grid of cells whose inner
 * corners are moved by a fixed pseudo-random offset; each cell is split into two triangles and each
 * triangle is filled with the mean colour of the input pixels it covers.
 */
package com.uniquestudio.lowpoly;

import android.graphics.Bitmap;

import java.util.Random;

public final class LowPoly {
    private LowPoly() {
    }

    /** The second argument is the size of the grid's cells in pixels; null for a null input. */
    public static Bitmap generate(Bitmap input, int cellSize) {
        if (input == null) {
            return null;
        }
        int width = input.getWidth();
        int height = input.getHeight();
        int[] source = new int[width * height];
        input.getPixels(source, 0, width, 0, 0, width, height);
        int[] target = source.clone();
        int columns = Math.max(1, width / Math.max(1, cellSize));
        int rows = Math.max(1, height / Math.max(1, cellSize));
        float[] xs = new float[(columns + 1) * (rows + 1)];
        float[] ys = new float[xs.length];
        Random random = new Random(width * 31L + height);
        for (int row = 0; row <= rows; row++) {
            for (int column = 0; column <= columns; column++) {
                int index = row * (columns + 1) + column;
                xs[index] = column * (float) width / columns;
                ys[index] = row * (float) height / rows;
                if (column > 0 && column < columns) {
                    xs[index] += (random.nextFloat() - 0.5f) * 0.8f * width / columns;
                }
                if (row > 0 && row < rows) {
                    ys[index] += (random.nextFloat() - 0.5f) * 0.8f * height / rows;
                }
            }
        }
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int topLeft = row * (columns + 1) + column;
                int topRight = topLeft + 1;
                int bottomLeft = topLeft + columns + 1;
                int bottomRight = bottomLeft + 1;
                fill(source, target, width, height, xs, ys, topLeft, topRight, bottomRight);
                fill(source, target, width, height, xs, ys, topLeft, bottomRight, bottomLeft);
            }
        }
        return Bitmap.createBitmap(target, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Fills the triangle a-b-c of target with the mean colour of source under it. */
    private static void fill(int[] source, int[] target, int width, int height, float[] xs, float[] ys, int a, int b, int c) {
        int left = Math.max(0, (int) Math.floor(Math.min(xs[a], Math.min(xs[b], xs[c]))));
        int right = Math.min(width - 1, (int) Math.ceil(Math.max(xs[a], Math.max(xs[b], xs[c]))));
        int top = Math.max(0, (int) Math.floor(Math.min(ys[a], Math.min(ys[b], ys[c]))));
        int bottom = Math.min(height - 1, (int) Math.ceil(Math.max(ys[a], Math.max(ys[b], ys[c]))));
        long alpha = 0, red = 0, green = 0, blue = 0, count = 0;
        for (int pass = 0; pass < 2; pass++) {
            int colour = count == 0 ? 0 : (int) (alpha / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    if (!inside(x + 0.5f, y + 0.5f, xs[a], ys[a], xs[b], ys[b], xs[c], ys[c])) {
                        continue;
                    }
                    int pixel = source[y * width + x];
                    if (pass == 0) {
                        alpha += pixel >>> 24;
                        red += (pixel >> 16) & 0xff;
                        green += (pixel >> 8) & 0xff;
                        blue += pixel & 0xff;
                        count++;
                    } else {
                        target[y * width + x] = colour;
                    }
                }
            }
            if (count == 0) {
                return;
            }
        }
    }

    private static boolean inside(float x, float y, float ax, float ay, float bx, float by, float cx, float cy) {
        float first = (bx - ax) * (y - ay) - (by - ay) * (x - ax);
        float second = (cx - bx) * (y - by) - (cy - by) * (x - bx);
        float third = (ax - cx) * (y - cy) - (ay - cy) * (x - cx);
        return (first >= 0 && second >= 0 && third >= 0) || (first <= 0 && second <= 0 && third <= 0);
    }
}
