/*
 * Base screen that every activity here extends. It keeps the login state, the saved passengers and
 * the server texts in static fields, so all screens share them for the life of the process. It
 * also holds per-screen helpers: an AQuery made in onCreate, a single progress dialog that
 * onDestroy closes, shortcuts to the "busreservation" preferences file, and the title-bar wiring.
 * It rotates an ads banner with a Handler: showAds sorts the stored ads, shows the first one, and
 * schedules each next one after the current ad's timesize seconds until stopAds is called.
 */
package com.obnonia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.obnonia.bus.HomeActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;
import com.obnonia.busreservationclient.bean.UserInfo;
import com.obnonia.busreservationclient.models.Ads;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Base of every screen: the logged-in user and the server texts kept for the whole app, and the
 * helpers the screens share (title bar, dialogs, preferences, ads banner).
 */
public class BaseActivity extends Activity {

    /** 服务器时间（毫秒），收到服务器回复前为本机时间 */
    public static long serverTime = System.currentTimeMillis();

    /**
     * Login state shared by all screens; isLogin only checks that userName is non-null.
     */
    public static String userName;
    public static String password;
    /**
     * Customer id sent with requests; it starts as "" rather than null, so a string is always
     * there to put in request maps.
     */
    public static String custid = "";
    public static UserInfo userInfo;
    /** 常用乘车人 */
    public static List<Passenger> passengers = new LinkedList<Passenger>();

    // 服务器下发的提示文字
    public static String buyTicketStr;
    public static String complain_tips;
    public static String helpStr;
    public static String zxingStr;
    public static String newsStr;

    /**
     * Every get/save helper below reads or writes this one private preferences file.
     */
    private static final String PREFERENCE_NAME = "busreservation";

    /**
     * Created in onCreate, so subclasses must call super.onCreate before using aq (initTitle,
     * showAds, list wiring).
     */
    public AQuery aq;

    /**
     * At most one dialog at a time; it is null whenever none is showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so a request still loading when the
        // screen closes does not leave it attached.
        hideProgressDialog();
        super.onDestroy();
    }

    public static void print(String msg) {
        if (Config.debug || Config.alwaysShowPrint) {
            System.out.println(msg);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Skips a finishing screen and a second call while a dialog is up, so nested loads never
        // stack dialogs.
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even if it was not showing, so the next showProgressDialog builds a fresh one.
        progressDialog = null;
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
    }

    /**
     * Missing keys read as false, "" and 0 in these three getters, so callers cannot tell a
     * missing key from a stored default.
     */
    public boolean getPreferenceBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public String getPreferenceString(String key) {
        return getPreferences().getString(key, "");
    }

    public long getPreferenceLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    public void savePreferenceBoolean(String key, boolean value) {
        // commit writes synchronously before returning, so a value saved here can be read right
        // away by the next screen.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void savePreferenceString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public void savePreferenceLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public void gotoActivity(Class<?> cls, boolean finishThis) {
        // With finishThis true the current screen closes after the new one starts, so Back skips
        // it.
        startActivity(new Intent(this, cls));
        if (finishThis) {
            finish();
        }
    }

    public void gotoActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 标题栏：返回关闭当前页面，首页回到 HomeActivity，标题为页面的 label
     */
    public void initTitle() {
        // getTitle is the activity's label; many screens overwrite tv_title right after calling
        // this.
        aq.id(R.id.tv_title).text(getTitle());
        aq.id(R.id.ib_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aq.id(R.id.ib_home).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and closes every
                // screen above it, instead of stacking a new home page.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    public boolean isLogin() {
        // Only userName counts; custid and userInfo are not checked.
        return userName != null;
    }

    public interface DialogCallback {
        void yes();

        void no();
    }

    public void openDialog(String title, String message, String yes, String no, final DialogCallback callback) {
        // Not cancelable, so the dialog closes only through one of the two buttons and exactly one
        // of yes()/no() runs.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.yes();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.no();
                    }
                })
                .show();
    }

    // 广告轮播
    private final Handler adsHandler = new Handler();
    /**
     * Banner state: the sorted ads, the index of the one on screen, and the view showing them;
     * adsPosition is what a tap opens.
     */
    private List<Ads> adsList;
    private int adsPosition;
    private View adsView;

    /**
     * Each run moves one ad forward; showAd reposts this same Runnable, which keeps the rotation
     * going.
     */
    private final Runnable adsTurn = new Runnable() {
        @Override
        public void run() {
            showAd(adsPosition + 1);
        }
    };

    /**
     * Shows the stored ads in the given image view, in the order of their index, each for its
     * timesize seconds; a tap opens the shown ad's url.
     */
    public void showAds(AQuery imageView) {
        // Cancels any pending turn first, so calling showAds again does not run two rotations at
        // once.
        stopAds();
        adsView = imageView.getView();
        // Ads come from the local ActiveAndroid table, not the network; with none stored the
        // banner stays as it is.
        List<Ads> list = new Select().from(Ads.class).execute();
        if (adsView == null || list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<Ads>() {
            @Override
            public int compare(Ads a, Ads b) {
                // Ascending by index, with equal indexes kept in their loaded order because
                // Collections.sort is stable.
                return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
            }
        });
        adsList = list;
        adsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the ad on screen at tap time; an empty url opens nothing.
                String url = adsList.get(adsPosition).url;
                if (url != null && url.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        showAd(0);
    }

    private void showAd(int position) {
        // The modulo wraps the rotation: with 3 ads, the turn after position 2 asks for 3 and gets
        // 0.
        adsPosition = position % adsList.size();
        Ads ads = adsList.get(adsPosition);
        new AQuery(this).id(adsView).image(ads.imgurl);
        // A single ad is shown once and never rescheduled.
        if (adsList.size() > 1) {
            // timesize is in seconds with a floor of 1: timesize 5 waits 5000 ms, while 0 or a
            // negative value waits 1000 ms.
            adsHandler.postDelayed(adsTurn, Math.max(1, ads.timesize) * 1000L);
        }
    }

    public void stopAds() {
        // Removes only the pending turn; the ad already on screen stays.
        adsHandler.removeCallbacks(adsTurn);
    }

    public String getVersion() {
        try {
            // Returns the versionName from the manifest, or "" if the package lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 时间（毫秒）转为 yyyy-MM-dd HH:mm */
    public String intToDateString2(long time) {
        // Uses the device's default locale and time zone, so the same millis print differently
        // across zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** 支付截止时间（毫秒）转为 HH:mm */
    public String intToDateString3(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
