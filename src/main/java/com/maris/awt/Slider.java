package com.maris.awt;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/*
** Slider: a knob image moved along a track from (x1,y1), value min,
** to (x2,y2), value max, in 'steps' equal steps.
** Not a component: the owner draws it and hands it its mouse events.
*/
public class Slider {

    private Image m_knob = null;		// knob image
    private int m_x1, m_y1, m_x2, m_y2;	// track ends
    private int m_steps;				// number of steps
    private double m_min, m_max;		// values at the track ends
    private double m_value;				// current value
    private Component m_owner = null;	// receives the action events
    private boolean m_shown = false;	// drawn and active
    private boolean m_drag = false;		// knob is being dragged

    public Slider(Image knob, int x1, int y1, int x2, int y2, int steps, double min, double max, Component owner) {
        m_knob = knob;
        m_x1 = x1;
        m_y1 = y1;
        m_x2 = x2;
        m_y2 = y2;
        m_steps = steps;
        m_min = min;
        m_max = max;
        m_value = min;
        m_owner = owner;
    }

    /*
    ** Sets the value (kept within min..max), posts nothing
    */
    public void setAbsolutPosition(double value) {
        // The value is only clamped, not snapped to a step, so it may lie between the positions a
        // drag can reach.
        m_value = Math.max(m_min, Math.min(m_max, value));
    }

    public double getAbsolutPosition() {
        return m_value;
    }

    public void show() {
        m_shown = true;
    }

    public boolean isEnabled() {
        return m_shown;
    }

    /*
    ** Knob's top left corner: the knob is centred on the point of the current value
    */
    private int knobLeft() {
        // Maps the value linearly onto the track, then centres the knob. Example: track x 0..100,
        // range -4..4, value 1 gives round(100*5/8) = round(62.5) = 63, and a 10 px wide knob
        // gives 63 - 5 = 58.
        return m_x1 + (int)Math.round((m_x2 - m_x1) * (m_value - m_min) / (m_max - m_min)) - m_knob.getWidth(null) / 2;
    }

    private int knobTop() {
        return m_y1 + (int)Math.round((m_y2 - m_y1) * (m_value - m_min) / (m_max - m_min)) - m_knob.getHeight(null) / 2;
    }

    public void draw(Graphics g) {
        if (m_shown)
            g.drawImage(m_knob, knobLeft(), knobTop(), m_owner);
    }

    /*
    ** True if the point (owner's coordinates) is on the knob
    */
    public boolean inside(int x, int y) {
        int left = knobLeft();
        int top = knobTop();
        return (x >= left) && (x < left + m_knob.getWidth(null)) && (y >= top) && (y < top + m_knob.getHeight(null));
    }

    /*
    ** Mouse routines, handed on by the owner
    */
    public void mouseDown(int x, int y) {
        // Every press resets the flag. A drag starts only if the press hits the knob of a shown
        // slider.
        m_drag = m_shown && inside(x, y);
    }

    public void mouseDrag(int x, int y) {
        if (!m_drag)
            return;
        // mouse projected on the track, held to its ends, snapped to a step
        double dx = m_x2 - m_x1;
        double dy = m_y2 - m_y1;
        // Projects the mouse onto the track: t is 0 at (x1,y1) and 1 at (x2,y2). Distance from the
        // track is ignored. Example: track (0,50)..(100,50), 8 steps, -4..4, mouse (66,60) gives t
        // 0.66, then round(5.28) = 5 steps, so the value is 1.
        double t = ((x - m_x1) * dx + (y - m_y1) * dy) / (dx*dx + dy*dy);
        t = Math.max(0.0, Math.min(1.0, t));
        double value = m_min + (m_max - m_min) * Math.round(t * m_steps) / m_steps;
        // Posts only when the snapped value changes, so moving within one step posts nothing.
        if (value != m_value) {
            m_value = value;
            m_owner.postEvent(new Event(this, Event.ACTION_EVENT, this));
        }
    }

    public void mouseMove(int x, int y) {
        // A plain move means the button is up, so it ends any drag. Without it, the next drag
        // would still move the knob.
        m_drag = false;
    }
}
