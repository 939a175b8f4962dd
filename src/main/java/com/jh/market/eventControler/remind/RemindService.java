package com.jh.market.eventControler.remind;

//SHELL
public class RemindService {
}
