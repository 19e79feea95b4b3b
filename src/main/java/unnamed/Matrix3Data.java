/*
 * Keeps a row-major 3x3 matrix and updates it in place. Both multiply and rotate build their
 * result in a new array and then swap it in, so no input is overwritten while it is still being
 * read. getValues returns the live array, and a later multiply or rotate replaces that array
 * rather than changing it.
 */
package unnamed;

/**
 * Storage of a 3x3 matrix, row by row: cell (row, axis) is value row * 3 + axis. A new one is the
 * identity.
 */
public class Matrix3Data
{
	private float[] values = new float[ 9 ];
	
	public Matrix3Data()
	{
		setIdentity();
	}
	
	public void set( int row, int axis, float value )
	{
		values[ row * 3 + axis ] = value;
	}
	
	public float get( int row, int axis )
	{
		return values[ row * 3 + axis ];
	}
	
	public float[] getValues()
	{
		return values;
	}
	
	public void setIdentity()
	{
		for ( int i = 0; i < 9; i++ )
			values[ i ] = ( i % 4 == 0 ) ? 1.f : 0.f;
	}
	
	/**
	 * This matrix becomes this times operand.
	 */
	public void multiply( Matrix3Data operand )
	{
		// Products go into a fresh array, so operand may be this matrix itself, as in
		// m.multiply(m).
		float[] product = new float[ 9 ];
		
		for ( int row = 0; row < 3; row++ )
			for ( int axis = 0; axis < 3; axis++ )
				for ( int k = 0; k < 3; k++ )
					product[ row * 3 + axis ] += get( row, k ) * operand.get( k, axis );
		
		values = product;
	}
	
	/**
	 * Turns the matrix by angle radians around the axis (x, y, z), which need not be of unit length:
	 * this matrix becomes the rotation times this.
	 */
	public void rotate( float angle, float x, float y, float z )
	{
		// The axis must not be zero, since each component is divided by its length.
		float length = (float) Math.sqrt( x * x + y * y + z * z );
		x /= length;
		y /= length;
		z /= length;
		// Axis-angle form: for a turn of pi/2 about z (c 0, s 1, t 1) the rows below become (0,
		// -1, 0), (1, 0, 0) and (0, 0, 1).
		float c = (float) Math.cos( angle ), s = (float) Math.sin( angle ), t = 1.f - c;
		
		Matrix3Data rotation = new Matrix3Data();
		rotation.values = new float[] {
			t * x * x + c,		t * x * y - s * z,	t * x * z + s * y,
			t * x * y + s * z,	t * y * y + c,		t * y * z - s * x,
			t * x * z - s * y,	t * y * z + s * x,	t * z * z + c
		};
		// Computing rotation times this applies the new turn after the turns already held.
		rotation.multiply( this );
		values = rotation.values;
	}
}
