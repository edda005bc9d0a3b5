/*
 * Collects ads as parallel lists of strings, where position i in every list belongs to the same
 * ad; AdXmlParser fills them by appending. The ad count is set separately rather than derived from
 * the lists, and the loops over ads trust it. Status "0" is the value that getAvailableIndices and
 * hasAvailablePackage select.
 */
package net.jalnedor.appdriver.sdk;

import java.util.ArrayList;
import java.util.List;

public class PointHolder 
{
	/**
	 * These are raw lists, so the getters cast each entry back to String.
	 */
	private List campaignIds = new ArrayList();
	private List imageUrls = new ArrayList();
	private List clickUrls = new ArrayList();
	private List modifyTimes = new ArrayList();
	private List advertisements = new ArrayList();
	private List packageNames = new ArrayList();
	private List statuses = new ArrayList();
	private List campaignTypes = new ArrayList();
	/**
	 * Loops bounded by this count need at least this many entries in statuses and packageNames, or
	 * get throws IndexOutOfBoundsException.
	 */
	private int adCount = 0;
	private String listId = "";
	private String listName = "";
	
	
	
	public String getListName() {
		return listName;
	}
	
	public void setAdCount(int count) {
		adCount = count;
	}
	
	/**
	 * Replaces an existing entry, so index must be below the number of statuses added.
	 */
	public void setStatus(int index, String status) {
		statuses.set(index, status);
	}
	
	public void setListName(String name) {
		listName = name;
	}
	
	public String getListId() {
		return listId;
	}
	
	public String getCampaignId(int index) {
		return (String)campaignIds.get(index);
	}
	
	public void setListId(String id) {
		listId = id;
	}
	
	public int getAdCount() {
		return adCount;
	}
	
	public String getImageUrl(int index) {
		return (String)imageUrls.get(index);
	}
	
	public void addCampaignId(String addValue) {
		campaignIds.add(addValue);
	}
	
	public void clear() {
		if(campaignIds != null)
		campaignIds.clear();
		if(imageUrls != null)
		imageUrls.clear();
		if(clickUrls != null)
		clickUrls.clear();
		if(modifyTimes != null)
		modifyTimes.clear();
		if(packageNames != null)
		packageNames.clear();
		if(advertisements != null)
		advertisements.clear();
		if(statuses != null)
		statuses.clear();
		if(campaignTypes != null)
		campaignTypes.clear();
		adCount = 0;
		listId = "";
		listName = "";
	}
	
	public void addImageUrl(String addValue) {
		imageUrls.add(addValue);
	}
	
	public String getClickUrl(int index) {
		return (String)clickUrls.get(index);
	}
	
	public void checkAdCount() {
		for(int i=0; i < adCount; i++) {
		}
	}
	
	public void addClickUrl(String addValue) {
		clickUrls.add(addValue);
	}
	
	public String getModifyTime(int index) {
		return (String)modifyTimes.get(index);
	}
	
	/**
	 * A first pass counts the matches to size the array, and a second pass fills it; for example,
	 * statuses "0", "1", "0" give [0, 2]. Returns null, not an empty array, when nothing matches,
	 * and a null status throws.
	 */
	public int[] getAvailableIndices() {
		String status = "";
		
		int count = 0;
		for(int i=0; i < adCount; i++) {
			status = (String)statuses.get(i);
				if(status.equals("0")) {
					count++;
				}	
		}
		if(count != 0) {
			int[] indices = new int[count];
			int j = 0;
			for(int i=0; i < adCount; i++) {
				status = (String)statuses.get(i);
				if(status.equals("0")) {
					indices[j] = i;
					j++;
				}
		}
			return indices;
		}
		else {
			return null;
		}
	}
	
	public String getAdvertisement(int index) {
		return (String)advertisements.get(index);
	}
	
	public void addModifyTime(String addValue) {
		modifyTimes.add(addValue);
	}
	
	public String getPackageName(int index) {
		return (String)packageNames.get(index);
	}
	
	public void addAdvertisement(String addValue) {
		advertisements.add(addValue);
	}
	
	public String getStatus(int index) {
		return (String)statuses.get(index);
	}
	
	public void addPackageName(String addValue) {
		packageNames.add(addValue);
	}
	
	public String getCampaignType(int index) {
		return (String)campaignTypes.get(index);
	}
	
	public void addStatus(String addValue) {
		statuses.add(addValue);
	}
	
	public void addCampaignType(String addValue) {
		campaignTypes.add(addValue);
	}
	
	/**
	 * Scans the whole package list rather than adCount entries and returns the first match, or -1
	 * if none. Entries must be non-null.
	 */
	public int indexOfPackage(String packageName) {
			int index = -1;
			for(int i = 0; i < packageNames.size(); i++) {
				String name = (String)packageNames.get(i);
				if(name.equals(packageName)) {
					index = i;
					return index;
				}
			}
		return index;
	}

	/**
	 * Keeps scanning past a match whose status is not "0": a package at index 1 with status "1"
	 * and again at 3 with "0" gives true.
	 */
	public boolean hasAvailablePackage(String packageName) {
		boolean hasPackage = false;
		String name = "";
		String status = "";
		for(int i = 0; i < adCount; i++) {
			name = (String)packageNames.get(i);
			if(name.equals(packageName)) {
			status = (String)statuses.get(i);
				if(status.equals("0")) {
					hasPackage = true;
					break;
				}
			}
		}
		return hasPackage;
	}

	/**
	 * The campaign ids of all ads, one slot per ad.
	 */
	public Object[] getItems() {
		// toArray gives a new array, so changing it leaves the list untouched. Its length is the
		// list size, which may differ from adCount.
		return campaignIds.toArray();
	}
}
