/*
 * Builds a donation screen in code: a status line, then one button per entry of AMOUNTS. A tap
 * asks BillingStub to buy a product named after the amount and writes the outcome into the same
 * status line. That line first shows the prompt, then the result of the latest tap.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import billing.BillingStub;
import mm.base.Texts;

/**
 * Donate: one button per amount. The purchase goes to the billing service, and the screen tells
 * whether it was paid.
 */
public class DonationsActivity extends Activity {

    private static final String[] AMOUNTS = {"1 €", "3 €", "5 €", "10 €"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = MainActivity.dpToPx(16, this);
        page.setPadding(pad, pad, pad, pad);
        // Final so each button's anonymous listener can capture it and replace its text.
        final TextView status = new TextView(this);
        status.setText(Texts.get("Support the development of Advanced Math"));
        page.addView(status);
        for (final String amount : AMOUNTS) {
            Button button = new Button(this);
            button.setText(amount);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // split(" ")[0] keeps the part before the space, so "10 €" buys "donation_10";
                    // purchase returns true or false directly, and the status text follows it.
                    boolean paid = BillingStub.purchase("donation_" + amount.split(" ")[0]);
                    status.setText(Texts.get(paid ? "Thank you for your donation!" : "Payment not completed"));
                }
            });
            page.addView(button);
        }
        setContentView(page);
    }
}
