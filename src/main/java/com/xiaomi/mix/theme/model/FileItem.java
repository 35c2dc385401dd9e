package com.xiaomi.mix.theme.model;

import java.io.File;
import java.util.Date;

/**
 * One entry of the file browser: the file with the size and modification time shown for it.
 */
public class FileItem {
    private File path;
    private long size;
    private long lastModified;

    public FileItem(String path) {
        this.path = new File(path);
    }

    public File getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified.getTime();
    }
}
