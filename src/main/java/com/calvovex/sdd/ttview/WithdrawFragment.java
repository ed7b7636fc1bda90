/*
 * Drives a cash-withdrawal screen with two six-slot grids of fixed amounts. The big grid is gated
 * by a chain of conditions read from a RedeemOffer: balance, login days, a daily count and level.
 * The small grid is gated only by the stored small balance. onCreateView inflates the layout and
 * bindViews fills the grids; a tap on a slot calls selectBig or selectSmall, which set mode and
 * the selected amount and draw that grid's condition text and progress bar. withdraw reads this
 * state, rechecks it through conditionText or the stored balance, turns the choice into a key with
 * eventKeyFor and passes it to SdkManager.withdraw. On success, and on failure code 213, the
 * stored balance drops by amount × 10000 and balances, grids and selection are redrawn on the UI
 * thread.
 */
package com.calvovex.sdd.ttview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.SettingsActivity;
import com.calvovex.sdd.activity.WithdrawHistoryActivity;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.LevelCalculator;
import com.calvovex.sdd.game.MoneyFormatter;
import com.calvovex.sdd.game.RedeemOffer;
import com.calvovex.sdd.game.RedeemOfferTable;
import com.calvovex.sdd.game.WinnerRecords;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.TixianCallback;
import com.umeng.analytics.MobclickAgent;

public class WithdrawFragment extends Fragment {

    /**
     * 现金提现界面
     */
    int mode = 0;// 0:大额提现 ， 1：小额提现


    /**
     * 用于下次进入时进行状态的还原
     */
    float selectedBigAmount = 0;
    /**
     * Slot position within bigItems, not an index into bigAmounts; setupBigItems resets it to 0 on
     * every rebuild, together with selectedBigAmount.
     */
    int selectedBigIndex = 0;

    /**
     * Small-grid counterparts of the big pair: selectSmall writes both, and setupSmallItems resets
     * them to slot 0 and the amount placed there.
     */
    float selectedSmallAmount = 0;
    int selectedSmallIndex = 0;


    ImageView wxLogo;
    TextView userIdText;

    TextView bigAmountView;
    TextView smallAmountView;
    LinearLayout bigConditionLayout;
    TextView bigConditionText;
    ProgressBar bigConditionProgress;
    TextView bigConditionPercent;

    LinearLayout smallConditionLayout;
    TextView smallConditionText;
    ProgressBar smallConditionProgress;
    TextView smallConditionPercent;

    ScrollView scrollView;



    /*
    BigAmount: 0.3, 0.5, 50, 100, 200, 500
    LinearLayout[]: 用于存放每个金额下的信息
     */
    float[] bigAmounts = {0.3f,0.5f,50,100,200,500};
    /**
     * Layout slots filled in order by setupBigItems: slot i holds the i-th amount still offered,
     * so once an amount drops out, later amounts shift left and bigItems[i] no longer matches
     * bigAmounts[i].
     */
    LinearLayout[] bigItems = new LinearLayout[6];

    /**
     * 0.3, 0.5 and 1 can be withdrawn up to four, two and two times, as set by the limits passed
     * to checkWaKeyCount in setupSmallItems; the other amounts have a limit of one.
     */
    float[] smallAmounts = {0.3f,0.5f,1,5,10,50};
    LinearLayout[] smallItems = new LinearLayout[6];

    /**
     * Assigned only in onCreateView, which is why refreshLevel checks it for null.
     */
    TextView userLevelText;

    /**
     * Inflates the layout, wires the history, settings and withdraw buttons, and fills both grids
     * through bindViews. The id set here is the full SDK id; onResume then calls refreshUserInfo,
     * which replaces it with the shortened "ID：" form.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_widthdraw, container, false);

        TextView withdrawHistory = view.findViewById(R.id.withdraw_history);
        withdrawHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WithdrawHistoryActivity.class));
            }
        });

        TextView setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });


        wxLogo = view.findViewById(R.id.wx_logo);
        userIdText = view.findViewById(R.id.userId);

        userLevelText = view.findViewById(R.id.userLevel);
        // The level comes from the stored daily video value through LevelCalculator; refreshLevel
        // repeats the same expression.
        userLevelText.setText("等级：" + LevelCalculator.getLevelForExp(AdPreferences.getInstance().getVideoLevelDay(getActivity())));

        String wxUsername = SdkManager.getUserId();
        if (!TextUtils.isEmpty(wxUsername)) {
            userIdText.setText(wxUsername);
        }
        // No slot is highlighted and no condition panel is shown after this call. Only selectBig
        // or selectSmall do that, reached through a tap, refreshSelection, showBigTab or
        // showSmallTab.
        bindViews(view);


        view.findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("withdraw resume");

        // Runs on every resume, so the avatar and id follow whatever the SDK currently returns.
        refreshUserInfo();
    }

    /**
     * Makes one withdrawal attempt for the current mode and selection. Big mode needs an empty
     * conditionText result and a stored big balance of at least amount × 10000 (0.5 needs 5000).
     * Small mode needs only the stored small balance to reach that figure. Each refusal shows a
     * toast and returns before the SDK is called.
     */
    public void withdraw(){
        // When SdkManager.canWithdraw() returns false, nothing is checked or deducted; the user only
        // gets the toast and the WeChat login dialog.
        if(!SdkManager.canWithdraw()){
            Toast.makeText(getActivity(), "微信登录后可提现",Toast.LENGTH_SHORT).show();
            MainActivity.instance.showWeixinLoginDialog();
            return;
        }

        // Replaced in both branches by eventKeyFor, which returns "null" rather than an empty
        // string when no key fits.
        String eventKey = "";

        if(mode == 0) {
            // conditionText returns an empty string only when every condition of the offer passes,
            // so any returned text means the request is refused.
            if (TextUtils.isEmpty(conditionText(selectedBigAmount))) {
                int hbAmount = AdPreferences.getInstance().getBigHbAmount(getActivity());
                System.out.println("bigAmount:" + hbAmount);
                // The cost is compared as a float: with 0.5 selected, a stored 4999 is refused and
                // 5000 passes.
                if (hbAmount < selectedBigAmount * 10000) {
                    Toast.makeText(getActivity(), "红包余额不足，继续赚红包", Toast.LENGTH_SHORT).show();
                    return;
                }

                eventKey = eventKeyFor(mode, selectedBigAmount);

            } else {
                Toast.makeText(getActivity(), "条件未达标", Toast.LENGTH_SHORT).show();
                return;
            }


        }else{
            // Truncated to int: 1 gives 10000, 5 gives 50000.
            int amount = (int)(selectedSmallAmount * 10000);

            if (AdPreferences.getInstance().getSmallHbAmount(getActivity())  >= amount) {
                System.out.println("去提现");

                eventKey = eventKeyFor(mode, selectedSmallAmount);
            } else {
                Toast.makeText(getActivity(), "元宝不足，继续赚元宝", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // eventKey is reassigned above, so the anonymous classes below can only capture it through
        // this final copy; the grid and amount are kept as they were when the request was made.
        final String key = eventKey;
        final int txMode = mode;
        final float txAmount = mode == 0 ? selectedBigAmount : selectedSmallAmount;

        if (TextUtils.isEmpty(key)) {
            return;
        }
        else if("null".equals(key)){
            // eventKeyFor yields "null" for big amounts other than 0.3 and 0.5, for 10 and 50, and
            // for small amounts whose step counter has passed its last key, so these get this
            // toast and no request is sent.
            Toast.makeText(getActivity(), "提现已提交，请耐心等待",Toast.LENGTH_SHORT).show();
            return;
        }

        // The handlers change only stored values and analytics directly, and post all view and
        // toast work through runOnUiThread.
        SdkManager.withdraw(key, new TixianCallback() {
            @Override
            public void onSuccess() {

                System.out.println("tx success");
                // The same cost as the pre-check: 0.5 removes 5000 from the stored balance.
                int costAmount = (int) (txAmount * 10000);
                if (txMode == 0) {
                    // Here the big balance is clamped at zero after the subtraction.
                    int balance = AdPreferences.getInstance().getBigHbAmount(getActivity()) - costAmount;
                    if(balance < 0)balance = 0;
                    AdPreferences.getInstance().setBigHbAmount(getActivity(), balance);

                    // The analytics event carries the key as its label, so each step such as
                    // "big_05_1" is counted separately.
                    MobclickAgent.onEvent(getActivity(), "hbtx",key);

                } else {
                    // In the small branch the clamp applies to the value read before subtracting,
                    // so the stored result is that value (or zero) minus the cost.
                    int balance = AdPreferences.getInstance().getSmallHbAmount(getActivity());
                    if(balance < 0){
                        balance = 0;
                    }
                    balance -= costAmount;
                    AdPreferences.getInstance().setSmallHbAmount(getActivity(), balance);

                    //umeng统计
                    MobclickAgent.onEvent(getActivity(),"ybtx",key);
                }

                // Order matters: balances are refreshed before the grids are rebuilt, and the
                // rebuild resets each selection to slot 0, which refreshSelection then highlights.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "提现成功",Toast.LENGTH_SHORT).show();
                        MainActivity.instance.refreshBalances();
                        MainActivity.instance.fetchWithdrawHistoryAndCheck(key);
                        refreshBalance();
                        // setupBigItems reads WinnerRecords again, so an amount that now has a
                        // record can drop out and the remaining slots shift.
                        setupBigItems();
                        setupSmallItems();
                        refreshSelection();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                // Codes 209, 213, and 214 or 401 get their own messages; any other code gets the
                // generic retry text. The code number is appended to the toast, so 209 shows
                // "重复提现209".
                System.out.println("tx fail:"+code+" "+message);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String addText = "提现失败，请稍后再试";
                        if (code == 209) {
                            addText = "重复提现";
                        }
                        else if (code == 213) {
                            addText = "提现审核中，请耐心等待";
                            // Code 213 deducts the requested balance and refreshes the screen in
                            // the same way as onSuccess, in addition to showing its message.
                            int costAmount;

                            costAmount = (int) (txAmount * 10000);
                            if (txMode == 0) {
                                int balance = AdPreferences.getInstance().getBigHbAmount(getActivity()) - costAmount;
                                if(balance < 0)balance = 0;
                                AdPreferences.getInstance().setBigHbAmount(getActivity(), balance);

                                // Unlike onSuccess, both events in this branch are sent without
                                // the key.
                                MobclickAgent.onEvent(getActivity(), "hbtx");
                            } else {
                                int balance = AdPreferences.getInstance().getSmallHbAmount(getActivity());
                                if(balance < 0){
                                    balance = 0;
                                }
                                balance -= costAmount;
                                AdPreferences.getInstance().setSmallHbAmount(getActivity(), balance);

                                //umeng统计
                                MobclickAgent.onEvent(getActivity(), "ybtx");
                            }

                            // This Runnable already runs on the UI thread, so runOnUiThread
                            // executes the refresh at once, before the toast below is created.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.instance.refreshBalances();
                                    MainActivity.instance.fetchWithdrawHistoryAndCheck(key);
                                    refreshBalance();
                                    setupBigItems();
                                    setupSmallItems();
                                    refreshSelection();
                                }
                            });
                        }
                        else if (code == 214 || code == 401) {
                            addText = "提现太频繁，请稍后再试";
                        }
                        Toast.makeText(getActivity(), addText + code, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }


    /**
     * Recomputes the big-grid conditions that selectBig displays and returns the text of the first
     * unmet condition, or an empty string when all pass. The order is: the toYuanFloat balance
     * against ct1Value; then login days against ct2Required together with AdBonusGate's count
     * against ct2Daily; then the level against ct3Value when ct3Text is set. Here needs and
     * current are only printed.
     */
    public String conditionText(float amount) {

        RedeemOffer offer = RedeemOfferTable.findOfferByAmount(amount);

        float needs = 1;
        float current = 1;

        String conditionText = "";

        int bigBalance = AdPreferences.getInstance().getBigHbAmount(getActivity());
        float bigBalanceYuan = MoneyFormatter.toYuanFloat(bigBalance);

        // Equality counts as met: a balance exactly equal to ct1Value moves on to condition two.
        if (bigBalanceYuan >= offer.ct1Value) {//条件一
            int loginDays;
            // The exact float comparison matches because amount comes from the same literals in
            // bigAmounts. 0.3 and 0.5 use the plain login-day count; the others use the "40"
            // counter plus 2, so 5 stored days count as 7.
            if (amount == 0.3f || amount == 0.5f) {
                loginDays = AdPreferences.getInstance().getLoginDayAmount(getActivity());
            } else {
                loginDays = AdPreferences.getInstance().getLoginDayAmount40(getActivity()) + 2;
            }

            int secondaryAdAmount = AdBonusGate.getBonusSecondary();

            // A shortfall in either count fails condition two, and the formatted text includes
            // both ratios.
            if (loginDays < offer.ct2Required || secondaryAdAmount < offer.ct2Daily) {//条件二
                String desc;
                if (amount == 0.3f || amount == 0.5f) {
                    needs = offer.ct2Daily;
                    current = secondaryAdAmount;
                    desc = String.format(offer.ct2Text, current + "/" + offer.ct2Required, secondaryAdAmount + "/" + offer.ct2Daily);
                } else {
                    needs = offer.ct2Required;
                    current = loginDays;
                    desc = String.format(offer.ct2Text, current + "/" + offer.ct2Required, secondaryAdAmount + "/" + offer.ct2Daily);
                }

                conditionText = desc;
            }
            else {

                if (!TextUtils.isEmpty(offer.ct3Text)) {//条件三
                    int level = LevelCalculator.getLevelForExp(AdPreferences.getInstance().getVideoLevelDay(getActivity()));
                    // Strictly greater: level 3 against a ct3Value of 3 still returns the level
                    // text.
                    if (level > offer.ct3Value) {
                        needs = 1;
                        current = 1;
                    } else {
                        needs = offer.ct3Value;
                        current = level;

                        conditionText = String.format(offer.ct3Text, "" + level);
                    }
                } else {
                    // Without a level condition, passing conditions one and two leaves the text
                    // empty, so withdraw may proceed; selectBig shows the login-day text in this
                    // case for display only.
                    current = 1;
                    needs = 1;
                }

            }
        }
        else {
            needs = offer.ct1Value;
            current = bigBalanceYuan;
            // The inner format fixes two decimals, for example "0.15", and that string fills
            // ct1Text.
            conditionText = String.format(offer.ct1Text, String.format("%.2f", bigBalanceYuan));
        }

        System.out.println("needs:"+needs+"current:"+current);
        return conditionText;
    }


    /**
     * Loads the avatar with Glide as a circle when the SDK has a URL and shows a shortened id.
     * Either view is left as it was when the SDK returns an empty value.
     */
    public void refreshUserInfo() {
        String iconUrl = SdkManager.getAvatarUrl();
        if(!TextUtils.isEmpty(iconUrl)){
            Glide.with(this).load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(wxLogo);
        }

        String wxUsername = SdkManager.getUserId();
        if (!TextUtils.isEmpty(wxUsername)) {
            // Shows only the first six characters of the name (all of a shorter one) followed by "***".
            userIdText.setText("ID：" + wxUsername.substring(0, Math.min(6, wxUsername.length())) + "***");
        }
    }

    /**
     * Redraws the level label from the current stored value; before onCreateView the field is null
     * and the call does nothing.
     */
    public void refreshLevel() {
        if (userLevelText != null) {
            userLevelText.setText("等级：" + LevelCalculator.getLevelForExp(AdPreferences.getInstance().getVideoLevelDay(getActivity())));
        }
    }

    /**
     * Looks up the balance labels, both condition panels and the scroll view, shows the balances,
     * then binds the six slots of each grid and fills them. refreshBalance must follow the two
     * balance lookups, and each setup call must follow the loop that fills its slot array, because
     * both dereference those views.
     */
    private void bindViews(View rootView) {
        int[] bigItemWrapIds = {
                R.id.wrap_big_withdraw_item1,
                R.id.wrap_big_withdraw_item2,
                R.id.wrap_big_withdraw_item3,
                R.id.wrap_big_withdraw_item4,
                R.id.wrap_big_withdraw_item5,
                R.id.wrap_big_withdraw_item6,
        };


        bigAmountView = rootView.findViewById(R.id.big_amount_cash);
        smallAmountView = rootView.findViewById(R.id.small_amount_cash);
        bigConditionLayout = rootView.findViewById(R.id.big_withdraw_condition);
        bigConditionText = rootView.findViewById(R.id.big_withdraw_condition_text);
        bigConditionProgress = rootView.findViewById(R.id.big_withdraw_condition_progressBar);
        bigConditionPercent = rootView.findViewById(R.id.big_withdraw_condition_percent);

        smallConditionLayout = rootView.findViewById(R.id.small_withdraw_condition);
        smallConditionText = rootView.findViewById(R.id.small_withdraw_condition_text);
        smallConditionProgress = rootView.findViewById(R.id.small_withdraw_condition_progressBar);
        smallConditionPercent = rootView.findViewById(R.id.small_withdraw_condition_percent);

        scrollView = rootView.findViewById(R.id.scrollView);

        refreshBalance();

        for (int i = 0; i < bigItemWrapIds.length; ++i) {
            bigItems[i] = rootView.findViewById(bigItemWrapIds[i]);
        }

        setupBigItems();

        int[] smallItemWrapIds = {
                R.id.wrap_small_withdraw_item1,
                R.id.wrap_small_withdraw_item2,
                R.id.wrap_small_withdraw_item3,
                R.id.wrap_small_withdraw_item4,
                R.id.wrap_small_withdraw_item5,
                R.id.wrap_small_withdraw_item6,
        };

        for (int i = 0; i < smallItemWrapIds.length; ++i) {
            smallItems[i] = rootView.findViewById(smallItemWrapIds[i]);
        }
        setupSmallItems();
    }

    /**
     * Redraws the highlight and condition panel of whichever grid mode names, using the stored
     * slot and amount; after a rebuild these point at slot 0.
     */
    public void refreshSelection() {
        if (mode == 0) {
            selectBig(selectedBigIndex, selectedBigAmount);
        } else {
            selectSmall(selectedSmallIndex, selectedSmallAmount);
        }
    }

    /**
     * The big balance is shown through formatYuanTwoDecimals. The small balance shows the raw
     * stored count, then "≈", then the formatYuanThreeDecimals text.
     */
    public void refreshBalance() {
        int hbAmount = AdPreferences.getInstance().getBigHbAmount(getActivity());
        String yuan = MoneyFormatter.formatYuanTwoDecimals(hbAmount);
        bigAmountView.setText(yuan);

        int ybAmount = AdPreferences.getInstance().getSmallHbAmount(getActivity());
        String yb = MoneyFormatter.formatYuanThreeDecimals(ybAmount);
        smallAmountView.setText(ybAmount + "≈" + yb);

    }

    /**
     * Fills the big grid in ascending amount order, skips any amount for which hasWaKeyCount
     * reports a record, and packs the rest into the leading slots. For example, with records for
     * big_03 and big_05 only, 50 lands in slot 0, 100 in slot 1, 200 in 2 and 500 in 3, and slots
     * 4 and 5 are hidden. The selection is then reset to slot 0 and the first amount placed, or 0
     * when none is.
     */
    public void setupBigItems() {
        float firstAmount = 0;
        int index = 0;


        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_03", 1)) {
            final int itemIndex = index;
            // The three smallest amounts show a "剩余1次" label; 100 and above pass 0, which hides
            // it.
            bindItem(bigItems[index], bigAmounts[0], 1);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[0];
            firstAmount = bigAmounts[0];
            // The listener captures the slot position and amount at bind time; a rebuild sets a
            // new listener on the same slot view.
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
        }

        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_05", 1)) {
            final int itemIndex = index;
            bindItem(bigItems[index], bigAmounts[1], 1);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[1];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
            // firstAmount is still 0 only if no earlier amount was placed, so it ends up holding
            // the amount in slot 0.
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_50", 1)) {
            final int itemIndex = index;
            bindItem(bigItems[index], bigAmounts[2], 1);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[2];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_100", 1)) {
            final int itemIndex = index;
            bindItem(bigItems[index], bigAmounts[3], 0);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[3];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_200", 1)) {
            final int itemIndex = index;
            bindItem(bigItems[index], bigAmounts[4], 0);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[4];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.hasWaKeyCount(getActivity(), "big_500", 1)) {
            final int itemIndex = index;
            bindItem(bigItems[index], bigAmounts[5], 0);
            ImageView backgroundImage = bigItems[index].findViewById(R.id.withdraw_bg);
            final float amount = bigAmounts[5];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBig(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }


        // Hides every slot from index up to 5; for example, an index of 4 hides slots 4 and 5.
        for (int i = 5; i > index - 1; --i) {
            bigItems[i].setVisibility(View.INVISIBLE);
        }

        selectedBigIndex = 0;
        selectedBigAmount = firstAmount;

    }


    /**
     * Packs the small grid the same way as setupBigItems. An amount drops out once checkWaKeyCount
     * reports its limit: 4 for 0.3, 2 for 0.5 and 1, and 1 for the rest. Its label shows the limit
     * minus countWaKeyPrefix, so one small_03 record leaves 0.3 in the grid with "剩余3次".
     */
    public void setupSmallItems() {
        int index = 0;
        float firstAmount = 0;

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_03", 4)) {
            final int itemIndex = index;

            final float amount = smallAmounts[0];
            int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_03");
            bindItem(smallItems[index], smallAmounts[0],  4 - count);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);

            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });
            index = index + 1;
            // Set without checking because this is the first amount considered, so nothing has
            // been placed before it.
            firstAmount = amount;
        }

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_05", 2)) {
            final int itemIndex = index;
            final float amount = smallAmounts[1];
            int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_05");
            bindItem(smallItems[index], smallAmounts[1], 2 - count);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_1", 2)) {
            final int itemIndex = index;
            final float amount = smallAmounts[2];
            int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_1");
            bindItem(smallItems[index], smallAmounts[2], 2 - count);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_5", 1)) {
            final int itemIndex = index;
            // 5 shows a fixed "剩余1次" because its limit is one; 10 and 50 pass 0 and show no label.
            bindItem(smallItems[index], smallAmounts[3], 1);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);
            final float amount = smallAmounts[3];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_10", 1)) {
            final int itemIndex = index;
            bindItem(smallItems[index], smallAmounts[4], 0);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);
            final float amount = smallAmounts[4];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });
            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        if (!WinnerRecords.checkWaKeyCount(getActivity(), "small_50", 1)) {
            final int itemIndex = index;
            bindItem(smallItems[index], smallAmounts[5], 0);
            ImageView backgroundImage = smallItems[index].findViewById(R.id.withdraw_bg);
            final float amount = smallAmounts[5];
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(itemIndex, amount);
                }
            });

            index = index + 1;
            if (firstAmount == 0) firstAmount = amount;
        }

        for (int i = 5; i > index - 1; --i) {
            smallItems[i].setVisibility(View.INVISIBLE);
        }

        selectedSmallIndex = 0;
        selectedSmallAmount = firstAmount;

    }

    /**
     * Clears the big grid's highlight, switches to small mode, highlights one slot and shows the
     * small condition panel. The needed count is amount × 10000, and the progress is the stored
     * count divided by it. For example, 0.5 selected with 2500 stored gives 50; a balance above
     * the need is capped by ProgressBar at its maximum.
     */
    public void selectSmall(int itemIndex, float amount) {
        for (int i = 0; i < 6; ++i) {
            resetItem(bigItems[i]);
        }

        mode = 1;
        selectedSmallAmount = amount;
        selectedSmallIndex = itemIndex;
        for (int i = 0; i < 6; ++i) {
            if (itemIndex == i) {
                highlightItem(smallItems[i]);
            } else {
                resetItem(smallItems[i]);
            }
        }


        int yuanbaoneed = (int)(amount * 10000);
        int yuanbaonow = AdPreferences.getInstance().getSmallHbAmount(getActivity());
        // A float divisor keeps the fraction; integer division would turn 2500/5000 into 0.
        float allAmount = (float)yuanbaoneed;
        String conditionText = String.format("拥有%d个元宝即可无门槛提现，当前%d个", yuanbaoneed, yuanbaonow);
        smallConditionText.setText(conditionText);
        smallConditionProgress.setProgress((int)(yuanbaonow/allAmount * 100));

        String percentText = MoneyFormatter.formatPercentOfInts(yuanbaonow,yuanbaoneed);
        smallConditionPercent.setText(percentText);

        smallConditionLayout.setVisibility(View.VISIBLE);
        bigConditionLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the small grid, switches to big mode, highlights one slot and shows the first unmet
     * condition of the amount's RedeemOffer. The progress bar shows current over needs. The checks
     * and thresholds match conditionText; this version also fills needs and current for the bar.
     */
    public void selectBig(int itemIndex, float amount) {
        for (int i = 0; i < 6; ++i) {
            resetItem(smallItems[i]);
        }

        mode = 0;
        selectedBigAmount = amount;
        selectedBigIndex = itemIndex;
        for (int i = 0; i < 6; ++i) {
            if (itemIndex == i) {
                highlightItem(bigItems[i]);
            } else {
                resetItem(bigItems[i]);
            }
        }

        RedeemOffer offer = RedeemOfferTable.findOfferByAmount(amount);

        float needs = 1;
        float current = 1;

        String conditionText = "";
        int bigBalance = AdPreferences.getInstance().getBigHbAmount(getActivity());
        float bigBalanceYuan = MoneyFormatter.toYuanFloat(bigBalance);


        if (bigBalanceYuan >= offer.ct1Value) {
            int loginDays;

            if (amount == 0.3f || amount == 0.5f) {
                loginDays = AdPreferences.getInstance().getLoginDayAmount(getActivity());
            } else {
                loginDays = AdPreferences.getInstance().getLoginDayAmount40(getActivity()) + 2;
            }

            int secondaryAdAmount = AdBonusGate.getBonusSecondary();

            if (loginDays < offer.ct2Required || secondaryAdAmount < offer.ct2Daily) {
                String desc;
                if (amount == 0.3f || amount == 0.5f) {
                    needs = offer.ct2Daily;
                    current = secondaryAdAmount;
                    desc = String.format(offer.ct2Text, loginDays + "/" + offer.ct2Required, secondaryAdAmount + "/" + offer.ct2Daily);
                } else {
                    needs = offer.ct2Required;
                    current = loginDays;
                    desc = String.format(offer.ct2Text, loginDays + "/" + offer.ct2Required, secondaryAdAmount + "/" + offer.ct2Daily);
                }

                conditionText = desc;
            }
            else {

                if (!TextUtils.isEmpty(offer.ct3Text)) {
                    int level = LevelCalculator.getLevelForExp(AdPreferences.getInstance().getVideoLevelDay(getActivity()));
                    // Strictly greater: level 3 against a ct3Value of 3 sets needs and current to
                    // 3, so the bar reads 100 while the level text is still shown.
                    if (level > offer.ct3Value) {
                        // Once the level passes, the text stays empty and needs and current stay
                        // at 1, so the bar reads 100.
                        needs = 1;
                        current = 1;
                    } else {
                        needs = offer.ct3Value;
                        current = level;

                        conditionText = String.format(offer.ct3Text, "" + level);
                    }
                } else {
                    // without a level condition the login-day condition is shown
                    current = loginDays;
                    needs = offer.ct2Required;
                    conditionText = String.format(offer.ct2Text, loginDays + "/" + offer.ct2Required, secondaryAdAmount + "/" + offer.ct2Daily);
                }

            }
        }
        else {
            needs = offer.ct1Value;
            current = bigBalanceYuan;
            // For example, a toYuanFloat value of 0.15 against a ct1Value of 0.3 shows "0.15" in
            // the text and a bar of 50.
            conditionText = String.format(offer.ct1Text, String.format("%.2f", bigBalanceYuan));
        }

        bigConditionText.setText(conditionText);
        // The cast truncates the ratio, and ProgressBar caps values above its maximum.
        bigConditionProgress.setProgress((int)(current/needs * 100));

        String percentText = MoneyFormatter.formatPercentOfFloats(current, needs);
        bigConditionPercent.setText(percentText);

        bigConditionLayout.setVisibility(View.VISIBLE);
        smallConditionLayout.setVisibility(View.GONE);

    }

    /**
     * Writes the amount label and the remaining-count label of one slot. Amounts under 1 print as
     * float text ("0.3"), others as an int ("50"); a remainAmount of 0 or less hides the count
     * label.
     */
    public void bindItem(View item, float amount, int remainAmount) {
        TextView amountText = item.findViewById(R.id.withdraw_amount);

        if (amount < 1) {
            amountText.setText("" + amount);
        } else {
            amountText.setText("" + ((int) amount));
        }

        TextView remainAmountText = item.findViewById(R.id.remain_times);
        if (remainAmount > 0) {
            remainAmountText.setVisibility(View.VISIBLE);
            remainAmountText.setText("剩余" + remainAmount + "次");
        } else {
            remainAmountText.setVisibility(View.GONE);
        }

    }

    /**
     * Marks a slot as selected with the img_jine_1 background and white amount text; resetItem
     * restores img_jine_2 and red 0xFFE32E29 text.
     */
    public void highlightItem(View item) {
        ImageView background = item.findViewById(R.id.withdraw_bg);
        background.setImageResource(R.drawable.img_jine_1);

        TextView textView1 = item.findViewById(R.id.withdraw_amount);
        textView1.setTextColor(Color.WHITE);

        TextView textView2 = item.findViewById(R.id.withdraw_amount_yuan);
        textView2.setTextColor(Color.WHITE);
    }

    /**
     * Applied to every unchosen slot, including all six slots of the grid that is not active.
     */
    public void resetItem(View item) {
        ImageView background = item.findViewById(R.id.withdraw_bg);
        background.setImageResource(R.drawable.img_jine_2);

        TextView textView1 = item.findViewById(R.id.withdraw_amount);
        textView1.setTextColor(0xFFE32E29);

        TextView textView2 = item.findViewById(R.id.withdraw_amount_yuan);
        textView2.setTextColor(0xFFE32E29);
    }

    /**
     * Scrolls to the top, re-selects the stored big slot (which sets mode to 0) and redraws both
     * balances.
     */
    public void showBigTab(){
        scrollView.scrollTo(0, 0);

        selectBig(selectedBigIndex, selectedBigAmount);
        smallConditionLayout.setVisibility(View.GONE);

        refreshBalance();
    }

    /**
     * Scrolls to y = 500 pixels, re-selects the stored small slot (which sets mode to 1) and
     * redraws both balances.
     */
    public void showSmallTab(){
        scrollView.scrollTo(0, 500);

        selectSmall(selectedSmallIndex, selectedSmallAmount);
        bigConditionLayout.setVisibility(View.GONE);
        refreshBalance();
    }

    /**
     * Builds the request key as a prefix plus a step number equal to the recorded count plus one.
     * For example, with one small_05 record, 0.5 gives "small_05_2"; with two it stays "null". Big
     * keys exist only for 0.3 and 0.5 and always end in "_1". Every other combination, including
     * small 10 and 50, returns "null".
     */
    public String eventKeyFor(int selectType, float amount) {
        String key = "null";

        if (selectType == 0) {
            if (amount == 0.3f) {
                key = "big_03_1";
            } else if (amount == 0.5f) {
                System.out.println("3333");
                key = "big_05_1";
            }
        } else {
            if (amount == 0.3f) {
                int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_03");
                if (count == 0) {
                    key = "small_03_1";
                } else if (count == 1) {
                    key = "small_03_2";
                } else if (count == 2) {
                    key = "small_03_3";
                } else if (count == 3) {
                    key = "small_03_4";
                }
            } else if (amount == 0.5f) {
                int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_05");
                if (count == 0) {
                    key = "small_05_1";
                } else if (count == 1) {
                    key = "small_05_2";
                }
            } else if (amount == 1.0f) {
                int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_1");
                if (count == 0) {
                    key = "small_1_1";
                } else if (count == 1) {
                    key = "small_1_2";
                }
            } else if (amount == 5.0f) {
                int count = WinnerRecords.countWaKeyPrefix(getActivity(), "small_5");
                if (count == 0) {
                    key = "small_5_1";
                }
            }
        }

        return key;

    }

}
