package com.welrania.coinshot.comm;

/**
 * ActivityRetainedComponent 기반 클래스 (non-final)
 */
public abstract class ActivityRetainedComponentBase implements
	j.a.b.c.b,
	dagger.hilt.android.internal.managers.a.a_2,
	dagger.hilt.android.internal.managers.b.d,
	j.a.c.a {
}
