/*
 * Base for EventActivity that performs its Hilt injection. The constructor registers a
 * context-available listener that calls inject(). inject() fetches the component through a lazily
 * created, cached ActivityComponentManager and injects this activity cast to EventActivity.
 */
package com.welrania.coinshot.view.event;

import android.content.Context;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltEventActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltEventActivity() {
    setupInjection();
  }

  // Injects once a context becomes available to the activity.
  private void setupInjection() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        HiltEventActivity.this.inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets this unlocked check see a fully built
    // manager, and the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated listener call does nothing.
      injected = true;
      ((EventActivityInjector) generatedComponent()).inject((EventActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
