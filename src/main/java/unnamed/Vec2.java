package unnamed;

/**
 * Represents a 2D vector with float components.
 * Implements the {@link Vector} interface.
 */
public class Vec2 implements Vector
{
	/**
	 * Components are kept as [x, y]. The array is package-visible, and TouchInput and MathUtil
	 * callers can read it directly.
	 */
	float[] coords = new float[ 2 ];
	
	public Vec2()
	{
		coords[ 0 ] = 0.0f;
		coords[ 1 ] = 0.0f;
	}
	
	public Vec2( float x, float y )
	{
		coords[ 0 ] = x;
		coords[ 1 ] = y;
	}
	
	public float getX()
	{
		return coords[ 0 ];
	}
	
	public float getY()
	{
		return coords[ 1 ];
	}
	
	/**
	 * Performs component-wise addition or subtraction of two vectors
	 * @param operand The second vector to add or subtract
	 * @param add If true, perform addition; if false, perform subtraction
	 * @return A reference to this modified vector
	 */
	public Vec2 addOrSubtract( Vec2 operand, boolean add )
	{
		if ( add )
		{
			// Changes this vector in place, so every holder of this instance sees the new value.
			coords[ 0 ] += operand.coords[ 0 ];
			coords[ 1 ] += operand.coords[ 1 ];
		}
		else
		{
			coords[ 0 ] -= operand.coords[ 0 ];
			coords[ 1 ] -= operand.coords[ 1 ];
		}
		return this;
	}
	
	/**
	 * Performs scalar division of this vector by a constant
	 * @param val The scalar divisor
	 * @return A reference to this modified vector
	 */
	public Vec2 divideBy( float val )
	{
		// A zero divisor is not rejected. Under float rules it turns the components into
		// infinities, or NaN for a zero component.
		coords[ 0 ] /= val;
		coords[ 1 ] /= val;
		return this;
	}
	
	/**
	 * Sets the components of the vector
	 * @param x The new value for the x component
	 * @param y The new value for the y component
	 */
	public void set( float x, float y )
	{
		coords[ 0 ] = x;
		coords[ 1 ] = y;
	}
	
	/**
	 * Computes the 2D cross product (z-component) of two vectors
	 * @param other The second vector
	 * @return The value of the z-component of the cross product
	 */
	public float cross( Vec2 other )
	{
		// Positive when other lies counter-clockwise from this. Example: (1,0) cross (0,1) = 1*1 -
		// 0*0 = 1.
		return coords[ 0 ] * other.coords[ 1 ] - coords[ 1 ] * other.coords[ 0 ];
	}
	
	@Override
	public float get( int index )
	{
		// Valid indices are 0 and 1. Any other index throws ArrayIndexOutOfBoundsException.
		return coords[ index ];
	}
	
	@Override
	public void set( int index, float value )
	{
		coords[ index ] = value;
	}
	
	@Override
	public float length()
	{
		// Example: (3,4) gives sqrt(9+16) = 5.
		return (float) Math.sqrt( coords[ 0 ] * coords[ 0 ] + coords[ 1 ] * coords[ 1 ] );
	}
	
	@Override
	public int size() { return 2; }
}
