package com.jh.pfc;

public class PFCApplication {
}
