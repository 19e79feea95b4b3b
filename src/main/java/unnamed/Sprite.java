/*
 * Keeps a quad of four corners in direct, native-order float buffers that GLES20 reads as vertex
 * attributes. The position buffer is rebuilt from the fixed vertices array: updateVertices applies
 * scale and offset to x and y, and setDepth writes z, while texture coordinates stay fixed. draw
 * runs the subclass's applyState and then draws the four corners as a triangle fan. Attribute
 * setup through enableAttribs and bindBuffers therefore has to happen in applyState or before
 * draw.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 *	Textured quad drawn as a triangle fan.
 */
public abstract class Sprite extends Shape
{
	int stride = 0;
	protected int vertexCount = 4;
	
	public float scale = 1.f;
	
	private float scaleX = 1.f;
	private float scaleY = 1.f;
	private float baseScaleX = 1.f;
	private float baseScaleY = 1.f;
	private float baseOffsetX = 0.f;
	private float baseOffsetY = 0.f;
	
	protected int positionAttr = -1;
	protected int uvAttr = -1;
	protected int textureUniform = -1;
	protected int matrixUniform = -1;
	protected int alphaUniform = -1;
	protected int colorUniform = -1;
	protected int timeUniform = -1;
	protected int offsetUniform = -1;
	
	public float rotationX = 0.f;
	public float rotationY = 0.f;
	
	/**
	 * Offset added to the vertex positions.
	 */
	protected float offsetX = 0.f;
	protected float offsetY = 0.f;
	
	protected float uvOffsetX = 0.f;
	protected float uvOffsetY = 0.f;
	
	/**
	 * Corners as x, y, z triples in fan order: top-left, bottom-left, bottom-right, top-right. The
	 * fan draws triangles (0,1,2) and (0,2,3).
	 */
	float vertices[] =
	{
		-1.0f,  1.0f,	10.0f,
		-1.0f, -1.0f,	10.0f,
		1.0f, -1.0f,	10.0f,
		1.0f,  1.0f,	10.0f
	};
	
	private short  indices[] =
    { 0, 1, 2, 0, 2, 3 };
	
	float texCoords[] =
	{
		0.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.0f
	};
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer uvBuffer;
	
	public Sprite() {
		
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put( vertices ); vertexBuffer.position( 0 );
		
		// Must run after vertexBuffer is filled, because it writes into that buffer.
		setDepth( 10.f );
		
		ByteBuffer bb2 = ByteBuffer.allocateDirect(texCoords.length * 4);
		bb2.order(ByteOrder.nativeOrder());
		
		uvBuffer = bb2.asFloatBuffer();
		uvBuffer.put(texCoords);
		uvBuffer.position( 0 );
	}
	
	public void setDepth( float value ) {
		position.setZ( value );
		// Absolute puts at indices 2, 5, 8 and 11 set each corner's z and leave the buffer
		// position at 0.
		for ( int i = 2; i < 12; i += 3 )
			vertexBuffer.put( i, position.getZ() );
	}
	
	public void updateVertices() {
		for ( int i = 0; i < 12; i += 3 ) {
			// Always starts from the unscaled vertices, so repeated calls do not compound.
			// Example: scaleX 0.5 and offsetX 0.2 move x -1 to -0.3 and x 1 to 0.7.
			vertexBuffer.put( i, vertices[ i ] * scaleX + offsetX );
		}
		for ( int i = 1; i < 12; i += 3 ) {
			vertexBuffer.put( i, vertices[ i ] * scaleY + offsetY );
		}
	}
	
	/**
	 * Only stores the values; as with setOffset, the buffer changes on the next updateVertices
	 * call.
	 */
	public void setScale( float x, float y )
	{
		scaleX = x;
		scaleY = y;
	}
	
	public void setScaleAndUpdate( float x, float y )
	{
		scaleX = x;
		scaleY = y;
		updateVertices();
	}
	
	public void setOffset( float x, float y )
	{
		offsetX = x;
		offsetY = y;
	}
	
	public void setUvOffset( float x, float y )
	{
		uvOffsetX = x;
		uvOffsetY = y;
	}
	
	public float getRotationX()
	{
		return rotationX;
	}
	
	public void setRotationX( float value )
	{
		rotationX = value;
	}
	
	public float getRotationY() { return rotationY; }
	public void setRotationY( float value ) { rotationY = value; }
	
	public void enableAttribs()
	{
		GLES20.glEnableVertexAttribArray( positionAttr );
		GLES20.glEnableVertexAttribArray( uvAttr  );
	}
	
	public void bindBuffers()
	{
		GLES20.glVertexAttribPointer( positionAttr, 3, GLES20.GL_FLOAT, false, stride, vertexBuffer );
		GLES20.glVertexAttribPointer( uvAttr, 2, GLES20.GL_FLOAT, false, 0, uvBuffer );
	}
	
	public void draw( RenderState rs )
	{
		applyState( rs );
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_FAN, 0, vertexCount );
	}
	
	public abstract void applyState( RenderState rs );
}
