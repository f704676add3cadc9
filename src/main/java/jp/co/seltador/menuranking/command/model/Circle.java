package jp.co.seltador.menuranking.command.model;

/**
 * A focus circle of the photo editor: centre (x, y) and radius r, in bitmap pixels.
 */
public class Circle {
	private int x;
	private int y;
	private int r;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}
}
