/*
 * Shows a single form p built from b_3.G, an optional extra widget from b_3.H and a button below
 * them. The static submit sends the form data when the form result is valid and otherwise shows
 * its message; the reply comes back in a(JSONObject), which either reports an error code or calls
 * p.e() and then e(13). a(boolean) enables the button whenever its flag is false.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public final class an extends x
    implements com.unionpay.mpay_2.upview.c
{

    private TextView submitButton;
    private android.view.View.OnClickListener o;
    com.unionpay.mpay_2.upview.a p;

    an(Context context)
    {
        super(context);
        submitButton = null;
        o = null;
        p = null;
        g_2 = 12;
        o = new ao(this);
        setBackgroundColor(-66566);
        b(1);
    }

    /**
     * Asks p for its result; a valid result has b1.b sent through f_2.i, an invalid one has b1.b
     * shown as the message.
     */
    static void submit(an view)
    {
        com.unionpay.mpay_2.upview.b b1 = view.p.b();
        if(b1.a())
        {
            view.j = false;
            view.c_2.a(com.unionpay.mpay.languages.c.aC.X);
            view.f_2.i(b1.b);
        } else
        {
            view.c(b1.b);
        }
    }

    protected final void a()
    {
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        String s1 = com.unionpay.mpay.languages.c.aC.p;
        com.unionpay.mpay.widgets.j title = new com.unionpay.mpay.widgets.j(e_2, s1);
        layoutparams.addRule(CENTER_IN_PARENT, TRUE);
        k.addView(title, layoutparams);
    }

    /**
     * Form results are not handled here; sending goes through submit instead.
     */
    public final void a(com.unionpay.mpay_2.upview.b b1)
    {
    }

    public final void a(JSONObject jsonobject)
    {
        c_2.c();
        // Zero is success; any other value is shown as an error code and p is left untouched.
        int i1 = com.unionpay.mpay_2.uputils.a.b(b_3, jsonobject);
        if(i1 != 0)
        {
            c(i1);
        } else
        {
            if(p != null)
                p.e();
            e(13);
        }
    }

    public final void a(boolean flag)
    {
        // submitButton is created in b(), so this may be called before it exists.
        if(submitButton != null)
            submitButton.setEnabled(!flag);
    }

    /**
     * The form gets its hashCode as id before any BELOW rule reads it; the button starts disabled.
     */
    protected final void b()
    {
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(ALIGN_PARENT_TOP, TRUE);
        p = new com.unionpay.mpay_2.upview.a(e_2, b_3.G, this);
        p.setOrientation(LinearLayout.VERTICAL);
        p.setId(p.hashCode());
        m.addView(p, layoutparams);
        // b1 may be null, in which case no extra widget is placed.
        com.unionpay.mpay_2.upwidget.b b1 = com.unionpay.mpay_2.upwidget.b.a(e_2, b_3.H, d_2.a(1017));
        if(b1 != null)
        {
            b1.setId(b1.hashCode());
            String s1 = b1.a();
            b1.a(new ap(this, s1));
            android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutparams1.addRule(BELOW, p.getId());
            layoutparams1.topMargin = layoutparams1.bottomMargin = com.unionpay.mpay.global.a.d;
            layoutparams1.leftMargin = com.unionpay.mpay.global.a.d;
            m.addView(b1, layoutparams1);
        }
        submitButton = new TextView(e_2);
        submitButton.setText(com.unionpay.mpay.languages.c.aC.s);
        submitButton.setTextSize(22F);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setEnabled(false);
        submitButton.setShadowLayer(1.0F, 0.0F, -2F, 0x66000000);
        int i1 = com.unionpay.mpay.global.a.m;
        Drawable drawable = d_2.a(2009);
        submitButton.setBackgroundDrawable(drawable);
        submitButton.setOnClickListener(o);
        android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, i1);
        // Anchors the button under b1 when it exists and under p otherwise, so the button never
        // refers to an id absent from the layout.
        int j1;
        if(b1 != null)
            j1 = b1.getId();
        else
            j1 = p.getId();
        layoutparams2.addRule(BELOW, j1);
        layoutparams2.topMargin = com.unionpay.mpay.global.a.f;
        m.addView(submitButton, layoutparams2);
    }

}
