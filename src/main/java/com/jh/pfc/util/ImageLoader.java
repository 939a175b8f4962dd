package com.jh.pfc.util;

public class ImageLoader {
}
