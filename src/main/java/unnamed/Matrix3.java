/*
 * Wraps a 3x3 matrix held in a Matrix3Data storage object and applies it to Vec3 values. The
 * vector methods read storage.getValues() as nine floats, row by row, so entry r*3+c times
 * component c sums into output component r. multiplyBy, setAndTransform and reset change this
 * matrix and return it for chaining. toMatrix4 copies the 3x3 part into a new Matrix4.
 */
package unnamed;

public class Matrix3 extends MatrixBase
{
	protected Matrix3Data storage = new Matrix3Data();
	
	public void setCell( int cell, int axis, float value )
	{
		storage.set( cell, axis, value );
	}
	
	public Matrix3 multiplyBy( Matrix3 operand )
	{
		storage.multiply( operand.storage );
		return this;
	}
	
	public Vec3 transform( Vec3 vector )
	{
		Vec3 ret = new Vec3();
		
		// Example: with identity values (1,0,0,0,1,0,0,0,1), input (2,3,4) gives x = 1*2+0*3+0*4 =
		// 2, and likewise y 3 and z 4.
		ret.setX(
			storage.getValues()[ 0 ] * vector.coords[ 0 ] +
			storage.getValues()[ 1 ] * vector.coords[ 1 ] +
			storage.getValues()[ 2 ] * vector.coords[ 2 ]
		);
		
		ret.setY(
			storage.getValues()[ 3 ] * vector.coords[ 0 ] +
			storage.getValues()[ 4 ] * vector.coords[ 1 ] +
			storage.getValues()[ 5 ] * vector.coords[ 2 ]
		);
		
		ret.setZ(
			storage.getValues()[ 6 ] * vector.coords[ 0 ] +
			storage.getValues()[ 7 ] * vector.coords[ 1 ] +
			storage.getValues()[ 8 ] * vector.coords[ 2 ]
		);
		
		return ret;
	}
	
	/* Transforms a vector and stores the result in the other specified vector */
	public Vec3 transformInto( Vec3 vector, Vec3 result )
	{
		// Writes into the caller's vector instead of allocating. result must not be the same
		// object as vector, because x is overwritten before the y and z sums read it.
		result.setX(
			storage.getValues()[ 0 ] * vector.coords[ 0 ] +
			storage.getValues()[ 1 ] * vector.coords[ 1 ] +
			storage.getValues()[ 2 ] * vector.coords[ 2 ]
		);
		
		result.setY(
			storage.getValues()[ 3 ] * vector.coords[ 0 ] +
			storage.getValues()[ 4 ] * vector.coords[ 1 ] +
			storage.getValues()[ 5 ] * vector.coords[ 2 ]
		);
		
		result.setZ(
			storage.getValues()[ 6 ] * vector.coords[ 0 ] +
			storage.getValues()[ 7 ] * vector.coords[ 1 ] +
			storage.getValues()[ 8 ] * vector.coords[ 2 ]
		);
		
		return result;
	}
	
	/* Rotates by the given angle around the axis held in the second column, then
	 * transforms the argument vector into the other specified vector */
	public Matrix3 setAndTransform( float angle, Vec3 vector, Vec3 ret )
	{
		// The axis is the matrix's own column 1, read before rotate runs, so a later call rotates
		// about whatever that column has become.
		storage.rotate(
			angle,
			storage.get( 0, 1 ),
			storage.get( 1, 1 ),
			storage.get( 2, 1 )
		);
		transformInto( vector, ret );
		return this;
	}
	
	/* Converts the Matrix3 to a 4x4 matrix */
	public Matrix4 toMatrix4()
	{
		Matrix4 result = new Matrix4();
		
		for ( int row = 0; row < 3; row++ )
		{
			for ( int axis = 0; axis < 3; axis++ )
			{
				result.storage.set( row, axis, storage.get( row, axis ) );
			}
		}
		
		return result;
	}
	
	
	public Matrix3 reset()
	{
		storage.setIdentity();
		return this;
	}
	
}
