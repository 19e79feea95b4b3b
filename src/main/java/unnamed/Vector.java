package unnamed;

/**
 * A vector whose components are read and written by index.
 */
public interface Vector
{
	float get( int index );
	
	void set( int index, float value );
	
	float length();
	
	int size();
}
