package com.maris.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/*
** Drawing primitives
*/
public class Primitive {

    /*
    ** Draws an arrow from 'from' to 'to' with a filled head at 'to':
    ** head.width is its length along the line, head.height its reach to each side
    */
    public static void vectorDraw(Graphics g, Point from, Point to, Dimension head) {
        vectorDraw(g, from, to, head, 1);
    }

    /*
    ** The same with a shaft 'width' pixels wide
    */
    public static void vectorDraw(Graphics g, Point from, Point to, Dimension head, int width) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double len = Math.sqrt(dx*dx + dy*dy);
        // A zero-length arrow has no direction for the head, so nothing is drawn.
        if (len == 0)
            return;
        // unit vector along the line and its normal
        double ux = dx / len;
        double uy = dy / len;
        double nx = -uy;
        double ny = ux;
        // base of the head
        double bx = to.x - ux * head.width;
        double by = to.y - uy * head.width;
        // If the arrow is no longer than the head, only the head is drawn, and its base then lies
        // behind 'from'.
        if (len > head.width) {
            if (width <= 1) {
                g.drawLine(from.x, from.y, (int)Math.round(bx), (int)Math.round(by));
            } else {
                // Draws the wide shaft as a quadrilateral reaching half the width to each side of
                // the line, ending at the head's base.
                double w = width / 2.0;
                int[] xs = {(int)Math.round(from.x + nx * w), (int)Math.round(bx + nx * w),
                            (int)Math.round(bx - nx * w), (int)Math.round(from.x - nx * w)};
                int[] ys = {(int)Math.round(from.y + ny * w), (int)Math.round(by + ny * w),
                            (int)Math.round(by - ny * w), (int)Math.round(from.y - ny * w)};
                g.fillPolygon(xs, ys, 4);
            }
        }
        // Tip at 'to', base corners head.height to each side. Example: from (0,0) to (10,0) with
        // head 4x3 gives the base at (6,0) and corners (6,3) and (6,-3).
        int[] xs = {to.x, (int)Math.round(bx + nx * head.height), (int)Math.round(bx - nx * head.height)};
        int[] ys = {to.y, (int)Math.round(by + ny * head.height), (int)Math.round(by - ny * head.height)};
        g.fillPolygon(xs, ys, 3);
    }
}
