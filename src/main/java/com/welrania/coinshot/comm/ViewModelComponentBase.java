package com.welrania.coinshot.comm;

/**
 * ViewModelComponent 기반 클래스 (non-final)
 */
public abstract class ViewModelComponentBase implements
	j.a.b.c.d,
	j.a.b.d.d.c.b,
	j.a.c.a {
}
