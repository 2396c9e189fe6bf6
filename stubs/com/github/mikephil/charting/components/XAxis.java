package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (the library isn't served here): the x axis and the side its
 * labels are drawn on.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
