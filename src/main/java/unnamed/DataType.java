/*
 * Integer codes for the data types of shader elements, with 0 reserved for an unknown type.
 */
package unnamed;

/**
 * Data types of shader elements.
 */
class DataType
{
	public static int UNKNOWN = 0;
	public static int FLOAT = 1;
	public static int INT = 2;
	public static int VEC2 = 3;
	public static int VEC3 = 4;
	public static int VEC4 = 5;
	public static int MAT3 = 6;
	public static int MAT4 = 7;
	public static int SAMPLER2D = 8;
}
