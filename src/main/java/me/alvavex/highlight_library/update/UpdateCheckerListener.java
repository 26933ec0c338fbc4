package me.alvavex.highlight_library.update;

/**
 * 
 * An Update Checker Listener for the events during the checking operation
 *
 */
public interface UpdateCheckerListener {
	
	/**
	 * This method is invoked if the version check was successful
	 * @param version the version read from the version document
	 */
	public void onVersionFound(String version);
	
	/**
	 * This method is invoked if the version check wasn't successful
	 */
	public void onVersionNotFound();
	
	/**
	 * This method is invoked if the connection to the version document wasn't put through
	 */
	public void onGoogleConnectionFailure();
	
	/**
	 * This method is invoked if the connection to the update server wasn't put through
	 */
	public void onUpdateServerConnectionFailure();
	
}
