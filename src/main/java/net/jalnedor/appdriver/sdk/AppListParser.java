/*
 * Turns XML response strings into model objects with an XmlPull parser. parseAppList fills an
 * AppCampaignList from the AppListItem attributes and from each app element, and parseNotification
 * fills an AdInfo from a Notification element. Both methods walk the whole document event by event
 * and read an element's children by position, one nextTag at a time, so the order of children in
 * the response matters. An IOException or XmlPullParserException returns null instead of a partly
 * filled result. parseAppList also reads the paused flag from AdState and writes into
 * MediaSettings, so process-wide static state affects it and is changed by it.
 */
package net.jalnedor.appdriver.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppListParser {

    public static final String XML_PARSER_TAG = "parseAppLisXML";

    /**
     * Scans every event: AppListItem sets list-wide values, and each app element adds one value
     * per recognised child to the list's parallel collections. A null responseXml throws a
     * NullPointerException in the StringReader constructor, and that is not caught here.
     */
    public static AppCampaignList parseAppList(String responseXml) {
        AppCampaignList appCampaignList = new AppCampaignList();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(responseXml));
            int eventType = parser.getEventType();
            // The count tracks appName entries only. It rises once for each app element whose
            // first tag is appName.
            appCampaignList.setCount(0);

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(
                        "AppListItem")) {
                    // While AdState.isPaused is set, the attributes are ignored and the fixed code
                    // string "998" is stored instead.
                    if (!AdState.isPaused) {
                        // Attributes are read by index, not by name, so reordering them in the
                        // response changes what is stored. Too few attributes throws
                        // IndexOutOfBoundsException, which is not caught.
                        appCampaignList.setCode(Uri.decode(parser
                                .getAttributeValue(1)));
                        if (Double.parseDouble(SdkConstants.VERSION_2_4) > 2.4) {
                            appCampaignList.setTitle(Uri.decode(parser
                                    .getAttributeValue(2)));
                        }
                    } else {
                        appCampaignList.setCode(String.valueOf(998));
                    }

                }

                // After a matching nextText, the parser sits on that child's end tag, so the next
                // nextTag reaches the following sibling. A child that is missing or out of order
                // leaves the cursor on a different tag, so later steps read the wrong positions or
                // throw, which ends the parse with null.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                    parser.nextTag();
                    if (parser.getName().equals("appName")) {
                        String appName = Uri.decode(parser.nextText().trim());
                        appCampaignList.addName(appName);
                        appCampaignList.setCount(appCampaignList.getCount() + 1);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appSubInfo")) {
                        String info = Uri.decode(parser.nextText().trim());
                        appCampaignList.addSubInfo(info);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("iconURL")) {
                        String iconUrl = Uri.decode(parser.nextText().trim());
                        appCampaignList.addIconUrl(iconUrl);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("pakName")) {
                        String id = Uri.decode(parser.nextText().trim());
                        appCampaignList.addId(id);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("campaignID")) {
                        String id = Uri.decode(parser.nextText().trim());
                        appCampaignList.addCampaignId(id);
                    }
                    parser.nextTag();
                    if (parser.getName().equals("campaignType")) {
                        String type = Uri.decode(parser.nextText().trim());
                        appCampaignList.addCampaignType(type);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("advertisement")) {
                        String extraDetails = Uri.decode(parser.nextText().trim());
                        appCampaignList.addDetailExtra(extraDetails);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appStatus")) {
                        String status = Uri.decode(parser.nextText().trim());
                        appCampaignList.addStatus(status);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appDetialImg")) {
                        String img = Uri.decode(parser.nextText().trim());
                        appCampaignList.addDetailImg(img);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appPoint")) {
                        String point = Uri.decode(parser.nextText().trim());
                        appCampaignList.addPoint(point);
                    }


                    parser.nextTag();
                    if (parser.getName().equals("confirmPoint")) {
                        String point = Uri.decode(parser.nextText().trim());
                        appCampaignList.addConfirmPoint(point);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("getConditions")) {
                        // Unlike most children, this text and appDetial are stored trimmed but not
                        // URL-decoded, so percent escapes stay as they are.
                        String condition = parser.nextText().trim();
                        appCampaignList.addCondition(condition);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appDetial")) {
                        String detail = parser.nextText().trim();
                        appCampaignList.addDetail(detail);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appDownLoadURL")) {
                        // The download URL is stored through addDetailTitle.
                        String detailDesc = Uri.decode(parser.nextText().trim());
                        appCampaignList.addDetailTitle(detailDesc);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("appSize")) {
                        String size = Uri.decode(parser.nextText().trim());
                        appCampaignList.addSize(size);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("mediaCurrency")) {
                        // This value is not kept per app. It overwrites the static
                        // MediaSettings.pointsName, so the last app element's value wins.
                        MediaSettings.pointsName = Uri.decode(parser.nextText().trim());
                    }
                }
                // At this point the parser may be inside the app element, on its last child's end
                // tag, so next() carries on from there.
                eventType = parser.next();
            }
        } catch (IOException e) {
            return null;
        } catch (XmlPullParserException e) {
            return null;
        }
        return appCampaignList;
    }

    /**
     * Reads the first attribute and four positional children into an AdInfo. The setters do not
     * match the tag names: mediaID goes to the icon URL, user to the click URL, point to the
     * description and success to the package name. A later Notification overwrites an earlier one,
     * and a document without one returns an AdInfo with nothing set.
     */
    public static AdInfo parseNotification(String responseXml) {
        AdInfo notification = new AdInfo();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(responseXml));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(
                        "Notification")) {
                    // Attribute index 0 is the title. A Notification without attributes throws
                    // IndexOutOfBoundsException, which is not caught.
                    notification.setTitle(Uri.decode(parser
                            .getAttributeValue(0)));
                    parser.nextTag();
                    if (parser.getName().equals("mediaID")) {
                        String mediaId = Uri.decode(parser.nextText().trim());
                        notification.setIconUrl(mediaId);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("user")) {
                        String user = Uri.decode(parser.nextText().trim());
                        notification.setClickUrl(user);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("point")) {
                        String point = Uri.decode(parser.nextText().trim());
                        notification.setDescription(point);
                    }

                    parser.nextTag();
                    if (parser.getName().equals("success")) {
                        String success = Uri.decode(parser.nextText().trim());
                        notification.setPackageName(success);
                    }

                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            return null;
        } catch (XmlPullParserException e) {
            return null;
        }
        return notification;

    }
}
