package com.jh.pfc;

public class Constants {
}
