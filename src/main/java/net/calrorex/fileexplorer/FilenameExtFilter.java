/*
 * Accepts every directory, and any other file only when the text after the last dot in its name is
 * one of the configured extensions, compared in lower case under Locale.ROOT.
 */
package net.calrorex.fileexplorer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Locale;

/**
 * 按扩展名过滤文件（不区分大小写），文件夹都通过
 */
public class FilenameExtFilter implements FilenameFilter {

    private HashSet<String> mExts = new HashSet<String>();

    public FilenameExtFilter(String[] exts) {
        if (exts != null) {
            for (String ext : exts) {
                mExts.add(ext.toLowerCase(Locale.ROOT));
            }
        }
    }

    public boolean contains(String ext) {
        return mExts.contains(ext.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean accept(File dir, String filename) {
        File file = new File(dir, filename);
        if (file.isDirectory()) {
            return true;
        }
        // For "notes.TXT" the last dot gives "TXT", which is looked up as "txt"; a name with no
        // dot is refused.
        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition != -1) {
            return contains(filename.substring(dotPosition + 1));
        }
        return false;
    }
}
