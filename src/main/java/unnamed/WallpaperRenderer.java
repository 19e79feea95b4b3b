/*
 * Draws each frame of the wallpaper and holds, in static fields, the settings state that the app
 * reads. The constructor publishes itself as the instance, opens the preferences and applies every
 * saved setting. onSetup, on the GL thread, loads the shaders and builds the background, planet,
 * sun and flare sprites, and onSurfaceSized fits the projection to the screen. onDraw advances the
 * rotation, reloads the background or the pack when asked, draws the layers from back to front and
 * sleeps out the rest of the frame time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;

import com.lansavan.planetslivewallpaper.LiveWallpaperSettings;

import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import analytics.Analytics;
import billing.Billing;

/**
 * Draws the wallpaper: the background, the planet and, while lens flares are on, the sun and its
 * flares. The settings screen and the engine reach it through its static fields.
 */
public class WallpaperRenderer extends GlRenderer
{
	/**
	 * Passed to StoreHelper.setActivity, which reads its activity and tells it when purchase state
	 * changes.
	 */
	public interface ActivityProvider
	{
		Activity getActivity();
		
		void onPurchaseStateChanged();
	}
	
	/**
	 * Preference keys shared with the settings screen, which the constructor replays through
	 * LiveWallpaperSettings.applyPreference.
	 */
	public static final String prefPerformanceKey = "performance";
	public static final String prefTexturesQualityKey = "textures_quality";
	public static final String prefLensFlaresKey = "lens_flares";
	public static final String prefTouchingKey = "touching";
	public static final String prefQuickSettingsKey = "quick_settings";
	public static final String prefPlanetRotationKey = "planet_rotation";
	public static final String prefInertionDecayKey = "inertion_decay";
	public static final String prefAutoRotationKey = "auto_rotation";
	public static final String prefPackSizeKey = "pack_size";
	public static final String prefXPositionKey = "x_position";
	public static final String prefYPositionKey = "y_position";
	public static final String prefPackTypeKey = "pack_type";
	public static final String prefBackgroundPathKey = "background_path";
	public static final String prefAboutKey = "about";
	public static final String prefVersionKey = "version";
	public static final String prefShareKey = "share";
	public static final String prefMoreKey = "more";
	/**
	 * Stores the index of the background level.
	 */
	public static final String backgroundImagePref = "background_image";
	/**
	 * Serves both as the billing product id and as the key of the rows that stay locked until it
	 * is bought.
	 */
	public static final String fullVersionPref = "full_version";
	
	/**
	 * Set by the constructor; SeekBarPreference and PacksSelectionActivity write through it, so a
	 * renderer must exist first.
	 */
	public static PrefsHelper prefs;
	public static Analytics analytics = new Analytics();
	public static ShaderLoader effects;
	public static Activity activity;
	public static int flags = 0;
	public static boolean fullVersionBought = false;
	public static float targetFps = 30.f;
	/**
	 * The frame time that onDraw paces to, about 1000 / 30 ms for the 30 fps target.
	 */
	public static long frameTimeMillis = 33;
	public static long frameDeltaMillis = 0;
	public static boolean lensFlaresEnabled = true;
	public static boolean touchingEnabled = true;
	public static boolean quickSettingsEnabled = true;
	public static boolean frameReady = false;
	public static float planetRotation = 1.f;
	/**
	 * The phase gained per second; since one unit of time is one turn, 0.005 gives a full turn
	 * every 200 s.
	 */
	public static float planetRotationSpeed = 0.005f;
	public static float screenDensity = 1.f;
	
	/**
	 * The most recently constructed renderer, read by startBilling and getInstance.
	 */
	private static WallpaperRenderer instance = null;
	
	public final TouchInput touchInput = new TouchInput();
	private final StoreHelper storeHelper = new StoreHelper();
	/**
	 * Built with storeHelper as the listener, so purchase changes reach
	 * StoreHelper.onPurchasesChanged.
	 */
	private final Billing billing = new Billing( LicenseConfig.licenseKey, storeHelper );
	private final Projection projection = new Projection();
	final RenderState state = new RenderState();
	EarthRenderer background;
	private EffectSprite planet, sun;
	private EffectSprite[] flares;
	/**
	 * The planet's live u_TimeCldsShd values: time fraction, 1, shade.
	 */
	private float[] planetTime;
	Texture sunTexture, flareTexture;
	/**
	 * Starts at construction, so the first frame's delta includes the wait until the first draw.
	 */
	private long lastFrame = SystemClock.uptimeMillis();
	
	/**
	 * Applies every saved setting: the same keys as the settings screen, and the background and
	 * the planet pack.
	 */
	public WallpaperRenderer( Context context )
	{
		// Set first, because startBilling at the end reads it.
		instance = this;
		appContext = context.getApplicationContext();
		prefs = new PrefsHelper( appContext );
		screenDensity = context.getResources().getDisplayMetrics().density;
		try
		{
			// The level names come from the asset listing; on failure the error is only logged and
			// setup goes on.
			EarthRenderer.setLevelNames( appContext.getAssets().list( "textures/background" ) );
		}
		catch ( IOException e )
		{
			Log.e( "WallpaperRenderer", e.toString() );
		}
		
		// Replays each saved setting through the settings screen's handler, so the statics match
		// what the screen would set.
		for ( String key : new String[] { prefPerformanceKey, prefTexturesQualityKey, prefLensFlaresKey,
				prefTouchingKey, prefQuickSettingsKey, prefPackSizeKey, prefXPositionKey, prefYPositionKey,
				prefPlanetRotationKey, prefAutoRotationKey, prefInertionDecayKey } )
			LiveWallpaperSettings.applyPreference( key );
		EarthRenderer.setCurrentLevel( prefs.get( backgroundImagePref, 0 ) );
		// An empty path means the asset background; loadBackground checks for that.
		EarthRenderer.setCurrentName( prefs.get( prefBackgroundPathKey, "" ) );
		PlanetTextures.pack = prefs.get( prefPackTypeKey, LicenseConfig.packNames[ 0 ] );
		// Runs last, once the instance and billing exist.
		startBilling();
	}
	
	public static WallpaperRenderer getInstance()
	{
		return instance;
	}
	
	public StoreHelper getStoreHelper()
	{
		return storeHelper;
	}
	
	public static void startBilling()
	{
		// Rerun on every purchase change, so the flag follows the billing state.
		fullVersionBought = instance.billing.isOwned( fullVersionPref );
	}
	
	public void purchaseFullVersion( Activity activity )
	{
		billing.purchase( activity, fullVersionPref );
	}
	
	@Override
	void onSetup( GL10 gl )
	{
		// Effects are loaded before any EffectSprite is built, since their constructors look up
		// programs here.
		effects = new ShaderLoader();
		ShaderSources.loadShaderSources( effects );
		effects.loadShaders( appContext, "shaders" );
		
		background = new EarthRenderer();
		background.initUniforms();
		// Makes the first frame load the background texture.
		EarthRenderer.reload = true;
		
		planet = new EffectSprite( "sphere", PlanetTextures.textures,
				"u_TextureDiffuse", "u_TextureDiffuseNight", "u_TextureClouds" );
		// The returned array is kept so onDraw can refresh the time at index 0 and the shade at
		// index 2; index 1 stays 1.
		planetTime = planet.uniform( "u_TimeCldsShd", 0.f, 1.f, 0.f );
		// Each component is about 1/sqrt(3), so the light direction has length about 1.
		planet.uniform( "u_Light", 0.577f, -0.577f, 0.577f );
		PlanetTextures.planet = planet;
		PlanetTextures.applyPlanetSettings();
		// Forces the pack to load again into the new GL context at the next frame.
		PlanetTextures.loadedPack = null;
		
		sunTexture = loadTexture( "textures/sun.png" );
		sun = new EffectSprite( "sun", new Texture[] { sunTexture }, "u_Texture" );
		sun.uniform( "u_Alpha", 1.f );
		// The sun is a fifth of full size, offset to (-0.6, 0.6).
		sun.setScale( 0.2f, 0.2f );
		sun.setOffset( -0.6f, 0.6f );
		sun.updateVertices();
		
		// Each flare: x, y and scale, on the line from the sun through the centre.
		float[][] placings = { { 0.2f, -0.2f, 0.08f }, { 0.5f, -0.5f, 0.15f } };
		flareTexture = loadTexture( "textures/flare.png" );
		flares = new EffectSprite[ placings.length ];
		for ( int i = 0; i < placings.length; i++ )
		{
			// Each flare is its own sprite so its uniforms can differ, while all flares share one
			// texture.
			flares[ i ] = new EffectSprite( "glare", new Texture[] { flareTexture }, "u_Texture" );
			flares[ i ].uniform( "u_RotationAngle", 0.f );
			flares[ i ].uniform( "u_Scale", placings[ i ][ 2 ] );
			flares[ i ].uniform( "u_Position", placings[ i ][ 0 ], placings[ i ][ 1 ], 0.f );
			flares[ i ].uniform( "u_Alpha", 0.5f );
			flares[ i ].uniform( "u_HasTransparency", 1.f );
			flares[ i ].uniform( "u_ColorTint", 0.f, 0.f, 0.f, 0.f );
		}
		
		// Alpha blending is turned on once, so later layers drawn with alpha mix over earlier
		// ones.
		GLES20.glEnable( GLES20.GL_BLEND );
		GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA );
	}
	
	private Texture loadTexture( String path )
	{
		// Completion is not used; draw uploads any texture that is not yet uploaded.
		Texture texture = new Texture() {
			@Override
			public void onLoaded( boolean loaded ) {
			}
		};
		texture.loadAsync( appContext, path, 0, 0, false );
		return texture;
	}
	
	/**
	 * The shorter side of the screen spans -1 .. 1, so the planet stays round; the background is
	 * stretched over the longer side to cover the screen.
	 */
	@Override
	void onSurfaceSized( GL10 gl, int width, int height )
	{
		// width and height are not passed on; the projection works from Projection.getAspect.
		projection.buildLandscapeProjection();
		state.configure( projection );
		// An aspect of 0.5 gives the background a scale of (max(0.5, 1), max(2, 1)) = (1, 2).
		background.setScaleAndUpdate( Math.max( Projection.getAspect(), 1.f ), Math.max( 1.f / Projection.getAspect(), 1.f ) );
	}
	
	@Override
	void onDraw( GL10 gl, int delta )
	{
		long start = SystemClock.uptimeMillis();
		// The delta comes from the clock, not from the delta argument.
		frameDeltaMillis = start - lastFrame;
		lastFrame = start;
		// At 33 ms this adds 0.005 * 33 / 1000 = 0.000165, plus the touch scroll scaled by
		// planetRotation.
		RenderStats.time += planetRotationSpeed * frameDeltaMillis / 1000.f + touchInput.computeScroll() * planetRotation;
		
		if ( EarthRenderer.reload )
			loadBackground();
		// Does nothing unless the pack has changed.
		PlanetTextures.load( appContext );
		
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
		// Layers go back to front for blending: background, planet, then the sun and its flares.
		draw( background, EarthRenderer.backgroundTexture );
		// Keeps the fraction, so 3.25 gives 0.25; the cast truncates toward zero, so -1.25 gives
		// -0.25.
		planetTime[ 0 ] = RenderStats.time - (int) RenderStats.time;
		planetTime[ 2 ] = RenderStats.shadeFactor;
		draw( planet, PlanetTextures.textures );
		if ( lensFlaresEnabled )
		{
			draw( sun, sunTexture );
			for ( EffectSprite flare : flares )
				draw( flare, flareTexture );
		}
		
		// With a 33 ms budget and 20 ms of drawing, this sleeps 13 ms; an overrun frame does not
		// sleep.
		long rest = frameTimeMillis - ( SystemClock.uptimeMillis() - start );
		if ( rest > 0 )
			SystemClock.sleep( rest );
	}
	
	/**
	 * Loads the background of the current level, or the picked picture while that is the latest
	 * choice, at the texture quality.
	 */
	private void loadBackground()
	{
		// Cleared first, so a failed load is not retried every frame.
		EarthRenderer.reload = false;
		String picture = EarthRenderer.getCurrentName();
		Texture texture = EarthRenderer.backgroundTexture;
		try
		{
			// The old texture is released before decoding, so after an IOException it stays
			// released.
			texture.release();
			// Level 0 reads textures/background/background1.jpg; a non-empty name is read as a
			// file path.
			texture.bitmap = Texture.decodeStream( picture.isEmpty()
					? appContext.getAssets().open( "textures/background/background" + ( EarthRenderer.getCurrentLevel() + 1 ) + ".jpg" )
					: new FileInputStream( picture ), EarthRenderer.texturesQuality );
			texture.markStale();
		}
		catch ( IOException e )
		{
			Log.e( "WallpaperRenderer", e.toString() );
		}
	}
	
	private void draw( Sprite sprite, Texture... textures )
	{
		// Pending textures are uploaded here on the GL thread, just before first use.
		for ( Texture texture : textures )
			if ( !texture.uploaded )
				texture.upload( false, false );
		sprite.enableAttribs();
		sprite.bindBuffers();
		sprite.draw( state );
	}
}
