/*
 * Static counters and per-frame values read by the renderer and the sprites, each starting at
 * zero.
 */
package unnamed;

/**
 * Figures shared by the renderer and the sprites.
 */
public class RenderStats
{
	public static int resourceCount = 0;
	public static int loadedCount = 0;
	
	/**
	 * Turning phase of the planet and the background; its fraction is what they show.
	 */
	public static float time = 0.f;
	
	/**
	 * Copied each frame into the third value of the planet's u_TimeCldsShd uniform.
	 */
	public static float shadeFactor = 0.f;
}
