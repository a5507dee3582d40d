/*
 * Resolves resources by type name and entry name at runtime, and builds a few drawables and color
 * lists from resource ids. Every name lookup funnels through getResourcesIdByName, which asks
 * Resources.getIdentifier in RxTool's context and package. The Context and Activity arguments of
 * the public wrappers do not enter that lookup. A missing name yields id 0 and an error log line,
 * and callers such as getColorState and getStringFormResouse pass that id straight on to
 * Resources.
 */
package com.sellavia.publicbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.vondear.rxtool.RxTool;

/**
 * 应用程序Resources资源工具类
 *
 */
public class ResourcesUtils {

    /**
     * Resource type names in the form getIdentifier expects for its defType argument, matching the
     * kinds of res folders.
     */
    public static final String MIPMAP = "mipmap";
    public static final String ANIM = "anim";
    public static final String DRAWABLE = "drawable";
    public static final String STRING = "string";
    public static final String STYLE = "style";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String DIMEN = "dimen";
    public static final String COLOR = "color";

    /**
     * 根据资源名称获取其ID
     *
     * @param context  上下文引用
     * @param defType  资源类型
     * @param resIdStr 资源名称
     * @return
     */
    private static int getResourcesIdByName(Context context, String defType,
                                            String resIdStr) {
        // getIdentifier returns 0 when the package has no resource of that type and name. For
        // example, asking for "layout" with a name that exists only as a drawable gives 0.
        int resId = RxTool.getContext().getResources().getIdentifier(resIdStr, defType, RxTool.getContext().getPackageName());

        if (resId == 0) {
            Log.e("ResourcesUtil", resIdStr + "资源文件读取不到！");
        }
        return resId;
    }

    public static int getAnimId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), ANIM, resName);
    }


    /**
     * 根据资源名称获取drawable资源ID
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getDrawableId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), DRAWABLE, resName);
    }

    /**
     * 根据资源名称获取layout资源ID
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getLayoutId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), LAYOUT, resName);
    }

    /**
     * 根据资源名称获取WidgetID
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getViewID(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), ID, resName);
    }

    /**
     * 根据资源名称获取color资源ID
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getColorId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), COLOR, resName);
    }

    /**
     * 获取颜色状态
     *
     * @param act
     * @param id
     * @return
     */
    public static ColorStateList getColorState(Activity act, String id) {
        // The id comes from a color-name lookup, so an unknown name reaches getColorStateList as
        // id 0.
        return RxTool.getContext().getResources().getColorStateList(getColorId(
                act, id));
    }

    public static int getDimenId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), DIMEN, resName);
    }

    public static int getMipmapId(Context context, String resName) {
        // Uses the literal type name, which is identical to the MIPMAP constant.
        return getResourcesIdByName(RxTool.getContext(), "mipmap", resName);
    }

    /**
     * 根据资源名称获取String资源ID
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getStringId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), STRING, resName);
    }

    /**
     * 根据字符串资源ID获取字符串数组资源
     *
     * @param stringResId
     * @return
     */
    public static String[] getStringResArr(int stringResId) {
        return RxTool.getContext().getResources().getStringArray(stringResId);
    }


    /**
     * 根据String资源名称获取字符串
     *
     * @param context
     * @param resName
     * @return
     */
    public static String getStringFormResouse(Context context, String resName) {
        // The id is found in RxTool's package while the string is read from the given context's
        // Resources, so both must refer to the same package for the id to match.
        return context.getResources().getString(
                getStringId(RxTool.getContext(), resName));
    }

    public static int getStyleId(Context context, String resName) {
        return getResourcesIdByName(RxTool.getContext(), STYLE, resName);
    }

    public static Drawable getDrawable(String drawableId) {
        // Name to id, then decode the resource as a raw image.
        int resId = getDrawableId(RxTool.getContext(), drawableId);
        Bitmap bitmap = BitmapFactory.decodeResource(RxTool.getContext().getResources(),
                resId);

        // BitmapFactory returns null when the resource cannot be decoded as a bitmap, for instance
        // an XML drawable or id 0, and that null is passed on to the caller.
        if (bitmap != null) {
            // Passing Resources lets the BitmapDrawable scale for the display density.
            Drawable drawable = new BitmapDrawable(RxTool.getContext().getResources(),
                    bitmap);
            return drawable;
        } else {
            return null;
        }
    }

    /**
     * 获取Drawable
     *
     * @param drawableId
     * @return Drawable
     */
    public static Drawable getDrawable(int drawableId) {
        // Uses the theme-less Resources.getDrawable, resolved against the app's current
        // configuration.
        return RxTool.getContext().getResources().getDrawable(drawableId);
    }

    /**
     * 获取资源图片
     *
     * @param imgId
     * @return
     */
    public static Bitmap getResourceBitmap(int imgId) {
        return BitmapFactory.decodeResource(RxTool.getContext().getResources(), imgId);
    }

    public static ColorStateList getColorStateList(int id) {
        return RxTool.getContext().getResources().getColorStateList(id);
    }


    public static GradientDrawable getRectangleGradientDrawable(int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The first argument sets the corner radius in pixels and the second sets the solid fill
        // color; no stroke is set.
        gradientDrawable.setCornerRadius(strokeWidth);
        gradientDrawable.setColor(strokeColor);
        return gradientDrawable;
    }

    /**
     * Pairs one state set with one drawable and adds a second drawable as the fallback for every
     * other state.
     */
    public static StateListDrawable getStateListDrawable(int[] states, Drawable normalDrawable, Drawable unNormalDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(states, normalDrawable);
        // A StateListDrawable picks the first entry whose states match, and an empty array matches
        // every state. This entry therefore has to be added after the specific one, or it would
        // always win.
        drawable.addState(new int[]{}, unNormalDrawable);

        return drawable;
    }


}
