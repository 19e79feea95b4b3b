/*
 * Wraps the private SharedPreferences file named by prefsName, storing ints and floats as strings
 * and booleans natively, and every put commits synchronously. Only the Context constructor opens
 * prefs, so an instance made with the no-argument constructor has no preferences to read, write or
 * listen on, even after setContext.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class PrefsHelper  {
    private WeakReference<Context> contextRef;
    private String prefsName = "Settings";
    private SharedPreferences prefs = null;
	
    public PrefsHelper() {
    }

    public PrefsHelper( Context context ) {
	setContext( context );
	prefs = contextRef.get().getSharedPreferences( prefsName, Context.MODE_PRIVATE );
    }
    	
    public void setContext( Context context ) {
	contextRef = new WeakReference<Context>( context );}

    public void registerListener( SharedPreferences.OnSharedPreferenceChangeListener listener ) {
	prefs.registerOnSharedPreferenceChangeListener( listener );
    }

    public void unregisterListener( SharedPreferences.OnSharedPreferenceChangeListener listener ) {
	prefs.unregisterOnSharedPreferenceChangeListener( listener );
    }

    public String get( String key, String defaultStr ) {
	return prefs.getString( key, defaultStr );
    }

    /**
     * Reads the value as a string and parses it, so a stored non-numeric string throws
     * NumberFormatException; for a missing key the default goes through its text, e.g. 5 becomes
     * "5" and back to 5.
     */
    public Integer get( String key, int defaultInt ) {
	return Integer.valueOf( prefs.getString( key, String.valueOf( defaultInt ) ) );
    }

    public float get( String key, float defaultFloat ) {
	return Float.parseFloat( prefs.getString( key, String.valueOf( defaultFloat ) ) );
    }

    public boolean get( String key, boolean defaultBool ) {
	return prefs.getBoolean( key, defaultBool );
    }

    public void put( String key, String v ) {
	prefs.edit().putString( key, v ).commit();
    }
	
    public void put( String key, float v ) {
	prefs.edit().putString( key, String.valueOf( v ) ).commit();
    }

    public void put( String key, boolean v ) {
	prefs.edit().putBoolean( key, v ).commit();
    }
}
