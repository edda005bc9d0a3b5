/*
 * Fetches a reward-point value from the server and returns it as a string, with "-1" meaning there
 * is nothing to report. getPoints asks per user and getPointsFor asks per identifier; getPointsAt
 * only turns an int identifier into a string, so 3 becomes "3".
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;

import java.io.IOException;

public class AdPointReader
{
    private	RequestUrlBuilder urlBuilder;
    
    public AdPointReader(RequestUrlBuilder requestUrlBuilder) {
        
        urlBuilder = requestUrlBuilder;
    }
    
    public String getPointsAt(Context context, int adPoint)    {
        String adPointString = String.valueOf(adPoint);
        return getPointsFor(context, adPointString);
    }
    
    public String getPoints(Context context)    {
        String url = urlBuilder.buildUserUrl("p");
        // The method returns "-1" when the fetch throws, the response is null or the notification
        // cannot be parsed.
        String rewardCount = "-1";
        String response = "";
        try {
            response = HttpUtil.fetch(url);
        } catch (Exception e1) {
            return rewardCount;
        }
        // fetch answers null when the request fails
        if (response == null)
            return rewardCount;
        
        AdInfo adPoint = AppListParser.parseNotification(response);
        if(adPoint == null)
            return rewardCount;
        // The title is parsed as a number outside the try, so a non-numeric title throws
        // NumberFormatException to the caller. A title of "2" with the description "150" returns
        // "150".
        if(Integer.parseInt(adPoint.getTitle()) > 0 && adPoint.getDescription() != null) {
            rewardCount = adPoint.getDescription();
        } else {
            rewardCount = "-1";
        }
        
        return rewardCount;
    }
    
    public String getPointsFor(Context context, String identifier)    {
        String url = urlBuilder.buildRewardUrl("p", identifier);
        String rewardCount = "-1";
        String response = "";
        try {
            response = HttpUtil.fetch(url);
        } catch (Exception e1) {
            return rewardCount;
        }
        // fetch answers null when the request fails
        if (response == null)
            return rewardCount;
        
        AdInfo adInfo = AppListParser.parseNotification(response);
        if(adInfo == null)
            return rewardCount;
        
        // Unlike getPoints, only a title of exactly "1" counts, so a title of "2" returns "-1"
        // here.
        if(adInfo.getTitle().equals("1") && adInfo.getDescription() != null) {
            rewardCount = adInfo.getDescription();
        } else {
            rewardCount = "-1";
        }
        return rewardCount;
    }
}
