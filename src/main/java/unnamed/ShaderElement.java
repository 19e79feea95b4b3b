/*
 * Represents one named attribute or uniform of a GLES20 program. The constructor parses the GLSL
 * type name, stores program, name and kind, and looks up the location, which updateLocation can
 * query again later. The set overloads upload a value to that location only when the parsed type
 * matches the overload, and otherwise show a toast. They act on whichever program is currently in
 * use.
 */
package unnamed;

import android.opengl.GLES20;

public class ShaderElement
{
	private static ToastHelper LOG = new ToastHelper( "GLEffectElement" );
	
	private String name;
	private int location = -1;
	private int program = -1;
	private int kind = ElementKind.UNIFORM;
	private int type = DataType.UNKNOWN;
	
	public ShaderElement( int program, int kind, String type, String name )
	{
		init( program, kind, type, name );
	}
	
	/**
	 * Retrieves the current location of the element as told by GLES20.
	 * @return The location of the shader element.
	 */
	public int updateLocation()
	{
		// Any kind other than ATTRIBUTE is looked up as a uniform. GLES20 returns -1 when the name
		// is not active in the program.
		if ( ElementKind.ATTRIBUTE == kind )
			location = GLES20.glGetAttribLocation( program, name );
		else
			location = GLES20.glGetUniformLocation( program, name );
		
		
		return location;
	}
	
	protected void init( int program, int kind, String type, String name )
	{
		// parseType also stores its result in the type field, so an unknown name leaves type
		// UNKNOWN and every later set call only shows its toast.
		if ( DataType.UNKNOWN == parseType( type ) )
		{
			LOG.showToastDefault( "Unknown data type '" + type + "'" );
		}
		
		this.program = program;
		this.name = name;
		this.kind = kind;
		updateLocation();
	}
	
	public final int getLocation() { return location; }
	
	public final int parseType( String typeName )
	{
		// A null typeName throws NullPointerException, as any switch on a String does.
		switch ( typeName )
		{
			case "float":
				type = DataType.FLOAT;
				break;
				
			case "int":
				type = DataType.INT;
				break;
				
			case "vec2":
				type = DataType.VEC2;
				break;
				
			case "vec3":
				type = DataType.VEC3;
				break;
				
			case "vec4":
				type = DataType.VEC4;
				break;
				
			case "mat3":
				type = DataType.MAT3;
				break;
				
			case "mat4":
				type = DataType.MAT4;
				break;
				
			case "sampler2D":
				type = DataType.SAMPLER2D;
				break;
				
			default:
				type = DataType.UNKNOWN;
				break;
		}
		
		return type;
	}
	
	public void set( float val )
	{
		if ( DataType.FLOAT == type )
		{
			GLES20.glUniform1f( location, val );
		}
		else
		{
			LOG.showToastDefault( "set(): element " + name + " is not of 'float' type" );
		}
	}
	
	public void set( float x, float y, float z )
	{
		if ( DataType.VEC3 == type )
		{
			GLES20.glUniform3f( location, x, y, z );
		}
		else
		{
			LOG.showToastDefault( "set(): element " + name + " is not of 'vec3' type" );
		}
	}
	
	public void set( Vec3 vec )
	{
		if ( DataType.VEC3 == type )
		{
			GLES20.glUniform3f( location, vec.getX(), vec.getY(), vec.getZ() );
		}
		else
		{
			LOG.showToastDefault( "set(): element " + name + " is not of 'vec3' type" );
		}
	}
	
	public void set( float x, float y, float z, float w )
	{
		if ( DataType.VEC4 == type )
		{
			GLES20.glUniform4f( location, x, y, z, w );
		}
		else
		{
			LOG.showToastDefault( "set(): element " + name + " is not of 'vec4' type" );
		}
	}
	
	
	public void set( Matrix4 mat )
	{
		if ( DataType.MAT4 == type )
		{
			// One matrix, not transposed: the 16 values from getValues go to GL as they are, and
			// GL reads them column by column.
			GLES20.glUniformMatrix4fv( location, 1, false, mat.getValues(), 0 );
		}
		else
		{
			LOG.showToastDefault( "set(): element " + name + " is not of 'mat4' type" );
		}
	}
}
