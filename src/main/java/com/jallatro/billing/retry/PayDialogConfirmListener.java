/*
 * Reacts to the confirm button of the first dialog by dismissing it and building the detailed
 * payment panel over the activity's content. Each text view is filled from PayConfig's names and
 * from the order fields that showPayDialog stored, so showPayDialog must have run first. The
 * panel's OK and cancel buttons each hide the panel again and clear showing.
 */
package com.jallatro.billing.retry;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.car3d2.R;

final class PayDialogConfirmListener implements DialogInterface.OnClickListener {
    final PayDialog dialog;

    PayDialogConfirmListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        dialog.showing = true;
        dialog.dialogView = View.inflate(dialog.activity, R.layout.paylayout, null);
        dialog.gameNameView = (TextView) dialog.dialogView.findViewById(R.id.paygamename);
        dialog.gameNameView.setText("业务名称:" + PayConfig.getInstance().serviceName);
        dialog.providerView = (TextView) dialog.dialogView.findViewById(R.id.paycp);
        dialog.providerView.setText("服务提供商:" + PayConfig.getInstance().providerName);
        dialog.priceView = (TextView) dialog.dialogView.findViewById(R.id.payprice);
        // The total is unitPrice times messageCount; for example, a unit price of 2 with 3
        // messages shows a total of 6.
        dialog.priceView.setText("资费:" + dialog.unitPrice + "元/次(需发送" + dialog.messageCount + "条共"
                + (dialog.unitPrice * dialog.messageCount) + "元,不含通信费)");
        String appName = dialog.activity.getResources().getString(R.string.app_name);
        dialog.priceNameView = (TextView) dialog.dialogView.findViewById(R.id.paypricename);
        dialog.priceNameView.setText("兑换方式:[" + PayConfig.getInstance().channelName + "]兑换" + appName + "[" + dialog.productId + "]");
        dialog.infoView = (TextView) dialog.dialogView.findViewById(R.id.xinxishuoming);
        dialog.infoView.setText("感谢您使用" + PayConfig.getInstance().channelName + "兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
        dialog.payWayView = (TextView) dialog.dialogView.findViewById(R.id.paysp);
        dialog.payWayView.setText("支付方式:通过中国联通手机支付");
        ((Button) dialog.dialogView.findViewById(R.id.pay_ok)).setOnClickListener(new PayOkClickListener(dialog));
        ((Button) dialog.dialogView.findViewById(R.id.pay_cancl)).setOnClickListener(new PayCancelClickListener(dialog));
        // Width and height of -1 mean MATCH_PARENT, so the panel covers the activity. Because it
        // is added rather than replacing the content, the buttons later only hide it and never
        // remove it.
        dialog.activity.addContentView(dialog.dialogView, new ViewGroup.LayoutParams(-1, -1));
    }
}
