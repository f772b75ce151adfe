package com.welrania.coinshot.view.event;

import java.util.List;

import io.reactivex.functions.Function;

// Hands the loaded event list to EventViewModel and emits it unchanged.
public final class EventListMapper implements Function {

	/**
	 * The private constructor makes INSTANCE the only instance, so all callers share one mapper.
	 */
	public static final EventListMapper INSTANCE = new EventListMapper();

	private EventListMapper() {}

	@Override
	public final Object apply(Object input) {
		// A non-List input throws ClassCastException before handleEvents runs.
		List datas = (List) input;
		EventViewModel.handleEvents(datas);
		return datas;
	}
}
