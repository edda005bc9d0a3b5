package net.jalnedor.appdriver.sdk;

/**
 * Reads the answer to an install report, a Notification element like the points answer: status
 * attribute "1" when the report was accepted, "point" = the points the install earned.
 */
public class AdParser {

	/**
	 * Null when the answer can't be read or the report was not accepted.
	 */
	public static AdCountInfo parse(String xml) {
		try {
			AdInfo info = AppListParser.parseNotification(xml);
			if (info == null || !"1".equals(info.getTitle()))
				return null;
			return new AdCountInfo(Integer.parseInt(info.getDescription()));
		} catch (Exception e) {
			return null;
		}
	}
}
