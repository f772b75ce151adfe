/*
 * Serializable result: an untyped entries list plus clean, suspicious and error counters.
 */
package app.guard;

import java.io.Serializable;
import java.util.ArrayList;

public final class ScanReport implements Serializable {
    public ArrayList entries = new ArrayList();
    public  int clean, suspicious, errors;
}
