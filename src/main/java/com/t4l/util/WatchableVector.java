package com.t4l.util;

import java.util.Vector;

/**
 * A Vector that tells its listeners when its contents change.
 */
public class WatchableVector extends Vector {

	public WatchableVector() {
		super();
	}
}
