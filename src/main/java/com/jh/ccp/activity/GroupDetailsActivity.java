package com.jh.ccp.activity;

import com.jh.ccp.activity.BaseActivity;

public class GroupDetailsActivity extends BaseActivity {
}
