package com.lanvalor.creativephotocollagemaker;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers pointers, by pointer id, through the MotionEvents of a gesture, in
 * the order they went down. For each it keeps the current point and the "start" point, which is
 * the pointer's place at the previous event, so callers that apply a move, scale or turn on every
 * event get only the change since the last one. A new pointer starts where it is (no jump).
 */
public class MultiTouchTracker {
    private final int[] ids;
    private final TouchPoint[] current;
    private final TouchPoint[] start;
    private int count;

    public MultiTouchTracker(int maxPointers) {
        ids = new int[maxPointers];
        current = new TouchPoint[maxPointers];
        start = new TouchPoint[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // DOWN starts from no pointers; UP and CANCEL end the gesture, so nothing is tracked
            // after them.
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            start[i] = current[i];
            int index = event.findPointerIndex(ids[i]);
            // A tracked pointer missing from this event keeps its point, so its delta is zero.
            if (index >= 0) {
                current[i] = new TouchPoint(event.getX(index), event.getY(index));
            }
        }
        int actionIndex = event.getActionIndex();
        int id = event.getPointerId(actionIndex);
        // Pointers beyond maxPointers are never tracked, even after others lift.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && count < ids.length) {
            ids[count] = id;
            current[count] = new TouchPoint(event.getX(actionIndex), event.getY(actionIndex));
            // Start equals current, so a new pointer's first delta is zero.
            start[count] = current[count];
            count++;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            for (int i = 0; i < count; i++) {
                if (ids[i] == id) {
                    // Later pointers shift down one slot and keep their down order: with three
                    // tracked and slot 0 lifting, slot 1 becomes slot 0. Indices held across
                    // events shift with them.
                    count--;
                    System.arraycopy(ids, i + 1, ids, i, count - i);
                    System.arraycopy(current, i + 1, current, i, count - i);
                    System.arraycopy(start, i + 1, start, i, count - i);
                    break;
                }
            }
        }
    }

    public int getPointerCount() {
        return count;
    }

    /**
     * i must be below getPointerCount; slots past it hold stale points.
     */
    public TouchPoint getCurrentPoint(int i) {
        return current[i];
    }

    public TouchPoint getStartPoint(int i) {
        return start[i];
    }

    /** Current minus start point of pointer i: its move since the previous event. */
    public TouchPoint getMoveDelta(int i) {
        return difference(start[i], current[i]);
    }

    /** The vector from pointer a to pointer b now. */
    public TouchPoint getVector(int a, int b) {
        return difference(current[a], current[b]);
    }

    /** The vector from pointer a to pointer b at the previous event. */
    public TouchPoint getStartVector(int a, int b) {
        return difference(start[a], start[b]);
    }

    private static TouchPoint difference(TouchPoint from, TouchPoint to) {
        return new TouchPoint(to.getX() - from.getX(), to.getY() - from.getY());
    }
}
