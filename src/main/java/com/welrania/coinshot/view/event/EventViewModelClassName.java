/*
 * Returns the fully qualified name of the event view model class.
 */
package com.welrania.coinshot.view.event;

public final class EventViewModelClassName {
  public static String getClassName() {
    return "com.welrania.coinshot.view.event.EventViewModel";
  }
}
