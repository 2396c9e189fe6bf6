package com.luck.picture.lib.config;

/** Stand-in for PictureSelector 2.x's PictureMimeType (the library isn't served here): media kinds as ints. */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Pictures only (1). */
    public static int ofImage() {
        return 1;
    }

    /** The kind of a mime type such as "image/jpeg": 2 for video, 3 for audio, else 1 (a picture, also when unknown). */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
