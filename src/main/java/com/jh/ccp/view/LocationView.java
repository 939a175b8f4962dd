/*
 * Shows the address of a location chat message: the message content is parsed from JSON into
 * LocationDTO and its address is placed in a single text view.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.LocationDTO;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class LocationView extends FrameLayout {

    private TextView tvLocation;

    public LocationView(Context context) {
        super(context);
        initView(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.location_view_layout, null);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        addView(view);
    }

    public void setContent(ChatEntity chatEntity) {
        String content = chatEntity.getContent();
        LocationDTO msgHolder = GsonUtil.fromJson(content, LocationDTO.class);
        // When parsing gives null, the text is left as it was, so a reused view keeps showing its
        // previous address.
        if (msgHolder != null) {
            tvLocation.setText(msgHolder.getAddress());
        }
    }
}
