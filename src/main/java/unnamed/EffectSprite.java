/*
 * Draws a Sprite with a named program from WallpaperRenderer.effects. The constructor registers
 * the position and texture attributes, the projection-view matrix uniform and one sampler per
 * given name. applyState makes the program current, binds texture i to sampler i, sets the matrix
 * from the render state and then pushes every uniform declared with uniform(). The value arrays
 * are kept, so changes callers make to them show at the next draw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A sprite drawn with one of the effects' programs. Its textures are bound to the samplers named at
 * creation, in order; its other uniforms are declared with uniform() and set at every draw.
 */
public class EffectSprite extends Sprite
{
	/**
	 * Indexed by the number of values, so three values name a vec3; index 0 has no type.
	 */
	private static final String[] TYPES = { null, "float", "vec2", "vec3", "vec4" };
	
	private ShaderProgram program;
	private Texture[] textures;
	private int[] samplers;
	/**
	 * Parallel lists, with one entry in each per uniform() call and in call order.
	 */
	private List<Integer> locations = new ArrayList<>();
	private List<float[]> values = new ArrayList<>();
	
	/**
	 * WallpaperRenderer.effects must already be loaded, and textures needs at least as many
	 * entries as there are sampler names.
	 */
	public EffectSprite( String programName, Texture[] textures, String... samplerNames )
	{
		program = WallpaperRenderer.effects.getProgram( programName );
		positionAttr = program.addAttribute( "vec3", "a_Position" );
		uvAttr = program.addAttribute( "vec2", "a_Texture" );
		matrixUniform = program.addUniform( "mat4", "u_ProjectionView" );
		this.textures = textures;
		samplers = new int[ samplerNames.length ];
		for ( int i = 0; i < samplers.length; i++ )
			samplers[ i ] = program.addUniform( "sampler2D", samplerNames[ i ] );
	}
	
	/**
	 * Declares a float, vec3 or vec4 uniform, by the number of values, and returns the values, which
	 * the caller may change between frames.
	 */
	public float[] uniform( String name, float... value )
	{
		// The number of values picks the GLSL type, for example uniform("u_Alpha", 1f) declares a
		// float.
		locations.add( program.addUniform( TYPES[ value.length ], name ) );
		// The caller's array itself is stored, so writes to it reach the next applyState.
		values.add( value );
		return value;
	}
	
	@Override
	public void applyState( RenderState rs )
	{
		// The program has to be current before its uniforms are set, so this comes first.
		program.use();
		// Texture i goes to index i, so the order of textures must match the order of the sampler
		// names.
		for ( int i = 0; i < samplers.length; i++ )
			textures[ i ].bindTo( samplers[ i ], i );
		program.getUniform( matrixUniform ).set( rs.mvp );
		
		for ( int i = 0; i < locations.size(); i++ )
		{
			ShaderElement uniform = program.getUniform( locations.get( i ) );
			float[] v = values.get( i );
			// The array length chooses the setter: one value for a float, three for a vec3,
			// otherwise four.
			if ( v.length == 1 )
				uniform.set( v[ 0 ] );
			else if ( v.length == 3 )
				uniform.set( v[ 0 ], v[ 1 ], v[ 2 ] );
			else
				uniform.set( v[ 0 ], v[ 1 ], v[ 2 ], v[ 3 ] );
		}
	}
}
