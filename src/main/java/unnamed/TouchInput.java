package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Class responsible for handling smooth scrolling from touch events.
 */
public class TouchInput {
	
	public static float inertiaDecay = 1.f;
	static float step = 1.f;
	
	/**
	 * Time spanned by the sampled touch history.
	 */
	static float t;
	
	/**
	 * Average of the sampled touch positions.
	 */
	public static Vec2 offset;
	
	/**
	 * Holds the current touch coordinates.
	 */
	public static Vec2 p1;
	
	/**
	 * Touch position stored when the fling speed was last computed.
	 */
	public static Vec2 p0;
	
	/**
	 * Average position stored when the fling speed was last computed.
	 */
	public static Vec2 prevOffset;
	
	public static boolean touching;
	
	public static float speed;
	
	int historyIndex;
	
	float touchX = 0.f, touchY = 0.f, dX = 0.f, dY = 0.f;
	
	float scroll = 0.f;
	
	/**
	 * Ring of 16 samples indexed with & 15. The size must stay a power of two for the mask to
	 * work.
	 */
	float[] timestamps = new float[ 16 ];
	Vec2[] history = new Vec2[ 16 ];
	
	/**
	 * The static fields are replaced by every new instance.
	 */
	public TouchInput() {
		for( int i = 0; i < 16; i++ ) history[ i ] = new Vec2();
		
		offset = new Vec2( 0.f, 0.f );
		p1 = new Vec2( touchX, touchY );
		p0 = new Vec2( 0.f, 0.f );
		prevOffset = new Vec2( 0.f, 0.f );
	}
	
	public void onTouchEvent( MotionEvent event ) {
		
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				touchX = event.getX();
				touchY = event.getY();
				float now = SystemClock.uptimeMillis() / 1000.0f;
				for ( int i = 0; i < 16; i++ ) {
					timestamps[ i ] = now;
					history[ i ].set( touchX, touchY );
				}
				// 16 & 15 = 0, so writing restarts at slot 0 after the history is filled with the
				// down position.
				historyIndex = 16;
				speed = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				dX = event.getX() - touchX;
				dY = event.getY() - touchY;
				touchX = event.getX();
				touchY = event.getY();
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				dX = dY = 0;
				break;
		}
	}
	
	public float computeScroll() {
		
		if ( ! touching ) {
			
			t = 0.f;
			offset.set( 0.f, 0.f );
			p1.set( touchX, touchY );
			
			timestamps[ historyIndex & 15 ] = SystemClock.uptimeMillis() / 1000.0f;
			history[ historyIndex & 15 ].set( p1.getX(), p1.getY() );
			historyIndex++;
			
			int i;
			
			// After the increment, historyIndex points at the oldest slot. Summing 15 consecutive
			// gaps gives newest minus oldest time, for example 15 * 0.016 s = 0.24 s.
			for ( i = historyIndex; i < historyIndex + 16 - 1; i++ ) {
				t += timestamps[ ( i + 1 ) & 15 ] - timestamps[ i & 15 ];
				offset.addOrSubtract( history[ i & 15 ], true ) ;
			}
			
			// add the last sample
			offset.addOrSubtract( history[ i & 15 ], true );
			
			offset.divideBy( 16.f );
			
			// t is in seconds.
			if ( t > 0.f && t < 200.f ) {
				
				speed = MathUtil.length( MathUtil.difference( offset, p1, false ) ) / t;
				
				if ( speed < 0.001f ) {
					speed = 0.f;
				} else {
					// Assigns references, so p0 and p1, and prevOffset and offset, become the same
					// objects. Later set calls on p1 or offset change them too.
					p0 = p1;
					prevOffset = offset;
				}
				speed = Math.min( speed, 3.0f );
			}
		} else {
			timestamps[ historyIndex & 15 ] = SystemClock.uptimeMillis() / 1000.0f;
			history[ historyIndex & 15 ].set( touchX, touchY );
			historyIndex++;
		}
		
		if ( speed != 0 ) {
			// The max guards against a zero frame delta. Example: inertiaDecay 1 at 16 ms gives
			// step 0.0000625.
			step = inertiaDecay * 0.001f / Math.max( WallpaperRenderer.frameDeltaMillis, 1L );
			if ( speed < 0 ) {
				speed += step;
				if ( speed > 0 ) speed = 0;
			}
			else if ( speed > 0 ) {
				speed -= step;
				if ( speed < 0 ) speed = 0;
			}
		}
		
		if ( ! touching )
		{
			// The sign comes from the clamped x drift, and the magnitude from the decaying speed.
			scroll = MathUtil.clamp( ( p0.getX() - prevOffset.getX() ) / 600.0f, -1.0f, 1.0f )
					* speed
					/ WallpaperRenderer.screenDensity
					/ Math.max( WallpaperRenderer.frameDeltaMillis, 1L );
		}
		else
			scroll = dX / WallpaperRenderer.screenDensity / 600.0f;
		
		return scroll;
	}
}
