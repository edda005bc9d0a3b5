/*
 * Each mode pairs its own five dirty image ids with the same four clean ids. Five and four equal
 * the row counts of Material's dirty and clean alpha tables.
 */
package com.norvivel.gestation.game.util;

import com.norvivel.gestation.R;

//素材的图标
public enum MaterialMode {

	CACA(new int[] {R.drawable.game_1, R.drawable.game_2,
			R.drawable.game_3, R.drawable.game_4, R.drawable.game_5}),
	
	TANTAN(new int[] {R.drawable.game_11, R.drawable.game_22,
			R.drawable.game_33, R.drawable.game_44, R.drawable.game_55}),			
	
	TUTU(new int[] {R.drawable.game_111, R.drawable.game_222,
			R.drawable.game_333, R.drawable.game_444, R.drawable.game_555});
	
	/**
	 * Each constant holds its own copy of the array, but the getter returns it directly, so
	 * changes a caller makes to it persist in that mode.
	 */
	private int[] cleanMaterialImageIds = new int[] {
							R.drawable.game_1111, R.drawable.game_2222, 
							R.drawable.game_3333, R.drawable.game_4444
	};
	
	
	private int[] dirtyMaterialImageIds;
	
	MaterialMode(int[] arr) {
		dirtyMaterialImageIds = arr;
	}
	
	
	public int[] getDirtyMaterialImageIds() {
		return dirtyMaterialImageIds;
	}
	
	public int[] getCleanMaterialImageIds() {
		return cleanMaterialImageIds;
	}
}
