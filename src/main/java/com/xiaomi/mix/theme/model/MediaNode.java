/*
 * Wraps a list of FileItem children together with an exclude-from-media flag that starts false.
 * The constructor and setter both store the list by reference, and getChildren returns that same
 * list.
 */
package com.xiaomi.mix.theme.model;

import java.util.List;

public class MediaNode {

    private boolean isExcludeFromMedia = false;

    public MediaNode(List<FileItem> children) {
        this.children = children;
    }

    private List<FileItem> children;

    public void setChildren(List<FileItem> children) {
        this.children = children;
    }

    public List<FileItem> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return isExcludeFromMedia;
    }

    public void setExcludeFromMedia(boolean excludeFromMedia) {
        isExcludeFromMedia = excludeFromMedia;
    }

}
