package com.maris.awt;

import java.awt.Graphics;
import java.awt.Image;

/*
** Image button: one image cut into equal cells, 'columns' wide,
** rows top to bottom: normal, over, pressed, disabled
*/
public class zImageButton extends zGenericButton {

    private final static int DISABLED = 3;

    protected Image m_image = null;		// cells image
    protected int m_columns = 1;		// number of columns
    protected int m_column = 0;			// column painted

    public zImageButton(Image image, int columns) {
        m_image = image;
        m_columns = columns;
    }

    /*
    ** Standard routines
    */
    public void paint(Graphics g) {
        // Example: a 32x64 image with 2 columns gives 16x16 cells. NORMAL, OVER and PRESSED double
        // as row indices, and row 3 is used when disabled.
        int w = m_image.getWidth(this) / m_columns;
        int h = m_image.getHeight(this) / 4;
        int row = isEnabled() ? m_state : DISABLED;
        g.drawImage(m_image, 0, 0, w, h, m_column * w, row * h, (m_column + 1) * w, (row + 1) * h, this);
    }

    /**
     * Skips the default background clear. paint covers the whole cell anyway.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
