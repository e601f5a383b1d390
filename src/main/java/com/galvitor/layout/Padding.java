package com.galvitor.layout;

import java.io.Serializable;

/**
 * Content padding in pixels. Serializable because the layout stores the ObservableParam holding it
 * in the fragment's argument Bundle.
 */
public class Padding implements Serializable {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
