/*
 * Holds the planet's zoom, offset and chosen pack as static state that the settings screen and the
 * renderer share. The settings only change these fields. applyPlanetSettings pushes zoom and
 * offset into the sprite once onSetup has stored one. load is called each frame and starts loading
 * the three textures only when pack differs from loadedPack.
 */
package unnamed;

import android.content.Context;

/**
 * The planet's size and position, and the day, night and cloud textures of the current pack, read
 * from the assets under textures/ and the pack's name.
 */
public class PlanetTextures
{
	public static float zoom = 1.f;
	public static float offsetX = 0.f;
	public static float offsetY = 0.f;
	
	/**
	 * The pack to show; the renderer loads its textures at the next frame.
	 */
	public static String pack = LicenseConfig.packNames[ 0 ];
	
	static final String[] NAMES = { "day", "night", "clouds" };
	/**
	 * One texture per name, in the order of the planet's samplers: day, night, then clouds.
	 */
	static final Texture[] textures = new Texture[ NAMES.length ];
	/**
	 * Null makes the first load always run; onSetup resets it so that a new GL surface reloads the
	 * pack.
	 */
	static String loadedPack = null;
	static Sprite planet = null;
	
	/**
	 * The Texture objects are made once and refilled by every load.
	 */
	static
	{
		for ( int i = 0; i < textures.length; i++ )
			textures[ i ] = new Texture() {
				@Override
				public void onLoaded( boolean loaded ) {
				}
			};
	}
	
	/**
	 * Only stores the value; the sprite changes when applyPlanetSettings runs.
	 */
	public static void setZoom( float value )
	{
		zoom = value;
	}
	
	public static void setOffset( float x, float y )
	{
		offsetX = x;
		offsetY = y;
	}
	
	/**
	 * Sizes and places the planet sprite, once the renderer has made it.
	 */
	public static void applyPlanetSettings()
	{
		if ( planet != null )
		{
			planet.setScale( zoom, zoom );
			planet.setOffset( offsetX, offsetY );
			planet.updateVertices();
		}
	}
	
	/**
	 * Loads the textures of the pack when another pack is chosen; runs on the GL thread.
	 */
	static void load( Context context )
	{
		// pack must not be null, as equals is called on it.
		if ( pack.equals( loadedPack ) )
			return;
		loadedPack = pack;
		// For a pack named p, this loads textures/p/day.jpg, textures/p/night.jpg and
		// textures/p/clouds.jpg.
		for ( int i = 0; i < textures.length; i++ )
			textures[ i ].loadAsync( context, "textures/" + pack + "/" + NAMES[ i ] + ".jpg", 0, 0, false );
	}
}
