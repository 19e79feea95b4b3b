/*
 * Draws a textured background sprite through the "background" shader program and keeps the level
 * selection as static state shared by every instance. The constructor creates the static
 * backgroundTexture, whose onLoaded counts finished loads in RenderStats. initUniforms must run
 * before applyState can draw, because it fetches the program and records the attribute and uniform
 * locations that applyState then feeds each frame.
 */
package unnamed;

public class EarthRenderer extends Sprite {
    public static ToastHelper background;
    private ShaderProgram program = null;
    int projectionViewLoc = -1, textureLoc = -1;
    int timeLoc = -1;
    int shadeLoc = -1;
    float timeOffset = 0.0f;

    private static String[] levelNames;
    private static int levelCount = 1, currentLevel = 0;
    private static String currentName = "";

    public static void setLevelNames( String names[] ) {
		levelNames = names;
		levelCount = levelNames.length;
	}

    public static final int getCurrentLevel() {
		return currentLevel;
	}
	
	/**
	 * Steps the index by one and wraps at both ends: with levelCount 3, going forward from 2 gives
	 * 0 and going back from 0 gives 2.
	 */
	public static void switchLevel( boolean positive ) {
		if ( positive ) {
			currentLevel++;
			if ( currentLevel > levelCount - 1 ) currentLevel = 0;
		} else {
			currentLevel--;
			if ( currentLevel < 0 ) currentLevel = levelCount - 1;
		}
	}

	public static void setCurrentLevel( final int levelIndex ) {
		currentLevel = levelIndex;
	}

	public static void setCurrentName( final String levelName ) {
		currentName = levelName;
	}
	
	public static final String getCurrentName() {
		return currentName;
	}
	
	public static float texturesQuality = 0.25f;
	public static boolean reload = false;
	public static float brightness = 1.0f;

	
	static {
		// Runs once when the class initializes, so the count rises by one per class, not once per
		// instance.
		++RenderStats.resourceCount;
	}

	public EarthRenderer() {
		background = new ToastHelper( "Background" );
		background.showToastIf( "Background()", false );
		this.setDepth( 10.0f );
		backgroundTexture = new Texture() {
			@Override
			public void onLoaded( boolean loaded ) {
				++RenderStats.loadedCount;
			}
		};
	}

    public static Texture backgroundTexture;

    public void initUniforms() {
	program = WallpaperRenderer.effects.getProgram( "background" );
	this.positionAttr = program.addAttribute( "vec3", "a_Position" );
	this.uvAttr = program.addAttribute( "vec2", "a_Texture" );

	projectionViewLoc = program.addUniform( "mat4", "u_ProjectionView" );
	textureLoc = program.addUniform( "sampler2D", "u_TextureDiffuse" );
	timeLoc = program.addUniform( "float", "u_Time" );

	shadeLoc = program.addUniform( "float", "u_ShadeFactor" );
    }

    @Override
    public void applyState( RenderState state ) {
	// Skips the draw until initUniforms has set program.
	if ( backgroundTexture != null && ( program != null ) ) {
	    program.use();

	    backgroundTexture.bindTo( textureLoc, ShaderProgram.TEXTURE_UNIT0 );

	    program.getUniform( projectionViewLoc ).set( state.mvp );

	    // Keeps only the fractional part of the running time, e.g. 3.25 gives 0.25, so the
	    // horizontal shift the background shader adds stays within one wrap of the texture.
	    timeOffset = RenderStats.time - (int) RenderStats.time;

	    program.getUniform( timeLoc ).set( timeOffset );

	    program.getUniform( shadeLoc ).set( RenderStats.shadeFactor );
	}
    }
}
