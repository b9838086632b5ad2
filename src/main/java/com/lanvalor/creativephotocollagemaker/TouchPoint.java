package com.lanvalor.creativephotocollagemaker;

/**
 * A point or vector in view pixels (x to the right, y down), as MultiTouchTracker hands them out.
 */
public class TouchPoint {
    private float x;
    private float y;

    /**
     * Starts at (0, 0).
     */
    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Changes this point in place.
     */
    public void add(TouchPoint other) {
        x += other.x;
        y += other.y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * Signed angle in radians (-pi to pi) that turns vector a onto vector b. Positive turns from the
     * x axis towards the y axis, which on screen (y down) is clockwise, the sense of
     * Matrix.postRotate: so rotation -= angleBetween(current, start) turns an image with the fingers.
     */
    public static float angleBetween(TouchPoint a, TouchPoint b) {
        // atan2 of the cross and dot products: a=(1,0), b=(0,1) gives pi/2. A zero vector gives 0.
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
