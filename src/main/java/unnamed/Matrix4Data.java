/*
 * Holds a 4x4 float matrix in the column-major layout that android.opengl.Matrix uses, so its
 * array can go straight to GL or Matrix calls. set addresses cells by row and column, multiply
 * uses Matrix.multiplyMM, and setOrtho overwrites the whole matrix with a projection.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * Storage of a 4x4 matrix, column by column as glUniformMatrix4fv takes it: cell (row, axis) is
 * value axis * 4 + row. A new one is the identity.
 */
public class Matrix4Data
{
	/**
	 * The array is final and only ever overwritten, so the reference from getValues stays current.
	 */
	private final float[] values = new float[ 16 ];
	
	public Matrix4Data()
	{
		Matrix.setIdentityM( values, 0 );
	}
	
	public void set( int row, int axis, float value )
	{
		values[ axis * 4 + row ] = value;
	}
	
	public float[] getValues()
	{
		return values;
	}
	
	public void copyFrom( Matrix4Data other )
	{
		System.arraycopy( other.values, 0, values, 0, 16 );
	}
	
	/**
	 * This matrix becomes this times operand.
	 */
	public void multiply( Matrix4Data operand )
	{
		float[] product = new float[ 16 ];
		// multiplyMM needs a result array apart from its inputs, hence the temporary product.
		Matrix.multiplyMM( product, 0, values, 0, operand.values, 0 );
		System.arraycopy( product, 0, values, 0, 16 );
	}
	
	/**
	 * Orthographic projection for a camera that looks along +z: x from left to right, y from bottom
	 * to top and z from near to far go to -1 .. 1.
	 */
	public void setOrtho( float left, float right, float bottom, float top, float near, float far )
	{
		Matrix.setIdentityM( values, 0 );
		values[ 0 ] = 2.f / ( right - left );
		values[ 5 ] = 2.f / ( top - bottom );
		// With near 0 and far 10, z 0 maps to -1 and z 10 maps to 2 * 10 / 10 - 1 = 1, with no
		// sign flip.
		values[ 10 ] = 2.f / ( far - near );
		// The translation goes in the last column, at indices 12 to 14.
		values[ 12 ] = - ( right + left ) / ( right - left );
		values[ 13 ] = - ( top + bottom ) / ( top - bottom );
		values[ 14 ] = - ( far + near ) / ( far - near );
	}
}
