package com.jh.ccp.callback;

public interface VideoDownloadListener {
}
