package net.jalnedor.appdriver.sdk;

/**
 * Reads the answer to an install report, a Notification element like the points answer: status
 * attribute "1" when the report was accepted, "point" = the user's total, "success" = the points
 * the install earned.
 */
public class AdParser {

	/**
	 * Null when the answer can't be read or the report was not accepted.
	 */
	public static AdCountInfo parse(String xml) {
		try {
			// Any exception from reading or parsing, including a non-numeric count, is caught
			// below and gives null.
			AdInfo info = AppListParser.parseNotification(xml);
			if (info == null || !"1".equals(info.getTitle()))
				return null;
			// The earned count must be an int; a missing or non-numeric value throws and ends in
			// null.
			AdCountInfo countInfo = new AdCountInfo(Integer.parseInt(info.getPackageName()));
			// A missing or empty total still gives a result, with hasPoints false.
			if (info.getDescription() != null && info.getDescription().length() > 0)
				countInfo.setPoints(Integer.parseInt(info.getDescription()));
			return countInfo;
		} catch (Exception e) {
			return null;
		}
	}
}
