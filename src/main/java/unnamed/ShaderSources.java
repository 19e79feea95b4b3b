/*
 * Registers GLSL ES source for five programs (loading_screen, background, sun, glare and sphere)
 * by storing vertex and fragment text in the loader's vertexNames and fragmentNames maps under the
 * same key. Programs are later fetched by that key, as EarthRenderer does for "background", so the
 * attribute and uniform names in each text must match the names callers add, such as a_Position,
 * a_Texture and u_ProjectionView. None of the sources has a version line, so they compile as GLSL
 * ES 1.00.
 */
package unnamed;

public class ShaderSources {

    public static void loadShaderSources( ShaderLoader sl ) {

	// Passes the UV through unchanged and places each vertex with u_ProjectionView.
	sl.vertexNames.put( "loading_screen", "" +
		"precision mediump float;\n" +
		"\n" +
		"uniform mat4        u_ProjectionView;\n" +
		"attribute vec3      a_Position;\n" +
		"\n" +
		"attribute vec2      a_Texture;\n" +
		"\n" +         
		"varying vec2        vTextureCoord;\n" +
		"\n" +         
		"void main() {\n" +
		"    vTextureCoord = a_Texture;\n" +
		"\tgl_Position =  u_ProjectionView * vec4( a_Position, 1.0 );\n" +
		"}" );

	// Samples u_Texture with no other change.
	sl.fragmentNames.put( "loading_screen", "" +
		"precision mediump float;\n" +
		"uniform sampler2D u_Texture;\n" +
		"\n" +         
		"varying vec2        vTextureCoord;\n" +
		"\n" +
		"void main() {\n" +
		"    gl_FragColor = texture2D(u_Texture, vTextureCoord);\n" +
		"}" );

	// Remaps UV from 0..1 to -1..1, e.g. 0.25 becomes -0.5, so the fragment stage works around the
	// quad's center.
	sl.vertexNames.put( "background", "" +
		"precision mediump float;\n" +
		"\n" +
		"uniform mat4        u_ProjectionView;\n" +
		"attribute vec3      a_Position;\n" +
		"\n" +
		"attribute vec2      a_Texture;\n" +
		"\n" +         
		"varying vec2        vTextureCoord;\n" +
		"\n" +         
		"void main() {\n" +
		"    vTextureCoord = -1.0 + 2.0 * a_Texture;\n" +
		"\tgl_Position =  u_ProjectionView * vec4( a_Position, 1.0 );\n" +
		"}" );

	// Scales the centered coordinate by 0.5 minus a twelfth of its squared length, so the edges
	// are pulled in more: the center keeps factor 0.5 and corner (1,1) gets 0.5 - 2/12 ≈ 0.333. x
	// is then halved and shifted by u_Time, y moves up by 0.5, so corner (1,1) samples (0.167 +
	// u_Time, 0.833). u_ShadeFactor is added equally to every channel and alpha is forced to 1.
	sl.fragmentNames.put( "background", "" +
	"precision highp float;\n" +
	"\n" +
	"uniform sampler2D u_TextureDiffuse;\n" +
	"uniform float u_Time;\n" +
	"uniform float u_ShadeFactor;\n" +
	"\n" +         
	"varying vec2        vTextureCoord;\n" +
	"\n" +
	"void main() {\n" +
	"    vec2 uv = vTextureCoord * ( 0.5 - dot(vTextureCoord, vTextureCoord) / 12.0 );\n" +
	"    uv = vec2( ( uv.x / 2.0 + u_Time ), uv.y + 0.5);\n" +
	"    gl_FragColor = vec4( texture2D(u_TextureDiffuse, uv).rgb + u_ShadeFactor * vec3(1.0), 1.0 );\n" +
	"}" );


	// Vertex shaders default to highp floats, so this source needs no precision line; the UV is
	// passed through unchanged.
	sl.vertexNames.put( "sun", "" +
	"uniform mat4        u_ProjectionView;\n" +
	"attribute vec3      a_Position;\n" +
	"\n" +
	"attribute vec2      a_Texture;\n" +
	"\n" +         
	"varying vec2        vTextureCoord;\n" +
	"\n" +         
	"void main() {\n" +
	"vTextureCoord = a_Texture;//-1.0 + 2.0 * \n" +
	"gl_Position = u_ProjectionView * vec4( a_Position, 1.0 );\n" +
	"}" );

	// Uses the texture's red channel as coverage and drops texels below 0.001. The blue channel sv
	// falls with distance d from the center: with u_Alpha 0.5 and d 0.2, sv = 1 - 0.5 * 0.2 * 5 =
	// 0.5, clamped to 0.3..1. At u_Alpha 1, sv is 1 everywhere.
	sl.fragmentNames.put( "sun", "" +
	"precision highp float;\n" +
	"\n" +
	"uniform sampler2D u_Texture;\n" +
	"uniform float u_Alpha;\n" +
	"\n" +         
	"varying vec2        vTextureCoord;\n" +
	"\n" +
	"void main() {\n" +
    "vec4 color = texture2D(u_Texture, vTextureCoord);\n" +
	"if ( color.r < 0.001 ) {discard; return;}\n" +
	"vec2 uv = vTextureCoord - vec2(0.5);\n" +
	"float sv = clamp( ( 1.0 - ( 1.0 - u_Alpha ) * sqrt( dot( uv, uv ) ) * 5.0 ), 0.3, 1.0 );\n" +
	"gl_FragColor = vec4( 1.0, 1.0, sv, color.r );\n" +
	"}" );

	// Rotates the quad's xy by u_RotationAngle in radians, so angle π/2 turns (1,0) into (0,1),
	// then scales by u_Scale and offsets by u_Position; z is offset but never scaled.
	sl.vertexNames.put( "glare", "" +
	"precision mediump float;\n" +
	"uniform mat4        u_ProjectionView;\n" +
	"uniform float       u_RotationAngle;\n" +
	"uniform float       u_Scale;\n" +
	"uniform vec3        u_Position;\n" +
	"attribute vec3      a_Position;\n" +
	"attribute vec2      a_Texture;\n" +
	"varying vec2        vTextureCoord;\n" +
	"void main() {\n" +
	"    vTextureCoord = a_Texture;\n" +
	"    vec2 newPos = vec2(\n" +
	"        a_Position.x * cos( u_RotationAngle ) - a_Position.y * sin( u_RotationAngle ),\n" +
	"        a_Position.x * sin( u_RotationAngle ) + a_Position.y * cos( u_RotationAngle )\n" +
	"    );\n" +
	"\tgl_Position =  u_ProjectionView * vec4( newPos * u_Scale + u_Position.xy, a_Position.z + u_Position.z, 1.0 );\n" +
	"}" );

	// Drops near-transparent texels and mixes in u_ColorTint only when its alpha is above 0. When
	// u_HasTransparency is below 0.5, RGB is doubled and alpha comes from weighted brightness
	// times u_Alpha; the weights sum to 1, so grey 0.5 gives alpha 0.5 * u_Alpha and dark texels
	// fade out. Otherwise the texture alpha is scaled by u_Alpha.
	sl.fragmentNames.put( "glare", "" +
	"precision mediump float;\n" +
	"uniform sampler2D u_Texture;\n" +
	"uniform float u_Alpha;\n" +
	"uniform float u_HasTransparency;\n" +
	"uniform vec4 u_ColorTint;\n" +
	"varying vec2        vTextureCoord;\n" +

	"void main() {\n" +
    "vec4 color = texture2D( u_Texture, vTextureCoord );\n" +
	"if ( color.a < 0.001 ) {discard; return;}\n" +
	"if ( u_ColorTint.a > 0.0 ) {\n" +
	"color = vec4( mix( color.rgb, u_ColorTint.rgb, u_ColorTint.a ), color.a );\n" +
	"}\n" +
	"if ( u_HasTransparency < 0.5 )\n" +
	"{gl_FragColor = vec4( color.rgb * 2.0, ( color.r * 0.3 + color.g * 0.59 + color.b * 0.11 ) * u_Alpha ); return;}\n" +
	"gl_FragColor = vec4( color.rgb, color.a * u_Alpha );\n" +
	"}" );

	// Remaps UV to -1..1 as the background does, so the fragment stage can treat the quad as a
	// unit disc and derive a sphere from it.
	sl.vertexNames.put( "sphere", "" +
	
	"uniform mat4        u_ProjectionView;\n" +
	"attribute vec3      a_Position;\n" +
	"attribute vec2      a_Texture;\n" +
    "varying vec2        vTextureCoord;\n" +
       
	"void main() {\n" +
	"    vTextureCoord = -1.0 + 2.0 * a_Texture;\n" +
	"\tgl_Position =  u_ProjectionView * vec4( a_Position, 1.0 );\n" + 
	"}" );

    // r is the squared distance from the center, and texels outside the unit disc are dropped.
    // coef = (1 - sqrt(1 - r)) / r bends UVs toward a sphere, e.g. r 0.75 gives 0.5 / 0.75 ≈
    // 0.667. dayValue clamps four times the negated light-normal dot into 0..1. Inside landValue
    // the disc is reprojected with r / landValue and textures shift by u_TimeCldsShd.x. Clouds
    // draw only when its y is above 0.5, and z is added to every channel. lightFactor below -0.5
    // returns before the rim and highlight steps. The outer band fades from dayValue at landValue
    // to 0 at r = 1. The highlight is the reflected light's z term to the 20th power, scaled by
    // reflectionMap, which stays 1 outside the land disc.
    sl.fragmentNames.put( "sphere", "" +
    	"precision highp float;\n" +
    	"\n" +
    	"uniform sampler2D u_TextureDiffuse;\n" +
    	"uniform sampler2D u_TextureDiffuseNight;\n" +
    	"uniform sampler2D u_TextureClouds;\n" +
    	"uniform vec3 u_TimeCldsShd;\n" +
    	"uniform vec3 u_Light;\n" +
        "\n" +         
        "varying vec2        vTextureCoord;\n" +
    	"\n" +
        "const float multiCoef = 0.5;\n" +
        "const float landValue = 0.92;\n" +
        "const float atmoOnLandValue = 0.18;\n" +
        "\n" +

    	"void main() {\n" +
        "float r = dot(vTextureCoord, vTextureCoord);\n" +
        "if ( r > 1.0 ) {\n" +
        "discard;\n" +
        "return;\n" +
        "};\n" +
        "vec4 color = vec4(0.0,0.0,0.0,0.0);\n" +
        "\n" +

    	"float coef = (1.0 - sqrt(1.0 - r)) / r;\n" +
        "vec2 uv = vTextureCoord * coef;\n" +
        "vec3 norm = vec3( vTextureCoord.x * 0.75, vTextureCoord.y * 0.75, -sqrt( 1.0 - r ) );\n" +
        "norm /= length(norm);\n" +
        "float lightFactor = -dot( u_Light, norm ) * 4.0;\n" +
        "float dayValue = clamp( lightFactor, 0.0, 1.0 );\n" +
        "float reflectionMap = 1.0;\n" +

        "if ( r < landValue ) {\n" +
        "float landF = (1.0 - sqrt(1.0 - r / landValue)) / (r / landValue);\n" +
        "uv = vTextureCoord * landF;\n" +
        "uv = vec2( uv.x / 2.0, uv.y ) * multiCoef;\n" +

        "float cloudsVal = 0.0;" +
	"if ( u_TimeCldsShd.y > 0.5 ) {\n" +
        "cloudsVal = texture2D( u_TextureClouds, vec2( uv.x / 1.05 + u_TimeCldsShd.x - 0.001, uv.y / 1.05 + 0.5 ) ).r * 0.2 * dayValue;\n" +
	"}\n" +

        "uv = vec2( uv.x + u_TimeCldsShd.x, uv.y + 0.5 );\n" +
        "vec3 diffuseColor = mix( texture2D(u_TextureDiffuseNight, uv).rgb + vec3(0.0509804, 0.03137255, -0.08627451), texture2D(u_TextureDiffuse, uv ).rgb + vec3( 0.089804, 0.1227451, 0.291765 ), dayValue );\n" +

    	"color = vec4( diffuseColor - vec3( cloudsVal ), 1.0 );\n" +

        "reflectionMap = clamp( texture2D(u_TextureClouds, uv ).g, 0.1, 1.0 ) / 1.5;\n" +

	"if ( u_TimeCldsShd.y > 0.5 ) {\n" +
        "uv = vTextureCoord * coef * multiCoef;\n" +
        "uv = vec2( uv.x / 2.0 + u_TimeCldsShd.x, uv.y + 0.5 );\n" +
        "float cv = texture2D(u_TextureClouds, uv).r;\n" +

        "color = vec4( mix( color.rgb, mix( vec3(0.1098, 0.1333, 0.196078 ), vec3(1.0), dayValue ), cv ), max( color.a, cv ) );\n" +
	"}\n" +
        " color = vec4( color.rgb + vec3(u_TimeCldsShd.z), color.a );" +
        "}\n" +
        "if ( lightFactor < -0.5 ) {" +
        "gl_FragColor = color;\n" +
        "return;\n" +
        "};\n" +

        "if ( r >= landValue ) {\n" + // atmosphere of land
        "float alpha = ( 1.0 - ( r - landValue ) / ( 1.0 - landValue ) ) * dayValue;\n" +
        "color = vec4( color.rgb + ( vec3(0.43373, 0.537, 0.957) - vec3(0.18) ) * sqrt( alpha ), max( color.a, sqrt( alpha ) ) );\n" +
        "}// else\n" +

        "if ( r >= landValue - atmoOnLandValue  && r < landValue ) {   //\n" + // land inner rim
        "float alpha = ( ( r - landValue + atmoOnLandValue ) / atmoOnLandValue ) * dayValue * 0.5;\n" +
        "color = vec4( color.rgb + ( vec3(0.43373, 0.537, 0.957) - vec3(0.4) ) * alpha, color.a );\n" +
        "};\n" +

        "float lightingIntensity  = clamp(dot(reflect(u_Light, norm), vec3(0.0, 0.0, -1.0) ), 0.0, 1.0);\n" +
        "lightingIntensity  = pow( lightingIntensity, 20.0 );\n" +

        "color = vec4( color.rgb + vec3(0.99, 0.89, 0.725) * lightingIntensity * reflectionMap, color.a );\n" +
    	"gl_FragColor = color;\n" +
    	"}" );
    }
    
}
