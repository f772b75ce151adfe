/*
 * Checked exception that showSplash throws when background running is restricted.
 */
package com.belnelor.security.inapp;

public class InAppException extends Exception {
    private static final long serialVersionUID = 1226L;
}
