/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.jh.commercia.task.interfac;

public interface IDoTaskTurnOnPageSelected {

}
