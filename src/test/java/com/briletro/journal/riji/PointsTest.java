/*
 * Tests the other tab, the member centre, daily sign-in, the points mall, exchanges, exchange
 * records and the share page. other builds an account at a given VIP level on the test server and
 * can sign it in for the day through Api.register, which the mall then shows as 10 points. It then
 * waits for the account info and switches to the other tab. Mall tests enter through mall, which
 * waits for the grid's adapter and checks the balance shown. Exchanges go through item, which
 * clicks a row's exchange button, and then through AlertDialog buttons pressed with button.
 */
package com.briletro.journal.riji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.view.UserLevelView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import sj.keyboard.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other tab, member centre, daily sign-in, points mall, exchange, its records, share page. */
public class PointsTest extends AppTest {

    /** Signs up tel at membership level vip, logs in, signs in today when points, opens the other tab. */
    private OtherActivity other(String tel, int vip, boolean points) throws Exception {
        signUp(tel, "123456");
        server.setVipLevel(tel, vip);
        login(tel, "123456");
        if (points) {
            // One sign-in through the API before the app starts gives the account its 10 points.
            post(Api.register, "tel", tel, "token", AppContext.toke);
        }
        MainActivity main = start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // vip_index of 0 or more means the account info answer has been stored.
                return SharedUtils.getInt(app, "vip_index", -1) >= 0;
            }
        });
        click(main, R.id.bottom_other);
        settle();
        // The other tab is the current child activity after bottom_other is clicked.
        return (OtherActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Opens the screen the app asked for and waits until its view id shows text. */
    private Activity open(int id, String text) throws Exception {
        Activity a = next();
        // Waits because the screen's text arrives from a server answer after it starts.
        waitText(a, id, text);
        return a;
    }

    private void waitText(final Activity a, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** Opens the points mall from the other tab. */
    private IntegralActivity mall(OtherActivity other, String points) throws Exception {
        click(other, R.id.integral);
        final IntegralActivity mall = (IntegralActivity) next();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null adapter means the mall's item list has loaded; settle then lets the
                // grid lay out its children.
                return ((AdapterView<?>) mall.findViewById(R.id.GridView)).getAdapter() != null;
            }
        });
        settle();
        assertEquals(points, text(mall, R.id.integralTxt));
        return mall;
    }

    /** Clicks the exchange button of the mall's grid row pos. */
    private void item(IntegralActivity mall, int pos) {
        AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.GridView);
        // getView builds a fresh row view from the adapter rather than using a displayed child,
        // and clicking its btn_lay runs whatever listener the adapter attached.
        grid.getAdapter().getView(pos, null, grid).findViewById(R.id.btn_lay).performClick();
    }

    private static String text(View v, int id) {
        // Takes a View, not an Activity, so it can also read grid and list rows.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE.
     */
    private void button(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        settle();
    }

    private String title() {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) dialog()).getTitle());
    }

    @Test
    public void otherTabNeedsLoginAndShowsVipBadgeAndSignInDays() throws Exception {
        MainActivity out = start(MainActivity.class);
        click(out, R.id.bottom_other);
        // Logged out, the other tab leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        OtherActivity other = other("13600000001", 3, true);
        ImageView badge = (ImageView) other.findViewById(R.id.vip_img);
        // VIP level 3 shows the vip_13 badge.
        assertEquals(R.drawable.vip_13, shadowOf(badge.getDrawable()).getCreatedFromResId());
        settle();
        // Two settles let the level dial take its value after the account info arrives.
        settle();
        UserLevelView dial = (UserLevelView) other.findViewById(R.id.userLevel);
        // currentDialvalue is private, so it is read by reflection; one sign-in day gives 1 while
        // the dial length stays 0.
        java.lang.reflect.Field value = UserLevelView.class.getDeclaredField("currentDialvalue");
        value.setAccessible(true);
        assertEquals(1, value.get(dial));
        assertEquals(0, dial.getCurrentDialLength());
        click(other, R.id.vip);
        assertEquals(MemberActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void levelDialTakesAValueBeforeItsBands() throws Exception {
        UserLevelView dial = new UserLevelView(app);
        // A value set on a new view gives a dial length of 0.
        dial.setCurrentDialvalue(5);
        settle();
        assertEquals(0, dial.getCurrentDialLength());
    }

    @Test
    public void memberCentreShowsNickSignatureAndBenefits() throws Exception {
        OtherActivity other = other("13600000002", 0, false);
        post(Api.UPDATEUSERINFO, "tel", "13600000002", "token", AppContext.toke, "nick", "小明");
        post(Api.UPDATESIGN, "tel", "13600000002", "token", AppContext.toke, "gxSign", "天天开心");
        click(other, R.id.member);
        // open waits for the nickname set through the API to appear before the other fields are
        // checked.
        MemberActivity member = (MemberActivity) open(R.id.memberName, "小明");
        assertEquals("天天开心", text(member, R.id.signature));
        assertEquals("会员中心", text(member, R.id.topTitle));
        AdapterView<?> grid = (AdapterView<?>) member.findViewById(R.id.member_gridView);
        // The member grid has four benefits; the second one starts an intro with its image URL in
        // the "log" extra.
        assertEquals(4, grid.getAdapter().getCount());
        View benefit = grid.getChildAt(1);
        assertEquals("会员商品", ((TextView) benefit.findViewById(R.id.item_member_text)).getText().toString());
        benefit.performClick();
        Intent intent = nextIntent();
        assertEquals(Api.HOST + "img/welfare2_big.png", intent.getStringExtra("log"));
        // MembeIntroduce is started with that intent, and the test waits until its image has
        // loaded.
        final MembeIntroduce intro = start(MembeIntroduce.class, intent);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) intro.findViewById(R.id.jies_img)).getDrawable() != null;
            }
        });
    }

    @Test
    public void dailySignInAddsTenPointsOnce() throws Exception {
        OtherActivity other = other("13600000003", 0, false);
        click(other, R.id.sign);
        RegisterActivity sign = (RegisterActivity) next();
        settle();
        click(sign, R.id.register_qian);
        // The first sign-in shows 10 points and 1 day, plus a dialog holding signimg.
        waitText(sign, R.id.register_inte, "10");
        assertEquals("1", text(sign, R.id.register_day));
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.signimg) != null);
        // A second sign-in on the same day is refused.
        click(sign, R.id.register_qian);
        waitToast("亲，今天已签到，明天再来！");
        // A fresh sign-in screen still shows 10, so the second click added nothing.
        waitText(start(RegisterActivity.class), R.id.register_inte, "10");
    }

    @Test
    public void pointsMallShowsPointsBannerAndItems() throws Exception {
        IntegralActivity mall = mall(other("13600000004", 0, true), "10");
        assertEquals("积分兑换", text(mall, R.id.header_title));
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) mall.findViewById(R.id.vp_content);
        // Three banner pages with three dots, and three items, the second of which costs 20.
        assertEquals(3, banner.getChildCount());
        assertEquals(3, ((android.view.ViewGroup) mall.findViewById(R.id.dotLayout)).getChildCount());
        AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.GridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("心情贴纸", text(grid.getChildAt(1), R.id.trade_name));
        assertEquals("20", text(grid.getChildAt(1), R.id.credits));
        // member_lay switches the grid to the two member items.
        click(mall, R.id.member_lay);
        settle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("会员笔记本", text(grid.getChildAt(0), R.id.trade_name));
        // Banner page 1 starts a screen whose "name" extra names its item.
        banner.getChildAt(1).performClick();
        assertEquals("十元话费", nextIntent().getStringExtra("name"));
    }

    @Test
    public void pointsMallBannerTickerStopsWithTheScreen() throws Exception {
        other("13600000010", 0, true);
        // Threads already running are noted so that only the ticker this screen starts is counted.
        Set<Thread> before = tickers();
        org.robolectric.android.controller.ActivityController<IntegralActivity> c =
                org.robolectric.Robolectric.buildActivity(IntegralActivity.class).setup();
        waitText(c.get(), R.id.integralTxt, "10");
        final Set<Thread> mine = tickers();
        mine.removeAll(before);
        // Exactly one new thread runs IntegralActivity code, and it must end once the screen is
        // destroyed.
        assertEquals(1, mine.size());
        c.pause().stop().destroy();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !mine.iterator().next().isAlive();
            }
        });
    }

    /** The live threads running the points mall's banner ticker. */
    private static Set<Thread> tickers() {
        Set<Thread> found = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith(IntegralActivity.class.getName())) found.add(e.getKey());
            }
        }
        return found;
    }

    @Test
    public void exchangeSpendsPointsAndOffersTheItem() throws Exception {
        OtherActivity other = other("13600000005", 0, true);
        // Item 0 costs 10, exactly the balance, so the exchange button is enabled.
        item(mall(other, "10"), 0);
        ExchangeActivity ex = (ExchangeActivity) next();
        assertEquals("日记本皮肤", text(ex, R.id.integral_name));
        assertEquals("10", text(ex, R.id.integral_number));
        assertTrue(ex.findViewById(R.id.promptly).isEnabled());
        click(ex, R.id.promptly);
        assertEquals("确定使用积分兑换吗？ 请按照后续提示进行兑换", title());
        button(DialogInterface.BUTTON_POSITIVE);
        // The success dialog appears only after the server answers, so the wait checks both its
        // type and its title.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() instanceof AlertDialog && "恭喜您兑换成功".equals(title());
            }
        });
        button(DialogInterface.BUTTON_POSITIVE);
        Intent use = nextIntent();
        assertEquals(Intent.ACTION_VIEW, use.getAction());
        // Confirming the success dialog opens share.html in the browser.
        assertEquals(Api.HOST + "other/share.html", use.getDataString());
        // Re-entering the mall shows the 10 points spent, with a balance of 0.
        mall(other, "0");
    }

    @Test
    public void exchangeRecordsShowNoneThenTotalsAndRows() throws Exception {
        IntegralActivity mall = mall(other("13600000006", 0, true), "10");
        click(mall, R.id.jilu_lay);
        final Activity none = next();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.no_record_lay).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, none.findViewById(R.id.record_lay).getVisibility());
        // The record is saved straight through the API, without exchanging.
        post(Api.SAVECount, "hx_tel", "13600000006", "hx_commodityName", "日记本皮肤", "hx_integral", "10", "token", AppContext.toke);
        click(mall, R.id.jilu_lay);
        // Reopening shows a count of 1, a total of 10 and one row.
        Activity records = open(R.id.count, "1");
        assertEquals("10", text(records, R.id.integral));
        assertEquals(View.GONE, records.findViewById(R.id.no_record_lay).getVisibility());
        AdapterView<?> rows = (AdapterView<?>) records.findViewById(R.id.recordListView);
        assertEquals("日记本皮肤", text(rows.getChildAt(0), R.id.commodityName));
        assertEquals("10", text(rows.getChildAt(0), R.id.commodityPrice));
    }

    @Test
    public void sharePageOpensInTheBrowser() throws Exception {
        click(other("13600000007", 0, false), R.id.record);
        Intent browse = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // record opens Api.sharePathUrl in the browser.
        assertEquals(Api.sharePathUrl, browse.getDataString());
    }

    @Test
    public void exchangeIsGatedByPointsAndMembership() throws Exception {
        IntegralActivity mall = mall(other("13600000008", 0, true), "10");
        item(mall, 1);
        ExchangeActivity ex = (ExchangeActivity) next();
        // Item 1 costs 20 against a balance of 10, so the button is disabled and labelled 积分不足.
        assertFalse(ex.findViewById(R.id.promptly).isEnabled());
        assertEquals("积分不足", text(ex, R.id.promptly));
        click(mall, R.id.member_lay);
        item(mall, 0);
        // A VIP level of 0 is refused member items with a toast.
        assertEquals("亲，你不是会员用户哦！", toast());
        android.view.ViewGroup banner = (android.view.ViewGroup) mall.findViewById(R.id.vp_content);
        banner.getChildAt(2).performClick();
        // Banner page 2 starts nothing.
        assertNull(nextIntent());
    }

    @Test
    public void memberItemAsksForContactAndShowsEachResult() throws Exception {
        IntegralActivity mall = mall(other("13600000009", 1, true), "10");
        click(mall, R.id.member_lay);
        item(mall, 0);
        ExchangeActivity ex = (ExchangeActivity) next();
        // Name is checked before phone.
        exchange(ex, "", "");
        assertEquals("姓名不能为空！", toast());
        exchange(ex, "张三", "");
        assertEquals("手机号码不能为空！", toast());
        exchange(ex, "张三", "13900000000");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() instanceof AlertDialog;
            }
        });
        assertEquals("恭喜您兑换成功", title());
        assertEquals("客服妹子会在五个工作日内联系您哦，请耐心等待。", shadowOf((AlertDialog) dialog()).getMessage().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        // After one success the same item is refused for points.
        exchange(ex, "张三", "13900000000");
        waitToast("积分不足");
        // At VIP level 0 the server refuses the member item.
        server.setVipLevel("13600000009", 0);
        exchange(ex, "张三", "13900000000");
        waitToast("不是vip用户不能购买vip商品");
        // A new API login makes AppContext.toke stale; the form then closes and the last toast
        // still reads the VIP refusal.
        post(Api.LOGIN, "tel", "13600000009", "pwd", "123456");
        exchange(ex, "张三", "13900000000");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog().isShowing();
            }
        });
        assertEquals("不是vip用户不能购买vip商品", toast());
    }

    /** Taps the exchange button and confirms the contact form with name and phone. */
    private void exchange(ExchangeActivity ex, String name, String phone) throws Exception {
        click(ex, R.id.promptly);
        // Clicking promptly raises a contact form, and its name and phone fields are filled before
        // confirming.
        AlertDialog form = (AlertDialog) dialog();
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.phone)).setText(phone);
        button(DialogInterface.BUTTON_POSITIVE);
    }
}
