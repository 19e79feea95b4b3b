/*
 * Mutable three-component float vector in which scale, normalize and the setters change the vector
 * they act on, while negate returns a new one.
 */
package unnamed;

/**
 * Represents a 3D vector with float components.
 * Implements the {@link Vector} interface.
 */
public class Vec3 implements Vector
{
	float[] coords = new float[ 3 ];
	
	public Vec3()
	{
		coords[ 0 ] = 0.0f;
		coords[ 1 ] = 0.0f;
		coords[ 2 ] = 0.0f;
	}
	
	public Vec3( float x, float y, float z )
	{
		coords[ 0 ] = x;
		coords[ 1 ] = y;
		coords[ 2 ] = z;
	}
	
	public float getX() { return coords[ 0 ]; }
	public float getY() { return coords[ 1 ]; }
	public float getZ() { return coords[ 2 ]; }
	
	public void setX( float x ) { coords[ 0 ] = x; }
	public void setY( float y ) { coords[ 1 ] = y; }
	public void setZ( float z ) { coords[ 2 ] = z; }
	
	public void set( float x, float y, float z )
	{
		// Recreates the array if it was set to null, as the field is package-visible.
		if ( coords == null )
			coords = new float[ 3 ];
		coords[ 0 ] = x;
		coords[ 1 ] = y;
		coords[ 2 ] = z;
	}
	
	public void copyFrom( Vec3 other )
	{
		coords[ 0 ] = other.coords[ 0 ];
		coords[ 1 ] = other.coords[ 1 ];
		coords[ 2 ] = other.coords[ 2 ];
	}
	
	public Vec3 scale( float multiplier )
	{
		coords[ 0 ] *= multiplier;
		coords[ 1 ] *= multiplier;
		coords[ 2 ] *= multiplier;
		return this;
	}
	
	public Vec3 negate()
	{
		Vec3 ret = new Vec3();
		ret.coords[ 0 ] = - coords[ 0 ];
		ret.coords[ 1 ] = - coords[ 1 ];
		ret.coords[ 2 ] = - coords[ 2 ];
		return ret;
	}
	
	/**
	 * Scales the argument itself to length 1 and returns it. Example: (3, 0, 4) has length 5, so
	 * scalar is 0.2 and the result is (0.6, 0, 0.8). A zero vector gives scalar Infinity and NaN
	 * components.
	 */
	public static Vec3 normalize( Vec3 vector )
	{
		float scalar =
			1.0f / (float) Math.sqrt(
				vector.getX() * vector.getX()
			+	vector.getY() * vector.getY()
			+	vector.getZ() * vector.getZ()
			);
		
		vector.coords[ 0 ] *= scalar;
		vector.coords[ 1 ] *= scalar;
		vector.coords[ 2 ] *= scalar;
		
		return vector;
	}
	
	/**
	 * Goes through normalize, so this vector itself is changed rather than copied.
	 */
	public Vec3 normalized() { return normalize( this ); }
	
	@Override
	public float get( int index )
	{
		// No range check: an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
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
		return (float) Math.sqrt(
			coords[ 0 ] * coords[ 0 ]
		+	coords[ 1 ] * coords[ 1 ]
		+	coords[ 2 ] * coords[ 2 ]
		);
	}
	
	@Override
	public int size() { return 3; }
}
