package com.jh.pfc.refresh;

public class PullToRefreshBase {
}
