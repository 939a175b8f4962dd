/*
 * A Fragment that browses external storage, or a directory passed to setPath, one folder at a
 * time. currentDir is the shared state: clicking a folder descends into it, onBack climbs to the
 * parent but never above rootDir, and every change calls refresh. When
 * BrowseModulesManager.BrowseModule equals BrowseModule_view, a file click toggles selection and
 * reports it through IConfirmFiles. Otherwise the click opens the file with an ACTION_VIEW intent.
 * SwitchModule's extension filter from FileCategoryActivity limits which entries are listed.
 */
package net.calrorex.fileexplorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.calrorex.fileexplorer.interfaces.IBackPressedListener;
import net.calrorex.fileexplorer.manager.BrowseModulesManager;

/**
 * 按目录浏览文件：点文件夹进入，返回键回到上一层；校验选中模块下点文件选中（单选或多选），
 * 选中的文件交给所在界面（IConfirmFiles），普通浏览模块下点文件用别的应用打开
 */
public class FileViewActivity extends Fragment implements IBackPressedListener {

    /**
     * Both fields start at the external storage root when the fragment is constructed.
     */
    private File rootDir = Environment.getExternalStorageDirectory();
    private File currentDir = rootDir;
    private FileListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new FileListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(adapter.getItem(position));
            }
        });
        refresh();
        return listView;
    }

    /**
     * 从这个目录开始浏览，null 为SD卡根目录
     */
    public void setPath(String path) {
        // A null path, a missing path or a non-directory keeps the previous rootDir. Either way,
        // browsing restarts at the root.
        if (path != null && new File(path).isDirectory()) {
            rootDir = new File(path);
        }
        currentDir = rootDir;
        // Before onCreateView the adapter is null and refresh returns early, so the new root is
        // listed once the view is created.
        refresh();
    }

    @Override
    public boolean onBack() {
        // Returning false at rootDir, or at a directory with no parent, lets the host handle the
        // back press.
        if (currentDir.equals(rootDir) || currentDir.getParentFile() == null) {
            return false;
        }
        currentDir = currentDir.getParentFile();
        refresh();
        return true;
    }

    private void onFileClick(FileInfo info) {
        if (info.IsDir) {
            currentDir = new File(info.filePath);
            refresh();
            return;
        }
        if (BrowseModulesManager.BrowseModule == BrowseModulesManager.BrowseModule_view) {
            selectFile(info);
        } else {
            openFile(info);
        }
    }

    private void selectFile(FileInfo info) {
        // The new value is read before the single-mode reset, so clicking the selected file in
        // single mode deselects it.
        boolean selected = !info.Selected;
        if (BrowseModulesManager.CheckModule == BrowseModulesManager.CheckModule_single) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).Selected = false;
            }
        }
        info.Selected = selected;
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof IConfirmFiles) {
            ((IConfirmFiles) getActivity()).confirm(adapter.getSelectedFiles());
        }
    }

    private void openFile(FileInfo info) {
        // The extension comes from the file: URI of the path. If getFileExtensionFromUrl cannot
        // parse one, it gives "", and no MIME type is found.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(info.filePath)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(info.filePath)), type == null ? "*/*" : type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the file, the error is only logged and nothing visible happens.
            e.printStackTrace();
        }
    }

    /**
     * 列出当前目录：文件夹在前，都按名字排；有扩展名限制时只列出相符的文件
     */
    private void refresh() {
        if (adapter == null) {
            return;
        }
        FilenameFilter filter = FileCategoryActivity.getFilter(BrowseModulesManager.SwitchModule);
        // Without a filter every entry is listed. With a filter, a directory shows only if the
        // filter accepts it.
        File[] files = filter == null ? currentDir.listFiles() : currentDir.listFiles(filter);
        List<FileInfo> infos = new ArrayList<FileInfo>();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    infos.add(FileListAdapter.getFileInfo(file));
                }
            }
        }
        Collections.sort(infos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                // Folders sort before files. Within each group, names compare ignoring case, and
                // Collections.sort keeps equal names such as "A.txt" and "a.txt" in their listed
                // order.
                if (a.IsDir != b.IsDir) {
                    return a.IsDir ? -1 : 1;
                }
                return a.fileName.compareToIgnoreCase(b.fileName);
            }
        });
        adapter.setFiles(infos);
    }
}
