package unnamed;

/**
 * Base class for renderable objects.
 */
public abstract class Shape
{
	/**
	 * Handles start at -1, the value GL uses for a missing location.
	 */
	protected int positionHandle = -1;
	protected int uvHandle = -1;
	protected int matrixHandle = -1;
	
	protected Vec3 position = new Vec3();
}
