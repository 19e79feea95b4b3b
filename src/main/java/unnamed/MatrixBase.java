package unnamed;

/**
 * Base class of the matrices.
 */
public abstract class MatrixBase
{
}
