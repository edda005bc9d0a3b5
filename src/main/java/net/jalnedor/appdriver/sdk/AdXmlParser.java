/*
 * Reads an ad list XML string into a PointHolder. The AdList element supplies the list id and
 * name. Each adInfo element adds up to eight URL-decoded values, one to each of the holder's
 * per-ad lists. Any read or parse error returns null.
 */
package net.jalnedor.appdriver.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdXmlParser {

	public static PointHolder parseAdList(
			String xmlDoc) {
		
		PointHolder ph = new PointHolder();
		String getValue = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xmlDoc));
			int eventType = xpp.getEventType();
			ph.setAdCount(0);
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals(
								"AdList")) {

							// Taken by position: these are the third and fourth attributes of
							// AdList, whatever their names.
							String listId = xpp.getAttributeValue(2);
							listId = Uri.decode(listId);
							ph.setListId(listId);
							String listName = xpp.getAttributeValue(3);
							listName = Uri.decode(listName);
							ph.setListName(listName);
						}
					}
				
					if (xpp.getName().equals("adInfo")) {
					
					// The eight children must come in this exact order, because each step advances
					// one tag. A missing or reordered child adds nothing to its list, and the
					// indices across the lists then no longer line up.
					xpp.nextTag();
					
					if (xpp.getName().equals("campaignId")) {
						// nextText leaves the parser on the end tag, so the following nextTag
						// lands on the next sibling.
						getValue = xpp.nextText();
						
						ph.addCampaignId(Uri
								.decode(getValue));
						// Only campaignId entries count, so two adInfo blocks with campaign ids
						// give an ad count of 2.
						int adCount = ph.getAdCount();
	
						ph.setAdCount(adCount + 1);
					}
					
					xpp.nextTag();
					if (xpp.getName().equals("campaignType")) {
						getValue = xpp.nextText();
						ph.addCampaignType(Uri
								.decode(getValue));
					
					}
					
					xpp.nextTag();
					if (xpp.getName().equals("imageURL")) {
						
						getValue = xpp.nextText();
					
						ph.addImageUrl(Uri
								.decode(getValue));
						
					}
					xpp.nextTag();
					if (xpp.getName().equals("modifyTime")) {
						getValue = xpp.nextText();
						ph.addModifyTime(Uri
								.decode(getValue));
						
					}
					xpp.nextTag();
					if (xpp.getName().equals("cURL")) {
						getValue = xpp.nextText();
						ph.addClickUrl(Uri
								.decode(getValue));
					}
					xpp.nextTag();
					if (xpp.getName().equals("packageName")) {
						getValue = xpp.nextText();
						ph.addPackageName(Uri
								.decode(getValue));
					}
					xpp.nextTag();
					if (xpp.getName().equals("advertisement")) {
						getValue = xpp.nextText();
					
						ph.addAdvertisement(Uri
								.decode(getValue));
					}
					xpp.nextTag();
					
					if (xpp.getName().equals("appStatus")) {
						getValue = xpp.nextText();
					
						ph.addStatus(Uri
								.decode(getValue));
					}
				}
				}

				eventType = xpp.next();

			}
		} catch (IOException e) {
			ph = null;
		} catch (XmlPullParserException e) {
			ph = null;
		}
		return ph;
	}
}
