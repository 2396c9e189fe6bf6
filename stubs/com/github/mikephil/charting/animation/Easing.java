package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (the library isn't served here): only the easing names the
 * app passes to animateX/animateY, which the stand-in charts draw at once in their final state.
 */
public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
