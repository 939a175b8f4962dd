/*
 * Hosts a category-browsing fragment inside a themed screen that has back and confirm buttons.
 * Selections arrive through confirm, which copies them and shows the confirm button only when
 * there is at least one file. Pressing confirm passes that copy to ConfirmFilesManager's listeners
 * and closes the screen. A back press goes to the fragment first. startFileCategoryActivity stores
 * the browse modes in BrowseModulesManager's static fields before it launches the screen.
 */
package net.calrorex.fileexplorer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;
import com.jh.fragment.JHFragmentActivity;
import com.jh.style.ThemeSetting;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.fileexplorer.R;
import net.calrorex.fileexplorer.manager.BrowseModulesManager;
import net.calrorex.fileexplorer.manager.ConfirmFilesManager;

public class FileCategoryActivity extends JHFragmentActivity implements IConfirmFiles, View.OnClickListener {

    private net.calrorex.fileexplorer.FileCategoryActivity fragment;
    private List<FileInfo> selectFiles;
    private Button file_category_confirm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSetting.setTheme(this);
        setContentView(R.layout.file_category);

        TextView category_title = (TextView) findViewById(R.id.category_title);
        category_title.setText("分类浏览");
        // The cast assumes the fragment_id slot holds the same-named class from the parent
        // package, and any other fragment type throws ClassCastException here.
        fragment = (net.calrorex.fileexplorer.FileCategoryActivity) getSupportFragmentManager().findFragmentById(R.id.fragment_id);
        selectFiles = new ArrayList<>();
        ImageButton file_category_back = (ImageButton) findViewById(R.id.file_category_back);
        file_category_back.setOnClickListener(this);
        file_category_confirm = (Button) findViewById(R.id.file_category_confirm);
        file_category_confirm.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When onBack returns true the fragment has consumed the press, so the activity stays
        // open.
        if (!fragment.onBack()) {
            super.onBackPressed();
        }
    }

    public static void startFileCategoryActivity(Context context, int browseModule, int checkModule, String switchModule){
        // The modes are global statics, so they must be set before the intent is started and stay
        // in effect until they are changed again.
        BrowseModulesManager.setBrowseModules(browseModule, checkModule, switchModule);
        Intent intent = new Intent(context, FileCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void confirm(List<FileInfo> selectFiles) {
        // The list is copied rather than kept, so later changes to the caller's list do not change
        // what the confirm button sends, and a null argument empties the selection.
        this.selectFiles.clear();
        if (selectFiles != null) {
            this.selectFiles.addAll(selectFiles);
        }
        // For example, null or an empty list hides the button, and a list with one file shows it.
        if (selectFiles != null && selectFiles.size() != 0){
            file_category_confirm.setVisibility(View.VISIBLE);
        } else {
            file_category_confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.file_category_back){
            onBackPressed();
        } else if (view.getId() == R.id.file_category_confirm) {
            // The manager clears its listeners after this call, so only listeners registered since
            // the last confirmation receive this list.
            ConfirmFilesManager.getInstance().confirmFiles(selectFiles);
            finish();
        }
    }
}
