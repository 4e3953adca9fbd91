/*
 * Exercises Slider and CheckButton without a window: an Owner panel collects the argument of every
 * action event that reaches it, and the tests count those events while driving the controls
 * through their mouse methods.
 */
package com.maris.awt;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ControlsTest {

    // records the arguments of the action events that reach it
    static class Owner extends Panel {
        List<Object> actions = new ArrayList<Object>();
        public boolean action(Event evt, Object o) {
            actions.add(o);
            return true;
        }
    }

    @Test
    public void sliderDragSnapsHoldsToTheEndsAndPostsOnePerChange() {
        Owner owner = new Owner();
        // 100 px over 8 steps, -4..4: one step is 12.5 px
        Slider slider = new Slider(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB), 0, 50, 100, 50, 8, -4.0, 4.0, owner);
        // Value 0 centres the 10 by 20 knob on (50,50), so it covers x 45 to 54 and y 40 to 59.
        slider.setAbsolutPosition(0);
        slider.show();
        slider.mouseDown(20, 50);               // off the knob: no drag
        slider.mouseDrag(100, 50);
        assertEquals(0.0, slider.getAbsolutPosition(), 0);
        slider.mouseDown(50, 50);
        // t = 66*100/10000 = 0.66, times 8 is 5.28, rounded to step 5: -4 + 8*5/8 = 1; the y
        // offset adds nothing because the track is level.
        slider.mouseDrag(66, 60);               // nearest step: 62.5
        assertEquals(1.0, slider.getAbsolutPosition(), 0);
        slider.mouseDrag(60, 50);               // same step: nothing posted
        slider.mouseDrag(500, 50);
        // t is clamped to 1, so any point past the end gives 4.
        assertEquals(4.0, slider.getAbsolutPosition(), 0);
        slider.mouseDrag(-500, 50);
        assertEquals(-4.0, slider.getAbsolutPosition(), 0);
        // Three changes were posted, to 1, 4 and -4; the drag to 60 stayed on step 5 and posted
        // nothing.
        assertEquals(3, owner.actions.size());
        assertSame(slider, owner.actions.get(0));
        slider.mouseMove(-500, 50);             // drag ended
        slider.mouseDrag(50, 50);
        assertEquals(-4.0, slider.getAbsolutPosition(), 0);
    }

    @Test
    public void checkButtonClickTogglesAndPosts() {
        Owner owner = new Owner();
        // Two 16 px columns and four 16 px rows; reshape makes the button one cell wide, so (40,5)
        // lies outside it.
        CheckButton check = new CheckButton(new BufferedImage(32, 64, BufferedImage.TYPE_INT_RGB));
        owner.add(check);
        check.reshape(0, 0, 16, 16);
        assertFalse(check.isCheck());
        // The mouse methods ignore the Event argument, so null is enough here.
        check.mouseDown(null, 5, 5);
        check.mouseUp(null, 5, 5);
        assertTrue(check.isCheck());
        assertEquals(1, owner.actions.size());
        assertSame(check, owner.actions.get(0));
        check.mouseDown(null, 5, 5);
        // mouseUp finds the point outside, drops the state to normal and skips clicked, so there
        // is no toggle and no event.
        check.mouseUp(null, 40, 5);             // released outside: no click
        assertTrue(check.isCheck());
        assertEquals(1, owner.actions.size());
    }
}
