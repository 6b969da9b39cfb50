/*
 * Lets the user walk external storage from its root and pick one file, whose absolute path becomes
 * the activity result. The list view's adapter and the entries list are filled in step by show, so
 * a tapped row's position finds its File in entries. That File goes to open, which either shows
 * the folder or finishes with the result.
 */
package de.fenrito.m3uiptv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file picker below Android 10: lists a folder's folders and files, opens a folder on a tap
 * ("..": one up), and returns a tapped file's path as the extra "selectedFilePath".
 */
public class FileExplorerActivity extends Activity {
    public File folder;
    /**
     * Holds the File behind each adapter row at the same index; show must add to both together, or
     * a tap opens the wrong entry.
     */
    public final List<File> entries = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                open(entries.get(position));
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    public final void open(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("selectedFilePath", file.getAbsolutePath()));
        finish();
    }

    public final void show(File dir) {
        folder = dir;
        entries.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            // The parent goes first, so row 0 is ".." wherever there is a parent; the filesystem
            // root has none and gets no such row.
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for an unreadable folder or on an I/O error; then only the ".." row
        // shows.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders come before files, and each group is ordered by name ignoring case; for
            // example "b/", "Z/", "a.m3u", "C.txt".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setTitle(dir.getAbsolutePath());
    }
}
