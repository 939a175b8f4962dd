/*
 * Declares two setMovieResource overloads, one taking an int named drawable and one taking a path
 * string.
 */
package com.jh.platformComponentInterface.Interface;

public interface IGifView {
	public void setMovieResource(int drawable);
	
	public void setMovieResource(String moviePath);
	
}
