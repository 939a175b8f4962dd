/*
 * A lazily created singleton entry point opens the category browser with the given browse, check
 * and extension modes by delegating to FileCategoryActivity.
 */
package net.calrorex.fileexplorer.manager;

import android.content.Context;

import com.jh.fileexploreinterface.IStartFiles;

import net.calrorex.fileexplorer.activity.FileCategoryActivity;

public class StartFiles implements IStartFiles {


    private static StartFiles instance;


    private StartFiles() {
    }

    public static StartFiles getInstance() {
        if (instance == null) {
            instance = new StartFiles();
        }
        return instance;
    }

    @Override
    public void startChooseFiles(Context context, int browseModule, int checkModule, String switchModule) {
        // The static helper stores the modes globally first and then starts the activity from the
        // given context.
        FileCategoryActivity.startFileCategoryActivity(context, browseModule, checkModule, switchModule);
    }
}
