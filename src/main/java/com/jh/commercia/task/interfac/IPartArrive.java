/*
 * Declares one callback that receives a single String argument named part.
 */
package com.jh.commercia.task.interfac;

public interface IPartArrive {
	void hasPart(String part);
}
