/*
 * Exercises app code apart from any one screen: the local-day count of CalendarUtil, HttpUtil
 * posting against the test server, DecitionBean's round trip through Gson and a parcelled Bundle,
 * the clearing of cached preferences, and the first-launch privacy dialog. The HTTP test builds
 * step by step. It registers a user and stores the returned userid and token in
 * SharedPreferencesUtil. It then posts feedback that the server accepts only with those values.
 * Two tests change process-wide state, the default time zone and the app.server.url system
 * property, and the time-zone change is undone in a finally block.
 */
package com.lz.localgamexjdhdzp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.CalendarUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Request;

import static org.junit.Assert.*;

public class OwnCodeTest extends AppTestBase {

    @Test
    public void dayDifferCountsLocalCalendarDays() {
        // Keep the caller's default zone so the finally block can restore it, because
        // TimeZone.setDefault affects the whole JVM, later tests included.
        TimeZone saved = TimeZone.getDefault();
        // UTC+8: both local midnights below fall mid-day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Months are zero-based in GregorianCalendar, so 2 is March. In UTC+8, 23:59 on the
            // 10th is 15:59 UTC and 00:01 on the 11th is 16:01 UTC. That is one UTC day and two
            // minutes apart, yet the expected answer is 1 because the count follows local dates.
            long lateEvening = new GregorianCalendar(2024, 2, 10, 23, 59).getTimeInMillis();
            long nextMorning = new GregorianCalendar(2024, 2, 11, 0, 1).getTimeInMillis();
            long sameMorning = new GregorianCalendar(2024, 2, 10, 0, 1).getTimeInMillis();
            assertEquals(1, CalendarUtil.getDayDiffer(lateEvening, nextMorning));
            // The reverse case: 00:01 and 23:59 on the 10th local are 16:01 on the 9th and 15:59
            // on the 10th in UTC. They span two UTC dates but one local date, so the answer is 0.
            assertEquals(0, CalendarUtil.getDayDiffer(sameMorning, lateEvening));
            // From the epoch to March 2024 is about 19,790 days, so a zero start time must be
            // counted like any other instant.
            assertTrue(CalendarUtil.getDayDiffer(0, nextMorning) > 19000);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** Records one answer of HttpUtil; can throw from requestSuccess as a caller's parser may. */
    static class Answer implements HttpUtil.DataCallBack {
        /**
         * Chooses whether requestSuccess throws after recording the body.
         */
        final boolean throwInSuccess;
        String result;
        IOException failure;
        /**
         * onMain starts true and each callback ANDs in whether it ran on the main looper, so one
         * callback off the main thread leaves it false for good.
         */
        boolean done, onMain = true;

        Answer(boolean throwInSuccess) {
            this.throwInSuccess = throwInSuccess;
        }

        @Override
        public void requestSuccess(String r) throws Exception {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            result = r;
            // new JSONObject("") throws JSONException, so done stays false here. The Answer then
            // completes only if HttpUtil goes on to call requestFailure.
            if (throwInSuccess) new JSONObject("");
            done = true;
        }

        @Override
        public void requestFailure(Request request, IOException e) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            failure = e;
            done = true;
        }
    }

    /**
     * Posts and returns once a callback has finished, asserting every callback ran on the main
     * thread. params may be null, as the registration and auto-login calls pass.
     */
    private Answer post(String path, Map<String, String> params, boolean throwInSuccess) {
        Answer a = new Answer(throwInSuccess);
        // Requests must reach the test server whatever host is written here, and the unreachable
        // case below expects them to follow app.server.url.
        HttpUtil.getInstance().postFormRequest(app, "https://app.example//" + path, params, "", a);
        waitUntil(() -> a.done);
        assertTrue(a.onMain);
        return a;
    }

    @Test
    public void httpUtilAddsTheStoredUserAndReportsFailures() throws Exception {
        // Registration needs no stored user. Its JSON answer supplies the userid and token that
        // later posts carry.
        JSONObject account = new JSONObject(post("webservice/base/UserReg.ashx", null, false).result);
        SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(app);
        spu.setUserid(account.getString("userid"));
        spu.setToken(account.getString("token"));
        // The server takes feedback only with the matching userid and token.
        Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "addFeedback");
        params.put("content", "nice");
        Answer fb = post("miniapp/com/feedback.ashx", params, false);
        assertEquals(0, new JSONObject(fb.result).getInt("status"));
        // The stored entry carries the userid although params never held it, so HttpUtil must have
        // added the stored id.
        Map<String, String> stored = server.feedbacks.values().iterator().next();
        assertEquals(account.getString("userid"), stored.get("userid"));
        assertEquals("nice", stored.get("content"));

        // Auto-login answers, but the callback throws after storing the body. Both fields being
        // set shows the exception was passed on through requestFailure.
        Answer thrown = post("webservice/base/AutoLogin.ashx", null, true);
        assertNotNull(thrown.result);
        assertNotNull(thrown.failure);

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at the end of the try frees it,
        // so nothing listens there and the connect fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("app.server.url", "http://127.0.0.1:" + closedPort);
        Answer unreachable = post("webservice/base/AutoLogin.ashx", null, false);
        // No body arrived, so only requestFailure ran.
        assertNull(unreachable.result);
        assertNotNull(unreachable.failure);
    }

    @Test
    public void decitionBeanSurvivesGsonAndABundleWithItsContentStrings() {
        DecitionBean bean = new DecitionBean();
        bean.setTitle("lunch");
        bean.setOpenQuanZhong(true);
        bean.setTimeSample(1712345678901L);
        DecitionBean.DecitionItem item = new DecitionBean.DecitionItem();
        item.setDecitionString("noodles");
        item.setQuanzhong(3);
        bean.setItems(new ArrayList<>(Collections.singletonList(item)));

        Gson gson = new Gson();
        // The TypeToken keeps the element type that erasure would drop, so Gson builds
        // DecitionBean objects rather than maps.
        List<DecitionBean> back = gson.fromJson(gson.toJson(Collections.singletonList(bean)),
                new TypeToken<List<DecitionBean>>() { }.getType());
        Bundle bundle = new Bundle();
        // The bean goes in as Serializable, so DecitionBean and its items must serialize for the
        // parcel write to work.
        bundle.putSerializable("decitionBean", back.get(0));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is reset to 0 first.
        parcel.setDataPosition(0);
        // The test's class loader lets the Bundle find DecitionBean when it is read back.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        DecitionBean copy = (DecitionBean) read.getSerializable("decitionBean");

        assertEquals("lunch", copy.getTitle());
        assertTrue(copy.isOpenQuanZhong());
        assertEquals(bean.getTimeSample(), copy.getTimeSample());
        // The wheel compares these strings to notice an edit.
        assertEquals(item.toString(), copy.getItems().get(0).toString());
        // Changing only the weight from 3 to 4 must change the string. Restoring it and changing
        // only the text must change it too, so both fields feed toString.
        copy.getItems().get(0).setQuanzhong(4);
        assertNotEquals(item.toString(), copy.getItems().get(0).toString());
        copy.getItems().get(0).setQuanzhong(3);
        copy.getItems().get(0).setDecitionString("rice");
        assertNotEquals(item.toString(), copy.getItems().get(0).toString());
    }

    @Test
    public void clearDataKeepsAppNameAndCompany() {
        SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(app);
        spu.setAppName("Wheel");
        spu.setAppCompany("Maker");
        spu.setUserid("42");
        spu.clearData();
        // clearData empties the user id to an empty string but keeps the app name.
        assertEquals("", spu.getUserid());
        assertEquals("Wheel", spu.getAppName());
        // The company is read straight from the localgame_cache preferences under AppCompany, so
        // the stored value is checked without going through a getter.
        assertEquals("Maker", app.getSharedPreferences("localgame_cache", 0).getString("AppCompany", ""));
    }

    @Test
    public void privacyDisagreedThreeTimesClosesTheAppAgreeIsRemembered() {
        IndexActivity first = launchController().get();
        // The activity is checked before every refusal, so the first two leave it running and only
        // the third closes it.
        for (int i = 0; i < 3; i++) {
            assertFalse(first.isFinishing());
            click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        assertTrue(first.isFinishing());
        // Refusing never records the agreement as shown.
        assertFalse(SharedPreferencesUtil.getInstance(app).getHasShowysxy());

        launchToTabs();
        // After launchToTabs has passed the dialog, the flag is stored.
        assertTrue(SharedPreferencesUtil.getInstance(app).getHasShowysxy());
        launchController();
        // A fresh launch leaves the latest dialog hidden, so the agreement is not asked again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
