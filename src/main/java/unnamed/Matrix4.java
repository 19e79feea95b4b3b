/*
 * Wraps a 4x4 Matrix4Data. multiply copies this matrix into a new one before multiplying, so
 * neither operand changes, while setOrtho overwrites this matrix and returns it.
 */
package unnamed;

public class Matrix4 extends MatrixBase
{
	protected Matrix4Data storage = new Matrix4Data();
	
	public final float[] getValues()
	{
		return storage.getValues();
	}
	
	public Matrix4 multiply( Matrix4 operand )
	{
		Matrix4 ret = new Matrix4();
		ret.storage.copyFrom( storage );
		ret.storage.multiply( operand.storage );
		return ret;
	}
	
	public Matrix4 setOrtho( float left, float right, float bottom, float top, float near, float far )
	{
		storage.setOrtho( left, right, bottom, top, near, far );
		return this;
	}
}
