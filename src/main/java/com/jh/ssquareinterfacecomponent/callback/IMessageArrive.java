package com.jh.ssquareinterfacecomponent.callback;

/**
 * A no-argument notification hook for an arriving message.
 */
public interface IMessageArrive
{
	public abstract void hasMessage();

}
