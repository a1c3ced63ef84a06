package bridavel.in.flagofindia;

// One falling flower of the wallpaper: its position, its speed and which flower image it shows.
public class Snow
{
	public float x;
	public float y;
	public float vx;
	public float vy;
	public int imgNo;

	public void set(float x, float y, float vx, float vy, int imgNo)
	{
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.imgNo = imgNo;
	}
}
