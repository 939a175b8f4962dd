/*
 * A Fragment that first lists file categories, then every file of the chosen category found under
 * external storage. When BrowseModulesManager.SwitchModule names a known category, only that
 * category is offered. Clicking a category starts a scan on a background thread. The result is
 * posted to the main thread and shown only if it belongs to the latest scan and the file list is
 * still open. Clicking a file toggles its selection in single or multiple check mode and sends the
 * selection to an activity that implements IConfirmFiles.
 */
package net.calrorex.fileexplorer;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.calrorex.fileexplorer.interfaces.IBackPressedListener;
import net.calrorex.fileexplorer.manager.BrowseModulesManager;

/**
 * 分类浏览：先列出分类（有扩展名限制时只有那一类），点分类后列出SD卡上该类的全部文件，
 * 点文件选中（单选或多选），选中的文件交给所在界面（IConfirmFiles）；返回键从文件列表回到分类
 */
public class FileCategoryActivity extends Fragment implements IBackPressedListener {

    // 分类 -> 扩展名
    private static final LinkedHashMap<String, String[]> CATEGORIES = new LinkedHashMap<String, String[]>();
    // 分类 -> 显示的名字
    private static final LinkedHashMap<String, String> CATEGORY_NAMES = new LinkedHashMap<String, String>();

    static {
        // Keys are the BrowseModulesManager module constants, so SwitchModule can be looked up
        // directly. Insertion order sets the order of the category list.
        addCategory(BrowseModulesManager.SwitchModule_pic, "图片", new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" });
        addCategory(BrowseModulesManager.SwitchModule_doc, "文档", new String[] { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps" });
        addCategory(BrowseModulesManager.SwitchModule_music, "音乐", new String[] { "mp3", "wma", "wav", "amr", "aac", "m4a", "ogg", "mid" });
        addCategory(BrowseModulesManager.SwitchModule_video, "视频", new String[] { "mp4", "3gp", "avi", "rmvb", "mkv", "flv", "wmv", "mov" });
        addCategory(BrowseModulesManager.SwitchModule_zip, "压缩包", new String[] { "zip", "rar", "7z" });
        addCategory(BrowseModulesManager.SwitchModule_apk, "安装包", new String[] { "apk" });
        addCategory(BrowseModulesManager.SwitchModule_theme, "主题", new String[] { "mtz" });
    }

    /**
     * Keeps both maps keyed the same way. A repeated key would overwrite both values but keep its
     * first position.
     */
    private static void addCategory(String key, String name, String[] exts) {
        CATEGORIES.put(key, exts);
        CATEGORY_NAMES.put(key, name);
    }

    /**
     * 分类的扩展名过滤器，没有这个分类时为null（不限制）
     */
    static FilenameExtFilter getFilter(String category) {
        // FileViewActivity also uses this. A null or unknown category gives null, which callers
        // treat as no filter.
        String[] exts = category == null ? null : CATEGORIES.get(category);
        return exts == null ? null : new FilenameExtFilter(exts);
    }

    private ListView listView;
    private List<String> categories = new ArrayList<String>();
    private FileListAdapter fileAdapter;
    /**
     * Decides what a list click means: true means the rows are files, false means categories.
     */
    private boolean showingFiles = false;
    /**
     * Created with the fragment on the main thread, so posted runnables run there.
     */
    private Handler handler = new Handler();
    // 最近一次扫描的序号，只有最近一次的结果会被列出
    private int scanId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        fileAdapter = new FileListAdapter(getActivity());
        String only = BrowseModulesManager.SwitchModule;
        categories.clear();
        // An unknown or null SwitchModule falls back to every category.
        if (only != null && CATEGORIES.containsKey(only)) {
            categories.add(only);
        } else {
            categories.addAll(CATEGORIES.keySet());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves both adapters, so position is read against whichever list is
                // showing.
                if (showingFiles) {
                    selectFile(fileAdapter.getItem(position));
                } else {
                    showFiles(categories.get(position));
                }
            }
        });
        showCategories();
        return listView;
    }

    @Override
    public boolean onBack() {
        // Returns true only while files are shown, which consumes the back press. In the category
        // list the host handles it.
        if (showingFiles) {
            showCategories();
            // 回到分类，之前的选择作废
            if (getActivity() instanceof IConfirmFiles) {
                ((IConfirmFiles) getActivity()).confirm(null);
            }
            return true;
        }
        return false;
    }

    private void showCategories() {
        showingFiles = false;
        List<String> names = new ArrayList<String>();
        for (String category : categories) {
            // Names are built in categories order, so a clicked position maps back through
            // categories.get(position).
            names.add(CATEGORY_NAMES.get(category));
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * 在后台扫描SD卡上这一类的文件，扫完后列出
     */
    private void showFiles(final String category) {
        showingFiles = true;
        // Old results are cleared first, so the previous category's files never show during the
        // new scan.
        fileAdapter.setFiles(new ArrayList<FileInfo>());
        listView.setAdapter(fileAdapter);
        final FilenameExtFilter filter = getFilter(category);
        // Each call increments scanId, and a scan compares its own id on return. Example: picking
        // pictures (id 1), going back and picking music (id 2) means scan 1 finishes with 1 != 2
        // and is dropped.
        final int id = ++scanId;
        new Thread() {
            @Override
            public void run() {
                final List<FileInfo> files = new ArrayList<FileInfo>();
                // The whole tree is walked on this plain thread. scanId and showingFiles are read
                // only on the main thread, inside the posted runnable.
                scan(Environment.getExternalStorageDirectory(), filter, files);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showingFiles && id == scanId) {
                            fileAdapter.setFiles(files);
                        }
                    }
                });
            }
        }.start();
    }

    private void scan(File dir, FilenameExtFilter filter, List<FileInfo> result) {
        File[] files = dir.listFiles(filter);
        // listFiles gives null for an unreadable directory or a non-directory, which ends this
        // branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden entries are skipped, so hidden folders are never searched.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                // Recursion is depth-first with no depth limit, and it only reaches directories
                // that the filter lets through listFiles.
                scan(file, filter, result);
            } else {
                result.add(FileListAdapter.getFileInfo(file));
            }
        }
    }

    private void selectFile(FileInfo info) {
        // The new value is taken before the single-mode reset, so clicking the already selected
        // file in single mode deselects it.
        boolean selected = !info.Selected;
        if (BrowseModulesManager.CheckModule == BrowseModulesManager.CheckModule_single) {
            for (int i = 0; i < fileAdapter.getCount(); i++) {
                fileAdapter.getItem(i).Selected = false;
            }
        }
        info.Selected = selected;
        fileAdapter.notifyDataSetChanged();
        // The full current selection is sent after every click, not just the change.
        if (getActivity() instanceof IConfirmFiles) {
            ((IConfirmFiles) getActivity()).confirm(fileAdapter.getSelectedFiles());
        }
    }
}
