/*
 * Supplies three parallel tables for 60 emoticons: drawable ids, the text markers such as
 * [express_1] that stand for them in messages, and string ids for their readable names.
 * EmojiUtil.loadEmojiInfos walks the three together by index. Entry i in each list must therefore
 * describe the same emoticon, and the lists must stay equal in length and order. infalateCount
 * derives the number of pages from the drawable list alone.
 */
package com.jh.ssquare.common;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * Holds only static builders and caches nothing, so each call builds a new list that the caller
 * may change freely.
 */
public class EmojiData {

	/**
	 * Returns the drawable resource ids in display order. Position decides where an emoticon
	 * lands, because EmojiUtil slices the combined list into pages of 20: indices 0 to 19 go on
	 * page 0, 20 to 39 on page 1 and 40 to 59 on page 2.
	 */
	public static ArrayList<Integer> inflateIds() {

		// 指定的表情id集合
		ArrayList<Integer> infaltes = new ArrayList<Integer>();
		// To add an emoticon, append one line here and matching lines at the same position in
		// inflateCharacters and inflateNames. Inserting into only one list shifts every later
		// pairing.
		infaltes.add(R.drawable.square_express_1);
		infaltes.add(R.drawable.square_express_2);
		infaltes.add(R.drawable.square_express_3);
		infaltes.add(R.drawable.square_express_4);
		infaltes.add(R.drawable.square_express_5);
		infaltes.add(R.drawable.square_express_6);
		infaltes.add(R.drawable.square_express_7);
		infaltes.add(R.drawable.square_express_8);
		infaltes.add(R.drawable.square_express_9);
		infaltes.add(R.drawable.square_express_10);
		infaltes.add(R.drawable.square_express_11);
		infaltes.add(R.drawable.square_express_12);
		infaltes.add(R.drawable.square_express_13);
		infaltes.add(R.drawable.square_express_14);
		infaltes.add(R.drawable.square_express_15);
		infaltes.add(R.drawable.square_express_16);
		infaltes.add(R.drawable.square_express_17);
		infaltes.add(R.drawable.square_express_18);
		infaltes.add(R.drawable.square_express_19);
		infaltes.add(R.drawable.square_express_20);
		infaltes.add(R.drawable.square_express_21);
		infaltes.add(R.drawable.square_express_22);
		infaltes.add(R.drawable.square_express_23);
		infaltes.add(R.drawable.square_express_24);
		infaltes.add(R.drawable.square_express_25);
		infaltes.add(R.drawable.square_express_26);
		infaltes.add(R.drawable.square_express_27);
		infaltes.add(R.drawable.square_express_28);
		infaltes.add(R.drawable.square_express_29);
		infaltes.add(R.drawable.square_express_30);
		infaltes.add(R.drawable.square_express_31);
		infaltes.add(R.drawable.square_express_32);
		infaltes.add(R.drawable.square_express_33);
		infaltes.add(R.drawable.square_express_34);
		infaltes.add(R.drawable.square_express_35);
		infaltes.add(R.drawable.square_express_36);
		infaltes.add(R.drawable.square_express_37);
		infaltes.add(R.drawable.square_express_38);
		infaltes.add(R.drawable.square_express_39);
		infaltes.add(R.drawable.square_express_40);
		infaltes.add(R.drawable.square_express_41);
		infaltes.add(R.drawable.square_express_42);
		infaltes.add(R.drawable.square_express_43);
		infaltes.add(R.drawable.square_express_44);
		infaltes.add(R.drawable.square_express_45);
		infaltes.add(R.drawable.square_express_46);
		infaltes.add(R.drawable.square_express_47);
		infaltes.add(R.drawable.square_express_48);
		infaltes.add(R.drawable.square_express_49);
		infaltes.add(R.drawable.square_express_50);
		infaltes.add(R.drawable.square_express_51);
		infaltes.add(R.drawable.square_express_52);
		infaltes.add(R.drawable.square_express_53);
		infaltes.add(R.drawable.square_express_54);
		infaltes.add(R.drawable.square_express_55);
		infaltes.add(R.drawable.square_express_56);
		infaltes.add(R.drawable.square_express_57);
		infaltes.add(R.drawable.square_express_58);
		infaltes.add(R.drawable.square_express_59);
		infaltes.add(R.drawable.square_express_60);
		// Sixty entries, which is exactly three full pages.
		return  infaltes;
	}

	
	/**
	 * Returns the markers that message text carries in place of images, in the same order as
	 * inflateIds. Each marker must have the form [express_N] with N of one to three digits,
	 * because that is the pattern EmojiUtil searches for; a marker in any other form is never
	 * found in text.
	 */
	public static ArrayList<String> inflateCharacters(){
		ArrayList<String> emojiCharacters = new ArrayList<String>();
		// Marker i pairs with drawable i, so "[express_1]" at index 0 is shown with
		// square_express_1.
		emojiCharacters.add("[express_1]");
		emojiCharacters.add("[express_2]");
		emojiCharacters.add("[express_3]");
		emojiCharacters.add("[express_4]");
		emojiCharacters.add("[express_5]");
		emojiCharacters.add("[express_6]");
		emojiCharacters.add("[express_7]");
		emojiCharacters.add("[express_8]");
		emojiCharacters.add("[express_9]");
		emojiCharacters.add("[express_10]");
		emojiCharacters.add("[express_11]");
		emojiCharacters.add("[express_12]");
		emojiCharacters.add("[express_13]");
		emojiCharacters.add("[express_14]");
		emojiCharacters.add("[express_15]");
		emojiCharacters.add("[express_16]");
		emojiCharacters.add("[express_17]");
		emojiCharacters.add("[express_18]");
		emojiCharacters.add("[express_19]");
		emojiCharacters.add("[express_20]");
		emojiCharacters.add("[express_21]");
		emojiCharacters.add("[express_22]");
		emojiCharacters.add("[express_23]");
		emojiCharacters.add("[express_24]");
		emojiCharacters.add("[express_25]");
		emojiCharacters.add("[express_26]");
		emojiCharacters.add("[express_27]");
		emojiCharacters.add("[express_28]");
		emojiCharacters.add("[express_29]");
		emojiCharacters.add("[express_30]");
		emojiCharacters.add("[express_31]");
		emojiCharacters.add("[express_32]");
		emojiCharacters.add("[express_33]");
		emojiCharacters.add("[express_34]");
		emojiCharacters.add("[express_35]");
		emojiCharacters.add("[express_36]");
		emojiCharacters.add("[express_37]");
		emojiCharacters.add("[express_38]");
		emojiCharacters.add("[express_39]");
		emojiCharacters.add("[express_40]");
		emojiCharacters.add("[express_41]");
		emojiCharacters.add("[express_42]");
		emojiCharacters.add("[express_43]");
		emojiCharacters.add("[express_44]");
		emojiCharacters.add("[express_45]");
		emojiCharacters.add("[express_46]");
		emojiCharacters.add("[express_47]");
		emojiCharacters.add("[express_48]");
		emojiCharacters.add("[express_49]");
		emojiCharacters.add("[express_50]");
		emojiCharacters.add("[express_51]");
		emojiCharacters.add("[express_52]");
		emojiCharacters.add("[express_53]");
		emojiCharacters.add("[express_54]");
		emojiCharacters.add("[express_55]");
		emojiCharacters.add("[express_56]");
		emojiCharacters.add("[express_57]");
		emojiCharacters.add("[express_58]");
		emojiCharacters.add("[express_59]");
		emojiCharacters.add("[express_60]");
		// This list becomes the key set of EmojiUtil's emojiMap and nameMap, so a duplicate marker
		// would let the later entry overwrite the earlier mapping.
		return emojiCharacters;
	}
	
	/**
	 * Returns string resource ids for each emoticon's readable name, again in inflateIds order.
	 * EmojiUtil.getEmojiText replaces a marker with the text of the entry at the same index.
	 */
	public static ArrayList<Integer> inflateNames() {
		ArrayList<Integer> infaltes = new ArrayList<Integer>();
		// These are R.string ids, not text; they are resolved through a Context only when a marker
		// is replaced.
		infaltes.add( R.string.express_1);
		infaltes.add( R.string.express_2);
		infaltes.add( R.string.express_3);
		infaltes.add( R.string.express_4);
		infaltes.add( R.string.express_5);
		infaltes.add( R.string.express_6);
		infaltes.add( R.string.express_7);
		infaltes.add( R.string.express_8);
		infaltes.add( R.string.express_9);
		infaltes.add( R.string.express_10);
		infaltes.add( R.string.express_11);
		infaltes.add( R.string.express_12);
		infaltes.add( R.string.express_13);
		infaltes.add( R.string.express_14);
		infaltes.add( R.string.express_15);
		infaltes.add( R.string.express_16);
		infaltes.add( R.string.express_17);
		infaltes.add( R.string.express_18);
		infaltes.add( R.string.express_19);
		infaltes.add( R.string.express_20);
		infaltes.add( R.string.express_21);
		infaltes.add( R.string.express_22);
		infaltes.add( R.string.express_23);
		infaltes.add( R.string.express_24);
		infaltes.add( R.string.express_25);
		infaltes.add( R.string.express_26);
		infaltes.add( R.string.express_27);
		infaltes.add( R.string.express_28);
		infaltes.add( R.string.express_29);
		infaltes.add( R.string.express_30);
		infaltes.add( R.string.express_31);
		infaltes.add( R.string.express_32);
		infaltes.add( R.string.express_33);
		infaltes.add( R.string.express_34);
		infaltes.add( R.string.express_35);
		infaltes.add( R.string.express_36);
		infaltes.add( R.string.express_37);
		infaltes.add( R.string.express_38);
		infaltes.add( R.string.express_39);
		infaltes.add( R.string.express_40);
		infaltes.add( R.string.express_41);
		infaltes.add( R.string.express_42);
		infaltes.add( R.string.express_43);
		infaltes.add( R.string.express_44);
		infaltes.add( R.string.express_45);
		infaltes.add( R.string.express_46);
		infaltes.add( R.string.express_47);
		infaltes.add( R.string.express_48);
		infaltes.add( R.string.express_49);
		infaltes.add( R.string.express_50);
		infaltes.add( R.string.express_51);
		infaltes.add( R.string.express_52);
		infaltes.add( R.string.express_53);
		infaltes.add( R.string.express_54);
		infaltes.add( R.string.express_55);
		infaltes.add( R.string.express_56);
		infaltes.add( R.string.express_57);
		infaltes.add( R.string.express_58);
		infaltes.add( R.string.express_59);
		infaltes.add( R.string.express_60);
		// Sixty entries. loadEmojiInfos reads this list at every index of inflateIds, so it must
		// not be shorter.
		return infaltes;
	}
	
	/**
	 * Page count with 20 per page, matching EmojiUtil.pageSize. For example, 60 ids divided by 20
	 * gives 3. A partial last page counts, so 65 ids give 4.
	 */
	public static int infalateCount(){
		int count = 0;
		// The count follows inflateIds alone and grows as ids are appended: 61 ids give (61+19)/20
		// = 4 pages, 80 still give 4, and 81 give 5.
		ArrayList<Integer> inf = inflateIds();
		if(inf!=null){
			count = (inf.size()+19)/20;
		}
		// An empty id list gives 0 pages.
		return count; 
				
	}
	
	
	
}
