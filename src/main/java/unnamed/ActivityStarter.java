/*
 * Starts an activity of the given class from any context, adding the caller's intent flags, such
 * as FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter
{
	public static void start( Context context, Class<?> activityClass, int flags )
	{
		context.startActivity( new Intent( context, activityClass ).addFlags( flags ) );
	}
}
