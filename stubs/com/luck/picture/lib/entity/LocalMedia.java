package com.luck.picture.lib.entity;

import java.io.Serializable;
import java.net.URLConnection;

/**
 * Stand-in for PictureSelector 2.x's LocalMedia (the library isn't served here): one picked or
 * listed picture, by path (a file path or an http URL), with its compressed copy if one was made.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** The mime type that the path's file name tells ("image/jpeg" ...), or null when it tells none. */
    public String getPictureType() {
        return path == null ? null : URLConnection.guessContentTypeFromName(path);
    }
}
