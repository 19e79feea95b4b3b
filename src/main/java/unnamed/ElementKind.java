package unnamed;

/**
 * Describes the kind of a shader element.
 */
class ElementKind
{
	/**
	 * Any kind other than ATTRIBUTE is looked up as a uniform.
	 */
	public static int ATTRIBUTE = 0;
	public static int UNIFORM = 1;
}
