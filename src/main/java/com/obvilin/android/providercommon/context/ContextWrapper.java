package com.obvilin.android.providercommon.context;

/**
 * It is a wrapper class which holds the application context
 * 
 */
public class ContextWrapper {
	/**
	 * One context is held for the whole process, and each non-null set replaces the last one.
	 */
	private static android.content.Context context;

	/**
	 * Stores the given context; a null context is ignored.
	 * 
	 * @param c
	 *            context to store
	 */
	public static void setContext(android.content.Context c) {
		if (c != null) {
			context = c;
		}
	}

	/**
	 * Returns the stored context, or null if none has been set.
	 */
	public static android.content.Context getContext() {
		return context;
	}
}
