package com.maris.awt;

import java.awt.Image;

/*
** Check button: two columns in the image, left unchecked, right checked;
** a click toggles it before the action event is posted
*/
public class CheckButton extends zImageButton {

    public CheckButton(Image image) {
        super(image, 2);
    }

    /*
    ** 0 unchecked, else checked
    */
    public void SetCheck(int check) {
        m_column = (check == 0) ? 0 : 1;
        repaint();
    }

    public boolean isCheck() {
        return m_column == 1;
    }

    protected void clicked() {
        // Toggle before super.clicked() so that whoever handles the posted action event already
        // reads the new state through isCheck().
        SetCheck(isCheck() ? 0 : 1);
        super.clicked();
    }
}
