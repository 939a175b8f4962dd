/*
 * Displays a contact card: it inflates a layout with a header image, a name and a number.
 * setContent fills them from the entity's content, which holds a ContactInfo encoded as JSON. When
 * decoding gives null, the views keep what they showed before.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.ContactInfo;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class CardView extends FrameLayout{
    private HeaderView mHeader;
    private TextView mName, mNumber;

    public CardView(Context context) {
        super(context);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.card_view_layout, null);
        mHeader = (HeaderView) view.findViewById(R.id.header_view);
        mName = (TextView) view.findViewById(R.id.tv_name);
        mNumber = (TextView) view.findViewById(R.id.tv_number);
        addView(view);
    }
    
    public void setContent(ChatEntity entity) {
        String content = entity.getContent();
        ContactInfo info = GsonUtil.fromJson(content, ContactInfo.class);
        if (info != null) {
            String name = info.getName();
            mName.setText(name);
            mNumber.setText(info.getNumber());
            // The header receives the contact name together with the default contact picture
            // resource.
            mHeader.setImageResId(name, R.drawable.ic_contact_picture);
        }
    }
}
