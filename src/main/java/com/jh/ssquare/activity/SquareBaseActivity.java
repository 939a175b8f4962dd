package com.jh.ssquare.activity;

/**
 * 广场界面基类：带返回键的ActionBar，在全局任务队列执行任务
 */
public class SquareBaseActivity extends SquareBaseFragmentActivity {
}
