package unnamed;

/**
 * Matrices passed to shapes when drawing.
 */
public class RenderState
{
	/**
	 * Camera of the projection.
	 */
	public ProjectionBase camera;
	
	/**
	 * View matrix built from the camera orientation.
	 */
	public Matrix4 view;
	
	/**
	 * Orientation matrix of the camera.
	 */
	public Matrix3 normal;
	
	/**
	 * Projection matrix multiplied by the view matrix.
	 */
	public Matrix4 mvp;
	
	/**
	 * Projection the state was configured from.
	 */
	private Projection source;
	
	/**
	 * view must be built before mvp. mvp is a new matrix with the projection on the left of view.
	 */
	public void configure( Projection source )
	{
		this.source = source;
		camera = source.getCamera();
		normal = camera.getOrientation();
		view = normal.toMatrix4();
		mvp = this.source.getProjection().multiply( view );
	}
}
