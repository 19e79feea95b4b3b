/*
 * Holds one GLES20 program handle together with its attribute and uniform elements, each kept in a
 * SparseArray keyed by the location found when it was added. The handle is -1 until a compile
 * method stores the result of ShaderCompiler.linkProgram, which is 0 on failure. addAttribute and
 * addUniform therefore belong after compiling, because each element looks up its location at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

public class ShaderProgram
{
	public static int TEXTURE_UNIT0;
	public static int TEXTURE_UNIT1 = 1;
	public static int TEXTURE_UNIT2 = 2;
	public static int TEXTURE_UNIT3 = 3;
	
	private int program = -1;
	
	private SparseArray<ShaderElement> attributes;
	private SparseArray<ShaderElement> uniforms;
	
	public ShaderProgram( int program )
	{
		this.program = program;
		attributes = new SparseArray<>();
		uniforms = new SparseArray<>();
	}
	
	public void compileFromAssets( Context context, String vertexShader, String fragmentShader )
	{
		program = ShaderCompiler.linkProgram(
			context, vertexShader, fragmentShader, false
		);
	}
	
	public void compileFromSource( Context context, String vertexSource, String fragmentSource )
	{
		program = ShaderCompiler.linkProgram(
			context, vertexSource, fragmentSource, true
		);
	}
	
	public void use()
	{
		GLES20.glUseProgram( program );
	}
	
	@Override
	protected void finalize() { clear(); }
	
	/**
	 * Only empties the two maps; no GLES20 object is deleted here, and finalize does the same.
	 */
	public void clear()
	{
		attributes.clear();
		uniforms.clear();
	}
	
	/**
	 * Queries the locations of all stored attributes and uniforms again.
	 */
	public void refreshLocations()
	{
		// Keys stay the locations from when each element was added, even when updateLocation
		// returns a different one, so getUniform still looks up by the old location.
		int attribCount = attributes.size();
		
		for ( int i = 0; i < attribCount; i++ )
			attributes.valueAt( i ).updateLocation();
		
		int uniformCount = uniforms.size();
		
		for ( int i = 0; i < uniformCount; i++ )
			uniforms.valueAt( i ).updateLocation();
	}
	
	/**
	 * @param locId Location of the uniform
	 * @return The uniform stored under the location, or null.
	 */
	public ShaderElement getUniform( int locId )
	{
		return uniforms.get( locId );
	}
	
	public int addAttribute( String type, String name )
	{
		ShaderElement attrib = new ShaderElement( program, ElementKind.ATTRIBUTE, type, name );
		// Names not active in the program get location -1, so several of them share one key and
		// only the last one added stays stored.
		attributes.put( attrib.getLocation(), attrib );
		return attrib.getLocation();
	}
	
	public int addUniform( String type, String name )
	{
		ShaderElement uniform = new ShaderElement( program, ElementKind.UNIFORM, type, name );
		uniforms.put( uniform.getLocation(), uniform );
		return uniform.getLocation();
	}
}
