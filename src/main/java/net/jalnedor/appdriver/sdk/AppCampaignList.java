/*
 * Stores a list of campaigns as fifteen parallel lists, one per field, plus a count of the items
 * appended through addItem. addItem splits an AdItem across the lists, and getRecord rebuilds one
 * from a single index. Merging and reordering both work by copying records with getRecord and
 * re-adding them with addItem. mergeFrom appends campaigns whose campaign id is new, and
 * sortAndRebuild reorders the entries by status and campaign type. The lookup methods scan the
 * first count entries for a match on item id or campaign id, and compare statuses as strings such
 * as "0" and "2".
 */
package net.jalnedor.appdriver.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppCampaignList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Parallel lists indexed by item position. addItem appends one element to each list, so they
	 * stay the same length. The single-field add methods append to one list only and leave count
	 * unchanged.
	 */
	private List iconUrls = new ArrayList();
	private List names = new ArrayList();
	private List ids = new ArrayList();
	private List campaignIds = new ArrayList();
	private List campaignTypes = new ArrayList();
	private List subInfos = new ArrayList();
    private List points = new ArrayList();
    private List statuses = new ArrayList();
    private List conditions= new ArrayList();
    private List details= new ArrayList();
    private List detailTitles= new ArrayList();
    private List detailImgs= new ArrayList();
    private List detailExtras= new ArrayList();
    private List sizes= new ArrayList();
    private List confirmPoints= new ArrayList();
	/**
	 * Loops use this count rather than the list sizes; setCount overwrites it without touching the
	 * lists.
	 */
	private int count = 0;
	private String title = "";
	/**
	 * Defaults returned until a setter runs: code "0", type 1 and an empty title.
	 */
	private String code = "0";
	private int type= 1;

	public String getCode() {
		return this.code;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Replaces an existing status in place; index must be below the size of the statuses list, or
	 * List.set throws IndexOutOfBoundsException.
	 */
	public void setStatusAt(int index, String value) {
		statuses.set(index, value);
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * AdItem fields are stored under different names: the package name goes to ids, price to
	 * points, category to conditions, modify time to details, click URL to detailTitles and rating
	 * to confirmPoints. getRecord applies the reverse mapping, so the two methods must change
	 * together.
	 */
	public void addItem(AdItem ad) {
		iconUrls.add(ad.getIconUrl());
		names.add(ad.getTitle());
		ids.add(ad.getPackageName());
		campaignIds.add(ad.getCampaignId());
		campaignTypes.add(ad.getCampaignType());
		subInfos.add(ad.getBody());
		points.add(ad.getPrice());
		statuses.add(ad.getAppStatus());
		conditions.add(ad.getCategory());
		details.add(ad.getModifyTime());
		detailTitles.add(ad.getClickUrl());
		detailImgs.add(ad.getImageUrl());
		detailExtras.add(ad.getAdvertisement());
		sizes.add(ad.getSize());
		confirmPoints.add(ad.getRating());
		count++;
	}
	
	/**
	 * Returns true only if at least one item was appended. A null argument returns false. An
	 * exception during the scan also returns false, but items appended before it stay in this
	 * list.
	 */
	public boolean mergeFrom(AppCampaignList other){
		
		boolean isModified = false;
		if(other == null) return false;
		try {
			// appends the other list's items whose campaign id is not present yet
			for(int i=0;i<other.count;i++){
				int matchCount =0;
				for(int j=0;j<this.count;j++){
					// An item is appended once its id has differed from all this.count existing
					// ids, checked after the loop, so an empty list takes every item.
					if(!other.getCampaignId(i).equals(this.campaignIds.get(j))) matchCount++;
				}
				// this.count grows with each append, so later items of other are also checked
				// against items added earlier in the same call. For example, with this list empty
				// and other holding campaign ids [7, 7], the first 7 is appended, and the second
				// finds a match and is skipped.
				if(matchCount == this.count) {
					addItem(other.getRecord(i));
					isModified = true;
				} 
			}
		} catch (Exception e) {
			return false;
		}
		return isModified;
	}
	
	public int getType(){
		return type;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setIconUrl(int index, String value) {
		iconUrls.set(index, value);
	}

	public void addIconUrl(String value) {
		iconUrls.add(value);
	}

	public int getCount() {
		return this.count;
	}

	public String getIconUrl(int index) {
		return (String) this.iconUrls.get(index);
	}

	public void addName(String value) {
		this.names.add(value);
	}

	public String getName(int index) {
		return (String) this.names.get(index);
	}

	/**
	 * Empties every list and resets count to 0, but title, code and type keep their values.
	 */
	public void clear() {
		if (this.iconUrls != null)
			this.iconUrls.clear();
		if (this.names != null)
			this.names.clear();
		if (this.ids != null)
			this.ids.clear();
		if (this.campaignIds != null)
			this.campaignIds.clear();
		if (this.campaignTypes != null)
			this.campaignTypes.clear();
		if (this.subInfos != null){
			this.subInfos.clear();
		}
			if (this.points != null){
				this.points.clear();
			}
			if (this.statuses != null){
				this.statuses.clear();
			}
			if (this.conditions != null){
				this.conditions.clear();
			}
			if (this.details != null){
				this.details.clear();
			}
			if (this.detailTitles != null){
				this.detailTitles.clear();
			}
			if (this.detailImgs != null){
				this.detailImgs.clear();
			}
			if (this.detailExtras != null){
				this.detailExtras.clear();
			}
			if (this.sizes != null){
				this.sizes.clear();
			}
			if (this.confirmPoints != null){
				this.confirmPoints.clear();
			}
			this.count = 0;

	}

	public void addId(String value) {
		this.ids.add(value);
	}

	public String getTitle() {
		return this.title;
	}

	public String getId(int index) {
		return (String) this.ids.get(index);
	}

	public void addCampaignId(String value) {
		this.campaignIds.add(value);
	}

	public String getCampaignId(int index) {
		return (String) this.campaignIds.get(index);
	}

	public void sortAndRebuild() {
		// regroups the items by status and campaign type
		ArrayList<AdItem> tempList = new ArrayList<AdItem>();
		// Four passes build the new order: status "0" first, then status "2" with a campaign type
		// other than "4", then every status other than "0" and "2", and last status "2" with type
		// "4". Each item matches exactly one pass and keeps its relative order within its group.
		// For example, statuses [2,0,1] with types [4,1,1] give the index order 1, 2, 0.
		for(int i=0;i<count;i++){
			if(statuses.get(i).equals("0")) tempList.add(getRecord(i));
		}
		for(int i=0;i<count;i++){
			if(statuses.get(i).equals("2") && !campaignTypes.get(i).equals("4")) tempList.add(getRecord(i));
		}
		for(int i=0;i<count;i++){
			if(!statuses.get(i).equals("2") && !statuses.get(i).equals("0")) tempList.add(getRecord(i));
		}
		for(int i=0;i<count;i++){
			if(statuses.get(i).equals("2") && campaignTypes.get(i).equals("4"))  tempList.add(getRecord(i));
		}
		// Clearing happens only after every item has been copied into tempList, so nothing is
		// lost; addItem then rebuilds all the lists and count.
		clear();
		for(int j=0;j<tempList.size();j++){
			addItem(tempList.get(j));
		}
		
	}

	public void addCampaignType(String campaignType) {
		this.campaignTypes.add(campaignType);
	}

	public String getCampaignType(int index) {
		return (String) this.campaignTypes.get(index);
	}

	public void addSubInfo(String value) {
		this.subInfos.add(value);
	}

	/**
	 * Counts the matches first to size the array exactly, then fills it in a second pass with the
	 * same test: status "2" and a campaign type that is neither "3" nor "4". Returns null rather
	 * than an empty array when nothing matches. For example, statuses [2,2,0] with types [1,3,1]
	 * give a one-element array holding the first id.
	 */
	public String[] getPlayableIds() {
		int playable = 0;
		for (int index = 0; index < this.count; index++) {
			if (statuses.get(index).equals("2") && !campaignTypes.get(index).equals("3") && !campaignTypes.get(index).equals("4"))
				playable++;
		}
		if (playable != 0) {
			String[] result = new String[playable];
			int counter = 0;
			for (int index = 0; index < this.count; index++) {
				if (statuses.get(index).equals("2") && !campaignTypes.get(index).equals("3")  && !campaignTypes.get(index).equals("4"))
					result[counter++] = (String) this.ids.get(index);
			}
			return result;
		} else
			return null;
	}

	public String getSubInfo(int index) {
		return (String) this.subInfos.get(index);
	}

	/**
	 * Builds one display object per item directly from the lists. Status is reduced to "0" when it
	 * is "0" and to "1" for any other value. The ids, detailTitles and detailExtras lists are not
	 * copied.
	 */
	public List toAppList(){
		List list = new ArrayList();
		for(int i=0;i<count;i++){
			AppDriverAppList_Data_Custom app = new AppDriverAppList_Data_Custom();
			app.setAppConditions((String)conditions.get(i));
			app.setAppConfirmPoint((String)confirmPoints.get(i));
			app.setAppDetial((String)details.get(i));
			app.setAppDetialImg((String)detailImgs.get(i));
			app.setAppIconUrl((String)iconUrls.get(i));
			app.setAppName((String)names.get(i));
			app.setAppPoint((String)points.get(i));
			app.setAppSize((String)sizes.get(i));
			app.setAppStatus(statuses.get(i).equals("0")?"0":"1");
			app.setAppSubInfo((String)subInfos.get(i));
			app.setAppCampaignID((String)campaignIds.get(i));
			app.setAppCampaignType((String)campaignTypes.get(i));
			list.add(app);
		}
		return list;
	}

	public void addPoint(String point) {
		points.add(point);
	}

	public String getPoint(int index) {
		return (String)points.get(index);
	}

	public void addStatus(String status) {
		statuses.add(status);
	}

	public String getStatus(int index) {
		return (String)statuses.get(index);
	}

	public void addCondition(String condition) {
		conditions.add(condition);
	}

	public String getCondition(int index) {
		return (String)conditions.get(index);
	}

	public void addDetail(String detail) {
		details.add(detail);
	}

	public String getDetail(int index) {
		return (String)details.get(index);
	}

	public void addDetailTitle(String detailTitle) {
		detailTitles.add(detailTitle);
	}

	public String getDetailTitle(int index) {
		return (String)detailTitles.get(index);
	}

	public void addDetailImg(String value) {
		detailImgs.add(value);
	}

	public String getDetailImg(int index) {
		return (String)detailImgs.get(index);
	}

	public void addDetailExtra(String extra) {
		detailExtras.add(extra);
	}

	public String getDetailExtra(int index) {
		return (String)detailExtras.get(index);
	}

	public void addSize(String size) {
		sizes.add(size);
	}

	public String getSize(int index) {
		return (String)sizes.get(index);
	}

	public void addConfirmPoint(String confirmPoint) {
		confirmPoints.add(confirmPoint);
	}

	public String getConfirmPoint(int index) {
		return (String)confirmPoints.get(index);
	}

	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Scans the whole ids list rather than only the first count entries, and returns the index of
	 * the first equal id, or -1 when there is none.
	 */
	public int indexOfId(String id) {
		for(int i=0;i<ids.size();i++){
			if(ids.get(i).equals(id)) return i;
		}
		return -1;
	}
	
	/**
	 * Builds a new AdItem from one index, so passing getRecord(i) to addItem reproduces item i at
	 * the end of a list.
	 */
	public AdItem getRecord(int index) {
		AdItem result = new AdItem();
		result.setClickUrl((String)detailTitles.get(index));
		result.setModifyTime((String)details.get(index));
		result.setTitle((String)names.get(index));
		result.setAppStatus((String)statuses.get(index));
		result.setBody((String)subInfos.get(index));
		result.setCampaignId((String)campaignIds.get(index));
		result.setCampaignType((String)campaignTypes.get(index));
		result.setCategory((String)conditions.get(index));
		result.setIconUrl((String)iconUrls.get(index));
		result.setPackageName((String)ids.get(index));
		result.setPrice((String)points.get(index));
		result.setImageUrl((String)detailImgs.get(index));
		result.setAdvertisement((String)detailExtras.get(index));
		result.setSize((String)sizes.get(index));
		result.setRating((String)confirmPoints.get(index));
		
		return result;
	}

	/**
	 * Maps a campaign id to its item id, or null when absent.
	 */
	public String findIdByCampaignId(int id) {
		// The int is turned into its decimal string to compare with the stored strings, so 105
		// matches a stored "105" but not "0105".
		String campaignId = String.valueOf(id);
		for (int i = 0; i < this.count; i++) {
			if (((String) this.campaignIds.get(i)).equals(campaignId))
				return (String) this.ids.get(i);
		}
		return null;
	}
	
	/**
	 * True only if some entry among the first count entries has this id and status "0". An entry
	 * with the id but another status does not stop the scan, so a later duplicate with status "0"
	 * still counts.
	 */
	public boolean isActiveId(String id) {
		boolean isValid = false;
		for (int i = 0; i < this.count; i++)
			if (((String) this.ids.get(i)).equals(id))
				if(((String)this.statuses.get(i)).equals("0")){
					isValid = true;
					break;
				}
		return isValid;
	}

	/**
	 * Returns the campaign id of the first entry with this item id, parsed as an int, or -1 when
	 * there is none. A non-numeric campaign id makes Integer.parseInt throw NumberFormatException.
	 */
	public int findCampaignIdInt(String adId) {
		for (int i = 0; i < this.count; i++) {
			if (((String) this.ids.get(i)).equals(adId))
				return Integer.parseInt((String) this.campaignIds
						.get(i));
		}
		return -1;
	}

	/**
	 * Uses the same decimal-string match as findIdByCampaignId, and returns the campaign type of
	 * the first match or null.
	 */
	public String findCampaignTypeByCampaignId(int id) {
		String campaignId = String.valueOf(id);
		for (int i = 0; i < this.count; i++) {
			if (((String) this.campaignIds.get(i))
					.equals(campaignId))
				return (String) this.campaignTypes.get(i);
		}
		return null;
	}

}
