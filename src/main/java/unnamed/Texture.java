/*
 * Holds one OpenGL ES 2 texture name together with the Bitmap that feeds it. Pixels arrive through
 * loadResource or loadAsync, which set loaded and clear uploaded; upload then copies the bitmap
 * into GL on the GL thread, and bindTo attaches it to a texture unit for a sampler uniform. A
 * value of -1 in textureIds[0] means no GL name is held, and keepBitmap stops recycle from freeing
 * the pixels.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public abstract class Texture {
	int[] textureIds;
	public Bitmap bitmap = null;
	int width = 0;
	int height = 0;
	public boolean keepBitmap = false, loading = false, loaded = false, uploaded = false;

	public static float scale = 1.0f;
	static public int nextTextureId = 0;
	private int bufferOffset = -1;
	public final String tag = "TextureHelper";

	public Texture() {
		reset();
	}

	public abstract void onLoaded( boolean loaded );

	public void reset() {
		textureIds = new int[1];
		textureIds[0] = -1;
		width = height = 0;
	}

	/**
	 * Generates a GL name into textureIds at bufferOffset, which is taken from nextTextureId on
	 * first use; later calls delete the held name first.
	 */
	private void allocateId() {
		if ( bufferOffset < 0 ) {
			bufferOffset = nextTextureId;
			GLES20.glGenTextures( 1, this.textureIds, bufferOffset );
		} else {
			deleteId();
			GLES20.glGenTextures( 1, this.textureIds, bufferOffset );
		}
	}

	private void deleteId() {
		if ( this.textureIds[0] > -1 ) {
			GLES20.glDeleteTextures( 1, this.textureIds, bufferOffset );
			this.textureIds[0] = -1;
		}
	}

	public Boolean loadResource( Context context, int resourceId ) {
		// Frees the previous GL name, and the previous bitmap too unless keepBitmap is set.
		if ( this.bitmap != null ) release();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, resources from density folders would be scaled to the screen density.
		options.inScaled = false;
		recycle();
		this.bitmap = BitmapFactory.decodeResource( context.getResources(), resourceId, options );

		if ( this.bitmap == null ) {
			width = height = 0;
			return false;
		} else {
			width = this.bitmap.getWidth();
			height = this.bitmap.getHeight();
		}
		this.loaded = true;
		this.uploaded = false;
		return true;
	}

	/**
	 * BitmapLoader decodes on the calling thread, so onLoaded has already run when this returns.
	 */
	public void loadAsync( Context appContext, String fileName, int reqWidth, int reqHeight, boolean loading ) {
		this.loading = loading;
		LoadParams params = new LoadParams();
		params.owner = this;
		params.context = appContext;
		params.path = fileName;
		params.reqWidth = reqWidth;
		params.reqHeight = reqHeight;
		new BitmapLoader().load( params );
	}

	public void markStale() {
		this.uploaded = false;
	}

	/**
	 * uploaded is set before any GL call, so a second call does nothing until markStale. The
	 * repeat branch always builds mipmaps and leaves wrapping at the GL default of repeat; the
	 * other branch wraps S with repeat and T with mirrored repeat, and builds mipmaps only when
	 * the flag asks.
	 */
	public void upload( Boolean repeat, boolean mipmap ) {
		if ( this.uploaded ) {
			Log.d( tag, "image is already in video memory!" );
			return;
		}
		if ( this.bitmap == null ) {
			Log.e( tag, "image is not set!" );
			return;
		}
		this.uploaded = true;
		if ( repeat ) {
			allocateId();
			// Bitmap rows need not be 4-byte aligned, so the unpack alignment is set to 1.
			GLES20.glPixelStorei( GLES20.GL_UNPACK_ALIGNMENT, 1 );

			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, this.textureIds[0] );

			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_LINEAR );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );

			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0 );

			GLES20.glGenerateMipmap( GLES20.GL_TEXTURE_2D );
		} else {
			deleteId();
			allocateId();
			/* load the texture */
			GLES20.glPixelStorei( GLES20.GL_UNPACK_ALIGNMENT, 1 );

			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, this.textureIds[0] );

			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0 );
			if ( mipmap ) {
				GLES20.glGenerateMipmap( GLES20.GL_TEXTURE_2D );
			}

			// Texture Parameters
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT );

			if ( mipmap ) {
				GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR );
				GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			} else {
				GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
				GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			}
		}
	}

	/**
	 * Makes unit bindpoint active, binds this texture there and points the sampler uniform at the
	 * same unit number.
	 */
	public void bindTo( int location, int bindpoint ) {
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 + bindpoint );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, this.textureIds[0] );
		GLES20.glUniform1i( location, bindpoint );
	}

	public void release() {
		deleteId();
		recycle();
	}

	public void recycle() {
		if ( !keepBitmap && this.bitmap != null ) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}

	class LoadParams {
		public Context context;
		public String path;
		public int reqWidth, reqHeight;
		Texture owner;
	}

	class BitmapLoader {
		public void load( LoadParams params ) {
			// keepBitmap is cleared around release so the previous bitmap is always recycled, then
			// restored for the new one.
			boolean keep = params.owner.keepBitmap;
			params.owner.keepBitmap = false;
			params.owner.loaded = false;
			params.owner.release();
			params.owner.keepBitmap = keep;
			// A maxSize of 0 keeps the sample size at 1, so the asset decodes at full size.
			params.owner.bitmap = loadAsset( params.context, params.path, 0.0f );
			if ( params.owner.bitmap == null ) {
				params.owner.width = params.owner.height = 0;
				onLoaded( false );
			} else {
				params.owner.width = params.owner.bitmap.getWidth();
				params.owner.height = params.owner.bitmap.getHeight();
				params.owner.loaded = true;
				params.owner.uploaded = false;
				onLoaded( true );
			}
		}
	}

	/**
	 * A failed open is logged, and the stream is still passed on as null.
	 */
	public static Bitmap loadAsset( Context context, String name, float maxSize ) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open( name );
		} catch ( IOException e ) {
			e.printStackTrace();
			Log.e( "CBA", e.toString() );
		}
		return decodeStream( is, maxSize );
	}

	private static SoftReference<Bitmap> cachedBitmap;

	/**
	 * maxMemoryPart sets the sample size. At 0 or less the image decodes at full size. Below 1 it
	 * is a share of the heap limit, and the size doubles until 4 bytes per pixel fit: 4096x2048
	 * with 8,388,608 bytes allowed needs 33,554,432 at 1 and exactly 8,388,608 at 2, so 2 is used.
	 * At 1 or more the size doubles once per loop step, so 1 gives 2 and 1.5 or 2 gives 4.
	 */
	public static Bitmap decodeStream( InputStream is, float maxMemoryPart ) {
		try {
			int scale = 1;
			if ( maxMemoryPart > 0.0f ) {
				if ( maxMemoryPart < 1.0f ) {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					// The bitmap is decoded from the same stream after its bounds, so the stream must rewind.
					if ( is != null && !is.markSupported() ) is = new BufferedInputStream( is );
					if ( is != null ) is.mark( Integer.MAX_VALUE );
					BitmapFactory.decodeStream( is, null, o );
					if ( is != null ) is.reset();
					// Find the correct scale value. It should be the power of 2.
					long width_tmp = o.outWidth;
					long height_tmp = o.outHeight;
					int expected = (int) ( Runtime.getRuntime().maxMemory() * maxMemoryPart );
					int estimated = (int) ( 4 * ( width_tmp / scale ) * ( height_tmp / scale ) );
					while ( estimated > expected ) {
						scale *= 2;
						estimated = (int) ( 4 * ( width_tmp / scale ) * ( height_tmp / scale ) );
					}
				} else {
					for ( int i = 0; i < maxMemoryPart; i++ ) {
						scale *= 2;
					}
				}
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try {
				// The stream is closed even if decoding throws, IOExceptions are swallowed, and
				// the result is read back through the static soft reference.
				cachedBitmap = new SoftReference<Bitmap>( BitmapFactory.decodeStream( is, null, o2 ) );
			} finally {
				if ( is != null ) is.close();
			}
		} catch ( IOException e ) {
		}
		return ( cachedBitmap == null ) ? null : cachedBitmap.get();
	}
}
