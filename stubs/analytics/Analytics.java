package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: it writes each event and its values
 * to the log.
 */
public class Analytics
{
	public void logEvent( String name, Bundle params )
	{
		Log.i( "Analytics", name + " " + params );
	}
}
