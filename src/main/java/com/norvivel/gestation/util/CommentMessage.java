/*
 * Keeps localized score-comment titles and texts in static arrays loaded from string resources,
 * and picks one of each by score band. Because the arrays are static, the constructor and refresh
 * both overwrite the same shared state for every caller, and LocaleChangeredReceiver calls refresh
 * so the texts follow a locale change. getTitle and getContent read the arrays, so one of the
 * loaders must run before either is called, or the arrays are null and indexing throws.
 */
package com.norvivel.gestation.util;

import android.content.Context;

import com.norvivel.gestation.R;

public class CommentMessage {
	
	/**
	 * Six titles, indexed 0 to 5 by getTitle's score bands.
	 */
	private static String[] commentTitle;
	
	/**
	 * Fourteen texts: index 0 for low scores, 1 to 3 and 4 to 12 for random choice, and 13 for a
	 * perfect score.
	 */
	private static String[] commentContent;
	
	/**
	 * Constructing an instance only loads the static arrays, the same as refresh.
	 */
	public CommentMessage(Context mContext) {
		commentTitle = new String[] {
			mContext.getString(R.string.commentTitle1),
			mContext.getString(R.string.commentTitle2),
			mContext.getString(R.string.commentTitle3),
			mContext.getString(R.string.commentTitle4),
			mContext.getString(R.string.commentTitle5),
			mContext.getString(R.string.commentTitle6),
		};
		commentContent = new String[] {
			mContext.getString(R.string.commentContent1),
			mContext.getString(R.string.commentContent2),
			mContext.getString(R.string.commentContent3),
			mContext.getString(R.string.commentContent4),
			mContext.getString(R.string.commentContent5),
			mContext.getString(R.string.commentContent6),
			mContext.getString(R.string.commentContent7),
			mContext.getString(R.string.commentContent8),
			mContext.getString(R.string.commentContent9),
			mContext.getString(R.string.commentContent10),
			mContext.getString(R.string.commentContent11),
			mContext.getString(R.string.commentContent12),
			mContext.getString(R.string.commentContent13),
			mContext.getString(R.string.commentContent14),
		};
	}
	
	public static void refresh(Context mContext) {
		commentTitle = new String[] {
			mContext.getString(R.string.commentTitle1),
			mContext.getString(R.string.commentTitle2),
			mContext.getString(R.string.commentTitle3),
			mContext.getString(R.string.commentTitle4),
			mContext.getString(R.string.commentTitle5),
			mContext.getString(R.string.commentTitle6),
		};
		commentContent = new String[] {
			mContext.getString(R.string.commentContent1),
			mContext.getString(R.string.commentContent2),
			mContext.getString(R.string.commentContent3),
			mContext.getString(R.string.commentContent4),
			mContext.getString(R.string.commentContent5),
			mContext.getString(R.string.commentContent6),
			mContext.getString(R.string.commentContent7),
			mContext.getString(R.string.commentContent8),
			mContext.getString(R.string.commentContent9),
			mContext.getString(R.string.commentContent10),
			mContext.getString(R.string.commentContent11),
			mContext.getString(R.string.commentContent12),
			mContext.getString(R.string.commentContent13),
			mContext.getString(R.string.commentContent14),
		};
	}
	
	/**
	 * Bands: below 55, 55-69, 70-79, 80-89, 90-99, and exactly 100; a score above 100 returns ""
	 * and a negative score gets title 0.
	 */
	public static String getTitle(int score) {
		String title = "";
		if (score < 55) {
			title = commentTitle[0];
		} else if (score < 70) {
			title = commentTitle[1];
		} else if (score < 80) {
			title = commentTitle[2];
		} else if (score < 90) {
			title = commentTitle[3];
		} else if (score < 100) {
			title = commentTitle[4];
		} else if (score == 100) {
			title = commentTitle[5];
		}
		return title;
	}
	
	/**
	 * Bands differ from getTitle: 70 to 99 share one random range, for example a score of 85 picks
	 * among indices 4 to 12.
	 */
	public static String getContent(int score) {
		String content = "";
		if (score < 55) {
			content = commentContent[0];
		} else if (score < 70) {
			content = commentContent[getRandomIndex(1, 3)];
		} else if (score < 100) {
			content = commentContent[getRandomIndex(4, 12)];
		} else if (score == 100) {
			content = commentContent[13];
		}
		return content;
	}
	
	/**
	 * Math.random()*100 modulo max+1 gives 0..max; values below min are raised to min, so with (4,
	 * 12) results 0-3 all become 4.
	 */
	private static int getRandomIndex(int min, int max) {
		int index = (int)((Math.random() * 100) % (max + 1));
		return index < min ? min : index;
	}

}
