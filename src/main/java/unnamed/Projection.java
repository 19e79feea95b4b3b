/*
 * Builds orthographic projections from a screen size that static fields share across every
 * instance. setScreenSize has to run first, since both build methods read the aspect values it
 * derives. Both methods write into the one Matrix4 that getProjection also returns.
 */
package unnamed;

public class Projection extends ProjectionBase
{
	public static float width, height;
	private static float aspect;
	private static float inverseAspect;
	
	private float nearPlane = 1.f;
	private float farPlane = 100.f;
	private Matrix4 projection = null;
	
	public Projection()
	{
		projection = new Matrix4();
	}
	
	
	public static float getAspect() { return aspect; }
	
	public static void setScreenSize( float w, float h )
	{
		width = w;
		height = h;
		aspect = width / height;
		inverseAspect = height / width;
	}
	
	public Matrix4 buildLandscapeProjection()
	{
		if ( width > height )
		{
			// Example: 1920x1080 gives an aspect of about 1.78, so x spans -1.78 to 1.78 and y
			// spans -1 to 1.
			projection.setOrtho( -aspect, aspect, -1, 1, nearPlane, farPlane );
		}
		else
		{
			projection.setOrtho( -1, 1, -inverseAspect, inverseAspect, nearPlane, farPlane );
		}
		
		return projection;
	}
	
	public Matrix4 buildPortraitProjection()
	{
		if ( width < height )
		{
			projection.setOrtho( -aspect, aspect, -1, 1, nearPlane, farPlane );
		}
		else
		{
			projection.setOrtho( -1, 1, -inverseAspect, inverseAspect, nearPlane, farPlane );
		}
		
		return projection;
	}
	
	public final Matrix4 getProjection() { return projection; }
}
