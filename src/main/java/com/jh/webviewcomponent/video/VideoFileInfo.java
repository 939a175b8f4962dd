package com.jh.webviewcomponent.video;

import com.jh.webviewcomponent.audio.AudioFileInfo;

/**
 * 视频文件信息（录像时fileSize存秒数），字段与音频文件信息相同
 */
public class VideoFileInfo extends AudioFileInfo {
}
