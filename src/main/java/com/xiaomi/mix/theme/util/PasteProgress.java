package com.xiaomi.mix.theme.util;

/**
 * Abort flag of a running paste, read by FileUtils before each file or folder.
 */
public class PasteProgress {
    private boolean aborted = false;

    public boolean isAborted() {
        return aborted;
    }
}
