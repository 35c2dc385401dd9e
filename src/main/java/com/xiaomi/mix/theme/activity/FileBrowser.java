/*
 * Fragment that shows either a quick-access grid or the sorted listing of one folder in the same
 * window, switching the visibility of the two layouts and the title bar. currentDir is the shared
 * state: item clicks, the up button, paste, go-to, zip and unzip all read or move it. listContents
 * refills the items list that FileListAdapter draws. A long press opens a menu whose choice is
 * matched by its label and handed to FileUtils, the zip tasks or MainActivity. listContents needs
 * the views and adapter made in onCreateView, so it cannot run before that.
 */
package com.xiaomi.mix.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.adapter.ThisPcGridAdapter;
import com.xiaomi.mix.theme.model.FileItem;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.task.UnzipTask;
import com.xiaomi.mix.theme.task.ZipTask;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.PasteProgress;
import com.xiaomi.mix.theme.util.PropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * File browser shown over the desktop of MainActivity. The "path" argument opens that folder;
 * without it the quick-access grid (This PC) is shown.
 */
public class FileBrowser extends Fragment {
    /**
     * MainActivity.openFileBrowser puts the folder path under this key.
     */
    public static final String ARG_PATH = "path";
    public Activity mcontext;
    /**
     * Null while the quick-access grid has been shown from the start; up then does nothing and
     * paste shows its toast.
     */
    public File currentDir;
    /**
     * Backs the list: FileListAdapter reads it and click positions index into it, so it is only
     * refilled through listContents, followed by notifyDataSetChanged.
     */
    private ArrayList<FileItem> items = new ArrayList<>();
    private FileListAdapter adapter;
    private LinearLayout listViewLayout, thisPcLayout;
    private ImageView titleBarImage;
    private TextView titleBarName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        View view = inflater.inflate(R.layout.file_browser, container, false);
        listViewLayout = (LinearLayout) view.findViewById(R.id.fb_list_layout);
        thisPcLayout = (LinearLayout) view.findViewById(R.id.fb_this_pc_layout);
        titleBarImage = (ImageView) view.findViewById(R.id.fb_title_image);
        titleBarName = (TextView) view.findViewById(R.id.fb_title_name);

        ListView listView = (ListView) view.findViewById(R.id.fb_list);
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions match items because the adapter draws this same list in order.
                File file = items.get(position).getPath();
                if (file.isDirectory()) {
                    currentDir = file;
                    listContents(file);
                } else if (FileUtils.isPicture(file)) {
                    startActivity(new Intent(mcontext, ImageViewerActivity.class).putExtra("image_path", file.getAbsolutePath()));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Returning true consumes the long press, so no click follows it.
                showFileMenu(items.get(position));
                return true;
            }
        });

        // quickAccessClickListener picks the folder from the label alone, so the paths of these
        // entries are left empty.
        ArrayList<LauncherItem> quickAccess = new ArrayList<>();
        quickAccess.add(new LauncherItem(getString(R.string.internal_storage), R.drawable.sdcard_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.documents), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.downloads), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.pictures), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.music), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.videos), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.dcim), R.drawable.folder_icon, ""));
        quickAccess.add(new LauncherItem(getString(R.string.recycle_bin), R.drawable.recycle_bin, ""));
        ((GridView) view.findViewById(R.id.fb_this_pc_grid)).setAdapter(new ThisPcGridAdapter(this, quickAccess,
                listViewLayout, thisPcLayout, titleBarImage, titleBarName));

        view.findViewById(R.id.fb_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the file system root getParentFile is null, so up stops there; with no folder
                // open it does nothing.
                if (currentDir != null && currentDir.getParentFile() != null) {
                    currentDir = currentDir.getParentFile();
                    listContents(currentDir);
                }
            }
        });
        view.findViewById(R.id.fb_this_pc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThisPc();
            }
        });
        view.findViewById(R.id.fb_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no folder open, an empty path is passed.
                FileUtils.gotoPath(currentDir != null ? currentDir.getAbsolutePath() : "", FileBrowser.this);
            }
        });
        view.findViewById(R.id.fb_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pasting needs an open folder and the consent of FileUtils.canPasteORDelete;
                // otherwise the nothing-to-paste toast is shown.
                if (currentDir != null && FileUtils.canPasteORDelete(mcontext, currentDir)) {
                    FileUtils.paste(FileUtils.getPasteMode(), currentDir, new PasteProgress(), mcontext);
                    // The listing is read again so the pasted entries show.
                    refresh();
                } else {
                    Toast.makeText(mcontext, R.string.nothing_to_paste, Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.fb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment from the container that holds it; MainActivity's back
                // handling does the same.
                getFragmentManager().beginTransaction().remove(FileBrowser.this).commit();
            }
        });

        // A path argument opens that folder; missing arguments or a missing path show the grid.
        String path = getArguments() != null ? getArguments().getString(ARG_PATH) : null;
        if (path != null) {
            currentDir = new File(path);
            listContents(currentDir);
        } else {
            showThisPc();
        }
        return view;
    }

    private void showThisPc() {
        // The title switches to This PC, but currentDir keeps its last folder.
        listViewLayout.setVisibility(View.GONE);
        thisPcLayout.setVisibility(View.VISIBLE);
        titleBarImage.setImageResource(R.drawable.sdcard_icon);
        titleBarName.setText(R.string.this_pc);
    }

    /**
     * Shows the entries of dir, folders and files sorted by path. A folder that cannot be listed
     * shows empty.
     */
    public void listContents(File dir) {
        // Cleared before listing, so a folder that cannot be read shows empty rather than the
        // previous folder's entries.
        items.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            // File ordering compares path strings, so folders and files are mixed. On a
            // case-sensitive system, for example, "Zeta" sorts before "alpha" because uppercase
            // letters come first.
            Arrays.sort(files);
            for (File file : files) {
                FileItem item = new FileItem(file.getAbsolutePath());
                item.setSize(file.length());
                item.setLastModified(new Date(file.lastModified()));
                items.add(item);
            }
        }
        // Tells the list to redraw from items before the list layout is made visible.
        adapter.notifyDataSetChanged();
        thisPcLayout.setVisibility(View.GONE);
        listViewLayout.setVisibility(View.VISIBLE);
        titleBarImage.setImageDrawable(FileUtils.getIcon(mcontext, dir));
        // The title shows the full path of the folder.
        titleBarName.setText(dir.getAbsolutePath());
    }

    public void refresh() {
        if (currentDir != null) {
            listContents(currentDir);
        }
    }

    /**
     * Opens the folder of a quick-access entry, matched by its label.
     */
    public void quickAccessClickListener(String name) {
        // Each branch compares against a localized label, so the name must be the exact string
        // that the grid shows.
        File dir;
        if (name.equals(getString(R.string.documents))) {
            dir = FileUtils.getDocumentsFolder();
        } else if (name.equals(getString(R.string.downloads))) {
            dir = FileUtils.getDownloadsFolder();
        } else if (name.equals(getString(R.string.pictures))) {
            dir = FileUtils.getPicturesFolder();
        } else if (name.equals(getString(R.string.music))) {
            dir = FileUtils.getMusicFolder();
        } else if (name.equals(getString(R.string.videos))) {
            dir = FileUtils.getVideosFolder();
        } else if (name.equals(getString(R.string.dcim))) {
            dir = FileUtils.getDcimFolder();
        } else if (name.equals(getString(R.string.recycle_bin))) {
            dir = FileUtils.getRecyceBin();
        } else {
            // The internal storage label, and any label not listed above, open the root of
            // external storage.
            dir = Environment.getExternalStorageDirectory();
        }
        // Set before listing so that up, paste and the zip tasks work on this folder.
        currentDir = dir;
        listContents(dir);
    }

    private void showFileMenu(final FileItem item) {
        final File file = item.getPath();
        // Options are built in display order. The dialog's index is mapped back through this list,
        // and the action is then chosen by comparing labels.
        final ArrayList<String> options = new ArrayList<>(Arrays.asList(getString(R.string.copy), getString(R.string.cut),
                getString(R.string.delete), getString(R.string.zip)));
        // Unzip is offered only when FileUtils.isUnzippable accepts the file.
        if (FileUtils.isUnzippable(file)) {
            options.add(getString(R.string.unzip));
        }
        if (file.isDirectory()) {
            // The desktop shortcut stores the folder path as its pkg, and
            // MainActivity.onItemClickListener opens that path in a new file browser.
            options.add(getString(R.string.add_to_desktop));
        }
        options.add(getString(R.string.properties));
        new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom)).setTitle(file.getName())
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options.get(which);
                        if (option.equals(getString(R.string.copy))) {
                            // Copy and cut only remember the file and mode; the paste button later
                            // uses them with whatever folder is open then.
                            FileUtils.setPasteSrcFile(file, FileUtils.PASTE_MODE_COPY);
                        } else if (option.equals(getString(R.string.cut))) {
                            FileUtils.setPasteSrcFile(file, FileUtils.PASTE_MODE_MOVE);
                        } else if (option.equals(getString(R.string.delete))) {
                            FileUtils.delete(file, mcontext);
                            // Deleting reads the listing again at once.
                            refresh();
                        } else if (option.equals(getString(R.string.zip))) {
                            askZipName(file);
                        } else if (option.equals(getString(R.string.unzip))) {
                            // The archive is unpacked into currentDir, the folder being shown.
                            new UnzipTask(FileBrowser.this, file).execute(currentDir);
                        } else if (option.equals(getString(R.string.add_to_desktop))) {
                            ((MainActivity) mcontext).addShortcut(new DesktopItem(file.getName(), "FileFolderIcon",
                                    "folder_icon", file.getAbsolutePath()));
                            ((MainActivity) mcontext).desktopView.refreshAppGrid();
                        } else {
                            // Properties is the last option and takes every label not matched
                            // above.
                            PropertiesUtils.showProperties(item, mcontext);
                        }
                    }
                }).show();
    }

    private void askZipName(final File file) {
        final EditText input = new EditText(mcontext);
        input.setSingleLine();
        // Suggests the entry's name plus .zip; for example, "photos" becomes "photos.zip".
        input.setText(file.getName() + ".zip");
        new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom)).setTitle(R.string.zip_name)
                .setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name is used as given, and the archive goes into the folder
                        // shown when OK is pressed.
                        new ZipTask(FileBrowser.this, new String[]{file.getAbsolutePath()}, input.getText().toString())
                                .execute(currentDir);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Draws straight from items, so any change to items must be followed by notifyDataSetChanged.
     */
    private class FileListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable from one listing to the next.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.file_browser_item, parent, false);
            }
            FileItem item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.fb_item_icon)).setImageDrawable(FileUtils.getIcon(mcontext, item.getPath()));
            ((TextView) convertView.findViewById(R.id.fb_item_name)).setText(item.getPath().getName());
            ((TextView) convertView.findViewById(R.id.fb_item_meta)).setText(FileUtils.prepareMeta(item, mcontext));
            return convertView;
        }
    }
}
