package com.luck.picture.lib.config;

/** Stand-in for PictureSelector 2.x's PictureConfig (the library isn't served here): the selection modes. */
public final class PictureConfig {
    /** Several pictures may be picked. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
