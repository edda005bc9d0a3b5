/*
 * Fetches one integer for a campaign id from the ad server. The constructor reads the test flag
 * and the media id, site id and site key from the app's manifest metadata. fetchCampaignId stores
 * the campaign id and builds a GET URL through buildRequestUrl, which sends the sorted parameters
 * and a hashed device id. It then reads the whole response body as a number. The request is
 * synchronous, so the calling thread is blocked until it completes or times out.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CampaignFetcher {
     private Context context;
     private String siteKey;
     private String siteId;
     private String mediaId = null;
     private int campaignId;

     /**
      * The application context is kept rather than the one passed in. A missing package is
      * rethrown as AdException.
      */
     CampaignFetcher(final Context context) throws AdException {
          this.context = context.getApplicationContext();
          try {
               ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
               // TEST_MODE is read with Bundle.getBoolean, so an absent key counts as false.
               AppUtils.setTestMode(applicationInfo.metaData.getBoolean("TEST_MODE"));
               this.mediaId = AppUtils.getMetaDataString(applicationInfo, "MEDIA_ID");
               this.siteId = AppUtils.getMetaDataString(applicationInfo, "SITE_ID");
               this.siteKey = AppUtils.getMetaDataString(applicationInfo, "SITE_KEY");
          } catch (PackageManager.NameNotFoundException e) {
               throw new AdException(e);
          }
     }

     private String buildRequestUrl() {
          // A TreeMap keeps keys sorted, so buildQuery receives them as campaign_id, media_id,
          // user whatever the order of the puts below.
          SortedMap<String, String> params = new TreeMap<String, String>();

          String deviceInfo = AppUtils.getDeviceId((TelephonyManager) context.getSystemService("phone"), this.context);
          params.put("MEDIA_ID".toLowerCase(), mediaId);
          // Only the hash from AppUtils.hashValue goes into the user parameter, not the raw device
          // id.
          params.put("user", AppUtils.hashValue(deviceInfo));
          params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));

          String sig = AppUtils.buildQuery(params, siteKey);
          // For a site id of 12, the base URL is followed by 2.0.12la? and then the query string.
          return AppUtils.getBaseUrl() + "2.0." + siteId + "la?" + sig;
     }

     public Integer fetchCampaignId(int campaignId) {
          // This is stored in the field because buildRequestUrl reads it from there, so it must be
          // set before the URL is built.
          this.campaignId = campaignId;
          // The result is -1 when offline, on a non-200 status, on a network error, or when the
          // body is not a number. It is null for an empty 200 body, and the parsed number
          // otherwise.
          Integer adsResponse = new Integer(-1);

          if (AppUtils.isNetworkAvailable(context)) {
               HttpClient httpClient = new DefaultHttpClient();
               HttpParams httpParams = httpClient.getParams();
               HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
               // Connect and read each wait at most 10000 ms before failing, and a failure leaves
               // the result at -1.
               HttpConnectionParams.setSoTimeout(httpParams, 10000);

               String requestUrl = buildRequestUrl();
               HttpGet httpGet = new HttpGet(requestUrl);
               try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                         InputStream content = httpResponse.getEntity().getContent();
                         InputStreamReader inputStreamReader = new InputStreamReader(content);
                         BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                         String line;
                         StringBuilder builder = new StringBuilder();
                         // readLine drops line breaks, so a body of 42 followed by a newline
                         // becomes "42" and parses.
                         while ((line = bufferedReader.readLine()) != null) {
                              builder.append(line);
                         }
                         bufferedReader.close();

                         String result = builder.toString();
                         if (result.length() != 0) {
                              try {
                                   // Integer.valueOf does not trim, so a body such as " 42" fails
                                   // to parse and the result stays -1.
                                   adsResponse = Integer.valueOf(result);
                              } catch (NumberFormatException e) {
                              }
                         } else {
                              adsResponse = null;
                         }
                    }
               } catch (ClientProtocolException e) {
               } catch (IOException e) {
               } finally {
                    // releases the connection, also when reading the body failed
                    httpClient.getConnectionManager().shutdown();
               }
               return adsResponse;
          }

          return adsResponse;
     }
}
