package unnamed;

import android.content.Context;

/**
 * Holds the application context.
 */
public class AppContext {
	/**
	 * Static and shared process-wide. It is null until some code assigns it.
	 */
	public static Context appContext;
}
