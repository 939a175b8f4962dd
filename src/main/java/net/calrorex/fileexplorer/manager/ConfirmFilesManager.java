/*
 * A lazily created singleton passes a confirmed file list to every registered IConfirmFiles
 * listener and then removes them all.
 */
package net.calrorex.fileexplorer.manager;

import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;
import com.jh.fileexploreinterface.IConfirmFilesManager;

import java.util.ArrayList;
import java.util.List;

public class ConfirmFilesManager implements IConfirmFilesManager {

    private static ConfirmFilesManager instance;
    private List<IConfirmFiles> listeners;
    private ConfirmFilesManager(){
        listeners = new ArrayList<>();
    }

    public static ConfirmFilesManager getInstance() {
        if (instance == null) {
            instance = new ConfirmFilesManager();
        }
        return instance;
    }

    public void confirmFiles(List<FileInfo> files) {
        for (IConfirmFiles listener : listeners) {
            listener.confirm(files);
        }
        // Because the list is cleared after the loop, a listener must call addListener again to
        // receive the next confirmation.
        listeners.clear();
    }

    @Override
    public void addListener(IConfirmFiles listener) {
        // contains compares with equals, so adding the same listener twice keeps only one entry.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }
}
