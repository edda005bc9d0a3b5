package net.jalnedor.appdriver.sdk;

/**
 * Result of an install report: the points the install earned and, once known, the user's total.
 */
public class AdCountInfo {
	/**
	 * Points earned by the install, fixed when the object is made.
	 */
	private int count;
	private String text;

	AdCountInfo(int count) {
		this.count = count;
	}

	/**
	 * True when the user's total is known.
	 */
	public boolean hasPoints() {
		return text != null;
	}

	/**
	 * The total is kept as text, e.g. 120 becomes "120"; until this is called getText is null and
	 * hasPoints is false.
	 */
	public void setPoints(int points) {
		text = String.valueOf(points);
	}

	/**
	 * Points earned by the install.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * The user's total points.
	 */
	public String getText() {
		return text;
	}
}
