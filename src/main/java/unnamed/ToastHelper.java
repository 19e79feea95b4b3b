/*
 * Shows long toasts on the main thread from any thread, taking its Context lazily from
 * GlRenderer.appContext through a weak reference. showToastDefault passes false, so it never shows
 * anything.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHelper {
    private WeakReference<Context> contextRef;
    public String appPackage = null;

    public ToastHelper() {
	appPackage = "com.example.earthlivewallpaper";
    }
    public ToastHelper( String pkg ) {
	appPackage = pkg;
    }
    
    public void showToast( String message ) {
	if ( contextRef == null && GlRenderer.appContext != null ) contextRef = new WeakReference<Context>( GlRenderer.appContext );
	if ( contextRef != null ) {
	    showOnMainThread( contextRef.get(), message );
	}
    }

    public static void showOnMainThread( final Context context, final String message ) {
	// A Toast must be created on a looper thread, so the work is posted to the main looper; after
	// showing, the runnable removes its own pending entries.
	final Handler handler = new Handler( Looper.getMainLooper() );
	handler.post( new Runnable() {
		@Override
		public void run() {
		    Toast.makeText( context.getApplicationContext(), message, Toast.LENGTH_LONG ).show();
		    handler.removeCallbacksAndMessages( this );
		}
	    } );
    }

    public void showToastIf( final String message, boolean condition ) {
	if ( condition ) showToast( message );
    }

    public void showToastDefault( final String message ) {
	showToastIf( message, false );  
    }
}
