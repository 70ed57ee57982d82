package MITI.bridges.bridgelib;

/** A point of a layout grid, such as the column and row of an item on a page. */
public class Point2D {
	private final int x;
	private final int y;

	public Point2D(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
