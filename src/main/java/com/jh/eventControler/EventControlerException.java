/*
 * An unchecked exception for the event controller package; each constructor passes its message,
 * its cause, or both straight to RuntimeException.
 */
package com.jh.eventControler;

public class EventControlerException extends RuntimeException {
	
	private static final long serialVersionUID = -2912559384646531479L;
	
	public EventControlerException(String message) {
        super(message);
    }
 
    public EventControlerException(Throwable t) {
        super(t);
    }
 
    public EventControlerException(String message, Throwable cause) {
        super(message, cause);
    }

}
