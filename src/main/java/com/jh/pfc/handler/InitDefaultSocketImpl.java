/*
 * Default socket starter that starts nothing and always reports false.
 */
package com.jh.pfc.handler;

public class InitDefaultSocketImpl implements com.jh.platformComponentInterface.Interface.IInitDefaultSocket {

	@Override
	public boolean initDefaultSocket() {
		return false;
	}

}
