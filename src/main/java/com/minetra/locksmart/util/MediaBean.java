package com.minetra.locksmart.util;

import java.io.File;

/**
 * A picked or captured photo file.
 */
public class MediaBean {
    private File filePath;

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }
}
