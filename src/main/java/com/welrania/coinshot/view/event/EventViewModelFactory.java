/*
 * Builds EventViewModel instances for Dagger, pulling a GetEvents from the held provider on each
 * get() call.
 */
package com.welrania.coinshot.view.event;

import com.welrania.coinshot.data.usecase.event.GetEvents;

import javax.inject.Provider;

public final class EventViewModelFactory implements Provider<EventViewModel> {
  private final Provider<GetEvents> getEventsProvider;

  public EventViewModelFactory(Provider<GetEvents> getEventsProvider) {
    this.getEventsProvider = getEventsProvider;
  }

  public static EventViewModelFactory create(Provider<GetEvents> getEventsProvider) {
    return new EventViewModelFactory(getEventsProvider);
  }

  public static EventViewModel newInstance(GetEvents getEvents) {
    return new EventViewModel(getEvents);
  }

  @Override
  public EventViewModel get() {
    // Each call asks the provider again, so whether view models share one GetEvents depends on how
    // that provider is bound.
    return newInstance(getEventsProvider.get());
  }
}
