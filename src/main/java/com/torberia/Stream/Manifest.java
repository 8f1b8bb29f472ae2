/*
 * Holds one custom permission name as a string constant.
 */
package com.torberia.Stream;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.mbclive.Stream.permission.C2D_MESSAGE";
	}
}
