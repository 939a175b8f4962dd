/*
 * A BaseAdapter over a list of FileInfo, shared by the category and directory browsers. setFiles
 * swaps in a new list and refreshes the rows, and getSelectedFiles collects the entries whose
 * Selected flag is set. getFileInfo builds a FileInfo from a File, including a child count for
 * directories. Rows are plain TextViews that are reused through convertView.
 */
package net.calrorex.fileexplorer;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.fileexploreinterface.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表：文件夹名后带"/"，文件带大小，选中的行换底色；两个浏览界面共用
 */
class FileListAdapter extends BaseAdapter {

    /**
     * Row background for selected entries.
     */
    private static final int SELECTED_COLOR = 0xff9fd3ff;

    private Context context;
    /**
     * Starts empty, so getCount is 0 before setFiles. setFiles keeps the caller's list object
     * itself.
     */
    private List<FileInfo> files = new ArrayList<FileInfo>();

    FileListAdapter(Context context) {
        this.context = context;
    }

    void setFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in display order that holds the same FileInfo objects shown in the rows.
     */
    List<FileInfo> getSelectedFiles() {
        List<FileInfo> selected = new ArrayList<FileInfo>();
        for (FileInfo info : files) {
            if (info.Selected) {
                selected.add(info);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every convertView comes from this method as a TextView, so the cast holds.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 12dp in pixels, so a density of 2.0 gives 24 px of padding.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        FileInfo info = files.get(position);
        if (info.IsDir) {
            view.setText(info.fileName + "/");
        } else {
            // Files show their size, formatted by Formatter for the device locale.
            view.setText(info.fileName + "  " + Formatter.formatFileSize(context, info.fileSize));
        }
        // Set on every bind because a reused view keeps the color of the row it showed before. 0
        // is fully transparent.
        view.setBackgroundColor(info.Selected ? SELECTED_COLOR : 0);
        return view;
    }

    /**
     * 由文件得到 FileInfo
     */
    static FileInfo getFileInfo(File file) {
        FileInfo info = new FileInfo();
        info.filePath = file.getAbsolutePath();
        info.fileName = file.getName();
        info.IsDir = file.isDirectory();
        // Directories get size 0 rather than File.length.
        info.fileSize = file.isDirectory() ? 0 : file.length();
        info.ModifiedDate = file.lastModified();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        if (info.IsDir) {
            // list gives null for an unreadable directory, which counts as 0 children.
            String[] children = file.list();
            info.Count = children == null ? 0 : children.length;
        }
        return info;
    }
}
