/*
 * Supplies the fixed emoji catalogue as three parallel lists, each built fresh on every call:
 * drawable ids for the images, string resource ids for the display names, and the "[express_N]"
 * tag text written into messages. Entry i of each list describes the same emoji, so
 * EmojiUtil.loadEmojiInfos walks the id list by index and reads the other two lists at the same
 * position. infalateCount derives the page count for 20 emojis per page from the id list alone.
 */
package com.jh.ccp.utils;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * All members are static and keep no state, and each method allocates a new list, so a caller may
 * change what it gets back without affecting later calls.
 */
public class EmojiData {
    /**
     * 获取表情的id数据
     * 
     * @return
     */
    public static ArrayList<Integer> inflateIds() {
        // The order of the adds fixes each emoji's index, which is also its position on the picker
        // pages. Inserting or removing an entry here must be mirrored at the same index in
        // inflateNames and inflateCharacters.
        ArrayList<Integer> ids = new ArrayList<Integer>();

        // express_1 lands at index 0, and with 60 entries the last index is 59.
        ids.add(R.drawable.express_1);
        ids.add(R.drawable.express_2);
        ids.add(R.drawable.express_3);
        ids.add(R.drawable.express_4);
        ids.add(R.drawable.express_5);
        ids.add(R.drawable.express_6);
        ids.add(R.drawable.express_7);
        ids.add(R.drawable.express_8);
        ids.add(R.drawable.express_9);
        ids.add(R.drawable.express_10);
        ids.add(R.drawable.express_11);
        ids.add(R.drawable.express_12);
        ids.add(R.drawable.express_13);
        ids.add(R.drawable.express_14);
        ids.add(R.drawable.express_15);
        ids.add(R.drawable.express_16);
        ids.add(R.drawable.express_17);
        ids.add(R.drawable.express_18);
        ids.add(R.drawable.express_19);
        ids.add(R.drawable.express_20);
        ids.add(R.drawable.express_21);
        ids.add(R.drawable.express_22);
        ids.add(R.drawable.express_23);
        ids.add(R.drawable.express_24);
        ids.add(R.drawable.express_25);
        ids.add(R.drawable.express_26);
        ids.add(R.drawable.express_27);
        ids.add(R.drawable.express_28);
        ids.add(R.drawable.express_29);
        ids.add(R.drawable.express_30);
        ids.add(R.drawable.express_31);
        ids.add(R.drawable.express_32);
        ids.add(R.drawable.express_33);
        ids.add(R.drawable.express_34);
        ids.add(R.drawable.express_35);
        ids.add(R.drawable.express_36);
        ids.add(R.drawable.express_37);
        ids.add(R.drawable.express_38);
        ids.add(R.drawable.express_39);
        ids.add(R.drawable.express_40);
        ids.add(R.drawable.express_41);
        ids.add(R.drawable.express_42);
        ids.add(R.drawable.express_43);
        ids.add(R.drawable.express_44);
        ids.add(R.drawable.express_45);
        ids.add(R.drawable.express_46);
        ids.add(R.drawable.express_47);
        ids.add(R.drawable.express_48);
        ids.add(R.drawable.express_49);
        ids.add(R.drawable.express_50);
        ids.add(R.drawable.express_51);
        ids.add(R.drawable.express_52);
        ids.add(R.drawable.express_53);
        ids.add(R.drawable.express_54);
        ids.add(R.drawable.express_55);
        ids.add(R.drawable.express_56);
        ids.add(R.drawable.express_57);
        ids.add(R.drawable.express_58);
        ids.add(R.drawable.express_59);
        ids.add(R.drawable.express_60);
        // The list holds 60 entries, and its size drives both infalateCount and the loop in
        // loadEmojiInfos.
        return ids;
    }

    /**
     * 按每页20个表情计算页数
     * 
     * @return
     */
    public static int infalateCount() {
        // With 60 ids this gives 60 / 20 = 3 pages. A partial page counts, so a count that is not
        // a multiple of 20 (for example 61) yields 4.
        int count = 0;
        // Only the id list is counted, so the lengths of the name and tag lists do not change the
        // result.
        ArrayList<Integer> inflates = inflateIds();
        if (inflates != null) {
            // This is integer ceiling division: adding 19 before dividing by 20 turns any
            // remainder into an extra page, while an exact multiple gains nothing, as in 60 + 19 =
            // 79 and 79 / 20 = 3. The divisor matches pageSize in EmojiUtil, and changing one
            // without the other makes the two page counts disagree.
            count = (inflates.size() + 19) / 20;
        }
        // An empty list gives (0 + 19) / 20 = 0 pages.
        return count;
    }

    /**
     * 获取表情的名字
     * 
     * @return
     */
    public static ArrayList<Integer> inflateNames() {
        // The list holds string resource ids, not text; EmojiUtil.getEmojiText resolves them with
        // Context.getString when it swaps a tag for its name.
        ArrayList<Integer> names = new ArrayList<Integer>();
        
        // Entry i must name the image at index i of inflateIds, because loadEmojiInfos pairs the
        // two by position.
        names.add(R.string.express_1);
        names.add(R.string.express_2);
        names.add(R.string.express_3);
        names.add(R.string.express_4);
        names.add(R.string.express_5);
        names.add(R.string.express_6);
        names.add(R.string.express_7);
        names.add(R.string.express_8);
        names.add(R.string.express_9);
        names.add(R.string.express_10);

        names.add(R.string.express_11);
        names.add(R.string.express_12);
        names.add(R.string.express_13);
        names.add(R.string.express_14);
        names.add(R.string.express_15);
        names.add(R.string.express_16);
        names.add(R.string.express_17);
        names.add(R.string.express_18);
        names.add(R.string.express_19);
        names.add(R.string.express_20);

        names.add(R.string.express_21);
        names.add(R.string.express_22);
        names.add(R.string.express_23);
        names.add(R.string.express_24);
        names.add(R.string.express_25);
        names.add(R.string.express_26);
        names.add(R.string.express_27);
        names.add(R.string.express_28);
        names.add(R.string.express_29);
        names.add(R.string.express_30);

        names.add(R.string.express_31);
        names.add(R.string.express_32);
        names.add(R.string.express_33);
        names.add(R.string.express_34);
        names.add(R.string.express_35);
        names.add(R.string.express_36);
        names.add(R.string.express_37);
        names.add(R.string.express_38);
        names.add(R.string.express_39);
        names.add(R.string.express_40);

        names.add(R.string.express_41);
        names.add(R.string.express_42);
        names.add(R.string.express_43);
        names.add(R.string.express_44);
        names.add(R.string.express_45);
        names.add(R.string.express_46);
        names.add(R.string.express_47);
        names.add(R.string.express_48);
        names.add(R.string.express_49);
        names.add(R.string.express_50);

        names.add(R.string.express_51);
        names.add(R.string.express_52);
        names.add(R.string.express_53);
        names.add(R.string.express_54);
        names.add(R.string.express_55);
        names.add(R.string.express_56);
        names.add(R.string.express_57);
        names.add(R.string.express_58);
        names.add(R.string.express_59);
        names.add(R.string.express_60);

        // Returns 60 ids. loadEmojiInfos reads one entry for each id, so this list must be at
        // least as long as the id list or that loop throws.
        return names;
    }

    /**
     * 获取表情的字符表达式
     * 
     * @return
     */
    public static ArrayList<String> inflateCharacters() {
        // These strings become the keys of EmojiUtil's emojiMap and nameMap. Each must be unique
        // and must match the pattern \[express_\d{1,3}\] used there, or the tag will never be
        // found in text.
        ArrayList<String> names = new ArrayList<String>();
        // The number in each tag is the list position plus one, so "[express_1]" sits at index 0
        // beside R.drawable.express_1 and R.string.express_1.
        names.add("[express_1]");
        names.add("[express_2]");
        names.add("[express_3]");
        names.add("[express_4]");
        names.add("[express_5]");
        names.add("[express_6]");
        names.add("[express_7]");
        names.add("[express_8]");
        names.add("[express_9]");
        names.add("[express_10]");
        names.add("[express_11]");
        names.add("[express_12]");
        names.add("[express_13]");
        names.add("[express_14]");
        names.add("[express_15]");
        names.add("[express_16]");
        names.add("[express_17]");
        names.add("[express_18]");
        names.add("[express_19]");
        names.add("[express_20]");
        names.add("[express_21]");
        names.add("[express_22]");
        names.add("[express_23]");
        names.add("[express_24]");
        names.add("[express_25]");
        names.add("[express_26]");
        names.add("[express_27]");
        names.add("[express_28]");
        names.add("[express_29]");
        names.add("[express_30]");
        names.add("[express_31]");
        names.add("[express_32]");
        names.add("[express_33]");
        names.add("[express_34]");
        names.add("[express_35]");
        names.add("[express_36]");
        names.add("[express_37]");
        names.add("[express_38]");
        names.add("[express_39]");
        names.add("[express_40]");
        names.add("[express_41]");
        names.add("[express_42]");
        names.add("[express_43]");
        names.add("[express_44]");
        names.add("[express_45]");
        names.add("[express_46]");
        names.add("[express_47]");
        names.add("[express_48]");
        names.add("[express_49]");
        names.add("[express_50]");
        names.add("[express_51]");
        names.add("[express_52]");
        names.add("[express_53]");
        names.add("[express_54]");
        names.add("[express_55]");
        names.add("[express_56]");
        names.add("[express_57]");
        names.add("[express_58]");
        names.add("[express_59]");
        names.add("[express_60]");
        
        // Returns 60 tags, one per id. A tag missing here would make loadEmojiInfos throw at that
        // index.
        return names;
    }
}
