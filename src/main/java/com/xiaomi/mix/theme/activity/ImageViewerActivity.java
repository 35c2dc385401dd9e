/*
 * Full-screen swipe viewer for the pictures in the folder of the image passed as "image_path",
 * opening on that image. It builds image_paths from the sibling files that FileUtils.isPicture
 * accepts, in the order listFiles returns them, and hands that list to ImagePagerAdapter. The
 * share and detail buttons act on the pager's current page, and both do nothing while image_paths
 * is null or empty, for example when no path extra arrived.
 */
package com.xiaomi.mix.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.adapter.ImagePagerAdapter;
import com.xiaomi.mix.theme.model.FileItem;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.PropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {
    PagerAdapter adapter;
    ViewPager viewPager;
    ArrayList<String> image_paths = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_viewer_activity);
        String path_arg = getIntent().getStringExtra("image_path");
        if (path_arg != null) {
            File file = new File(path_arg);
            File dir = file.getParentFile();
            File[] files = dir.listFiles();
            image_paths = new ArrayList<>();
            for (File inFile : files) {
                if (FileUtils.isPicture(inFile)) {
                    image_paths.add(inFile.getAbsolutePath());
                }
            }
            // Matching uses exact string equality against absolute paths, so the start page is
            // found only if the extra is in the same form. Otherwise, for example when the given
            // file is not accepted as a picture, the viewer opens on index 0.
            int indexOfGivenImage = 0;
            for (int i = 0; i < image_paths.size(); i++) {
                if (image_paths.get(i).equals(path_arg)) {
                    indexOfGivenImage = i;
                }
            }
            viewPager = (ViewPager) findViewById(R.id.pager);
            adapter = new ImagePagerAdapter(this, image_paths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(indexOfGivenImage);
            // Keeps one page on each side of the current one alive while swiping.
            viewPager.setOffscreenPageLimit(1);
        } else {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (image_paths != null && image_paths.size() > 0) {
                        Intent share = new Intent(Intent.ACTION_SEND);

                        // SDK 23 and lower share a file URI. Newer versions use a content URI from
                        // the FileProvider whose authority is the package name plus
                        // ".fileprovider". A path outside the provider's roots throws
                        // IllegalArgumentException, caught below.
                        Uri imageUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(image_paths.get(viewPager.getCurrentItem()))) :
                                FileProvider.getUriForFile(
                                        ImageViewerActivity.this, getPackageName() + ".fileprovider",
                                        new File(image_paths.get(viewPager.getCurrentItem())));

                        // A wildcard image type lets any app that accepts images appear in the
                        // chooser.
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(share, "Share image using"));
                    }

                } catch (IllegalArgumentException e) {
                    Toast.makeText(ImageViewerActivity.this, "Unable to share image.!", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image_paths != null && image_paths.size() > 0) {
                    // Size and date are read from the file itself: its length in bytes and its
                    // last-modified time, taken when the button is tapped.
                    FileItem item = new FileItem(image_paths.get(viewPager.getCurrentItem()));
                    item.setSize(item.getPath().length());
                    item.setLastModified(new Date(item.getPath().lastModified()));
                    PropertiesUtils.showProperties(item, ImageViewerActivity.this);
                }
            }
        });
    }


}
