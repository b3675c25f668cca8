/*
 * Creates each view during layout inflation for an Activity so that its skin attributes can be
 * recorded. onCreateView first picks a context when a parent exists: the first non-null result
 * from a registered ISkinWrapper, or this class's own wrapContext. It then tries registered
 * ISkinLayoutInflater instances, the AppCompatDelegate's createView through reflection,
 * LayoutInflater name-based creation and finally reflective construction with cached constructors.
 * Views with skin attributes become SkinView entries in SkinManager.skinViewMap under the
 * Activity's ISkinChangedListener, and the skin is applied at once if one is already active.
 */
package com.hikvision.changeskin.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.collection.ArrayMap;
import androidx.core.view.LayoutInflaterFactory;
import androidx.core.view.ViewCompat;

import com.hikvision.changeskin.ISkinLayoutInflater;
import com.hikvision.changeskin.ISkinWrapper;
import com.hikvision.changeskin.R;
import com.hikvision.changeskin.SkinManager;
import com.hikvision.changeskin.attr.SkinAttr;
import com.hikvision.changeskin.attr.SkinAttrSupport;
import com.hikvision.changeskin.attr.SkinView;
import com.hikvision.changeskin.callback.ISkinChangedListener;
import com.hikvision.changeskin.utils.L;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkinInflaterFactory implements LayoutInflater.Factory, LayoutInflater.Factory2,
        LayoutInflaterFactory, ISkinWrapper {

    private Activity activity;    // 当前 Activity
    private AppCompatDelegate appCompatDelegate;    // 用于 createView
    private ISkinChangedListener skinListener;    // 换肤监听器

    /**
     * Parameter types of the two-argument View constructor looked up in createViewByClassName;
     * constructorArgs must hold values in the same order.
     */
    static final Class<?>[] constructorSignature = new Class<?>[] {
            Context.class, AttributeSet.class};
    /**
     * Static, so shared by every instance: maps the class name as passed to createViewByClassName
     * to its resolved constructor, so reflection runs only on a cache miss.
     */
    private static final Map<String, Constructor<? extends View>> constructorCache = new ArrayMap<>();

    /**
     * Parameter types of AppCompatDelegate.createView(View, String, Context, AttributeSet),
     * resolved by reflection in createViewFromDelegate.
     */
    static final Class<?>[] createViewSignature = new Class<?>[] {
            View.class, String.class, Context.class, AttributeSet.class
    };
    /**
     * Reused argument array for constructor.newInstance; createViewWithPrefixes fills it before
     * construction and clears it in its finally block, so the context is held only during that
     * call.
     */
    private final Object[] constructorArgs = new Object[2];

    /**
     * Resolved once from the first delegate's runtime class and then reused by every instance.
     */
    private static Method createViewMethod;
    /**
     * Tried in this order for names without a dot, so a class found under android.widget wins over
     * one of the same name in the later packages.
     */
    private static final String[] classPrefixes = {"android.widget.", "android.view.", "android.webkit."};

    public SkinInflaterFactory(Activity activity, AppCompatDelegate appCompatDelegate, ISkinChangedListener skinListener) {
        this.activity = activity;
        this.appCompatDelegate = appCompatDelegate;
        this.skinListener = skinListener;
    }

    /**
     * Without a delegate, the AppCompat creation step in onCreateView is skipped.
     */
    public SkinInflaterFactory(Activity activity, ISkinChangedListener skinListener) {
        this(activity, null, skinListener);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The Factory callback has no parent, so neither context wrapping nor delegate creation
        // happens for these views.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Context context2 = null;
        if (parent != null) {
            // The first wrapper that returns a non-null context wins; this class's own wrapContext
            // is used only when none does.
            for (ISkinWrapper wrapper : SkinManager.getInstance().skinWrappers) {
                context2 = wrapper.wrapContext(context, parent, attrs);
                if (context2 != null) {
                    break;
                }
            }
            if (context2 == null) {
                context2 = wrapContext(context, parent, attrs);
            }
            context = context2;
        }

        View view = null;
        // 首先尝试已注册的 ISkinLayoutInflater
        for (ISkinLayoutInflater inflater : SkinManager.getInstance().skinLayoutInflaters) {
            // Registered inflaters take precedence over every built-in strategy; the first
            // non-null result ends the search.
            view = inflater.createView(context, name, attrs);
            if (view != null) {
                break;
            }
        }
        // 这里使用 AppCompatDelegate 中的逻辑
        if (view == null && appCompatDelegate != null && parent != null) {
            view = createViewFromDelegate(parent, context, name, attrs);
        }
        if (view == null) {
            // 采用和 LayoutInflater 类似的解析顺序
            // com.[xxx].[xxx].View
            view = createViewByName(context, name, attrs);
        }
        if (view == null) {
            // android.view.[xxx]
            // android.widget.[xxx]
            // android.webkit.[xxx]
            view = createViewWithPrefixes(context, name, attrs);
        }

        // Returning null lets LayoutInflater fall back to its own view creation.
        if (view == null) {
            return null;
        }
        // 解析皮肤信息
        if (view instanceof ISkinChangedListener) {
            // Held weakly, so registering the view does not keep it reachable from SkinManager.
            SkinManager.getInstance().skinChangedListeners.add(new WeakReference<ISkinChangedListener>((ISkinChangedListener) view));
        }
        // Views whose XML carries no skin attributes are returned without being tracked.
        List<SkinAttr> skinAttrs = SkinAttrSupport.getSkinAttrs(attrs, context);
        if (skinAttrs.isEmpty()) {
            return view;
        }
        if (skinAttrs.size() != 0) {
            // Reuses the list already stored for this listener or starts a new one; the put keeps
            // the map entry in place either way.
            List<SkinView> skinViews = SkinManager.getInstance().getSkinViews(skinListener);
            if (skinViews == null) {
                skinViews = new ArrayList<>();
            }
            SkinManager.getInstance().skinViewMap.put(skinListener, skinViews);
            SkinView skinView = new SkinView(view, skinAttrs);
            skinViews.add(skinView);
            // 若当前已经是皮肤状态，则立马修改
            if (SkinManager.getInstance().needChangeSkin()) {
                SkinManager.getInstance().applySkin(skinListener);
            }
        }
        return view;
    }

    private View createViewFromDelegate(View parent, Context context, String name, AttributeSet attrs) {
        View view = null;
        try {
            if (createViewMethod == null) {
                // Looked up by public method name and signature; if it is missing, the view stays
                // null and onCreateView moves on to name-based creation.
                createViewMethod = appCompatDelegate.getClass().getMethod("createView", createViewSignature);
            }
            // Exceptions thrown inside createView arrive as InvocationTargetException and are only
            // printed, which again yields null.
            view = (View) createViewMethod.invoke(appCompatDelegate, parent, name, context, attrs);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    // 创建出的 View 不被使用，始终返回 null
    private static View tryCreateView(Context context, String name, String prefix, AttributeSet attrs) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Any failure here, such as a class that does not exist under this prefix, is
            // swallowed.
            inflater.createView(name, prefix, attrs);
        } catch (Exception e) {
        }
        return null;
    }

    private static View createViewByName(Context context, String name, AttributeSet attrs) {
        View view = null;
        try {
            // Names without a dot are framework short names; dotted names are taken as fully
            // qualified and passed to LayoutInflater without a prefix.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name) || "ViewStub".equals(name)) {
                    // View, ViewStub 属于特例
                    // Layout -> android.view
                    view = tryCreateView(context, name, "android.view.", attrs);
                }
                // TextView, ImageView, Button, ...
                // RelativeLayout, FrameLayout, LineardLayout, ...
                // HorizontalScrollView -> android.widget.
                // WebView -> android.webkit.
                view = tryCreateView(context, name, "android.widget.", attrs);
                view = tryCreateView(context, name, "android.webkit.", attrs);
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                // A failure here, for example ClassNotFoundException, is logged and yields null.
                view = inflater.createView(name, null, attrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("error while create " + name + " : " + e.getMessage());
        }
        return view;
    }

    private View createViewWithPrefixes(Context context, String name, AttributeSet attrs) {
        // <view class="..."> 标签取 class 属性作为类名
        if (name.equals("view")) {
            // For the generic view tag the real class comes from the class attribute; if that
            // attribute is absent, name becomes null and the resulting exception makes this method
            // return null.
            name = attrs.getAttributeValue(null, "class");
        }

        try {
            // Must be set before createViewByClassName, which passes this array directly to the
            // constructor.
            constructorArgs[0] = context;
            constructorArgs[1] = attrs;
            View view = null;

            if (-1 == name.indexOf('.')) {
                // android.view.[xxx]
                // android.widget.[xxx]
                // android.webkit.[xxx]
                for (int i = 0; i < classPrefixes.length; i++) {
                    // Example: TextView resolves on the first prefix as android.widget.TextView,
                    // while SurfaceView fails there and resolves as android.view.SurfaceView.
                    view = createViewByClassName(context, name, classPrefixes[i]);
                    if (view != null) {
                        break;
                    }
                }
            } else {
                // com.[xxx].[xxx].View
                view = createViewByClassName(context, name, null);
            }

            return view;
        } catch (Exception e) {
            return null;
        } finally {
            // Don't retain references on context.
            constructorArgs[0] = null;
            constructorArgs[1] = null;
        }
    }

    private View createViewByClassName(Context context, String name, String prefix) throws ClassNotFoundException, InflateException {
        // On a cache hit, class loading is skipped and the prefix is not used.
        Constructor<? extends View> constructor = constructorCache.get(name);
        try {
            if (constructor == null) {
                Class<? extends View> clazz = context.getClassLoader()
                        .loadClass(prefix != null ? prefix + name : name).asSubclass(View.class);
                constructor = clazz.getConstructor(constructorSignature);
                constructorCache.put(name, constructor);
            }
            // Applied on every call, including calls that use cached constructors.
            constructor.setAccessible(true);
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final Context wrapContext(Context context, View parent, AttributeSet attrs) {
        final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

        // Re-inflation handling and the android:theme lookup in getThemedContext are both enabled
        // only below Lollipop (API 21).
        final boolean allowRtlSupport = isPreLollipop;
        final boolean isPerformReInflation = allowRtlSupport && isDetachedFromDecor(context, (ViewParent) parent);
        // When the parent chain is detached from the decor view, the parent's context replaces the
        // inflating one so that the child inherits the parent's theme.
        Context originalContext = isPerformReInflation && parent != null ? parent.getContext() : context;

        Context inheritContext = isPerformReInflation && parent != null ? parent.getContext() : originalContext;

        return getThemedContext(inheritContext, attrs, allowRtlSupport);
    }

    private static boolean isDetachedFromDecor(Context context, ViewParent parent) {
        if (parent == null) {
            return false;
        }
        // Only Activity contexts are checked; any other context type counts as not detached.
        if (context instanceof Activity) {
            final View decorView = ((Activity) context).getWindow().getDecorView();
            // Walks up from the parent: reaching the decor view, a non-View parent or any attached
            // view means not detached, and running off the top of the chain means detached.
            while (parent != null) {
                if (parent == decorView || !(parent instanceof View)
                        || ViewCompat.isAttachedToWindow((View) parent)) {
                    // We have reached the DecorView, so we aren't detached
                    return false;
                }
                parent = parent.getParent();
            }
            return true;
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    private static Context getThemedContext(final Context context, final AttributeSet attrs, final boolean allowRtlSupport) {
        // Reads this library's View styleable from the XML attributes only, with no default style
        // attribute or resource.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0);
        int themeId = 0;
        if (allowRtlSupport) {
            // android:theme is read only when allowRtlSupport is true; otherwise only the
            // app-namespace theme attribute can supply themeId.
            themeId = typedArray.getResourceId(R.styleable.View_android_theme, 0);
        }
        if (themeId == 0) {
            themeId = typedArray.getResourceId(R.styleable.View_theme, 0);
            if (themeId != 0) {
                Log.i("SkinInflaterFactory", "app:theme is now deprecated. " +
                            "Please move to using android:theme instead.");
            }
        }
        // Recycled before the decision below, because only themeId is needed from here on.
        typedArray.recycle();
        if (themeId != 0 && (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).a != themeId)) {
            // If the context isn't a ContextThemeWrapper, or it is but does not have
            // the same theme as we need, wrap it using ContextThemeWrapper
            return new ContextThemeWrapper(context, themeId);
        }
        return context;
    }
}
