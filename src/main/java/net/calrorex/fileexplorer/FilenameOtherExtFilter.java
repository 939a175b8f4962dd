/*
 * Accepts any extension that none of the wrapped filters contains, so it works as a catch-all for
 * files outside every listed category.
 */
package net.calrorex.fileexplorer;

import java.util.Arrays;
import java.util.HashSet;

public class FilenameOtherExtFilter extends FilenameExtFilter {
    private HashSet<FilenameExtFilter> mExts = new HashSet<FilenameExtFilter>();

    public FilenameOtherExtFilter(FilenameExtFilter[] exts) {
        super(null);
        mExts.addAll(Arrays.asList(exts));
    }

    @Override
    public boolean contains(String ext) {
        for (FilenameExtFilter f : mExts) {
            if (f.contains(ext)) {
                // A single match in any wrapped filter rejects the extension, and an empty array
                // accepts every extension.
                return false;
            }
        }
        return true;
    }
}
