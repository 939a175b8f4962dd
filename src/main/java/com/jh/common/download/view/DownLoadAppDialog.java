/*
 * Shows a cancelable dialog with a progress bar while DownloadService downloads an app package,
 * and installs the package when the download succeeds. createDialog sets the URL and local path
 * and then starts the download with the listener that initView built. The dialog is not shown
 * until show() is called. Cancelling the dialog stops the download by the same URL, and success or
 * failure dismisses it and shows a toast.
 */
package com.jh.common.download.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.pelmedor.commonlib.R;

public class DownLoadAppDialog {
    private AlertDialog alertDialog;
    private Context context;
    private ProgressBar progress_bar;
    private View contentView;
    private TextView percent;
    private DownloadService downLoadService;
    /**
     * Used as the key both to start the download and to stop it on cancel.
     */
    private String downSoundHttpUrl;
    private String localPath;
    private DownloadListener listener;

    /**
     * about getter methods
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public String getDownSoundHttpUrl() {
        return downSoundHttpUrl;
    }

    public void setDownSoundHttpUrl(String downSoundHttpUrl) {
        this.downSoundHttpUrl = downSoundHttpUrl;
    }

    private TextView finish_size;

    public DownLoadAppDialog(Context context) {
        this.context = context;
        initView();
    }

    public void show() {
        alertDialog.show();
    }

    private void initView() {
        // Must run in the constructor before start(), because the listener and service are created
        // here.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.download_dialog, null);
        alertDialog = new AlertDialog.Builder(context).setView(contentView).setCancelable(true).create();
        progress_bar = ((ProgressBar) contentView.findViewById(R.id.progress_bar));
        progress_bar.setIndeterminate(false);
        percent = ((TextView) contentView.findViewById(R.id.percent));
        finish_size = ((TextView) contentView.findViewById(R.id.finish_size));
        downLoadService = DownloadService.getInstance();

        // Set dialog cancel listener
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passes the same URL that start() used.
                downLoadService.stopDownload(downSoundHttpUrl);
            }
        });

        // Set download listener
        listener = new DownloadListener() {
            // Total size reported by setDownAllSize; setDownloadedSize divides by it, so the total
            // must arrive first.
            float downLoadAllSize;

            @Override
            public void success(String srcUrl, String saveLocation) {
                alertDialog.dismiss();
                BaseToast.getInstance(getContext(), R.string.down_success).show();
                AppInstallUtil.installApp(getContext(),saveLocation);
            }

            @Override
            public void setDownloadedSize(float downloadedSize) {
                // The integer cast truncates. For example, 500,000 of 2,000,000 gives 25, and 999
                // of 1,000 gives 99.
                progress_bar.setProgress((int) ((downloadedSize * 100) / downLoadAllSize));
                finish_size.setText(CommonUtils.getFileSize((long) downloadedSize) + "/" + CommonUtils.getFileSize((long) downLoadAllSize));
                percent.setText((int) (downloadedSize * 100 / downLoadAllSize) + "%");
            }

            @Override
            public void failed(String srcUrl, Exception e) {
                alertDialog.dismiss();
                BaseToast.getInstance(getContext(), R.string.down_fail).show();
            }

            @Override
            public void setDownAllSize(float downLoadAllSize) {
                this.downLoadAllSize = downLoadAllSize;
            }
        };
    }

    public static DownLoadAppDialog createDialog(Context context, String downSoundHttpUrl, String localPath) {
        DownLoadAppDialog dialog = new DownLoadAppDialog(context);
        dialog.setDownSoundHttpUrl(downSoundHttpUrl);
        dialog.setLocalPath(localPath);
        // The download starts at once, before the caller calls show().
        dialog.start();
        return dialog;
    }

    private void start() {
        downLoadService.executeAdvanceDownloadTask(downSoundHttpUrl, localPath, listener);
    }
}
