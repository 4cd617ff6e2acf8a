/*
 * Collects unrelated static helpers together with small implementations of several callback and
 * factory interfaces. The locale helpers and getCacheSizeMb feed isTargetedRegion, which compares
 * a saved JSON snapshot against current locale, device, cache-size and stored preference values;
 * getCacheSizeMb itself sums selected folders through calculateFolderSize. initializeMobileAds and
 * setRequestConfiguration share the AdsSettingsManager singleton: its lock guards the initializing
 * and initialized flags, and its settingsLock guards client setup and configuration swaps.
 * isInstantApp2 keeps its answer in the static appContext and instantAppCache fields.
 * updateCardRadius writes new corner values and then always runs updateCardPadding, so padding is
 * recomputed from the values just written.
 */
package app.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Base64;

import androidx.cardview.widget.CardView$a;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.ads.am1;
import com.google.android.gms.internal.ads.an;
import com.google.android.gms.internal.ads.ko;
import com.google.android.gms.internal.ads.o30;
import com.google.android.gms.internal.ads.x30;
import com.google.android.gms.internal.ads.zv;
import com.google.android.gms.internal.measurement.t_2;
import com.talrivo.MyApplication;
import com.talrivo.notification.OneSignalUtils;

import initialization.InitializationListener;

import ads.admob.RequestSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import session.SessionHolder;

import adsclient.AdsSettingsManager;
import adsclient.BaseFragment;
import adsclient.BottomSheetCancelListener;
import adsclient.DeferredInitTask;
import adsclient.InitStatusCallback;

import app.asset.AppConstants;
import app.asset.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;

import tracking.LifecycleSource;
import tracking.Constants;

import platform.BottomSheetHideListener;

import kotlin.jvm.internal.Intrinsics;

import text.StringUtils;

import locale.CompatLocaleList;
import locale.ConfigurationLocales;
import locale.PlatformLocaleList;

import services.ServiceComponent;
import firebase.AppRegistry;

import compat.SuppressionSupport;

import threads.NamedThreadFactory;

import common.ObjectUtils;

import cardview.CardDelegate;
import cardview.RoundedBackground;
import cardview.ShadowMetrics;

import tasks.PostInsertionAdapter;
import tasks.ResultHandler;

/**
 * Instances carry no fields of their own, so instance methods depend only on their arguments and
 * on statics. create always throws, onResult returns null, and createSet returns a fresh
 * LinkedHashSet.
 */
public class AppUtils implements ViewModelProvider.Factory, SessionHolder, ResultCallback, LifecycleSource, ResultHandler 
{
    /**
     * Each of these arrays lists attribute ids in a fixed order, mixing framework android.R.attr
     * constants with literal ids. Reordering an array changes the index at which any index-based
     * lookup finds an attribute.
     */
    public static final int[] colorAttrs =
    {
            2130968648, 2130968655, 2130968656, 2130968870, 2130968871,
            2130968872, 2130968873, 2130968874, 2130968875, 2130968923, 2130968945, 2130968946,
            2130968977, 2130969114, 2130969121, 2130969127, 2130969128, 2130969134, 2130969153,
            2130969176, 2130969301, 2130969449, 2130969503, 2130969513, 2130969514, 2130969635,
            2130969639, 2130969772, 2130969785
    };
    public static final int[] layoutGravityAttrs =
    {
            android.R.attr.layout_gravity
    };
    public static final int[] minWidthAttrs =
    {
            android.R.attr.minWidth
    };
    public static final int[] searchViewAttrs =
    {
            2130968648, 2130968655, 2130968804, 2130969114, 2130969639,
            2130969785
    };
    public static final int[] layoutAttrs =
    {
            android.R.attr.layout, 2130968717, 2130968718, 2130969290, 2130969291,
            2130969443, 2130969582, 2130969586
    };
    public static final int[] srcAttrs =
    {
            android.R.attr.src, 2130969607, 2130969770, 2130969771
    };
    public static final int[] thumbAttrs =
    {
            android.R.attr.thumb, 2130969763, 2130969764, 2130969765
    };
    public static final int[] textAppearanceAttrs =
    {
            android.R.attr.textAppearance, android.R.attr.drawableTop, android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight,
            android.R.attr.drawableStart, android.R.attr.drawableEnd
    };
    public static final int[] textInputAttrs =
    {
            android.R.attr.textAppearance, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646,
            2130968958, 2130968959, 2130968960, 2130968961, 2130968963, 2130968964, 2130968965,
            2130968966, 2130968981, 2130969061, 2130969092, 2130969101, 2130969204, 2130969283, 2130969681,
            2130969736
    };
    public static final int[] themeAttrs =
    {
            android.R.attr.windowIsFloating, android.R.attr.windowAnimationStyle, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968616, 2130968620, 2130968621, 2130968622, 2130968623, 2130968641,
            2130968691, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968720, 2130968721, 2130968747, 2130968757, 2130968819,
            2130968820, 2130968821, 2130968823, 2130968824, 2130968825, 2130968826, 2130968843, 2130968845, 2130968857, 2130968885, 2130968942,
            2130968943, 2130968944, 2130968948, 2130968953, 2130968970, 2130968971, 2130968974, 2130968975, 2130968976, 2130969127, 2130969147,
            2130969286, 2130969287, 2130969288, 2130969289, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969476, 2130969477, 2130969478, 2130969502, 2130969504, 2130969523, 2130969526, 2130969527, 2130969528,
            2130969555, 2130969556, 2130969557, 2130969558, 2130969597, 2130969598, 2130969646, 2130969704, 2130969706, 2130969707, 2130969708,
            2130969710, 2130969711, 2130969712, 2130969713, 2130969724, 2130969725, 2130969787, 2130969788, 2130969790, 2130969791, 2130969824,
            2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847
    };
    public static final int[] checkedAttrs =
    {
            2130968624
    };
    public static final int[] checkMarkAttrs =
    {
            android.R.attr.checkMark, 2130968744, 2130968745, 2130968746
    };
    public static final int[] buttonAttrs =
    {
            android.R.attr.button, 2130968715, 2130968722,
            2130968723
    };
    public static final int[] linearLayoutAttrs =
    {
            android.R.attr.gravity, android.R.attr.orientation, android.R.attr.baselineAligned,
            android.R.attr.baselineAlignedChildIndex, android.R.attr.weightSum,
            2130968946, 2130968951, 2130969359, 2130969576
    };
    public static final int[] dropDownAttrs =
    {
            android.R.attr.dropDownHorizontalOffset,
            android.R.attr.dropDownVerticalOffset
    };
    public static final int[] menuGroupAttrs =
    {
            android.R.attr.enabled, android.R.attr.id, android.R.attr.visible, android.R.attr.menuCategory,
            android.R.attr.orderInCategory, android.R.attr.checkableBehavior
    };
    public static final int[] menuItemAttrs =
    {
            android.R.attr.icon, android.R.attr.enabled, android.R.attr.id,
            android.R.attr.checked, android.R.attr.visible, android.R.attr.menuCategory,
            android.R.attr.orderInCategory, android.R.attr.title, android.R.attr.titleCondensed,
            android.R.attr.alphabeticShortcut, android.R.attr.numericShortcut,
            android.R.attr.checkable, android.R.attr.onClick, 2130968592, 2130968613, 2130968615, 2130968628,
            2130968869, 2130969140, 2130969141, 2130969457, 2130969573, 2130969793
    };
    public static final int[] navigationViewAttrs =
    {
           android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance,
            android.R.attr.horizontalDivider, android.R.attr.verticalDivider,
            android.R.attr.headerBackground, android.R.attr.itemBackground,
            android.R.attr.itemIconDisabledAlpha, 2130969510, 2130969629
    };
    public static final int[] popupAttrs =
    {
            android.R.attr.popupBackground, android.R.attr.popupAnimationStyle, 2130969465
    };
    public static final int[] spinnerAttrs =
    {
            2130969467, 2130969473
    };
    public static final int[] searchViewAttrs2 =
    {
            android.R.attr.focusable, android.R.attr.maxWidth, android.R.attr.inputType, android.R.attr.imeOptions,
            2130968797, 2130968860, 2130968936, 2130969108, 2130969142, 2130969207, 2130969520,
            2130969521, 2130969553, 2130969554, 2130969634, 2130969643, 2130969830
    };
    public static final int[] spinnerEntryAttrs =
    {
            android.R.attr.entries, android.R.attr.popupBackground,
            android.R.attr.prompt, android.R.attr.dropDownWidth, 2130969503
    };
    public static final int[] switchAttrs =
    {
            android.R.attr.textOn, android.R.attr.textOff,
            android.R.attr.thumb, 2130969581, 2130969600, 2130969644, 2130969645, 2130969647, 2130969756,
            2130969757, 2130969758, 2130969798, 2130969805, 2130969806
    };
    public static final int[] textAppearanceStyleAttrs =
    {
            android.R.attr.textSize, android.R.attr.typeface,
            android.R.attr.textStyle, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
            android.R.attr.shadowRadius, android.R.attr.fontFamily,
            android.R.attr.textFontWeight, 2130969092, 2130969101, 2130969681,
            2130969736
    };
    public static final int[] toolbarAttrs =
    {
            android.R.attr.gravity, android.R.attr.minHeight, 2130968716,
            2130968807, 2130968808, 2130968870, 2130968871,
            2130968872, 2130968873, 2130968874, 2130968875, 2130969301, 2130969303,
            2130969352, 2130969360, 2130969446, 2130969447, 2130969503, 2130969635,
            2130969637, 2130969638, 2130969772, 2130969776, 2130969777, 2130969778,
            2130969779, 2130969780, 2130969781, 2130969783, 2130969784
    };
    public static final int[] themeOverlayAttrs =
    {
           android.R.attr.theme, android.R.attr.focusable,
            2130969469, 2130969472, 2130969746
    };
    public static final int[] backgroundAttrs =
    {
            android.R.attr.background, 2130968657, 2130968658
    };
    public static final int[] viewStubAttrs =
    {
            android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId
    };
    /**
     * These are four distinct objects. With no instance state they behave alike, but they differ
     * for identity checks.
     */
    public static final AppUtils instance = new AppUtils();
    public static final AppUtils defaultInstance1 = new AppUtils();
    public static final AppUtils defaultInstance2 = new AppUtils();
    public static final AppUtils defaultInstance3 = new AppUtils();
    /**
     * This is the cache for isInstantApp2: the application context that the cached answer belongs
     * to, paired with instantAppCache. A null in either field forces a fresh check.
     */
    public static Context appContext = null;
    public static Boolean instantAppCache = null;

/**
 * Attaches cause as a suppressed exception of collectException through
 * SuppressionSupport.IMPLEMENTATION. The null checks on both arguments throw before anything is
 * attached.
 */
public final static void addSuppressed(Throwable collectException, Throwable cause) {
    Intrinsics.checkNotNullParameter(collectException, "<this>");
    Intrinsics.checkNotNullParameter(cause, "exception");
    // Throwable.addSuppressed rejects a throwable suppressing itself with
    // IllegalArgumentException, so the identity check turns that case into a no-op.
    if (collectException != cause) {
        SuppressionSupport.IMPLEMENTATION.addSuppressed(collectException, cause);
    }
}
/**
 * Throws an IllegalArgumentException with no message when expression is false; a true expression
 * returns silently.
 */
public final static void checkArgument(boolean expression) {
    if (!expression) {
        throw new IllegalArgumentException();
    }
}
/**
 * The message comes first and the condition second, and the message is used only when expression
 * is false.
 */
public final static void checkState(String errorMessage, boolean expression) {
    if (!expression) {
        throw new IllegalStateException(errorMessage);
    }
}
/**
 * Reads the locale list of the system-wide Resources rather than an app context, so app-level
 * locale overrides do not change the answer. Returns the first locale's language code, or an empty
 * string when the list is empty or its first entry is null. Example: a system list of fr-CA then
 * en-US yields "fr".
 */
public static String getSystemLanguage() {
    LocaleList localeList = ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
    Object local = null;

    CompatLocaleList compat = new CompatLocaleList(new PlatformLocaleList(localeList));
    String result = "";

    if(!compat.isEmpty() && compat.get(0) != null){
    local = compat.get(0);
    Intrinsics.checkNotNull(local);
    result =  (String) ((Locale) local).getLanguage();
    Intrinsics.checkNotNullExpressionValue(result, "localeListCompat[0]!!.language");

    }

    return result;
}


/**
 * Does the same lookup as getSystemLanguage, but returns the first locale's language name spelled
 * in English whatever the system language is, for example "French" for fr-CA. Returns an empty
 * string when there is no first locale. isTargetedRegion compares this value with the saved
 * language_name.
 */
public static String getSystemDisplayLanguage() {
    LocaleList localeList = ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
    Object local = null;
    CompatLocaleList compat = new CompatLocaleList(new PlatformLocaleList(localeList));
    String result = "";

    if(!compat.isEmpty() && compat.get(0) != null){
    	local = compat.get(0);
    	Intrinsics.checkNotNull(local);
    	result =  (String) ((Locale) local).getDisplayLanguage(Locale.ENGLISH);
    	Intrinsics.checkNotNullExpressionValue(result, "localeListCompat[0]!!.ge… Locale.ENGLISH\n        )");
    }
    return result;
}

/**
 * Looks up the ServiceComponent in the AppRegistry singleton while holding the monitor of the
 * ServiceComponent class. The null check after the block throws if the registry returns none, so
 * callers get either a non-null component or an exception.
 */
public final static ServiceComponent getConsentInstance() {
    Class<ServiceComponent> componentClass = ServiceComponent.class;
    ServiceComponent component;
    synchronized(componentClass) {
        AppRegistry registry = AppRegistry.getInstance();
        synchronized(componentClass) {
            component = registry.get(componentClass);
        }
    }
    Intrinsics.checkNotNullExpressionValue(component, "getInstance()");
    return component;
}
/**
 * Returns the byte length of a plain file, or, for a directory, the sum over its children.
 * Children are recursed into only when the directory's own name is one of the six listed names;
 * any other directory counts as 0. Example: a folder named images holding files of 100 and 250
 * bytes gives 350, while the same folder named cache gives 0.
 */
public static long calculateFolderSize(File f) {
    long size = 0;

    if (f.isDirectory()) {
        for (File file : f.listFiles()) {

        		if (f.getName().equals("Saved") || f.getName().equals("images") || f.getName().equals("json") ||  f.getName().equals("Media") || f.getName().equals("UserLogos") || f.getName().equals("UserFonts")) {
			    size += calculateFolderSize(file);
				}
        }
    } else {
		size = f.length();
    }

    return size;
}
/**
 * Sums calculateFolderSize over four subfolders of the directory that getDir returns for the files
 * directory's name. The total is then turned into a number by formatting it with
 * Formatter.formatFileSize and parsing the text before the first space. A zero total, or any
 * exception, leaves the result at 0.0.
 */
public static double getCacheSizeMb(Context mContext){
		double folderSizeMB = 0;
		try{
		    ContextWrapper cw = new ContextWrapper(mContext);
		    File directory = cw.getDir(mContext.getFilesDir().getName(), Context.MODE_PRIVATE);

		    long fileSize = 0;

		    fileSize += calculateFolderSize(new File(directory.getAbsolutePath() + "/images"));
		    fileSize += calculateFolderSize(new File(directory.getAbsolutePath() + "/Saved"));
		    fileSize += calculateFolderSize(new File(directory.getAbsolutePath() + "/json"));
		    fileSize += calculateFolderSize(new File(directory.getAbsolutePath() + "/Media"));

		    if(fileSize != 0){ 
		    String convertedDataSize = Formatter.formatFileSize(mContext, fileSize);
		    // Commas become dots so that text such as "1,5 MB" still parses, giving 1.5. The word
		    // after the space is dropped.
		    folderSizeMB = Double.parseDouble(((String) kotlin.text.StringsKt.split(convertedDataSize, new String[]{" "}, false, 0).get(0)).replace(',', '.'));
			}
		}catch(Exception e){
		    e.printStackTrace();
		}

		return folderSizeMB;

}

    @Override
    public final Object onResult(PostInsertionAdapter status) {
        return null;
    }

    /**
     * Every call throws, whatever modelClass is, so this factory never produces a ViewModel.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        throw new IllegalStateException("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call");

    }
/**
 * Callers arriving while initialization runs are only queued, and callers arriving after it
 * finished get the stored status at once. Only the caller that finds neither flag set marks
 * initializing and goes on to set up the client below.
 */
public static void initializeMobileAds(MyApplication context, InitializationListener listener){
    AdsSettingsManager manager = AdsSettingsManager.getInstance();
    // The flag test and the flag update share one lock, so two concurrent first calls cannot both
    // start. Listeners added here wait in manager.listeners and are not called by this method.
    synchronized(manager.lock) {
        if (manager.initializing) {
            manager.listeners.add(listener);
            return;
        } else if (manager.initialized) {
            listener.onInitialized(manager.getInitializationStatus());
            return;
        } else {
            manager.initializing = true;
            manager.listeners.add(listener);
        }
    }

    // Client setup and thread choice run under settingsLock, the same lock setRequestConfiguration
    // takes, so a configuration swap cannot interleave with setup.
    synchronized(manager.settingsLock) {
        try {
            manager.ensureClient(context);
            manager.clientApi.registerInitListener(new InitStatusCallback(manager));
            manager.clientApi.setAdapterFactory(new zv());
        } catch (RemoteException e) {
            x30.h("MobileAdsSettingManager initialization failed", e);
        }

        an.b(context);
        // When ko.a.d() and the an.H7 flag are both true, a BottomSheetCancelListener goes to
        // o30.a.execute. Otherwise, when ko.b.d() and that flag are true, a DeferredInitTask goes
        // to o30.b.execute. In every other case startInitialization runs on the calling thread,
        // still holding settingsLock.
        if (!(Boolean)ko.a.d() || !(Boolean)BaseFragment.instance.flags.get(an.H7)) {
            if (!(Boolean)ko.b.d() || !(Boolean)BaseFragment.instance.flags.get(an.H7)) {
                x30.b("Initializing on calling thread");
                manager.startInitialization(context);
            } else {
                o30.b.execute(new DeferredInitTask(manager, context, listener));
            }
        } else {
            x30.b("Initializing on bg thread");
            o30.a.execute(new BottomSheetCancelListener(manager, context, listener));
        }
    }
}

    /**
     * A repeat call with the same application context returns the stored answer, while a different
     * context triggers a new check that replaces the cache. Class-level synchronization keeps the
     * two static fields updated together.
     */
    public synchronized static boolean isInstantApp2(final Context context) {
        final Context applicationContext = context.getApplicationContext();

        // Whether the current instant app status is already cached.
        if (AppUtils.appContext != null && AppUtils.instantAppCache != null
                && AppUtils.appContext == applicationContext) {
            return AppUtils.instantAppCache;
            }

        // The cache is cleared before detection so that, if detection throws, the next call finds
        // a null cache and checks again instead of returning the old context's answer.
        AppUtils.instantAppCache = null;

        // Checks whether the current running app is an instant app.
        if (BottomSheetHideListener.isAtLeastO()) {
            AppUtils.instantAppCache =
                    applicationContext.getPackageManager().isInstantApp();
        } else {
            // Before Android O there is no PackageManager.isInstantApp, so the test is whether the
            // caller's class loader can load the runtime class.
            try {
                // This class only exists in the instant app runtime.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                AppUtils.instantAppCache = true;
            } catch (ClassNotFoundException e) {
                AppUtils.instantAppCache = false;
            }
        }

        // Caches the current instant app status.
        AppUtils.appContext = applicationContext;

        return AppUtils.instantAppCache;
    }

    /**
     * Returns true only for content URIs whose authority is exactly "media". Null, file URIs and
     * other authorities give false, and both string comparisons are case-sensitive.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Compares every field of the snapshot saved under LOCATION_DETAILS with a current value taken
     * from stored preferences, Build, the locale helpers, the OneSignalUtils player id or the
     * cache size, and any mismatch makes the result true. All comparisons run even after a
     * mismatch, so every helper is called each time. A non-empty but malformed snapshot throws
     * JSONException to the caller.
     */
    public static boolean isTargetedRegion(Context mContext) throws JSONException {


        PreferenceStore sessionManager = new PreferenceStore(mContext);
        String onesignalKey = OneSignalUtils.INSTANCE.getOneSignalPlayerId(mContext);
        // The cache size is compared as text. For example, a 0.0 size becomes "0.0", which matches
        // the default used when data_size is absent.
        String cachedAppSize = String.valueOf(AppUtils.getCacheSizeMb(mContext));
        String locationDetails = sessionManager.getString(AppConstants.LOCATION_DETAILS);

        // True when no location details are saved yet or any saved detail differs from the current one.
        boolean isEligible = true;


        // An empty saved string skips every comparison and keeps the default. A non-empty one
        // starts from false and must find a difference to return true.
        if (locationDetails.length() > 0) {

            isEligible = false;
            locationDetails = sessionManager.getString(AppConstants.LOCATION_DETAILS);
            JSONObject locationObj = new JSONObject(locationDetails);

            String country_code = locationObj.optString("country_code", "");
            String country_code2 = sessionManager.getString(AppConstants.COUNTRY_CODE);

            if (!StringUtils.textEquals(country_code, country_code2, true)) {
                isEligible = true;
            }


            String country_name = locationObj.optString("country_name", "");
            String country_name2 = sessionManager.getString(AppConstants.COUNTRY_NAME);

            if (!StringUtils.textEquals(country_name, country_name2, true)) {
                isEligible = true;
            }


            String state_code = locationObj.optString("state_code", "");
            String state_code2 = sessionManager.getString(AppConstants.STATE_CODE);
            if (!StringUtils.textEquals(state_code, state_code2, true)) {
                isEligible = true;
            }

            String state_name = locationObj.optString("state_name", "");
            String state_name2 = sessionManager.getString(AppConstants.STATE_NAME);
            if (!StringUtils.textEquals(state_name, state_name2, true)) {
                isEligible = true;
            }

            String city_name = locationObj.optString("city_name", "");
            String city2 = sessionManager.getString(AppConstants.CITY_NAME);

            if (!StringUtils.textEquals(city_name, city2, true)) {
                isEligible = true;
            }

            String app_version = locationObj.optString("app_version", "");
            // The saved app_version is compared with a fixed literal rather than a value read at
            // runtime, so a version change needs this string changed too.
            if (!StringUtils.textEquals(app_version, "1.1.1 (57)", true)) {
                isEligible = true;
            }

            String os_version = locationObj.optString("os_version", "");
            if (!StringUtils.textEquals(os_version, Build.VERSION.RELEASE, true)) {
                isEligible = true;
            }

            String brand = locationObj.optString("brand", "");
            if (!StringUtils.textEquals(brand, Build.BRAND, true)) {
                isEligible = true;
            }

            String manufacturer = locationObj.optString("manufacturer", "");
            if (!StringUtils.textEquals(manufacturer, Build.MANUFACTURER, true)) {
                isEligible = true;
            }

            String model = locationObj.optString("model", "");
            if (!StringUtils.textEquals(model, Build.MODEL, true)) {
                isEligible = true;
            }

            String cached_app_size = locationObj.optString("data_size", "0.0");
            if (!StringUtils.textEquals(cached_app_size, cachedAppSize, true)) {
                isEligible = true;
            }

            String playerId = locationObj.optString("onesignal_player_id", "");
            if (!StringUtils.textEquals(playerId, onesignalKey, true)) {
                isEligible = true;
            }

            String language_name = locationObj.optString("language_name", "");
            if (!StringUtils.textEquals(language_name, getSystemDisplayLanguage(), true)) {
                isEligible = true;
            }

            String language_code = locationObj.optString("language_code", "");
            if (!StringUtils.textEquals(language_code, getSystemLanguage(), true)) {
                isEligible = true;
            }

            String sdk_version = locationObj.optString("sdk_version", "");
            // SDK_INT is compared as decimal text, for example 34 as "34".
            if (!StringUtils.textEquals(sdk_version, String.valueOf(Build.VERSION.SDK_INT), true)) {
                isEligible = true;
            }


            String app_language_name = locationObj.optString("app_language_name", "");
            String language2 = sessionManager.getString(AppConstants.APP_LANGUAGE_NAME);

            if (!StringUtils.textEquals(app_language_name, language2, true)) {
                isEligible = true;
            }

            String app_language_code = locationObj.optString("app_language_code", "");
            String defLang2 = sessionManager.getString(AppConstants.APP_LANGUAGE_CODE);
            if (!StringUtils.textEquals(app_language_code, defLang2, true)) {
                isEligible = true;
            }
        }

        return isEligible;


    }
/**
 * Core size 0 with an unbounded queue means one worker is started on demand, tasks run one at a
 * time in submission order, and the worker ends after 30 seconds idle. The maximum of 1 is never
 * exceeded because the queue never fills.
 */
public static ThreadPoolExecutor newFirebaseExecutor() {
    return new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("firebase-iid-executor"));



}
/**
 * Replaces the stored configuration under settingsLock. When a client already exists, the previous
 * value is dereferenced, so a null previous configuration then throws NullPointerException after
 * the new value has already been stored.
 */
public static void setRequestConfiguration(RequestSettings requestConfiguration) {
    AdsSettingsManager manager = AdsSettingsManager.getInstance();
    synchronized(manager.settingsLock) {
        RequestSettings previous = manager.requestConfiguration;
        manager.requestConfiguration = requestConfiguration;
        if (manager.clientApi != null) {
            previous.getClass();
        }

    }
}
    /**
     * Returns the value of t_2.t.zza().a(), narrowed to int and boxed.
     */
    @Override
    public Object getAdsSetting() {
        List entries = Constants.ENTRIES;
        return (int)t_2.t.zza().a();
    }

    /**
     * Draws 4 random bytes and masks the top one with 0x7f so the sign bit is clear, giving a
     * value from 1 to 2147483647; a zero draw is retried. Example: the bytes FF 00 00 01 give
     * 0x7F000001, which is 2130706433.
     */
    public static int randomNonZeroInt() {
        SecureRandom randomSource = new SecureRandom();
        byte[] bytes = new byte[4];
        int number = 0;
        while (number == 0) {
            randomSource.nextBytes(bytes);
            number = (bytes[0] & 0x7f) << 24 |
                    (bytes[1] & 0xff) << 16 |
                    (bytes[2] & 0xff) << 8 |
                    (bytes[3] & 0xff);
        }
        return number;
    }
    /**
     * Hashes all files as one continuous stream in list order, so file boundaries do not matter:
     * the list [a, b] and a single file holding a followed by b give the same value, but [b, a]
     * differs. An empty list hashes zero bytes, and a missing file throws IOException. The output
     * is URL-safe Base64 with no padding or line breaks, 43 characters for the 32-byte digest.
     */
    public static String sha256Files(List<File> files) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];

        for (File file : files) {
            try (InputStream fis = new FileInputStream(file)) {
                int n;
                // Reads in 8192-byte chunks until read returns -1, feeding only positive counts to
                // the digest. Try-with-resources closes each stream even when reading fails.
                do {
                    n = fis.read(buffer);
                    if (n > 0) {
                        digest.update(buffer, 0, n);
                    }
                } while (n != -1);
            }
        }
        return Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
    /**
     * Writes two lowercase hex digits per byte, high nibble first, and the & 0xFF keeps negative
     * bytes from sign-extending. Example: {0x0A, (byte) 0xFF} gives "0aff", and an empty array
     * gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * Both null counts as equal and one null does not. Equal sizes plus every key of a being
     * present in b mean the key sets match. Nested Bundles recurse, arrays are matched by length
     * and then element by element because equals on two distinct arrays compares identity only,
     * and other values use equals.
     */
    public static boolean bundlesEqual(Bundle a, Bundle b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        Set<String> keys = a.keySet();
        for (String key : keys) {
            if (!b.containsKey(key)) {
                return false;
            }
            Object va = a.get(key);
            Object vb = b.get(key);
            // A key mapped to null in both counts as equal; the containsKey check above already
            // separates a null value from a missing key.
            if (va == null && vb == null) {
                continue;
            }
            if (va == null || vb == null) {
                return false;
            }
            if (va instanceof Bundle) {
                if (!(vb instanceof Bundle) || !bundlesEqual((Bundle) va, (Bundle) vb)) {
                    return false;
                }
            } else if (va.getClass().isArray()) {
                int validate = Array.getLength(va);
                if (vb == null || !vb.getClass().isArray() || validate != Array.getLength(vb)) {
                    return false;
                }
                for (int i = 0; i < validate; i++) {
                    if (!ObjectUtils.equal(Array.get(va, i), Array.get(vb, i))) {
                        return false;
                    }
                }
            } else if (!va.equals(vb)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Walks backwards from the last index down to i + 1, removing each element for which obj.zza
     * returns true, then removes indices i - 1 down to startIdx; the element at i is kept.
     * Example: size 6, startIdx 1 and i 3 tests indices 5 and 4, then removes 2 and 1.
     */
    public static void removeMatchingInRange(List<?> target, am1 obj, int startIdx, int i) {
        // Going from the end means earlier removals never shift indices still to be visited.
        // Removals above i never shift indices below it, so the second loop's indices stay valid.
        for (int u = target.size() - 1; u > i; u--) {
            if (obj.zza(target.get(u))) {
                target.remove(u);
            }
        }
        // The pre-decrement removes i - 1 first, and removing from the top of the range down keeps
        // each index pointing at the intended element. When startIdx is at least i, nothing is
        // removed.
        while (--i >= startIdx) {
            target.remove(i);
        }
    }
/**
 * The set is insertion-ordered, so iteration returns elements in the order they were added.
 */
@Override
public final Object createSet() {
    return new LinkedHashSet();
}
    /**
     * Stores radius in the RoundedBackground's padding field, together with the delegate's
     * compat-padding and corner-overlap settings. Bounds are rebuilt and the drawable invalidated
     * only when one of the three values changed. updateCardPadding runs either way, so padding
     * always follows the current values.
     */
    public void updateCardRadius(CardDelegate cardView, float radius) {
        RoundedBackground cardViewDelegate = (RoundedBackground) ((CardView$a)cardView).a;
        boolean checkState = ((CardView$a)cardView).this$0.getUseCompatPadding();
        boolean intercept = ((CardView$a)cardView).this$0.getPreventCornerOverlap();
        if (radius != cardViewDelegate.padding || cardViewDelegate.insetForPadding != checkState || cardViewDelegate.insetForRadius != intercept) {
            cardViewDelegate.padding = radius;
            cardViewDelegate.insetForPadding = checkState;
            cardViewDelegate.insetForRadius = intercept;
            // Bounds are rebuilt after all three fields are written, so they reflect the new
            // combination.
            cardViewDelegate.updateBounds(null);
            cardViewDelegate.invalidateSelf();
        }
        updateCardPadding(cardView);
    }

    /**
     * Without compat padding, all four sides are set to 0 through the delegate's a method. With
     * it, horizontal padding comes from the RoundedBackground's padding, plus (1 - CORNER_FACTOR)
     * times its radius when corner overlap is prevented, and vertical padding comes from
     * ShadowMetrics.calculateVerticalPadding.
     */
    public void updateCardPadding(CardDelegate cardView) {
        if (!((CardView$a)cardView).this$0.getUseCompatPadding()) {
            ((CardView$a)cardView).a(0, 0, 0, 0);
        } else {
            Drawable cardDrawable = (Drawable)((CardView$a)cardView).a;

            Drawable cardDrawable2 = cardDrawable;
            float verticalOffset = ((RoundedBackground)cardDrawable).padding;
            float cornerSize = ((RoundedBackground)cardDrawable2).radius;
            float cornerRadius;

            if (((CardView$a)cardView).this$0.getPreventCornerOverlap()) {
                cornerRadius = (float)((double)verticalOffset + (1.0D - ShadowMetrics.CORNER_FACTOR) * (double)cornerSize);
            } else {
                int shadowOffset = ShadowMetrics.OFFSET;
                cornerRadius = verticalOffset;
            }

            // Math.ceil rounds fractional pixels up, so padding never falls short of the computed
            // value; for example, 8.2 becomes 9 on each side.
            int horizontalPadding = (int)Math.ceil((double)cornerRadius);
            int verticalPadding = (int)Math.ceil((double)ShadowMetrics.calculateVerticalPadding(verticalOffset, cornerSize, ((CardView$a)cardView).this$0.getPreventCornerOverlap()));
            ((CardView$a)cardView).a(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }
}
