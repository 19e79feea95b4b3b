/*
 * Bridges GLSurfaceView callbacks to abstract hooks a subclass implements. Surface creation sets
 * the clear color and then calls onSetup, a size change resets the viewport and Projection before
 * onSurfaceSized, and each frame calls onDraw.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GlRenderer implements GLSurfaceView.Renderer {
	public static Context appContext;
	float clearColor[] = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

	abstract void onDraw( GL10 gl, int delta );

	abstract void onSetup( GL10 gl );

	abstract void onSurfaceSized( GL10 gl, int width, int height );

	@Override
	public void onDrawFrame( GL10 gl ) {
		// Delta is always 0 here, so subclasses get no frame timing from it.
		onDraw( gl, 0 );
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		GLES20.glViewport( 0, 0, width, height );
		Projection.setScreenSize( width, height );
		onSurfaceSized( gl, width, height );
	}

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		GLES20.glClearColor( clearColor[0], clearColor[1], clearColor[2], clearColor[3] );
		onSetup( gl );
	}
}
