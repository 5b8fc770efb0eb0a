/*
 * Drives the recharge dialog as a lazy singleton; init stores the activity and setPayInfoBean the
 * order, and both are needed before showPayView. showPayView lists the amount, item and coupons as
 * radio buttons; pay records the chosen coupon id, closes the dialog and starts the recharge check
 * through RequestHelper. acquirePayOrder then places the order with that coupon, while payFail
 * shows a toast and reports failure to the game's pay callback.
 */
package com.obvifen.sdk.feature;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.net.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付窗口：金额、商品、优惠券选择、支付按钮；支付 → 充值验证 → 下单
 */
public class PayViewManager {
    private static PayViewManager instance;
    private Activity activity;
    private PayInfoBean payInfoBean;
    /**
     * Id of the coupon chosen in the last dialog; empty means no coupon, and it keeps its value
     * until the next pay click.
     */
    private String couponId = "";

    public static PayViewManager getInstance() {
        if (instance == null) {
            instance = new PayViewManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setPayInfoBean(PayInfoBean payInfoBean) {
        this.payInfoBean = payInfoBean;
    }

    /** 优惠券列表返回后显示支付窗口 */
    public void showPayView(JSONArray coupons) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView money = new TextView(activity);
        money.setText("金额：" + payInfoBean.getMoney() + "元");
        layout.addView(money);
        TextView item = new TextView(activity);
        item.setText("商品：" + payInfoBean.getItemId());
        layout.addView(item);
        final RadioGroup group = new RadioGroup(activity);
        RadioButton none = new RadioButton(activity);
        none.setText("不使用优惠券");
        // The empty tag marks the no-coupon choice, so paying with it selected sends an empty
        // couponId.
        none.setTag("");
        group.addView(none);
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.optJSONObject(i);
            RadioButton button = new RadioButton(activity);
            button.setText(coupon.optString("name"));
            button.setTag(coupon.optString("id"));
            group.addView(button);
        }
        // Preselecting the no-coupon option means a pay click with no other choice uses no coupon.
        group.check(none.getId());
        layout.addView(group);
        Button pay = new Button(activity);
        pay.setText("支付");
        pay.setOnClickListener(v -> {
            couponId = (String) group.findViewById(group.getCheckedRadioButtonId()).getTag();
            dialog.dismiss();
            RequestHelper.payChargeAuthenticate(payInfoBean);
        });
        layout.addView(pay);
        dialog.setContentView(layout);
        //关闭窗口即放弃支付
        dialog.setOnCancelListener(d -> payFail("取消支付"));
        dialog.show();
    }

    /** 充值验证通过后，用所选优惠券下单 */
    public void acquirePayOrder() {
        RequestHelper.acquirePayOrder("charge", payInfoBean.getMoney(), payInfoBean.getItemId(), payInfoBean.getExt(), couponId);
    }

    /** 支付失败：提示并通知游戏 */
    public void payFail(String msg) {
        ToastUtils.show(msg);
        // getPayCallback has no null check here, so a pay callback must be set before any failure,
        // including a cancelled dialog, is reported.
        CallbackManager.getInstance().getPayCallback().fail(msg);
    }
}
