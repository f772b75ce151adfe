package sdk.core.scan.update;

import app.update.UpdateManager;

/** Told once when UpdateManager.checkForUpdate ends. */
public interface UpdateResultListener {
    void onUpdateResult(boolean result, UpdateManager.UpdateResult code);
}
