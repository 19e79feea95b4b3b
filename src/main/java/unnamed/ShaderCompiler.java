/*
 * Turns GLSL text into GLES20 shader and program objects. linkProgram compiles a vertex and a
 * fragment shader, either from source strings through compileShader or from asset files through
 * loadShaderFromAssets. It then links, validates and returns the program handle. Each failure
 * returns 0, the value GLES20 itself uses for no object, and is reported through the log or a
 * toast.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderCompiler
{
	public static int loadShaderFromAssets( Context ctx, int type, String file )
	{
		// Starts empty so that, when reading fails, compileShader still receives a string holding
		// whatever lines were read before the error.
		String shaderCode = "";
		
		try
		{
			/* Get handle to application's assets to access the shaders */
			AssetManager assets = ctx.getAssets();
			InputStream is = assets.open( file );
			
			if ( is == null )
			{
				Toast.makeText(
					ctx, "Не удалось открыть файл " + file, Toast.LENGTH_LONG
				).show();
				return 0;
			}
			
			InputStreamReader isr = new InputStreamReader( is );
			BufferedReader br = new BufferedReader( isr );
			String line;
			
			while ( ( line = br.readLine() ) != null )
			{
				// readLine drops line endings, so each one is added back; without them all lines
				// would join and a // comment would swallow the rest of the shader.
				shaderCode += line + "\n";
			}
			
			br.close();
			isr.close();
			is.close();
		}
		catch ( IOException e )
		{
			Toast.makeText(
				ctx,
				"Error loading file " + file + "\nError message: " + e.getMessage(),
				Toast.LENGTH_LONG
			).show();
			e.printStackTrace();
		}
		
		return compileShader( type, shaderCode );
	}
	
	public static int compileShader( int type, String shaderCode )
	{
		// glCreateShader returns 0 on failure, in which case that 0 is passed straight back.
		int shader = GLES20.glCreateShader( type );
		
		/* If the creation succeeded, attach and compile the shader */
		if ( shader != 0 )
		{
			GLES20.glShaderSource( shader, shaderCode );
			GLES20.glCompileShader( shader );
			
			int[] cmpStatus = new int[ 1 ];
			GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, cmpStatus, 0 );
			
			if ( cmpStatus[ 0 ] == 0 )
			{
				Log.e("ShaderError", "Could not compile shader " + type + ":" );
				Log.e("ShaderError", GLES20.glGetShaderInfoLog( shader ) );
				GLES20.glDeleteShader( shader );
				// 0 tells callers the shader is unusable once its handle has been deleted.
				shader = 0;
			}
		}
		
		return shader;
	}
	
	public static int linkProgram( Context ctx, String vertexShader, String fragmentShader, boolean fromSource )
	{
		int vsShader, fsShader;
		
		// fromSource decides whether the two strings are GLSL text or asset paths.
		if ( fromSource )
		{
			vsShader = compileShader( GLES20.GL_VERTEX_SHADER, vertexShader );
			fsShader = compileShader( GLES20.GL_FRAGMENT_SHADER, fragmentShader );
		}
		else
		{
			vsShader = loadShaderFromAssets( ctx, GLES20.GL_VERTEX_SHADER, vertexShader );
			fsShader = loadShaderFromAssets( ctx, GLES20.GL_FRAGMENT_SHADER, fragmentShader );
		}
		
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader( program, vsShader );
		GLES20.glAttachShader( program, fsShader );
		GLES20.glLinkProgram( program );
		
		int[] linkStatus = new int[ 1 ];
		GLES20.glGetProgramiv( program, GLES20.GL_LINK_STATUS, linkStatus, 0 );
		
		if ( linkStatus[ 0 ] != GLES20.GL_TRUE )
		{
			Log.e("Error",
				"ShaderHelper::CompileShader: Error linking program. Error: " +
				GLES20.glGetProgramInfoLog( program )
			);
			
			GLES20.glDetachShader( program, vsShader );
			GLES20.glDetachShader( program, fsShader );
			GLES20.glDeleteShader( vsShader );
			GLES20.glDeleteShader( fsShader );
			GLES20.glDeleteProgram( program );
			return 0;
		}
		
		GLES20.glValidateProgram( program );
		// The one-element linkStatus array is reused here, so from now on it holds the validation
		// result.
		GLES20.glGetProgramiv( program, GLES20.GL_VALIDATE_STATUS, linkStatus, 0 );
		
		if ( linkStatus[ 0 ] != GLES20.GL_TRUE )
		{
			Log.e("Error",
				"ShaderHelper::CompileShader: Error validating program. Error: " +
				GLES20.glGetProgramInfoLog( program )
			);
			
			GLES20.glDetachShader( program, vsShader );
			GLES20.glDetachShader( program, fsShader );
			GLES20.glDeleteShader( vsShader );
			GLES20.glDeleteShader( fsShader );
			GLES20.glDeleteProgram( program );
			program = 0;
		}
		else
		{
			// Each of the three outcomes detaches and deletes both shaders; a linked program stays
			// usable without them, so the shader objects are not kept.
			GLES20.glDetachShader( program, vsShader );
			GLES20.glDetachShader( program, fsShader );
			GLES20.glDeleteShader( vsShader );
			GLES20.glDeleteShader( fsShader );
		}
		
		return program;
	}
}
