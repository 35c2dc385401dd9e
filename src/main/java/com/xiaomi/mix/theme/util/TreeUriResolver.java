package com.xiaomi.mix.theme.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns a document tree Uri into the file path it stands for: "primary:Music" is Music on the
 * primary storage, "1A2B-3C4D:Music" is /storage/1A2B-3C4D/Music.
 */
final class TreeUriResolver {

    private TreeUriResolver() {
    }

    static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":");
        String volumePath = "primary".equals(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
        // a volume's root ("primary:") has no path part
        if (split.length < 2) {
            return volumePath;
        }
        return volumePath + File.separator + split[1];
    }
}
