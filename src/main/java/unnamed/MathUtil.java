/*
 * Small helpers for a Vec2's length, the difference of two Vec2s and clamping a float.
 */
package unnamed;

public class MathUtil
{
	public static float length( Vec2 vector )
	{
		return vector.length();
	}
	
	/**
	 * a - b, written into a when inPlace, else into a new vector.
	 */
	public static Vec2 difference( Vec2 a, Vec2 b, boolean inPlace )
	{
		// With inPlace false, a is copied first, so the caller's vector keeps its value.
		return ( inPlace ? a : new Vec2( a.getX(), a.getY() ) ).addOrSubtract( b, false );
	}
	
	public static float clamp( float value, float min, float max )
	{
		// If min is above max the result is min, for example clamp(5, 3, 1) gives 3.
		return Math.max( min, Math.min( max, value ) );
	}
}
