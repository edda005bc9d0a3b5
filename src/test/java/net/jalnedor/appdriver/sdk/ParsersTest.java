/*
 * Feeds hand-built XML answers to the SDK's three parsers and checks what they return:
 * AppListParser for the offer list, AdXmlParser for the banner list and AdParser for the install
 * report. Two helpers build the offer XML. app() makes one percent-encoded app element, and page()
 * wraps such elements in an AppListItem root and parses it. The merge tests parse one page, merge
 * a second page into it with mergeFrom, and read the second item back by index.
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server's answers read into the SDK's lists: fields land in their places, page merges keep
 * them, unknown answers are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {

	private static String app(int id, String name) {
		return "<app><appName>" + name + "</appName><appSubInfo>sub" + id + "</appSubInfo><iconURL>http%3A%2F%2Fh%2Fi" + id
				+ ".png</iconURL><pakName>pkg." + id + "</pakName><campaignID>" + id + "</campaignID><campaignType>4</campaignType>"
				+ "<advertisement>ad" + id + "</advertisement><appStatus>0</appStatus><appDetialImg>d" + id + ".png</appDetialImg>"
				+ "<appPoint>" + id + "0</appPoint><confirmPoint>" + id + "5</confirmPoint><getConditions>cond" + id
				+ "</getConditions><appDetial>detail" + id + "</appDetial><appDownLoadURL>http%3A%2F%2Fh%2Fa" + id
				+ ".apk</appDownLoadURL><appSize>" + id + "MB</appSize><mediaCurrency>%E7%A7%AF%E5%88%86</mediaCurrency></app>";
	}

	private static AppCampaignList page(String apps) {
		// The root's point attribute, 120, is what getCode() returns. An empty argument gives a
		// page with no items.
		return AppListParser.parseAppList("<AppListItem status=\"1\" point=\"120\" title=\"t\">" + apps + "</AppListItem>");
	}

	@Test
	public void offerListFieldsLandInTheirPlacesAndSurviveAPageMerge() {
		AppCampaignList list = page(app(1, "一"));
		assertEquals("120", list.getCode());
		// The currency from the app element lands in a static field, so the first page alone is
		// enough to set it.
		assertEquals("积分", MediaSettings.pointsName);
		// The second page repeats item 1 and adds item 2. The count of 2 rather than 3 below shows
		// the repeat is not kept twice.
		assertTrue(list.mergeFrom(page(app(1, "一") + app(2, "二"))));
		assertEquals(2, list.getCount());
		// the merged item comes through AdItem (getRecord/addItem)
		assertEquals("二", list.getName(1));
		assertEquals("pkg.2", list.getId(1));
		assertEquals("sub2", list.getSubInfo(1));
		assertEquals("20", list.getPoint(1));
		assertEquals("25", list.getConfirmPoint(1));
		assertEquals("cond2", list.getCondition(1));
		assertEquals("detail2", list.getDetail(1));
		// getDetailTitle is expected to give the decoded download URL, and getDetailExtra the
		// advertisement field.
		assertEquals("http://h/a2.apk", list.getDetailTitle(1));
		assertEquals("d2.png", list.getDetailImg(1));
		assertEquals("ad2", list.getDetailExtra(1));
		assertEquals("http://h/i2.png", list.getIconUrl(1));
		assertEquals("2MB", list.getSize(1));
		assertEquals("0", list.getStatus(1));
	}

	@Test
	public void aPageMergedIntoAnEmptyListKeepsItsItems() {
		// A page with no app elements still has to take in every item of the page merged into it.
		AppCampaignList list = page("");
		assertTrue(list.mergeFrom(page(app(1, "一") + app(2, "二"))));
		assertEquals(2, list.getCount());
		assertEquals("二", list.getName(1));
	}

	@Test
	public void bannerListReadsTheHostIconByPositionAndEachCampaign() {
		PointHolder holder = AdXmlParser.parseAdList("<AdList status=\"1\" count=\"1\" iconURL=\"http%3A%2F%2Fh%2Fm.png\" iconName=\"m1\">"
				+ "<adInfo><campaignId>7</campaignId><campaignType>0</campaignType><imageURL>http%3A%2F%2Fh%2Fb7.png</imageURL>"
				+ "<modifyTime>99</modifyTime><cURL>http%3A%2F%2Fh%2Fa7.apk</cURL><packageName>pkg.7</packageName>"
				+ "<advertisement>ad7</advertisement><appStatus>0</appStatus></adInfo></AdList>");
		// The root's iconURL and iconName attributes come back, decoded, as getListId and
		// getListName.
		assertEquals("http://h/m.png", holder.getListId());
		assertEquals("m1", holder.getListName());
		assertEquals(1, holder.getAdCount());
		assertEquals(1, holder.getItems().length);
		assertEquals("http://h/b7.png", holder.getImageUrl(0));
		assertEquals("http://h/a7.apk", holder.getClickUrl(0));
		assertEquals("pkg.7", holder.getPackageName(0));
		assertTrue(holder.hasAvailablePackage("pkg.7"));
	}

	@Test
	public void installReportAnswerGivesEarnedAndTotalPointsOrNothing() {
		// point is the user's total and success the points just earned: 150 and 50 here.
		AdCountInfo info = AdParser.parse("<Notification status=\"1\"><mediaID>1</mediaID><user>u</user><point>150</point><success>50</success></Notification>");
		assertEquals(50, info.getCount());
		assertTrue(info.hasPoints());
		assertEquals("150", info.getText());
		// A status of 0 and text that is not XML both give null rather than an object.
		assertNull(AdParser.parse("<Notification status=\"0\"><mediaID>1</mediaID><user>u</user><point>100</point><success>0</success></Notification>"));
		assertNull(AdParser.parse("not xml"));
	}
}
