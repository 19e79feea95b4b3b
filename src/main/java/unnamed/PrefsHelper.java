package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class PrefsHelper  {
    private WeakReference<Context> contextRef;
    private String prefsName = "Settings";
    private SharedPreferences prefs = null;
    private Vector<Object> cacheA = null, cacheB = null, cacheC = null;
	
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
	String v = prefs.getString( key, defaultStr );
	return v;
    }

    public Integer get( String key, int defaultInt ) {
	Integer v = Integer.valueOf( prefs.getString( key, String.valueOf( defaultInt ) ) );
	return v;
    }

    public float get( String key, float defaultFloat ) {
	float v = Float.valueOf( prefs.getString( key, String.valueOf( defaultFloat ) ) );
	return v;
    }

    public boolean get( String key, boolean defaultBool ) {
	boolean v = prefs.getBoolean( key, defaultBool );
	return v;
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
