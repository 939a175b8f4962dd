/*
 * Keeps the browse settings as global static fields: a browse mode, a single or multiple check
 * mode, and an optional extension-category key. setBrowseModules overwrites all three together,
 * and resetModules restores the defaults. The values stay set across screens until one of these
 * methods is called again.
 */
package net.calrorex.fileexplorer.manager;

/**
 * 可以设置浏览模块
 */
public class BrowseModulesManager {

    //浏览模块：普通浏览模块，浏览校验选中模块
    public static final int BrowseModule_default = 0;
    public static final int BrowseModule_view = 1;

    public static int BrowseModule = BrowseModule_default;

    //校验选中模块：单选、多选
    public static final int CheckModule_single = 0;
    public static final int CheckModule_mul = 1;

    public static int CheckModule = CheckModule_single;

    //限制文件扩展名
    public static  final String SwitchModule_pic = "pic";
    public static  final String SwitchModule_doc = "doc";
    public static  final String SwitchModule_music = "music";
    public static  final String SwitchModule_video = "video";
    public static  final String SwitchModule_zip = "zip";
    public static  final String SwitchModule_apk = "apk";
    public static  final String SwitchModule_theme = "theme";
    public static  final String SwitchModule_favorite = "favorite";
    /**
     * It starts as null, and resetModules sets it back to null.
     */
    public static String SwitchModule = null;


    public static void setBrowseModules(int browseModule, int checkModule, String switchModule) {
        // All three fields are overwritten, so a caller that wants to change one mode must still
        // pass the current values of the other two.
        BrowseModule = browseModule;
        CheckModule = checkModule;
        SwitchModule = switchModule;
    }


    public static void resetModules() {
        BrowseModule = BrowseModule_default;
        CheckModule = CheckModule_single;
        SwitchModule = null;
    }
}
