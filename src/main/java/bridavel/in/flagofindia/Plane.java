package bridavel.in.flagofindia;

// One plane of the wallpaper: its position and its speed.
public class Plane
{
	public float x;
	public float y;
	public float vx;
	public float vy;

	public void set(float x, float y, float vx, float vy)
	{
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
	}
}
