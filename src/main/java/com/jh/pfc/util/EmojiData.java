/*
 * Supplies three parallel lists describing the 60 built-in emojis: drawable ids, string resource
 * ids for their readable names, and the text tokens that stand for them in messages. Position i of
 * each list describes the same emoji, and the loader in EmojiUtil joins the three lists by that
 * index. Every call builds a new list, so a caller can change what it gets without affecting later
 * calls. infalateCount derives a page count from the id list alone.
 */
package com.jh.pfc.util;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class EmojiData {

	/**
	 * Returns the drawable ids in token order, starting with express_1. The loader loops over the
	 * size of this list and reads the other two lists at the same index. The name and token lists
	 * must therefore be at least as long, or those get calls throw IndexOutOfBoundsException.
	 * Adding an emoji means adding it at the same position in all three methods.
	 */
	public static ArrayList<Integer> inflateIds(){
		ArrayList<Integer> datas = new ArrayList<Integer>();
		datas.add(R.drawable.express_1);
		datas.add(R.drawable.express_2);
		datas.add(R.drawable.express_3);
		datas.add(R.drawable.express_4);
		datas.add(R.drawable.express_5);
		datas.add(R.drawable.express_6);
		datas.add(R.drawable.express_7);
		datas.add(R.drawable.express_8);
		datas.add(R.drawable.express_9);
		datas.add(R.drawable.express_10);
		datas.add(R.drawable.express_11);
		datas.add(R.drawable.express_12);
		datas.add(R.drawable.express_13);
		datas.add(R.drawable.express_14);
		datas.add(R.drawable.express_15);
		datas.add(R.drawable.express_16);
		datas.add(R.drawable.express_17);
		datas.add(R.drawable.express_18);
		datas.add(R.drawable.express_19);
		datas.add(R.drawable.express_20);
		datas.add(R.drawable.express_21);
		datas.add(R.drawable.express_22);
		datas.add(R.drawable.express_23);
		datas.add(R.drawable.express_24);
		datas.add(R.drawable.express_25);
		datas.add(R.drawable.express_26);
		datas.add(R.drawable.express_27);
		datas.add(R.drawable.express_28);
		datas.add(R.drawable.express_29);
		datas.add(R.drawable.express_30);
		datas.add(R.drawable.express_31);
		datas.add(R.drawable.express_32);
		datas.add(R.drawable.express_33);
		datas.add(R.drawable.express_34);
		datas.add(R.drawable.express_35);
		datas.add(R.drawable.express_36);
		datas.add(R.drawable.express_37);
		datas.add(R.drawable.express_38);
		datas.add(R.drawable.express_39);
		datas.add(R.drawable.express_40);
		datas.add(R.drawable.express_41);
		datas.add(R.drawable.express_42);
		datas.add(R.drawable.express_43);
		datas.add(R.drawable.express_44);
		datas.add(R.drawable.express_45);
		datas.add(R.drawable.express_46);
		datas.add(R.drawable.express_47);
		datas.add(R.drawable.express_48);
		datas.add(R.drawable.express_49);
		datas.add(R.drawable.express_50);
		datas.add(R.drawable.express_51);
		datas.add(R.drawable.express_52);
		datas.add(R.drawable.express_53);
		datas.add(R.drawable.express_54);
		datas.add(R.drawable.express_55);
		datas.add(R.drawable.express_56);
		datas.add(R.drawable.express_57);
		datas.add(R.drawable.express_58);
		datas.add(R.drawable.express_59);
		datas.add(R.drawable.express_60);
		return datas;
	}
	

	
	/**
	 * Counts pages of 20 emojis. It builds the whole id list just to take its size.
	 */
	public static int infalateCount() {
		ArrayList<Integer> idList = inflateIds();
		int pageSize = 0;
		if (idList != null) {
			// A partial page counts: 60 gives 3 and 59 gives 3. The 20 has to
			// match EmojiUtil.pageSize, or the page count and the pages built by the loader will
			// disagree.
			pageSize = (idList.size() + 19) / 20 ;
		}
		// Returns 0 only when the id list is empty, in which case there are no pages.
		return pageSize;
	}

	/**
	 * String resource ids for each emoji's readable name, in the same order as the drawable ids.
	 * EmojiUtil.getEmojiText looks these up by token and swaps in the resolved string, so a wrong
	 * order here would show the wrong name for an emoji.
	 */
	public static ArrayList<Integer> inflateNames(){
		ArrayList<Integer> datas = new ArrayList<Integer>();
		datas.add(R.string.express_1);
		datas.add(R.string.express_2);
		datas.add(R.string.express_3);
		datas.add(R.string.express_4);
		datas.add(R.string.express_5);
		datas.add(R.string.express_6);
		datas.add(R.string.express_7);
		datas.add(R.string.express_8);
		datas.add(R.string.express_9);
		datas.add(R.string.express_10);
		datas.add(R.string.express_11);
		datas.add(R.string.express_12);
		datas.add(R.string.express_13);
		datas.add(R.string.express_14);
		datas.add(R.string.express_15);
		datas.add(R.string.express_16);
		datas.add(R.string.express_17);
		datas.add(R.string.express_18);
		datas.add(R.string.express_19);
		datas.add(R.string.express_20);
		datas.add(R.string.express_21);
		datas.add(R.string.express_22);
		datas.add(R.string.express_23);
		datas.add(R.string.express_24);
		datas.add(R.string.express_25);
		datas.add(R.string.express_26);
		datas.add(R.string.express_27);
		datas.add(R.string.express_28);
		datas.add(R.string.express_29);
		datas.add(R.string.express_30);
		datas.add(R.string.express_31);
		datas.add(R.string.express_32);
		datas.add(R.string.express_33);
		datas.add(R.string.express_34);
		datas.add(R.string.express_35);
		datas.add(R.string.express_36);
		datas.add(R.string.express_37);
		datas.add(R.string.express_38);
		datas.add(R.string.express_39);
		datas.add(R.string.express_40);
		datas.add(R.string.express_41);
		datas.add(R.string.express_42);
		datas.add(R.string.express_43);
		datas.add(R.string.express_44);
		datas.add(R.string.express_45);
		datas.add(R.string.express_46);
		datas.add(R.string.express_47);
		datas.add(R.string.express_48);
		datas.add(R.string.express_49);
		datas.add(R.string.express_50);
		datas.add(R.string.express_51);
		datas.add(R.string.express_52);
		datas.add(R.string.express_53);
		datas.add(R.string.express_54);
		datas.add(R.string.express_55);
		datas.add(R.string.express_56);
		datas.add(R.string.express_57);
		datas.add(R.string.express_58);
		datas.add(R.string.express_59);
		datas.add(R.string.express_60);
		return datas;
	}
	
	/**
	 * Text tokens that stand for each emoji inside message strings. EmojiUtil finds them with the
	 * pattern \[express_\d{1,3}\], so a token is recognised only if it keeps this bracketed form
	 * with a one to three digit number; express_1000 would never match. They are also the keys of
	 * both lookup maps, so each must be unique. A duplicate would overwrite the earlier map entry
	 * but still take its own page slot.
	 */
	public static ArrayList<String> inflateCharacters(){
		ArrayList<String>  datas = new ArrayList<String> ();
		// Token n sits at index n-1, the same index as drawable express_n and string express_n.
		datas.add("[express_1]");
		datas.add("[express_2]");
		datas.add("[express_3]");
		datas.add("[express_4]");
		datas.add("[express_5]");
		datas.add("[express_6]");
		datas.add("[express_7]");
		datas.add("[express_8]");
		datas.add("[express_9]");
		datas.add("[express_10]");
		datas.add("[express_11]");
		datas.add("[express_12]");
		datas.add("[express_13]");
		datas.add("[express_14]");
		datas.add("[express_15]");
		datas.add("[express_16]");
		datas.add("[express_17]");
		datas.add("[express_18]");
		datas.add("[express_19]");
		datas.add("[express_20]");
		datas.add("[express_21]");
		datas.add("[express_22]");
		datas.add("[express_23]");
		datas.add("[express_24]");
		datas.add("[express_25]");
		datas.add("[express_26]");
		datas.add("[express_27]");
		datas.add("[express_28]");
		datas.add("[express_29]");
		datas.add("[express_30]");
		datas.add("[express_31]");
		datas.add("[express_32]");
		datas.add("[express_33]");
		datas.add("[express_34]");
		datas.add("[express_35]");
		datas.add("[express_36]");
		datas.add("[express_37]");
		datas.add("[express_38]");
		datas.add("[express_39]");
		datas.add("[express_40]");
		datas.add("[express_41]");
		datas.add("[express_42]");
		datas.add("[express_43]");
		datas.add("[express_44]");
		datas.add("[express_45]");
		datas.add("[express_46]");
		datas.add("[express_47]");
		datas.add("[express_48]");
		datas.add("[express_49]");
		datas.add("[express_50]");
		datas.add("[express_51]");
		datas.add("[express_52]");
		datas.add("[express_53]");
		datas.add("[express_54]");
		datas.add("[express_55]");
		datas.add("[express_56]");
		datas.add("[express_57]");
		datas.add("[express_58]");
		datas.add("[express_59]");
		datas.add("[express_60]");
		return datas;
	}
}
