/*
 * Keeps one shared pair of lookup tables that map emoticon text to drawable resource ids, built
 * from localized string resources paired with drawables of matching names. The private constructor
 * fills both tables through the two set methods, using the application Context held by AppSystem,
 * and getInstance creates that single object on first use, so AppSystem must already hold a
 * Context by then. The two map getters rebuild a table when it is null or empty and hand back the
 * live field rather than a copy. Two asset readers build the same kind of text-to-id table from a
 * comma-separated file instead, resolving each image by name at run time.
 */
package com.jh.news.com.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ExpressionStorage {

    private Object[] spirit;// 表情

    private Object[] yellow;
    /**
     * Single shared instance, created lazily by getInstance and kept in a static field, so the
     * same object and its maps serve every caller for as long as the class stays loaded.
     */
    private static ExpressionStorage expressionStorage;

    /**
     * Spirit table: localized expression text as key, drawable id as value. Being a TreeMap, it
     * iterates in String natural order whatever the insertion order, and that order is the order
     * SmileyParser later lists the keys in its pattern.
     */
    private TreeMap<String, Integer> spirit_map;
    /**
     * Numbered table built from the express_N resources, with the same key and value meaning and
     * the same sorted iteration as spirit_map.
     */
    private TreeMap<String, Integer> yellow_map;

    /**
     * Returns the live spirit map; changes a caller makes to it are seen by every other holder of
     * the same reference.
     */
    public TreeMap<String, Integer> getSpirit_map() {
        // The constructor already fills the map, so this rebuild runs only after the map has been
        // emptied, for example by a caller clearing the returned live map.
        if (spirit_map == null || spirit_map.size() <= 0) {
            // The Context comes from AppSystem rather than from a parameter, so this getter needs
            // no caller Context but depends on AppSystem being set up.
            Context context = AppSystem.getInstance().getContext();
            setSpiritMap_string(context);
        }
        return spirit_map;
    }

    /**
     * Returns the live numbered map, rebuilding it under the same null-or-empty rule as
     * getSpirit_map.
     */
    public TreeMap<String, Integer> getYellow_map() {
        if (yellow_map == null || yellow_map.size() <= 0) {
            Context context = AppSystem.getInstance().getContext();
            setYellowMap_string(context);
        }
        return yellow_map;
    }

    /**
     * Runs once, from getInstance. Both maps are built eagerly here, so the getters normally
     * return at once without touching resources.
     */
    private ExpressionStorage() {
        Context context = AppSystem.getInstance().getContext();

        // local为当前应用的包路径，这里只能获取，不能写死
        Resources resources = context.getResources();
        String local = context.getPackageName() + ":drawable/";
        // Spirit is built before yellow, but the two builds are independent and share no state.
        setSpiritMap_string(context);
        setYellowMap_string(context);
    }

    /**
     * Reads an asset file line by line and returns a two-element array: index 0 is a List<String>
     * of the text after each comma, index 1 a List<Integer> of drawable ids. The two lists grow
     * only together, so an entry's index is the same in both. local must be a resource name prefix
     * in the form package:drawable/, so that getIdentifier can resolve a full name without
     * separate type or package arguments. Returns null if the asset cannot be opened or read.
     */
    public Object[] getEmojiFile(Context context, String fileName,
                                 Resources resources, String local) {
        BufferedReader br = null;
        InputStream is = null;
        try {
            List<String> strs = new ArrayList<String>();
            List<Integer> image = new ArrayList<Integer>();
            // The asset is opened through the context, while names are resolved through the
            // resources argument; the caller supplies both.
            AssetManager am = context.getResources().getAssets();
            is = am.open(fileName);
            // Decodes as UTF-8 explicitly, so non-ASCII expression text reads the same whatever
            // the platform default charset is.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                // Every line needs a comma: arr[1] is read unconditionally, so a blank line or a
                // line without a comma throws ArrayIndexOutOfBoundsException, which the
                // IOException handler does not catch. Any text after a second comma is dropped.
                String[] arr = str.split(",");
                // For a line such as "smile , :)", the trimmed name "smile" becomes local +
                // "smile"; getIdentifier returns 0 when no drawable has that name.
                int drawable = resources.getIdentifier(local + arr[0].trim(),
                        null, null);
                // Zero means not found, so unknown names are skipped entirely and neither list
                // gets an entry, which keeps the lists aligned.
                if (drawable > 0) {
                    image.add(drawable);
                    strs.add(arr[1].trim());
                }
            }
            // A repeated text is kept twice here, once per resolvable line; getEmojiFile_TreeMap
            // would keep only the last.
            return new Object[]{strs, image};
        } catch (IOException e) {
            // The failure is printed and the method falls through to return null.
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and stream it wraps. An
            // IOException raised while closing is printed only, and does not change the value
            // already being returned.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException was caught, because the try block otherwise returns
        // its array.
        return null;
    }

    /**
     * Assigns a fresh TreeMap on each call instead of clearing the old one, so anything still
     * holding the earlier map, such as a SmileyParser built before, keeps the earlier entries.
     * Keys come from context.getString, so they use whatever locale the Context has at call time.
     * If two resources resolve to the same text, the later put replaces the earlier drawable, and
     * the map ends up with fewer entries than puts.
     */
    public void setSpiritMap_string(Context context) {
        spirit_map = new TreeMap<String, Integer>();
        // The order of these puts has no effect on iteration, because the TreeMap sorts by key
        // text.
        spirit_map.put(context.getString(R.string.expression_hi),
                R.drawable.expression_hi);
        spirit_map.put(context.getString(R.string.expression_hold),
                R.drawable.expression_hold);
        spirit_map.put(context.getString(R.string.expression_no),
                R.drawable.expression_no);
        spirit_map.put(context.getString(R.string.expression_ok),
                R.drawable.expression_ok);
        spirit_map.put(context.getString(R.string.expression_aixin),
                R.drawable.expression_aixin);
        spirit_map.put(context.getString(R.string.expression_baibai),
                R.drawable.expression_baibai);
        spirit_map.put(context.getString(R.string.expression_bishi),
                R.drawable.expression_bishi);
        spirit_map.put(context.getString(R.string.expression_bizui),
                R.drawable.expression_bizui);
        spirit_map.put(context.getString(R.string.expression_bianbian),
                R.drawable.expression_bianbian);
        spirit_map.put(context.getString(R.string.expression_cahan),
                R.drawable.expression_cahan);
        spirit_map.put(context.getString(R.string.expression_caidao),
                R.drawable.expression_caidao);
        spirit_map.put(context.getString(R.string.expression_chifan),
                R.drawable.expression_chifan);
        spirit_map.put(context.getString(R.string.expression_chuidi),
                R.drawable.expression_chuidi);
        spirit_map.put(context.getString(R.string.expression_ziya),
                R.drawable.expression_ziya);
        spirit_map.put(context.getString(R.string.expression_daku),
                R.drawable.expression_daku);
        spirit_map.put(context.getString(R.string.expression_danxin),
                R.drawable.expression_danxin);
        spirit_map.put(context.getString(R.string.expression_danding),
                R.drawable.expression_danding);
        spirit_map.put(context.getString(R.string.expression_dangao),
                R.drawable.expression_dangao);
        spirit_map.put(context.getString(R.string.expression_daodian),
                R.drawable.expression_daodian);
        spirit_map.put(context.getString(R.string.expression_deyi),
                R.drawable.expression_deyi);
        spirit_map.put(context.getString(R.string.expression_diantou),
                R.drawable.expression_diantou);
        spirit_map.put(context.getString(R.string.expression_ding),
                R.drawable.expression_ding);
        spirit_map.put(context.getString(R.string.expression_fendou),
                R.drawable.expression_fendou);
        spirit_map.put(context.getString(R.string.expression_fennu),
                R.drawable.expression_fennu);
        spirit_map.put(context.getString(R.string.expression_ganga),
                R.drawable.expression_ganga);
        spirit_map.put(context.getString(R.string.expression_geili),
                R.drawable.expression_geili);
        spirit_map.put(context.getString(R.string.expression_guzhang),
                R.drawable.expression_guzhang);
        spirit_map.put(context.getString(R.string.expression_guangbo),
                R.drawable.expression_guangbo);
        spirit_map.put(context.getString(R.string.expression_guilian),
                R.drawable.expression_guilian);
        spirit_map.put(context.getString(R.string.expression_haipa),
                R.drawable.expression_haipa);
        spirit_map.put(context.getString(R.string.expression_hanyan),
                R.drawable.expression_hanyan);
        spirit_map.put(context.getString(R.string.expression_hengheng),
                R.drawable.expression_hengheng);
        spirit_map.put(context.getString(R.string.expression_huaixiao),
                R.drawable.expression_huaixiao);
        spirit_map.put(context.getString(R.string.expression_jingya),
                R.drawable.expression_jingya);
        spirit_map.put(context.getString(R.string.expression_jiujie),
                R.drawable.expression_jiujie);
        spirit_map.put(context.getString(R.string.expression_kafei),
                R.drawable.expression_kafei);
        spirit_map.put(context.getString(R.string.expression_kaixin),
                R.drawable.expression_kaixin);
        spirit_map.put(context.getString(R.string.expression_kuangxi),
                R.drawable.expression_kuangxi);
        spirit_map.put(context.getString(R.string.expression_kun),
                R.drawable.expression_kun);
        spirit_map.put(context.getString(R.string.expression_liwu),
                R.drawable.expression_liwu);
        spirit_map.put(context.getString(R.string.expression_luguo),
                R.drawable.expression_luguo);
        spirit_map.put(context.getString(R.string.expression_meigui),
                R.drawable.expression_meigui);
        spirit_map.put(context.getString(R.string.expression_pengxue),
                R.drawable.expression_pengxue);
        spirit_map.put(context.getString(R.string.expression_qian),
                R.drawable.expression_qian);
        spirit_map.put(context.getString(R.string.expression_qianshui),
                R.drawable.expression_qianshui);
        spirit_map.put(context.getString(R.string.expression_qiang),
                R.drawable.expression_qiang);
        spirit_map.put(context.getString(R.string.expression_qie),
                R.drawable.expression_qie);
        spirit_map.put(context.getString(R.string.expression_quanji),
                R.drawable.expression_quanji);
        spirit_map.put(context.getString(R.string.expression_ruo),
                R.drawable.expression_ruo);
        spirit_map.put(context.getString(R.string.expression_se),
                R.drawable.expression_se);
        spirit_map.put(context.getString(R.string.expression_shan),
                R.drawable.expression_shan);
        spirit_map.put(context.getString(R.string.expression_shengbing),
                R.drawable.expression_shengbing);
        spirit_map.put(context.getString(R.string.expression_shengli),
                R.drawable.expression_shengli);
        spirit_map.put(context.getString(R.string.expression_shiwang),
                R.drawable.expression_shiwang);
        spirit_map.put(context.getString(R.string.expression_shiai),
                R.drawable.expression_shiai);
        spirit_map.put(context.getString(R.string.expression_shuai),
                R.drawable.expression_shuai);
        spirit_map.put(context.getString(R.string.expression_sikao),
                R.drawable.expression_sikao);
        spirit_map.put(context.getString(R.string.expression_tiaopi),
                R.drawable.expression_tiaopi);
        spirit_map.put(context.getString(R.string.expression_yinyue),
                R.drawable.expression_yinyue);
        spirit_map.put(context.getString(R.string.expression_touxiao),
                R.drawable.expression_touxiao);
        spirit_map.put(context.getString(R.string.expression_tu),
                R.drawable.expression_tu);
        spirit_map.put(context.getString(R.string.expression_wabi),
                R.drawable.expression_wabi);
        spirit_map.put(context.getString(R.string.expression_weiqu),
                R.drawable.expression_weiqu);
        spirit_map.put(context.getString(R.string.expression_laile),
                R.drawable.expression_laile);
        spirit_map.put(context.getString(R.string.expression_woshou),
                R.drawable.expression_woshou);
        spirit_map.put(context.getString(R.string.expression_wuliao),
                R.drawable.expression_wuliao);
        spirit_map.put(context.getString(R.string.expression_xiexie),
                R.drawable.expression_xiexie);
        spirit_map.put(context.getString(R.string.expression_xinsui),
                R.drawable.expression_xinsui);
        spirit_map.put(context.getString(R.string.expression_puzi),
                R.drawable.expression_puzi);
        spirit_map.put(context.getString(R.string.expression_yewan),
                R.drawable.expression_yewan);
        spirit_map.put(context.getString(R.string.expression_yiwen),
                R.drawable.expression_yiwen);
        spirit_map.put(context.getString(R.string.expression_yumen),
                R.drawable.expression_yumen);
        spirit_map.put(context.getString(R.string.expression_yun),
                R.drawable.expression_yun);
        spirit_map.put(context.getString(R.string.expression_zan),
                R.drawable.expression_zan);
        spirit_map.put(context.getString(R.string.expression_zao),
                R.drawable.expression_zao);
        spirit_map.put(context.getString(R.string.expression_zhadan),
                R.drawable.expression_zhadan);
        spirit_map.put(context.getString(R.string.expression_zouma),
                R.drawable.expression_zouma);
        spirit_map.put(context.getString(R.string.expression_zhutou),
                R.drawable.expression_zhutou);
        spirit_map.put(context.getString(R.string.expression_zhuakuang),
                R.drawable.expression_zhuakuang);
        spirit_map.put(context.getString(R.string.expression_zhouren),
                R.drawable.expression_zhouren);
        spirit_map.put(context.getString(R.string.expression_zuqiu),
                R.drawable.expression_zuqiu);
    }

    /**
     * Same scheme as setSpiritMap_string, applied to the express_1 to express_60 pairs: a new
     * TreeMap on each call, localized text as keys, drawable ids as values, and a later duplicate
     * text overwriting an earlier one.
     */
    public void setYellowMap_string(Context context) {
        yellow_map = new TreeMap<String, Integer>();
        // Each string resource is paired with the drawable that has the same name, so the text and
        // the image for one index stay together.
        yellow_map.put(context.getString(R.string.express_1),
                R.drawable.express_1);
        yellow_map.put(context.getString(R.string.express_2),
                R.drawable.express_2);
        yellow_map.put(context.getString(R.string.express_3),
                R.drawable.express_3);
        yellow_map.put(context.getString(R.string.express_4),
                R.drawable.express_4);
        yellow_map.put(context.getString(R.string.express_5),
                R.drawable.express_5);
        yellow_map.put(context.getString(R.string.express_6),
                R.drawable.express_6);
        yellow_map.put(context.getString(R.string.express_7),
                R.drawable.express_7);
        yellow_map.put(context.getString(R.string.express_8),
                R.drawable.express_8);
        yellow_map.put(context.getString(R.string.express_9),
                R.drawable.express_9);
        yellow_map.put(context.getString(R.string.express_10),
                R.drawable.express_10);
        yellow_map.put(context.getString(R.string.express_11),
                R.drawable.express_11);
        yellow_map.put(context.getString(R.string.express_12),
                R.drawable.express_12);
        yellow_map.put(context.getString(R.string.express_13),
                R.drawable.express_13);
        yellow_map.put(context.getString(R.string.express_14),
                R.drawable.express_14);
        yellow_map.put(context.getString(R.string.express_15),
                R.drawable.express_15);
        yellow_map.put(context.getString(R.string.express_16),
                R.drawable.express_16);
        yellow_map.put(context.getString(R.string.express_17),
                R.drawable.express_17);
        yellow_map.put(context.getString(R.string.express_18),
                R.drawable.express_18);
        yellow_map.put(context.getString(R.string.express_19),
                R.drawable.express_19);
        yellow_map.put(context.getString(R.string.express_20),
                R.drawable.express_20);
        yellow_map.put(context.getString(R.string.express_21),
                R.drawable.express_21);
        yellow_map.put(context.getString(R.string.express_22),
                R.drawable.express_22);
        yellow_map.put(context.getString(R.string.express_23),
                R.drawable.express_23);
        yellow_map.put(context.getString(R.string.express_24),
                R.drawable.express_24);
        yellow_map.put(context.getString(R.string.express_25),
                R.drawable.express_25);
        yellow_map.put(context.getString(R.string.express_26),
                R.drawable.express_26);
        yellow_map.put(context.getString(R.string.express_27),
                R.drawable.express_27);
        yellow_map.put(context.getString(R.string.express_28),
                R.drawable.express_28);
        yellow_map.put(context.getString(R.string.express_29),
                R.drawable.express_29);
        yellow_map.put(context.getString(R.string.express_30),
                R.drawable.express_30);
        yellow_map.put(context.getString(R.string.express_31),
                R.drawable.express_31);
        yellow_map.put(context.getString(R.string.express_32),
                R.drawable.express_32);
        yellow_map.put(context.getString(R.string.express_33),
                R.drawable.express_33);
        yellow_map.put(context.getString(R.string.express_34),
                R.drawable.express_34);
        yellow_map.put(context.getString(R.string.express_35),
                R.drawable.express_35);
        yellow_map.put(context.getString(R.string.express_36),
                R.drawable.express_36);
        yellow_map.put(context.getString(R.string.express_37),
                R.drawable.express_37);
        yellow_map.put(context.getString(R.string.express_38),
                R.drawable.express_38);
        yellow_map.put(context.getString(R.string.express_39),
                R.drawable.express_39);
        yellow_map.put(context.getString(R.string.express_40),
                R.drawable.express_40);
        yellow_map.put(context.getString(R.string.express_41),
                R.drawable.express_41);
        yellow_map.put(context.getString(R.string.express_42),
                R.drawable.express_42);
        yellow_map.put(context.getString(R.string.express_43),
                R.drawable.express_43);
        yellow_map.put(context.getString(R.string.express_44),
                R.drawable.express_44);
        yellow_map.put(context.getString(R.string.express_45),
                R.drawable.express_45);
        yellow_map.put(context.getString(R.string.express_46),
                R.drawable.express_46);
        yellow_map.put(context.getString(R.string.express_47),
                R.drawable.express_47);
        yellow_map.put(context.getString(R.string.express_48),
                R.drawable.express_48);
        yellow_map.put(context.getString(R.string.express_49),
                R.drawable.express_49);
        yellow_map.put(context.getString(R.string.express_50),
                R.drawable.express_50);
        yellow_map.put(context.getString(R.string.express_51),
                R.drawable.express_51);
        yellow_map.put(context.getString(R.string.express_52),
                R.drawable.express_52);
        yellow_map.put(context.getString(R.string.express_53),
                R.drawable.express_53);
        yellow_map.put(context.getString(R.string.express_54),
                R.drawable.express_54);
        yellow_map.put(context.getString(R.string.express_55),
                R.drawable.express_55);
        yellow_map.put(context.getString(R.string.express_56),
                R.drawable.express_56);
        yellow_map.put(context.getString(R.string.express_57),
                R.drawable.express_57);
        yellow_map.put(context.getString(R.string.express_58),
                R.drawable.express_58);
        yellow_map.put(context.getString(R.string.express_59),
                R.drawable.express_59);
        yellow_map.put(context.getString(R.string.express_60),
                R.drawable.express_60);
    }

    /**
     * Same file format and name lookup as getEmojiFile, but it collects into a map keyed by the
     * text after the comma. A repeated text keeps the id from its last resolvable line. Unlike
     * getEmojiFile, it never returns null: after an IOException it returns whatever was put before
     * the failure, which is an empty map if the asset could not be opened. The comma rule applies
     * here too: a line without one throws instead of being skipped.
     */
    public TreeMap<String, Integer> getEmojiFile_TreeMap(Context context, String fileName,
                                                         Resources resources, String local) {
        BufferedReader br = null;
        InputStream is = null;
        // Created before the try so that the fallback return after a caught IOException can still
        // hand back a partial or empty map.
        TreeMap<String, Integer> map = new TreeMap<String, Integer>();
        try {

            AssetManager am = context.getResources().getAssets();
            is = am.open(fileName);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                // Only the first two comma-separated parts are used: the drawable name, then the
                // text.
                String[] arr = str.split(",");
                int drawable = resources.getIdentifier(local + arr[0].trim(),
                        null, null);
                if (drawable > 0) {
                    // Key is the trimmed text, value the resolved id. Names that did not resolve
                    // were skipped by the check above.
                    map.put(arr[1].trim(), drawable);
                }
            }
            return map;
        } catch (IOException e) {
            // Printed only; control falls through to return the map as filled so far.
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after a caught IOException. The normal path returns from inside the try.
        return map;
    }

    /**
     * Creates the shared instance on its first call and returns the same one afterwards; that
     * first call runs the constructor and so both map builds.
     */
    public static ExpressionStorage getInstance() {
        if (expressionStorage == null) {
            expressionStorage = new ExpressionStorage();
        }
        return expressionStorage;
    }

    public Object[] getSpirit() {
        return spirit;
    }

    public Object[] getYellow() {
        return yellow;
    }
}
