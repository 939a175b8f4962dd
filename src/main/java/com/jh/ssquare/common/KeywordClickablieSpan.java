/*
 * A clickable span for a keyword inside text: tapping it opens TopicDetailsActivity for that
 * keyword, and it draws in the notice_username_blue color without an underline.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jh.ssquare.activity.TopicDetailsActivity;
import com.pelmedor.commonlib.R;

public class KeywordClickablieSpan extends ClickableSpan {

    private String keyword;

    private Context context;

    public KeywordClickablieSpan(String keyword, Context context) {
        this.keyword = keyword;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // 跳转到关键字详情
        TopicDetailsActivity.startActivity(context, keyword);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link look, which would use the link color and an underline.
        ds.setColor(context.getResources().getColor(R.color.notice_username_blue));
        ds.setUnderlineText(false);
    }

}
