/*
 * Callbacks for scan start, completion, cancellation and the final report.
 */
package app.guard;

public interface ScanListener {
    void onStart();
    void onDone();
    void onCancel();

    void onResult(ScanReport report);
}
