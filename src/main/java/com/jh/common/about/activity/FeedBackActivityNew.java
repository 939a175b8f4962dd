/*
 * Screen where the user types feedback and sends it. Both back controls finish the activity. The
 * send button trims the text and rejects empty input with a toast; otherwise it runs
 * AboutService.setUserFeed inside a BaseActivityTask that shows a sending message. On success the
 * box is cleared and a success toast is shown; on failure the server message or a default text is
 * shown.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 意见反馈
 */
public class FeedBackActivityNew extends BaseActivity implements View.OnClickListener {
	/** 收到反馈回复时是否响铃、亮灯 */
	public static boolean soundAndLED = true;

	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacklayout);
		Button backBt = (Button) findViewById(R.id.common_feedback_return);
		ImageButton imageBackBt = (ImageButton) findViewById(R.id.common_feedback_return_imagebutton);
		backBt.setOnClickListener(this);
		imageBackBt.setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdittext);
		findViewById(R.id.feedbacksendbut).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_feedback_return || id == R.id.common_feedback_return_imagebutton) {
			finish();
		} else if (id == R.id.feedbacksendbut) {
			sendFeedback();
		}
	}

	private void sendFeedback() {
		// Trimmed so that whitespace-only input counts as empty; declared final so the task below
		// can use it.
		final String content = feedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.feedback_not_null));
			return;
		}
		excuteTask(new BaseActivityTask(this, getString(R.string.feedback_sending)) {
			@Override
			public void doTask() throws JHException {
				// setUserFeed throws JHException carrying the server message when the submission
				// is not accepted.
				new AboutService().setUserFeed(content);
			}

			@Override
			public void success() {
				super.success();
				// The box is cleared only after success, so a failed send keeps the text for
				// another try.
				feedbackEdit.setText("");
				BaseToastV.getInstance(FeedBackActivityNew.this).showToastShort(
						getString(R.string.feedback_send_success));
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// A null or empty message falls back to the generic failure text.
				BaseToastV.getInstance(FeedBackActivityNew.this).showToastShort(
						TextUtils.isEmpty(errorMessage) ? getString(R.string.feedback_send_fail) : errorMessage);
			}
		});
	}
}
