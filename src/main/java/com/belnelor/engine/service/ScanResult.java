/*
 * Immutable row value: the package name, diagnostic name and type are set once by the constructor
 * and only read through getters.
 */
package com.belnelor.engine.service;

/** One row of the scan result list. */
public final class ScanResult {
    private final String packageName;
    private final String diagName;
    private final int type;

    public ScanResult(String packageName, String diagName, int type) {
        this.packageName = packageName;
        this.diagName = diagName;
        this.type = type;
    }

    public String getPackageName() { return packageName; }

    public String getDiagName() { return diagName; }

    public int getType() { return type; }
}
