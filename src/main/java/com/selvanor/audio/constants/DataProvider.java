/*
 * A static block fills four lists once, when the class loads. Every accessor returns those same
 * mutable instances, so a caller that edits one changes it for every screen. setData is reached
 * only through getSetData; the other three are public fields, and completeData also has
 * getCompleteData.
 */
package com.selvanor.audio.constants;

import com.selvanor.audio.R;
import com.selvanor.audio.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the app's grids and lists. The screens dispatch a click by position, so the order of
 * each list must match the when branches of its screen.
 */
public class DataProvider {

    /**
     * Account page (UserActivity): 0 feedback, 1 more.
     */
    private static final List<ItemBean> setData = new ArrayList<>();

    /**
     * More page (MoreActivity): 0..4 the legal pages (PrivacyActivity modes 1, 2, 5, 6, 7),
     * 5 permission settings, 6 about.
     */
    public static final List<ItemBean> moreData = new ArrayList<>();

    /**
     * Tool grid of the main screen (MainActivity): 0 format, 1 speed, 2 fade, 3 blank,
     * 4 music onto video, 5 volume, 6 stereo.
     */
    public static final List<ItemBean> toolData = new ArrayList<>();

    /**
     * Follow-up tools on the result and player screens (CompleteActivity, AudioPlayActivity):
     * 0 cut, 1 merge, 2 mix, 3 format.
     */
    public static final List<ItemBean> completeData = new ArrayList<>();

    static {
        // 0 is Android's null resource id, so these text rows carry no icon.
        setData.add(item("意见反馈", 0));
        setData.add(item("更多设置", 0));

        // Inserting a row shifts every later index: a row added at 2 pushes 权限设置 to position 6,
        // where MoreActivity opens about.
        moreData.add(item("用户协议", 0));
        moreData.add(item("隐私协议", 0));
        moreData.add(item("权限信息清单", 0));
        moreData.add(item("SDK清单", 0));
        moreData.add(item("用户隐私信息清单", 0));
        moreData.add(item("权限设置", 0));
        moreData.add(item("关于我们", 0));

        // ToolAdapter binds icon and title from each row by index, so the grid shows the tools in
        // exactly this order.
        toolData.add(item("格式转换", R.mipmap.ic_tool_format));
        toolData.add(item("变速变调", R.mipmap.ic_tool_speed));
        toolData.add(item("淡入淡出", R.mipmap.ic_tool_fade));
        toolData.add(item("空白音频", R.mipmap.ic_tool_blank));
        toolData.add(item("视频配乐", R.mipmap.ic_tool_synthesis));
        toolData.add(item("音量调节", R.mipmap.ic_tool_volume));
        toolData.add(item("立体声", R.mipmap.ic_tool_stereo));

        completeData.add(item("裁剪", R.mipmap.ic_tool_cut));
        completeData.add(item("合并", R.mipmap.ic_tool_merge));
        completeData.add(item("混音", R.mipmap.ic_tool_mix));
        // 格式转换 also sits in toolData, at 0 there but at 3 here, so the two grids dispatch it on
        // different positions.
        completeData.add(item("格式转换", R.mipmap.ic_tool_format));
    }

    public static List<ItemBean> getSetData() {
        return setData;
    }

    public static List<ItemBean> getCompleteData() {
        return completeData;
    }

    /**
     * Only title and icon are set; every other ItemBean field keeps its default.
     */
    private static ItemBean item(String title, int icon) {
        ItemBean bean = new ItemBean();
        bean.setTitle(title);
        bean.setIcon(icon);
        return bean;
    }
}
