/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.tormelio.china;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "china.price.comparison.permission.C2D_MESSAGE";
	}
}
