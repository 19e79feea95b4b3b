/*
 * Stubs out the ad hooks: init, initWith and attach do nothing, and isReady always answers false,
 * so callers never see an ad as ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceActivity;

public class Ads
{
    public static void init()
    {
    }
    
    public static void initWith( final Context context )
    {
    }
    
    public static void attach( final PreferenceActivity activity, final Context appContext )
    {
    }
    
    public static boolean isReady( final Activity activity )
    {
        return false;
    }
}
