/*
 * Holds region settings shared by the whole process and maps the current region to UI text:
 * simplified Chinese for CN, traditional Chinese for TW, and an empty string for JP. Every getter
 * reads the region field on each call rather than caching it, so a setRegion call changes later
 * results but not text already handed out, such as the loading frames LoadingDotsView builds once
 * in its constructor. Texts that mention points take their name from the settable pointsName field
 * through getPointsName. Each switch's default branch repeats the CN text, so any region number
 * outside the three constants reads as CN.
 */
package net.jalnedor.appdriver.sdk;

public class MediaSettings {
	
    /**
     * Region codes compared in every getter's switch; setRegion only ever writes one of these
     * three values.
     */
    public static final int REGION_CN = 0;
    public static final int REGION_TW = 1;
    public static final int REGION_JP = 2;	
 
	/**
	 * Public and writable, so callers can also assign it directly, bypassing setRegion; a value
	 * other than 0, 1 or 2 then reaches each getter's default branch and yields the CN text.
	 */
	public static int region = REGION_CN;
	
	/**
	 * Left for callers to set; getPointsName turns null into an empty string, so texts built from
	 * it never contain the word null.
	 */
	public static String pointsName;

	/**
	 * Pattern shared by the label getters below: the case for the current region assigns the text
	 * and breaks, and default covers out-of-range values with the CN text. For example, after
	 * setRegion("TW") region is 1, so this returns the TW label, and after setRegion("JP") it
	 * returns an empty string.
	 */
	public static String getOpenLabel() {
		String open = null;
		switch (region) {
		case REGION_CN:
			open = "打开";
			break;
		case REGION_TW:
			open = "打開";
			break;
		case REGION_JP:
			open = "";
			break;
		default:
			open = "打开";
			break;
		}
		return open;
	}

	public static String getDetailsLabel() {
		String details = null;
		switch (region) {
		case REGION_CN:
			details = "详情";
			break;
		case REGION_TW:
			details = "詳情";
			break;
		case REGION_JP:
			details = "";
			break;
		default:
			details = "详情";
			break;
		}
		return details;
	}

	/**
	 * No branch assigns str, so this returns an empty string for every region, including
	 * out-of-range ones.
	 */
	public static String getBlank() {
		String str = "";
		switch (region) {
		case REGION_CN:
			break;
		case REGION_TW:
			break;
		case REGION_JP:
			break;
		}
		return str;
	}
		
	/**
	 * CN, TW and default defer to getPointsName, which gives an empty string while pointsName is
	 * null; only JP returns an empty string whatever pointsName holds.
	 */
	public static String getPointsLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = getPointsName();
			break;
		case REGION_TW:
			str = getPointsName();
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = getPointsName();
			break;
		}
		return str;
	}

	/**
	 * Unlike getPointsLabel this ignores region, so JP also gets pointsName here.
	 */
	public static String getPointsText() {
		return getPointsName();
	}

	public static String getRewardConditionPrefix() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "  [奖励]获得条件";
			break;
		case REGION_TW:
			str = "  [獎勵]獲得條件";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "  [奖励]获得条件";
			break;
		}
		return str;
	}
	
	public static String getRewardHint() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "应用安装之后可以获取奖励。";
			break;
		case REGION_TW:
			str = "應用安裝之後可以獲取獎勵。";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "应用安装之后可以获取奖励。";
			break;
		}
		return str;
	}


	public static String getRewardRequirementNote() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "※奖励获取条件为全部操作需进行至终端才能获得奖励。";
			break;
		case REGION_TW:
			str = "※獎勵獲取條件爲全部操作需進行至終端才能獲得獎勵。";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "※奖励获取条件为全部操作需进行至终端才能获得奖励。";
			break;
		}
		return str;
	}

	public static String getAppIntroLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "  应用介绍";
			break;
		case REGION_TW:
			str = "  應用介紹";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "  应用介绍";
			break;
		}
		return str;
	}

	public static String getInstalledLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "已安装";
			break;
		case REGION_TW:
			str = "已安裝";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "已安装";
			break;
		}
		return str;
	}


	public static String getCompletedLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "已完成";
			break;
		case REGION_TW:
			str = "已完成";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "已完成";
			break;
		}
		return str;
	}
	
	

	/**
	 * Declared as CharSequence although each branch assigns a String; code that needs a String
	 * must call toString(). getFeedbackLabel and getPullToLoadMoreText work the same way.
	 */
	public static CharSequence getMoreLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "更多";
			break;
		case REGION_TW:
			str = "更多";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "更多";
			break;
		}
		return str;
	}

	public static CharSequence getFeedbackLabel() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "意见反馈";
			break;
		case REGION_TW:
			str = "意見反饋";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "意见反馈";
			break;
		}
		return str;
	}

	public static String getNoSdCardMessage() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "没有检测到SD卡！";
			break;
		case REGION_TW:
			str = "沒有检測到SD卡！";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "没有检测到SD卡！";
			break;
		}
		return str;
	}

	public static CharSequence getPullToLoadMoreText() {
		String str = null;
		switch (region) {
		case REGION_CN:
			str = "松开载入更多";
			break;
		case REGION_TW:
			str = "鬆開載入更多";
			break;
		case REGION_JP:
			str = "";
			break;
		default:
			str = "松开载入更多";
			break;
		}
		return str;
	}

	/**
	 * Each host ends with a slash, so a relative path can be appended directly. JP yields an empty
	 * string, and an out-of-range region gets the CN host.
	 */
	public static String getBaseUrl() {
		String baseUrl = null;
		switch (region) {
		case REGION_CN:
			// CN host
			baseUrl = "http://cn.sdk-host.example/";
			break;
		case REGION_TW:
			// TW host
			baseUrl = "http://tw.sdk-host.example/";
			break;
		case REGION_JP:
			// JP host
			baseUrl = "";
			break;
		default:
			// CN host
			baseUrl = "http://cn.sdk-host.example/";
			break;
		}
		return baseUrl;
	}
	
	
	/**
	 * Matching is exact and case-sensitive: "TW" selects REGION_TW, while "tw", "" or any other
	 * unknown text resets the region to CN. A null argument returns early and keeps the current
	 * region, unlike the unknown-string case, which overwrites it.
	 */
	public static void setRegion(String regionStr) {
		if (regionStr==null)
			return;
		if (regionStr.equals("CN"))
			region = REGION_CN;
		else if (regionStr.equals("TW"))
			region = REGION_TW;
		else if (regionStr.equals("JP"))
			region = REGION_JP;
		else 
			region = REGION_CN;
	}
	
	/**
	 * Same selection as getBaseUrl with a separate sandbox host for CN and TW; neither getter
	 * calls the other, so a host change must be made in both places if both should follow it.
	 */
	public static String getSandboxBaseUrl() {
		String baseUrl = null;
		switch (region) {
		case REGION_CN:
			// CN host
			baseUrl = "http://sandbox-cn.sdk-host.example/";
			break;
		case REGION_TW:
			// TW host
			baseUrl = "http://sandbox-tw.sdk-host.example/";
			break;
		case REGION_JP:
			// JP host
			baseUrl = "";
			break;
		default:
			// CN host
			baseUrl = "http://sandbox-cn.sdk-host.example/";
			break;
		}
		return baseUrl;
	}

	/**
	 * Callers such as getPointsLabel and getNetworkErrorWithPointsMessage rely on this never
	 * returning null.
	 */
	public static String getPointsName() {
		if (pointsName!=null)
			return pointsName;
		else
			return "";
	}

	/**
	 * One of three network-error texts, alongside getNetworkErrorText and
	 * getNetworkErrorRetryMessage; each chooses its text by region on its own and differs in
	 * wording and punctuation.
	 */
	public static String getNetworkErrorMessage() {
		String errMsg = "";
		switch (region) {
		case REGION_CN:
			errMsg = "网络异常,请稍后重试";
			break;
		case REGION_TW:
			errMsg = "網絡異常，請稍後重試";
			break;
		case REGION_JP:
			errMsg = "";
			break;
		default:
			errMsg = "网络异常,请稍后重试";
			break;
		}
		return errMsg;
	}


	public static String getTipTitle() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "提示";
			break;
		case REGION_TW:
			textStr = "提示";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "提示";
			break;
		}
		return textStr;
	}


	public static String getLoadingMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "正在加载，请稍后";
			break;
		case REGION_TW:
			textStr = "正在加載，請稍後";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "正在加载，请稍后";
			break;
		}
		return textStr;
	}


	public static String getInstallSuccessMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "安装成功，获得";
			break;
		case REGION_TW:
			textStr = "安裝成功，獲得";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "安装成功，获得";
			break;
		}
		return textStr;
	}


	/**
	 * Same result as getPointsText; both ignore region.
	 */
	public static String getPointsDisplay() {
		return getPointsName();
	}

	/**
	 * Builds the message on each call around getPointsName, so a later change to pointsName shows
	 * up on the next call. With pointsName null the name part is simply empty. JP returns an empty
	 * string without reading pointsName.
	 */
	public static String getNetworkErrorWithPointsMessage() {
		String errMsg = "";
		switch (region) {
		case REGION_CN:
			errMsg = "网络错误！获取" + getPointsName() + "失败！请再次打开积分墙！";
			break;
		case REGION_TW:
			errMsg = "網絡錯誤！獲取" + getPointsName() + "失敗！請再次打開積分牆！";
			break;
		case REGION_JP:
			errMsg = "";
			break;
		default:
			errMsg = "网络错误！获取" + getPointsName() + "失败！请再次打开积分墙！";
			break;
		}
		return errMsg;
	}

	public static String getNoMoreAppsMessage() {
		String errMsg = "";
		switch (region) {
		case REGION_CN:
			errMsg = "没有更多应用";
			break;
		case REGION_TW:
			errMsg = "沒有更多應用";
			break;
		case REGION_JP:
			errMsg = "";
			break;
		default:
			errMsg = "没有更多应用";
			break;
		}
		return errMsg;
	}

	
	public static String getNoSponsorMessage() {
		String message = "";
		switch (region) {
		case REGION_CN:
			message = "暂时没有特别赞助";
			break;
		case REGION_TW:
			message = "暫時沒有特別贊助";
			break;
		case REGION_JP:
			message = "";
			break;
		default:
			message = "暂时没有特别赞助";
			break;
		}
		return message;
	}


	public static String getNetworkErrorText() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "网络错误！";
			break;
		case REGION_TW:
			textStr = "網絡錯誤！";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "网络错误！";
			break;
		}
		return textStr;
	}

	public static String getNoIntroMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "暂无介绍";
			break;
		case REGION_TW:
			textStr = "暫無介紹";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "暂无介绍";
			break;
		}
		return textStr;
	}

	public static String getDownloadLabel() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "应用下载";
			break;
		case REGION_TW:
			textStr = "應用下載";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "应用下载";
			break;
		}
		return textStr;
	}

	public static String getDownloadCompleteLabel() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载完成";
			break;
		case REGION_TW:
			textStr = "下載完成";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载完成";
			break;
		}
		return textStr;
	}

	public static String getPreparingDownloadMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "正在准备下载";
			break;
		case REGION_TW:
			textStr = "正在准備下載";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "正在准备下载";
			break;
		}
		return textStr;
	}

	public static String getNetworkErrorRetryMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "网络错误!请稍后重试。";
			break;
		case REGION_TW:
			textStr = "網絡錯誤!請稍後重試。";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "网络错误!请稍后重试。";
			break;
		}
		return textStr;
	}

	public static String getDownloadErrorMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载发生异常！请稍后再试！";
			break;
		case REGION_TW:
			textStr = "下載發生異常！請稍後再試！";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载发生异常！请稍后再试！";
			break;
		}
		return textStr;
	}


	public static String getDownloadStartLabel() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载开始";
			break;
		case REGION_TW:
			textStr = "下載開始";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载开始";
			break;
		}
		return textStr;
	}


	/**
	 * Returns the same text as getDownloadStartLabel for every region.
	 */
	public static String getDownloadStartText() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载开始";
			break;
		case REGION_TW:
			textStr = "下載開始";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载开始";
			break;
		}
		return textStr;
	}


	public static String getUnknownErrorMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "发生未知异常！请稍后再试！";
			break;
		case REGION_TW:
			textStr = "發生未知異常！請稍後再試！";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "发生未知异常！请稍后再试！";
			break;
		}
		return textStr;
	}


	/**
	 * The CN and TW texts end with a full-width colon, so callers can append a file or app name
	 * straight after it.
	 */
	public static String getDownloadingPrefix() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "正在下载：";
			break;
		case REGION_TW:
			textStr = "正在下載：";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "正在下载：";
			break;
		}
		return textStr;
	}


	/**
	 * LoadingDotsView calls this once per frame in its constructor and appends dots and padding.
	 * With numOfDots 3 under CN, frame 0 is this text plus "." and three spaces, frame 1 is ".."
	 * and two spaces, and frame 2 is "..." and one space, so each frame has the same length. Under
	 * JP each frame holds only dots and spaces.
	 */
	public static String getLoadingInProgressText() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "正在加载中";
			break;
		case REGION_TW:
			textStr = "正在加載中";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "正在加载中";
			break;
		}
		return textStr;
	}


	/**
	 * Like getDownloadingPrefix, ends with a full-width colon for CN and TW so a count or name can
	 * follow directly; getCompletedLabel is the same text without the colon.
	 */
	public static String getCompletedPrefix() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "已完成：";
			break;
		case REGION_TW:
			textStr = "已完成：";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "已完成：";
			break;
		}
		return textStr;
	}


	/**
	 * Combines the download-finished and tap-to-install texts in one string;
	 * getDownloadCompleteLabel holds only the first part.
	 */
	public static String getDownloadDoneInstallMessage() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载完成，点击进行安装";
			break;
		case REGION_TW:
			textStr = "下載完成，點擊進行安裝";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载完成，点击进行安装";
			break;
		}
		return textStr;
	}

	public static String getDownloadText() {
		String textStr = null;
		switch (region) {
		case REGION_CN:
			textStr = "下载";
			break;
		case REGION_TW:
			textStr = "下載";
			break;
		case REGION_JP:
			textStr = "";
			break;
		default:
			textStr = "下载";
			break;
		}
		return textStr;
	}

	
}
