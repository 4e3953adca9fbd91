package com.maris.awt;

import java.awt.Canvas;
import java.awt.Event;

/*
** Generic button: keeps the mouse state, posts an action event on a click
*/
public class zGenericButton extends Canvas {

    protected final static int NORMAL = 0;
    protected final static int OVER = 1;
    protected final static int PRESSED = 2;

    protected int m_state = NORMAL;		// mouse state

    protected void setState(int state) {
        // Repaints only on a real change, so repeated enter or down events don't redraw.
        if (m_state != state) {
            m_state = state;
            repaint();
        }
    }

    /*
    ** Called on a click: posts the action event to the parent
    */
    protected void clicked() {
        // The event goes to this component first. In the AWT 1.0 event model an unhandled event is
        // passed up to the parent.
        postEvent(new Event(this, Event.ACTION_EVENT, this));
    }

    /*
    ** Standard routines
    */
    public boolean mouseEnter(Event evt, int x, int y) {
        setState(OVER);
        return true;
    }

    public boolean mouseExit(Event evt, int x, int y) {
        setState(NORMAL);
        return true;
    }

    public boolean mouseDown(Event evt, int x, int y) {
        setState(PRESSED);
        return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
        // Must read m_state before setState overwrites it. A click needs the press to have started
        // here and the release to be inside.
        boolean click = (m_state == PRESSED) && inside(x, y);
        setState(inside(x, y) ? OVER : NORMAL);
        if (click)
            clicked();
        return true;
    }
}
