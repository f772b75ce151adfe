/*
 * Callback receiving integer status updates, a final UpdateResult, and activity checks.
 */
package app.scan.update;

import app.update.UpdateManager.UpdateResult;

public interface ResultCallback {
	
	public void onStatus(int status);

	public void onResult(UpdateResult res);

	public boolean isActive();

}
