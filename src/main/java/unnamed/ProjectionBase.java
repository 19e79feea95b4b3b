/*
 * Acts as its own camera: getCamera returns this, and getOrientation returns the live matrix,
 * which callers change in place.
 */
package unnamed;

/**
 * A projection is its own camera; the camera's orientation starts as identity.
 */
public class ProjectionBase
{
	protected Matrix3 orientation = new Matrix3();
	
	public ProjectionBase getCamera()
	{
		return this;
	}
	
	public Matrix3 getOrientation()
	{
		return orientation;
	}
}
