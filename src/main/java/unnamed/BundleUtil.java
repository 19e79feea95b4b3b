package unnamed;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Helper for reading binders from bundles.
 */
class BundleUtil
{
	public static IBinder getBinder( Bundle b, String id )
	{
		// Returns null when the bundle holds no binder under id.
		return b.getBinder( id );
	}
}
