package com.jh.chatcomponent;

import com.jh.ccp.activity.BaseActivity;

public class ChatHomePagerActivity extends BaseActivity {
}
