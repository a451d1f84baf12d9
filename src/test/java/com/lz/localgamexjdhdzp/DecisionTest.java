/*
 * Robolectric tests of the decision list and editor, driven from IndexActivity's wheel tab. Each
 * test calls start() first. It keeps the activity controller that wheel(), openList() and
 * resumeWheel() rely on. The tests then open DecitionListActivity or DecitionEditActivity, tap
 * their buttons and rows, and check both the screen and the decisions that SharedPreferencesUtil
 * holds as one JSON list. Editors opened from the list return their result through back(), which
 * passes it to the list by hand. The stock data has five decisions, the first one selected.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.activity.CzVipActivity;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.DecitionListActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.fragment.FragmentZhuanPan;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the decision list and editor, reached from the wheel tab. */
public class DecisionTest extends AppTestBase {
    /**
     * Kept from start() so that resumeWheel() can pause and resume the same IndexActivity after a
     * child activity has closed.
     */
    private ActivityController<IndexActivity> ctl;
    private IndexActivity index;

    /** launchToTabs, keeping the controller so the wheel tab can be resumed on return. */
    private void start() {
        ctl = launchController();
        index = ctl.get();
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog still showing after launch is accepted with its positive button; while it is
        // open the tabs do not get set up, and the wait below would not end.
        if (d != null && d.isShowing()) click(d, DialogInterface.BUTTON_POSITIVE);
        // The wheel menu item gets its click listener only once the tabs are ready, so this wait
        // marks IndexActivity as usable.
        waitUntil(() -> index.findViewById(R.id.rl_menu_zhuanpan).hasOnClickListeners());
    }

    /**
     * Searches the attached fragments for the FragmentZhuanPan and looks the id up in its view; it
     * fails the test when the wheel tab has not been created.
     */
    private View wheel(int id) {
        for (Fragment f : index.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentZhuanPan) return f.getView().findViewById(id);
        throw new AssertionError("no wheel tab");
    }

    private void resumeWheel() {
        // Pausing and resuming IndexActivity runs the wheel fragment's resume path, as on a return
        // from the list; idle() then runs whatever that posted.
        ctl.pause().resume();
        idle();
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(app);
    }

    private List<DecitionBean> stored() {
        // Gson builds new DecitionBean objects on each call, so changes to the returned list touch
        // nothing until they are written back with setDecitionData.
        return new Gson().fromJson(sp().getDecitionData(), new TypeToken<List<DecitionBean>>() {}.getType());
    }

    private static void tap(View v) {
        // The clock moves 600 ms before the click and 20 ms after it, so successive taps are
        // spaced apart and the click's posted work has run before the caller checks anything.
        advance(600);
        v.performClick();
        advance(20);
    }

    private static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    private static View row(Activity a, int pos, int id) {
        // The 20 ms lets the RecyclerView lay out first; findViewHolderForAdapterPosition gives
        // null for a row that is not laid out, which ends in a NullPointerException, so callers
        // scroll to far rows beforehand.
        advance(20);
        return rv(a).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private DecitionListActivity openList() {
        tap(wheel(R.id.iv_decitionlist));
        // The list is opened from the wheel tab's list icon, so start() must have run.
        return nextStarted(index, DecitionListActivity.class);
    }

    private static DecitionEditActivity openEditor(Activity from, View trigger) {
        tap(trigger);
        // The editor is taken from whichever activity started it, the list or IndexActivity;
        // waiting for the confirm button to be shown makes sure its setup has finished before a
        // test types.
        DecitionEditActivity e = nextStarted(from, DecitionEditActivity.class);
        waitUntil(() -> e.findViewById(R.id.iv_confirm).isShown());
        return e;
    }

    /** fl_add_choice, then types the text into the new last row. */
    private static void addChoice(DecitionEditActivity e, String s) {
        // fl_add_choice appends a row, which is why the new row sits at adapter position
        // getItemCount() - 1.
        tap(e.findViewById(R.id.fl_add_choice));
        ((EditText) row(e, rv(e).getAdapter().getItemCount() - 1, R.id.et_choice)).setText(s);
    }

    /** Hands the finished editor's result to the list as the framework does. */
    private static void back(Activity parent, Activity child) {
        // Only a finishing child has a final result code and intent; receiveResult then runs the
        // parent's onActivityResult with the child's request intent.
        assertTrue(child.isFinishing());
        ShadowActivity s = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        advance(20);
    }

    private static boolean marked(Activity a, int pos) {
        // Drawables loaded from one resource share a ConstantState, so == here compares where the
        // backgrounds came from rather than the instances.
        return row(a, pos, R.id.fl_decition_item).getBackground().getConstantState()
                == a.getDrawable(R.drawable.bg_decition_selected).getConstantState();
    }

    @Test
    public void listShowsSelectionAndTapSelectsForWheel() {
        start();
        DecitionListActivity list = openList();
        // Row 3 of the five stock decisions has the title checked here; row 0 starts out marked as
        // selected.
        assertEquals(5, rv(list).getAdapter().getItemCount());
        assertEquals("谁来做家务", text(row(list, 3, R.id.tv_decition_title)));
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 3));
        assertEquals(5 * 54, rv(list).getLayoutParams().height); // rows of 46 + 8 dp, density 1
        tap(row(list, 3, R.id.fl_decition_item));
        // A single tap on a row stores the choice and closes the list.
        assertTrue(list.isFinishing());
        List<DecitionBean> s = stored();
        // Exactly one stored decision is selected, the tapped one at index 3.
        for (int i = 0; i < 5; i++) assertEquals(i == 3, s.get(i).isSelected());
        resumeWheel();
        // After the resume the wheel shows the title of the decision picked in the list.
        assertEquals("谁来做家务", text(wheel(R.id.tv_title)));
    }

    @Test
    public void deleteMovesSelectionKeepsLastAndResizes() {
        start();
        DecitionListActivity list = openList();
        // Row 1 is not the selected row, so the selection stays on row 0; the 500 ms lets the
        // removal finish before the height is checked: 4 rows × 54 px = 216.
        tap(row(list, 1, R.id.iv_decition_delete));
        advance(500);
        assertEquals(4 * 54, rv(list).getLayoutParams().height);
        assertEquals(4, stored().size());
        // The former third decision has moved up to index 1.
        assertEquals("周末玩点啥", stored().get(1).getTitle());
        assertTrue(stored().get(0).isSelected());
        // Deleting the selected row 0 hands the selection to the decision that becomes first.
        tap(row(list, 0, R.id.iv_decition_delete));
        assertEquals("周末玩点啥", stored().get(0).getTitle());
        assertTrue(stored().get(0).isSelected());
        assertTrue(marked(list, 0));
        while (rv(list).getAdapter().getItemCount() > 1) tap(row(list, 0, R.id.iv_decition_delete));
        // With one row left, its delete is refused with a toast and the decision stays stored.
        tap(row(list, 0, R.id.iv_decition_delete));
        assertEquals("决定列表不能为空！", lastToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void addAppendsSelectsAndScrollsTo() {
        start();
        List<DecitionBean> s = stored();
        // Three copies of decision 1 are appended through a JSON round trip, each with its own
        // time sample 0, 1 and 2, which makes eight decisions before the new one is added.
        for (int i = 0; i < 3; i++) {
            s.add(new Gson().fromJson(new Gson().toJson(s.get(1)), DecitionBean.class));
            s.get(5 + i).setTimeSample(i);
        }
        sp().setDecitionData(new Gson().toJson(s));
        DecitionListActivity list = openList();
        DecitionEditActivity e = openEditor(list, list.findViewById(R.id.fl_add_decition));
        EditText title = e.findViewById(R.id.et_decition_title);
        // A new decision opens with its title field visible, focused and empty.
        assertTrue(title.isShown() && title.hasFocus() && title.length() == 0);
        title.setText("看电影");
        addChoice(e, "喜剧");
        addChoice(e, "动作");
        tap(e.findViewById(R.id.iv_confirm));
        back(list, e);
        s = stored();
        // 5 stock + 3 copies + 1 new = 9; the new decision is last, at index 8, and is the only
        // selected one.
        assertEquals(9, s.size());
        assertEquals("看电影", s.get(8).getTitle());
        assertEquals(2, s.get(8).getItems().size());
        for (int i = 0; i < 9; i++) assertEquals(i == 8, s.get(i).isSelected());
        // The list has scrolled so that the new last row is visible.
        assertEquals(8, ((LinearLayoutManager) rv(list).getLayoutManager()).findLastVisibleItemPosition());
        assertTrue(marked(list, 8));
    }

    @Test
    public void editIconReplacesInPlace() {
        start();
        DecitionListActivity list = openList();
        // The time sample is kept to show that the edit replaces the decision at index 2 instead
        // of adding a new one.
        long time = stored().get(2).getTimeSample();
        DecitionEditActivity e = openEditor(list, row(list, 2, R.id.iv_decition_edit));
        assertEquals("周末玩点啥", text(e.findViewById(R.id.tv_decition_title)));
        // The stock decision at index 2 has eight choices.
        assertEquals(8, rv(e).getAdapter().getItemCount());
        tap(e.findViewById(R.id.iv_edit_decition_title));
        ((EditText) e.findViewById(R.id.et_decition_title)).setText("周末去哪");
        tap(e.findViewById(R.id.iv_confirm));
        back(list, e);
        assertEquals(5, stored().size());
        assertEquals("周末去哪", stored().get(2).getTitle());
        assertEquals(time, stored().get(2).getTimeSample());
        assertEquals("周末去哪", text(row(list, 2, R.id.tv_decition_title)));
    }

    @Test
    public void editorRulesOnSave() {
        start();
        DecitionListActivity list = openList();
        DecitionEditActivity e = openEditor(list, list.findViewById(R.id.fl_add_decition));
        View ok = e.findViewById(R.id.iv_confirm);
        // Save checks run in order: an empty title comes first, then, once a title is set, fewer
        // than two choices.
        tap(ok);
        assertEquals("决定标题不能为空", lastToast());
        ((EditText) e.findViewById(R.id.et_decition_title)).setText("  T ");
        tap(ok);
        assertEquals("请至少新增2个选项", lastToast());
        addChoice(e, "A");
        // An empty new row blocks adding another one, so the count stays at 2, and an empty choice
        // does not count toward the two.
        addChoice(e, "");
        tap(e.findViewById(R.id.fl_add_choice));
        assertEquals("请先编辑新增项", lastToast());
        assertEquals(2, rv(e).getAdapter().getItemCount());
        tap(ok);
        assertEquals("请至少新增2个选项", lastToast());
        assertFalse(e.isFinishing());
        ((EditText) row(e, 1, R.id.et_choice)).setText("B");
        // A blank trailing row is dropped on save, and the title "  T " is stored trimmed, so two
        // choices are stored with B second.
        addChoice(e, " ");
        tap(ok);
        back(list, e);
        // Index 5 is the new decision, after the five stock ones.
        DecitionBean saved = stored().get(5);
        assertEquals("T", saved.getTitle());
        assertEquals(2, saved.getItems().size());
        assertEquals("B", saved.getItems().get(1).getDecitionString());
    }

    @Test
    public void optionsRowSavesToStorageAtMost20() {
        start();
        // The options row on the wheel opens the editor for the selected decision at index 0,
        // started straight from IndexActivity.
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        assertEquals("中午吃什么？", text(e.findViewById(R.id.tv_decition_title)));
        // The stock decision has eight choices; rows 8 to 19 bring the count to 20, the cap, and
        // one more add is refused.
        for (int i = 8; i < 20; i++) addChoice(e, "o" + i);
        tap(e.findViewById(R.id.fl_add_choice));
        assertEquals("选项最多20个！", lastToast());
        assertEquals(20, rv(e).getAdapter().getItemCount());
        tap(e.findViewById(R.id.iv_confirm));
        assertTrue(e.isFinishing());
        // When opened from the wheel, the editor writes storage itself and sets no result intent.
        assertNull(shadowOf(e).getResultIntent());
        assertEquals(20, stored().get(0).getItems().size());
        assertEquals("o19", stored().get(0).getItems().get(19).getDecitionString());
    }

    @Test
    public void weightButtonBuysForOthersAndOpensWeightsForVip() {
        start();
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        // Without VIP, the weight label starts CzVipActivity and the weight fields stay hidden.
        tap(row(e, 0, R.id.tv_quanzhong_text));
        assertEquals(CzVipActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertFalse(row(e, 0, R.id.et_quanzhong_text).isShown());
        tap(e.findViewById(R.id.iv_back));
        // After sign-in and VIP, the same tap shows the weight field on every row (row 1 is
        // checked) and stores isOpenQuanZhong on the decision.
        wxLogin("c1");
        makeVip();
        e = openEditor(index, wheel(R.id.ll_xuanxiang));
        tap(row(e, 0, R.id.tv_quanzhong_text));
        assertTrue(row(e, 1, R.id.et_quanzhong_text).isShown());
        assertTrue(stored().get(0).isOpenQuanZhong());
    }

    @Test
    public void vipWeightsOfNewDecisionAreCheckedAndStored() {
        start();
        wxLogin("c2");
        makeVip();
        DecitionListActivity list = openList();
        DecitionEditActivity e = openEditor(list, list.findViewById(R.id.fl_add_decition));
        ((EditText) e.findViewById(R.id.et_decition_title)).setText("T");
        addChoice(e, "A");
        addChoice(e, "B");
        tap(row(e, 0, R.id.tv_quanzhong_text));
        EditText w0 = (EditText) row(e, 0, R.id.et_quanzhong_text);
        w0.requestFocus();
        // A weight of 0 is refused on save with a toast; once focus leaves the field, the 0 is
        // replaced by 1.
        w0.setText("0");
        tap(e.findViewById(R.id.iv_confirm));
        assertEquals("请输入不小于0的权重值", lastToast());
        row(e, 1, R.id.et_choice).requestFocus();
        assertEquals("1", w0.getText().toString());
        ((EditText) row(e, 1, R.id.et_quanzhong_text)).setText("3");
        tap(e.findViewById(R.id.iv_confirm));
        back(list, e);
        DecitionBean saved = stored().get(5);
        // The stored weights are 3 for the second choice and 1 for the corrected first choice.
        assertEquals(3, saved.getItems().get(1).getQuanzhong());
        assertEquals(1, saved.getItems().get(0).getQuanzhong());
        assertTrue(saved.isOpenQuanZhong());
    }

    @Test
    public void deletingARowWhoseWeightHasFocusLeavesTheOtherWeights() {
        start();
        wxLogin("c4");
        makeVip();
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        tap(row(e, 0, R.id.tv_quanzhong_text));
        for (int pos : new int[]{7, 0}) { // the last row, then the first
            // Scrolling first gives the row a view holder, so row() can find it.
            rv(e).scrollToPosition(pos);
            EditText w = (EditText) row(e, pos, R.id.et_quanzhong_text);
            w.requestFocus();
            // The 5 typed into the focused weight of a row that is then deleted lands on no
            // remaining row: six of the eight choices stay, each with weight 1.
            w.setText("5");
            tap(row(e, pos, R.id.iv_choice_delete));
            // The 1000 ms lets the removal finish before the next row is looked up.
            advance(1000);
        }
        tap(e.findViewById(R.id.iv_confirm));
        List<DecitionBean.DecitionItem> items = stored().get(0).getItems();
        assertEquals(6, items.size());
        for (DecitionBean.DecitionItem item : items) assertEquals(1, item.getQuanzhong());
    }

    @Test
    public void weightsSwitchedOnByBuyingAreStoredByTheOptionsRowSave() {
        start();
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        tap(row(e, 0, R.id.tv_quanzhong_text));
        Intent buy = shadowOf(e).getNextStartedActivity();
        assertEquals(CzVipActivity.class.getName(), buy.getComponent().getClassName());
        // A result with paysuccess true, handed back from CzVipActivity, turns weights on in the
        // open editor; the options-row save then stores them for decision 0.
        shadowOf(e).receiveResult(buy, 0, new Intent().putExtra("paysuccess", true));
        ((EditText) row(e, 0, R.id.et_quanzhong_text)).setText("3");
        tap(e.findViewById(R.id.iv_confirm));
        assertTrue(stored().get(0).isOpenQuanZhong());
        resumeWheel();
        e = openEditor(index, wheel(R.id.ll_xuanxiang));
        // When reopened, the editor shows the weight fields and the stored weight 3.
        assertTrue(row(e, 1, R.id.et_quanzhong_text).isShown());
        assertEquals("3", text(row(e, 0, R.id.et_quanzhong_text)));
    }

    @Test
    public void aNewPeriodFreesTheNextSaveOfAReturningUser() {
        // Both spend counters are at 2 and the last spend was a day ago, so the save falls in a
        // new period and the count restarts at 1 rather than being refused.
        sp().setSpendNewPersonEditZhuanPanTiLiCnt(2);
        sp().setSpendEditZhuanPanTiLiCnt(2);
        sp().setSpentEditZhuanPanTiliTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        start();
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        tap(e.findViewById(R.id.iv_confirm));
        assertTrue(e.isFinishing());
        assertEquals(1, sp().getSpendEditZhuanPanTiLiCnt());
    }

    @Test
    public void saveQuotaAsksForAdAndAdLetsSaveThrough() {
        // One free save and no extra save from the ad: the first save spends it, and the second is
        // held until the ad button is used.
        server.settings.setProperty("tl_zp_save.tl_num", "1");
        server.settings.setProperty("tl_zp_save.tl_num_zs", "0");
        start();
        DecitionEditActivity e = openEditor(index, wheel(R.id.ll_xuanxiang));
        tap(e.findViewById(R.id.iv_confirm));
        assertTrue(e.isFinishing());
        assertEquals(1, sp().getSpendEditZhuanPanTiLiCnt());
        DecitionEditActivity e2 = openEditor(index, wheel(R.id.ll_xuanxiang));
        ((EditText) row(e2, 0, R.id.et_choice)).setText("面条");
        // The changed first choice shows that the save held back by the quota goes through after
        // the ad.
        tap(e2.findViewById(R.id.iv_confirm));
        assertFalse(e2.isFinishing());
        // The ad button is looked up through the window's decor view; 1000 ms after the tap, the
        // save completes without raising the spend count.
        tap(e2.getWindow().getDecorView().findViewById(R.id.fl_get_chance));
        advance(1000);
        assertTrue(e2.isFinishing());
        assertEquals(1, sp().getSpendEditZhuanPanTiLiCnt());
        assertEquals("面条", stored().get(0).getItems().get(0).getDecitionString());
        // The server records an ad action for the tl_zp_save scene.
        waitUntil(() -> server.adActions.values().stream().anyMatch(a -> "tl_zp_save".equals(a.get("scene"))));
    }
}
