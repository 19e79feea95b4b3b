package unnamed;

/**
 * A two-component vector that stores its elements as boxed {@link Float} values
 * in a {@code Float[]} provided by {@link ArrayBase}.
 */
public class Vec2Boxed
	extends ArrayBase<Float>
	implements Vector
{
	public Vec2Boxed()
	{
		coords = new Float[] { 0f, 0f };
	}
	
	@Override
	public float get( int index )
	{
		return coords[ index ];
	}
	
	@Override
	public void set( int index, float value )
	{
		coords[ index ] = value;
	}
	
	@Override
	public float length()
	{
		return (float) Math.sqrt( coords[ 0 ] * coords[ 0 ] + coords[ 1 ] * coords[ 1 ] );
	}
	
	@Override
	public int size() { return 2; }
}
