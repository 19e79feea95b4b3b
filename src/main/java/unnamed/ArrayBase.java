/*
 * Base for vectors that keep their components in an array, left to subclasses to create.
 */
package unnamed;

/**
 * Holds the components of a vector as an array of T.
 */
public abstract class ArrayBase<T>
{
	protected T[] coords;
}
