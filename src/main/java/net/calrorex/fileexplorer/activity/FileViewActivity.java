/*
 * Wraps a file-view fragment in a themed screen with back and confirm buttons, and opens it at the
 * path given in the launching intent's "location" extra. Selections reported through confirm are
 * copied, and the confirm button is shown only when the copy is non-empty. Confirming hands the
 * copy to ConfirmFilesManager and finishes the screen. Back presses go to the fragment before the
 * activity closes.
 */
package net.calrorex.fileexplorer.activity;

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
import net.calrorex.fileexplorer.manager.ConfirmFilesManager;

public class FileViewActivity extends JHFragmentActivity implements IConfirmFiles, View.OnClickListener{

    private net.calrorex.fileexplorer.FileViewActivity fragment;
    private List<FileInfo> selectFiles;
    private Button file_view_confirm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSetting.setTheme(this);
        setContentView(R.layout.file_view);
        TextView file_view_title = (TextView) findViewById(R.id.file_view_title);
        file_view_title.setText("文件管理");
        // The cast requires the fragment_id slot to hold the same-named class from the parent
        // package.
        fragment = (net.calrorex.fileexplorer.FileViewActivity) getSupportFragmentManager().findFragmentById(R.id.fragment_id);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when no "location" extra was sent, and setPath then
            // receives that null unchanged.
            String path = intent.getStringExtra("location");
            fragment.setPath(path);
        }
        selectFiles = new ArrayList<>();
        ImageButton file_view_back = (ImageButton) findViewById(R.id.file_view_back);
        file_view_back.setOnClickListener(this);
        file_view_confirm = (Button) findViewById(R.id.file_view_confirm);
        file_view_confirm.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // The screen finishes only when the fragment's onBack returns false.
        if (!fragment.onBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void confirm(List<FileInfo> selectFiles) {
        // A null list clears the held copy, and the button is hidden in that case.
        this.selectFiles.clear();
        if (selectFiles != null) {
            this.selectFiles.addAll(selectFiles);
        }
        if (selectFiles != null && selectFiles.size() != 0){
            file_view_confirm.setVisibility(View.VISIBLE);
        } else {
            file_view_confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.file_view_back){
            onBackPressed();
        } else if (view.getId() == R.id.file_view_confirm) {
            // After delivery the manager drops every listener, so each one hears only one
            // confirmation per registration.
            ConfirmFilesManager.getInstance().confirmFiles(selectFiles);
            finish();
        }
    }


}
