/*
 * Exposes one permission name string as a constant in a nested permission class.
 */
package com.raltarex;

/** Permissions library */
public final class Manifest 
{
	public final static class permission 
	{
		public final static String C2D_MESSAGE = "com.raltarex.permission.C2D_MESSAGE";
	}
}
