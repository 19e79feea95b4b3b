/*
 * Compiles named shader programs and keeps them by name. loadShaders first builds every program
 * whose name appears in both vertexNames and fragmentNames from those source strings. It then
 * builds one program per entry of the asset directory from its vertex_shader.txt and
 * fragment_shader.txt, skipping names already built from source. refreshAll asks each stored
 * program to look up its element locations again.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShaderLoader
{
	/* Vertex and fragment shader sources by program name. Programs present in both maps
	 * are compiled from source; asset directories with these names are skipped.
	 */
	public Map<String, String> vertexNames = new HashMap<String, String>();
	public Map<String, String> fragmentNames = new HashMap<String, String>();
	
	private Map<String, ShaderProgram> programs;
	
	public ShaderLoader()
	{
		programs = new HashMap<>();
	}
	
	public void loadShaders( Context ctx, String shaderDir )
	{
		String[] shaderFiles = null;
		
		try
		{
			AssetManager am = ctx.getAssets();
			shaderFiles = am.list(shaderDir);
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			// A listing failure still lets the from-source programs load; only the asset loop is
			// skipped.
			shaderFiles = null;
		}
		
		for ( String shaderName : vertexNames.keySet() )
		{
			if ( fragmentNames.containsKey( shaderName ) )
			{
				ShaderProgram shader = new ShaderProgram( -1 );
				shader.compileFromSource(
					ctx,
					vertexNames.get( shaderName ),
					fragmentNames.get( shaderName )
				);
				programs.put( shaderName, shader );
			}
		}
		
		if ( shaderFiles == null )
			return;
		
		for  (String shaderFile : shaderFiles )
		{
			// lastIndexOf returns -1 when there is no slash, so the whole entry becomes the name.
			String name = shaderFile.substring( shaderFile.lastIndexOf( '/' ) + 1 );
			
			// skip shaders which are already loaded from source
			if ( ! vertexNames.containsKey( name ) || ! fragmentNames.containsKey( name ) )
			{
				ShaderProgram shader = new ShaderProgram( -1 );
				shader.compileFromAssets(
					ctx,
					shaderDir + "/" + shaderFile + "/vertex_shader.txt",
					shaderDir + "/" + shaderFile + "/fragment_shader.txt"
				);
				
				// put replaces any earlier program stored under the same name.
				programs.put( name, shader );
			}
		}
	}
	
	public ShaderProgram getProgram( String name )
	{
		return programs.get( name );
	}
	
	public void refreshAll()
	{
		for ( Map.Entry<String, ShaderProgram> prg : programs.entrySet() )
			prg.getValue().refreshLocations();
	}
}
