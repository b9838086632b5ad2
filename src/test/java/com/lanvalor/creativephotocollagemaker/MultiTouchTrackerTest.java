package com.lanvalor.creativephotocollagemaker;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchTrackerTest {

    /**
     * The tracker follows pointers by id through a gesture: the start point is the pointer's place
     * at the previous event, so move delta and start vector give only the change since then; a
     * pointer beyond maxPointers is ignored, a lifted one drops out and the others keep their
     * order; up and cancel end the gesture. A turn of the fingers from the x towards the y axis
     * (clockwise on screen) has a positive angle.
     */
    @Test
    public void followsPointersThroughAGesture() {
        // Tracks at most 2 pointers.
        MultiTouchTracker tracker = new MultiTouchTracker(2);
        tracker.update(event(MotionEvent.ACTION_DOWN, 10, 10));
        assertPoint(0, 0, tracker.getMoveDelta(0));
        tracker.update(event(MotionEvent.ACTION_MOVE, 15, 20));
        // Start becomes (15,20), the place at the previous event, so the delta is (5,0), not
        // (10,10) from the down.
        tracker.update(event(MotionEvent.ACTION_MOVE, 20, 20));
        assertEquals(1, tracker.getPointerCount());
        assertPoint(15, 20, tracker.getStartPoint(0));
        assertPoint(5, 0, tracker.getMoveDelta(0));

        // Bits 8 and up of the action give the index of the pointer going down.
        tracker.update(event(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 20, 20, 50, 20));
        // The third pointer exceeds maxPointers and is not counted.
        tracker.update(event(MotionEvent.ACTION_POINTER_DOWN | 2 << 8, 20, 20, 50, 20, 90, 90));
        assertEquals(2, tracker.getPointerCount());
        // Pointer 1 goes from (50,20) to (20,50): the vector from pointer 0 turns from (30,0) to
        // (0,30), a quarter turn with y growing downward.
        tracker.update(event(MotionEvent.ACTION_MOVE, 20, 20, 20, 50, 90, 90));
        TouchPoint start = tracker.getStartVector(0, 1);
        TouchPoint now = tracker.getVector(0, 1);
        assertPoint(30, 0, start);
        assertPoint(0, 30, now);
        assertEquals(30, now.getLength(), 1e-4);
        assertEquals(Math.PI / 2, TouchPoint.angleBetween(start, now), 1e-4);
        assertEquals(-Math.PI / 2, TouchPoint.angleBetween(now, start), 1e-4);

        // Lifting the ignored pointer leaves the count alone.
        tracker.update(event(MotionEvent.ACTION_POINTER_UP | 2 << 8, 20, 20, 20, 50, 90, 90));
        assertEquals(2, tracker.getPointerCount());
        // Index 0 lifts; pointer id 1 becomes index 0 in the tracker.
        tracker.update(event(MotionEvent.ACTION_POINTER_UP, 20, 20, 20, 50));
        assertEquals(1, tracker.getPointerCount());
        // The event still carries id 0 at (0,0); the tracker ignores it and follows id 1 from
        // (20,50) to (25,50).
        tracker.update(event(MotionEvent.ACTION_MOVE, 0, 0, 25, 50));
        assertPoint(25, 50, tracker.getCurrentPoint(0));
        assertPoint(5, 0, tracker.getMoveDelta(0));
        tracker.update(event(MotionEvent.ACTION_CANCEL, 0, 0, 25, 50));
        assertEquals(0, tracker.getPointerCount());
        // A gesture after cancel starts with no carried-over delta.
        tracker.update(event(MotionEvent.ACTION_DOWN, 7, 7));
        assertEquals(1, tracker.getPointerCount());
        assertPoint(0, 0, tracker.getMoveDelta(0));
        tracker.update(event(MotionEvent.ACTION_UP, 7, 7));
        assertEquals(0, tracker.getPointerCount());
    }

    private static void assertPoint(float x, float y, TouchPoint point) {
        assertEquals(x, point.getX(), 1e-4);
        assertEquals(y, point.getY(), 1e-4);
    }

    /** An event whose pointer i (id i) is at xy[2i], xy[2i+1]; EditorActivityTest uses it too. */
    static MotionEvent event(int action, float... xy) {
        // A trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Id equals index, so a lifted pointer must still be listed to keep later ids in
            // place.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
