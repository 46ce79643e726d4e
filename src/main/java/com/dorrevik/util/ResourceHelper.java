package com.dorrevik.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 获取资源工具类
 */
public final class ResourceHelper {
    private static final String TYPE_ANIM = "anim";
    private static final String TYPE_ATTR = "attr";
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_DIMEN = "dimen";
    private static final String TYPE_ID = "id";
    /**
     * Keys are field names of the nested styleable class only; values are whatever those fields
     * hold, an int index or an int[].
     */
    public static HashMap<String, Object> cache = new HashMap<String, Object>();
    private static final String TYPE_LAYOUT = "layout";
    private static final String TYPE_RAW = "raw";
    private static final String TYPE_STYLE = "style";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_STYLEABLE = "styleable";

    /**
     * This function gets the resource id of the resource by the name.
     * 
     * @param context the context for the resources' package
     * @param name resource name
     * @param rType resource type
     * @return resource id
     */
    private static int getResourceId(final Context context, final String name,
            final String rType) {
        // Looks only in the context's own package; getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, rType,
                context.getPackageName());
    }

    /**
     * This function gets the resource id of the anim by the name.
     * 
     * @param context the context for the resources' package
     * @param name anim name
     * @return anim id
     */
    private static int getAnimId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_ANIM);
    }

    /**
     * This function gets the resource id of the attr by the name.
     * 
     * @param context the context for the resources' package
     * @param name attr name
     * @return attr id
     */
    private static int getAttrId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_ATTR);
    }

    /**
     * This function gets the resource id of the color by the name.
     * 
     * @param context the context for the resources' package
     * @param name color name
     * @return color id
     */
    private static int getColorId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_COLOR);
    }

    /**
     * This function gets the resource id of the string by the name.
     * 
     * @param context the context for the resources' package
     * @param name string name
     * @return string id
     */
    private static int getStringId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_STRING);
    }

    /**
     * This function gets the resource id of the drawable by the name.
     * 
     * @param context the context for the resources' package
     * @param name drawable name
     * @return drawable id
     */
    public static int getDrawableId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_DRAWABLE);
    }

    /**
     * This function gets the resource id of the dimen by the name.
     * 
     * @param context the context for the resources' package
     * @param name dimen name
     * @return dimen id
     */
    private static int getDimenId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_DIMEN);
    }

    /**
     * This function gets the resource id of the view by the name.
     * 
     * @param context the context for the resources' package
     * @param name view name
     * @return view id
     */
    private static int getViewId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_ID);
    }

    /**
     * This function gets the resource id of the layout by the name.
     * 
     * @param context the context for the resources' package
     * @param name layout name
     * @return layout id
     */
    private static int getLayoutId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_LAYOUT);
    }

    /**
     * This function gets the resource id of the raw by the name.
     * 
     * @param context the context for the resources' package
     * @param name raw name
     * @return raw id
     */
    private static int getRawId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_RAW);
    }

    /**
     * This function gets the resource id of the style by the name.
     * 
     * @param context the context for the resources' package
     * @param name style name
     * @return style id
     */
    private static int getStyleId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_STYLE);
    }

    /**
     * This function gets the resource id of the integer by the name.
     * 
     * @param context the context for the resources' package
     * @param name integer name
     * @return integer id
     */
    private static int getIntegerId(final Context context, final String name) {
        return getResourceId(context, name, TYPE_INTEGER);
    }

    /**
     * This function looks up a field of the styleable class by the name,
     * caching every styleable field on the way.
     * 
     * @param context the context for the resources' package
     * @param name the styleable name
     * @return the field value, or null if it cannot be read
     */
    private static Object findResource(final Context context, final String name) {
        Object result = null;
        // A key stored with a null value counts as a miss and triggers a full rescan.
        if (cache.containsKey(name)) {
            result = cache.get(name);
            if (result != null)
                return result;
        }
        // Requires the R class to be named after the package name; if Class.forName fails, the
        // lookup returns null.
        String clazzName = context.getPackageName() + ".R";
        Class<?> clazz;
        try {
            clazz = Class.forName(clazzName);
            // Every field of every nested class named styleable is cached in this one pass, so
            // later lookups of other names avoid reflection.
            for (Class<?> cls : clazz.getClasses()) {
                if (cls.getSimpleName().equals("styleable")) {
                    for (Field field : cls.getFields()) {
                        String key = field.getName();
                        // Styleable fields are static, so no instance is passed.
                        Object value = field.get(null);
                        cache.put(key, value);
                        if (key.equals(name)) {
                            result = field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, but entries cached before it stay in the map.
            result = null;
        }
        return result;
    }

    /**
     * This function gets the styleable index by the name.
     * 
     * @param context the context for the resources' package
     * @param name styleable name
     * @return styleable index, or -1 if it cannot be found
     */
    public static int getResourceInt(final Context context, final String name) {
        Object index = findResource(context, name);
        // Missing names give -1; the name must refer to an int index, not an int[] entry.
        return index != null ? (Integer) index : -1;
    }

    /**
     * This function gets the styleable array by the name.
     * 
     * @param context the context for the resources' package
     * @param name styleable name
     * @return styleable array
     */
    public static int[] getStyleableArray(final Context context,
            final String name) {
        // Null when the name is not found or R cannot be read.
        return (int[]) findResource(context, name);
    }
}
