package com.jh.pfc.refresh;

/**
 * Define the behavior of LoadingLayout 
 * 
 */
public interface ILoadingLayout {

	/**
	 * Enum definition for pull-to-refresh & release-to-refresh states
	 * 
	 */
	public enum State {
		/**
		 * LOADING is deprecated; use REFRESHING for the loading state.
		 */
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA;
	}

	/**
	 * Callback when the user changes the pull state.
	 * 
	 * @param scale
	 *            Percentage of the pull that has completed. Value between
	 *            0.0-1.0.
	 */
	public void onPull(float scale);

	/**
	 * Set the current state of our LoadingLayout. Callback used to change
	 * visibility of child views.
	 * 
	 * @param state
	 *            - Current state
	 */
	public void setState(State state);

	/**
	 * Returns the current state that our LoadingLayout is in.
	 * 
	 * @return The <strong>last</strong> state set using
	 *         {@link #setState(State)}.
	 */
	public State getState();

	/**
	 * The height of the content area from the attached PullToRefresh view.
	 * (This should therefore not include Header or Footer layout heights.
	 * 
	 * @return int - Height in pixels
	 */
	public int getContentSize();

}
