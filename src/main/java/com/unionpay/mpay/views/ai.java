/*
 * Builds a screen whose requests run through a small state machine: field p records which request
 * is outstanding, and a(JSONObject) routes each reply by that value. A list selection in f sends
 * request 1, a valid form result sends request 2, requestQn asks for a qn (3), and the qn then
 * drives repeated status polls (4) until success, failure or the budget y runs out. b() lays out
 * the screen, creating the list and form q only when b_3.K has entries.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ai extends x
    implements com.unionpay.mpay_2.upview.c, com.unionpay.mpay_2.upview.listview.i
{

    /**
     * Request state read by a(JSONObject): 0 none, 1 selection change, 2 form submit, 3 qn
     * request, 4 status poll.
     */
    int p;
    com.unionpay.mpay_2.upview.a q;
    private android.view.View.OnClickListener r;
    private android.view.View.OnClickListener s;
    private TextView t;
    private com.unionpay.mpay_2.upview.listview.f cardRow;
    com.unionpay.mpay_2.upview.listview.g cardList;
    LinearLayout o;
    /**
     * v is the current list selection and w the one before it, kept so a failed selection change
     * can be rolled back.
     */
    private int v;
    private int w;
    private String x;
    /**
     * y is the remaining poll budget; it is reset to 5 when a qn arrives and decremented once per
     * poll.
     */
    private int y;
    com.unionpay.mpay_2.upwidget.a z;

    ai(Context context)
    {
        super(context);
        p = 0;
        q = null;
        r = null;
        s = null;
        t = null;
        cardRow = null;
        cardList = null;
        o = null;
        v = 0;
        w = 0;
        x = "";
        y = 5;
        z = null;
        g_2 = 13;
        r = new aj(this);
        s = new ak(this);
        setBackgroundColor(-66566);
        b(1);
    }

    /**
     * Adds one widget per element of jsonarray, skipping entries for which b(JSONObject) yields
     * null; a null array adds nothing.
     */
    private void a(LinearLayout linearlayout, JSONArray jsonarray)
    {
        if(jsonarray != null)
        {
            for(int i1 = 0; i1 < jsonarray.length(); i1++)
            {
                com.unionpay.mpay.widgets.aa field = b((JSONObject)com.unionpay.mpay.utils.f.b(jsonarray, i1));
                if(field != null)
                    linearlayout.addView(field);
            }

        }
    }

    /**
     * Setting p to 3 before the request makes its reply land in the qn branch of a(JSONObject).
     */
    static void requestQn(ai view, String s1)
    {
        view.j = false;
        view.p = 3;
        view.c_2.a(com.unionpay.mpay.languages.c.aC.X);
        view.f_2.a(view.b_3.O, "2", "yes", s1);
    }

    /**
     * Sends one status poll for qn s1 and spends one unit of y; p=4 routes the reply to the
     * polling branch.
     */
    private void b(String s1, String s2)
    {
        p = 4;
        com.unionpay.mpay.utils.g.c("uppay", "wait time=" + 3);
        f_2.d(s1, s2);
        y = y - 1;
    }

    /**
     * True when b_3.K holds at least one entry; b() uses it to choose between the list-and-form
     * layout and the read-only placeholder.
     */
    private final boolean e()
    {
        return b_3.K != null && b_3.K.size() > 0;
    }

    /**
     * Records i1 as the current selection and pushes it to cardList, which therefore must exist,
     * meaning e() was true when b() ran.
     */
    private void g(int i1)
    {
        v = i1;
        cardList.c(i1);
    }

    protected final void a()
    {
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        String s1 = com.unionpay.mpay.languages.c.aC.r;
        com.unionpay.mpay.widgets.j title = new com.unionpay.mpay.widgets.j(e_2, s1);
        layoutparams.addRule(CENTER_IN_PARENT, TRUE);
        k.addView(title, layoutparams);
    }

    public final void a(View view)
    {
        // When the view hides, the current selection v is reapplied.
        if(view != null && view.getVisibility() == View.GONE)
            g(v);
    }

    /**
     * Called with a form result: an invalid one has its message b1.b shown, a valid one is sent
     * along with b_3.v and p becomes 2 so the reply reaches case 2.
     */
    public final void a(com.unionpay.mpay_2.upview.b b1)
    {
        q.c();
        if(!b1.a())
        {
            c(b1.b);
        } else
        {
            j = false;
            c_2.a(com.unionpay.mpay.languages.c.aC.X);
            f_2.b(b_3.v, b1.b);
            p = 2;
        }
    }

    public final void a(JSONObject jsonobject)
    {
        switch(p)
        {
        case 1:
            j();
            // Zero means the reply was accepted; any other value is treated as an error code for
            // c().
            int i1 = com.unionpay.mpay_2.uputils.a.a(b_3, jsonobject);
            if(i1 != 0)
            {
                // Rollback example: the selection was 0 and f(2) set w=0, v=2; on error g(w) puts
                // the list back on 0.
                c(i1);
                g(w);
            } else
            {
                g(v);
                cardList.a();
                q.a(b_3.n);
            }
            break;
        case 2:
            j();
            q.d();
            break;
        case 3:
            // A missing qn ends the flow with error code 2; otherwise the poll budget is reset
            // before the first poll.
            x = com.unionpay.mpay.utils.f.a(jsonobject, "qn");
            if(x == null)
            {
                c(2);
            } else
            {
                y = 5;
                b(x, "02");
            }
            break;
        case 4:
            String s1 = com.unionpay.mpay.utils.f.a(jsonobject, "status");
            // Polling stops when y is spent or the status is anything but 01. Trace: the first
            // poll leaves y=4, each 01 reply polls again, so the fifth poll leaves y=0 and a
            // further 01 ends with code 19; at most five polls are sent.
            if(y <= 0 || !s1.equalsIgnoreCase("01"))
            {
                j();
                if(s1.equalsIgnoreCase("00"))
                {
                    p = 0;
                    b_3.s = com.unionpay.mpay.utils.f.c(jsonobject, "result");
                    b_3.y = com.unionpay.mpay.utils.f.a(jsonobject, "openupgrade_flag");
                    b_3.z = com.unionpay.mpay.utils.f.a(jsonobject, "temporary_pay_flag");
                    b_3.A = com.unionpay.mpay.utils.f.a(jsonobject, "temporary_pay_info");
                    b_3.E = com.unionpay.mpay.utils.f.a(jsonobject, "front_url");
                    b_3.F = com.unionpay.mpay.utils.f.a(jsonobject, "front_request");
                    e(8);
                } else
                if(s1.equalsIgnoreCase("03"))
                    c("" + com.unionpay.mpay.utils.f.a(jsonobject, "fail_msg"));
                else
                if(y <= 0)
                    c(19);
            } else
            {
                // still pending: poll again while retries remain
                b(x, "02");
            }
            break;
        default:
            break;
        }
    }

    public final void a(boolean flag)
    {
        t.setEnabled(!flag);
    }

    /**
     * Stacks, top to bottom, the fields from b_3.L, the list or placeholder block, optional extra
     * widgets, then button t, each placed BELOW the previous block's id.
     */
    protected final void b()
    {
        LinearLayout linearlayout = new LinearLayout(e_2);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        // Each container gets its hashCode as its id, because the later BELOW rules
        // reference it. The id must be set before getId() is read.
        linearlayout.setId(linearlayout.hashCode());
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutparams.topMargin = com.unionpay.mpay.global.a.f;
        layoutparams.addRule(ALIGN_PARENT_TOP, TRUE);
        m.addView(linearlayout, layoutparams);
        a(linearlayout, b_3.L);
        LinearLayout linearlayout1 = new LinearLayout(e_2);
        linearlayout1.setOrientation(LinearLayout.VERTICAL);
        linearlayout1.setId(linearlayout1.hashCode());
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutparams1.addRule(BELOW, linearlayout.getId());
        m.addView(linearlayout1, layoutparams1);
        // Without entries in b_3.K, q and cardList stay null and a single read-only field named
        // pan is shown instead; a parse failure just leaves that block empty.
        if(!e())
        {
            try
            {
                JSONArray jsonarray = new JSONArray("[{\"placeholder\" : \"\u94F6\u884C\u5361\u5361\u53F7\",\"name\" : \"pan\",\"value\" : \"\u60A8\u5C1A\u672A\u7ED1\u5B9A\u94F6\u884C\u5361\",\"label\" : \"\",\"type\" : \"pan\",\"readonly\" : \"true\",\"tip\" : \"\"}]");
                com.unionpay.mpay_2.upview.a panView = new com.unionpay.mpay_2.upview.a(e_2, jsonarray, f_2.b(), this);
                linearlayout1.addView(panView);
            }
            catch(Exception exception) { }
        } else
        {
            o = new LinearLayout(e_2);
            o.setOrientation(LinearLayout.VERTICAL);
            o.setId(o.hashCode());
            android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutparams2.addRule(BELOW, linearlayout.getId());
            linearlayout1.addView(o, layoutparams2);
            cardList = new com.unionpay.mpay_2.upview.listview.g(e_2, b_3, this);
            o.addView(cardList);
            q = new com.unionpay.mpay_2.upview.a(e_2, b_3.n, f_2.b(), this);
            q.setId(q.hashCode());
            android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutparams3.addRule(BELOW, o.getId());
            linearlayout1.addView(q, layoutparams3);
        }
        LinearLayout linearlayout3 = new LinearLayout(e_2);
        linearlayout3.setOrientation(LinearLayout.VERTICAL);
        linearlayout3.setId(linearlayout3.hashCode());
        android.widget.RelativeLayout.LayoutParams layoutparams4 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutparams4.addRule(BELOW, linearlayout1.getId());
        layoutparams4.topMargin = com.unionpay.mpay.global.a.d;
        layoutparams4.leftMargin = layoutparams4.bottomMargin = com.unionpay.mpay.global.a.d;
        m.addView(linearlayout3, layoutparams4);
        if(b_3.I != null && e())
        {
            z = com.unionpay.mpay_2.upwidget.a.a(e_2, com.unionpay.mpay.languages.c.aC.D);
            com.unionpay.mpay_2.upwidget.b b1 = com.unionpay.mpay_2.upwidget.b.a(e_2, b_3.I, null);
            String s1 = b1.a();
            b1.a(new al(this, s1));
            z.a(b1);
            linearlayout3.addView(z);
        }
        com.unionpay.mpay_2.upwidget.b b2 = com.unionpay.mpay_2.upwidget.b.a(e_2, b_3.J, d_2.a(1017));
        if(b2 != null)
        {
            String s2 = b2.a();
            b2.a(new am(this, s2));
            android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutparams5.topMargin = com.unionpay.mpay.global.a.f;
            linearlayout3.addView(b2, layoutparams5);
        }
        t = new TextView(e_2);
        // With list entries the button starts disabled with listener r, and a(boolean) enables it
        // later; otherwise it is enabled at once with listener s.
        if(e())
        {
            t.setText(com.unionpay.mpay.languages.c.aC.s);
            t.setOnClickListener(r);
            t.setEnabled(false);
        } else
        {
            t.setText(com.unionpay.mpay.languages.c.aC.t);
            t.setOnClickListener(s);
            t.setEnabled(true);
        }
        t.setTextSize(22F);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setShadowLayer(1.0F, 0.0F, -2F, 0x66000000);
        int i1 = com.unionpay.mpay.global.a.m;
        Drawable drawable = d_2.a(2009);
        t.setBackgroundDrawable(drawable);
        android.widget.RelativeLayout.LayoutParams layoutparams6 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, i1);
        layoutparams6.addRule(BELOW, linearlayout3.getId());
        layoutparams6.topMargin = com.unionpay.mpay.global.a.f;
        m.addView(t, layoutparams6);
    }

    /**
     * Error hook: only during a selection change (p=1) does it roll back to w, refresh the list,
     * show s1 and report the error as handled.
     */
    protected final boolean b(String s1)
    {
        if(p == 1)
        {
            g(w);
            cardList.a();
            j();
            c(s1);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * When q is absent or q.c() returns false, falls through to l() if b_3.k is non-empty and to
     * m() otherwise.
     */
    public final void c()
    {
        if(q == null || !q.c())
            if(b_3.k != null && b_3.k.length() > 0)
                l();
            else
                m();
    }

    /**
     * Starts a selection change: the old selection moves to w, i1 becomes v, and p=1 routes the
     * reply to case 1, where w is used to undo on failure.
     */
    public final void f(int i1)
    {
        w = v;
        v = i1;
        String s1 = u.a(b_3.K, i1);
        j = false;
        p = 1;
        c_2.a(com.unionpay.mpay.languages.c.aC.X);
        f_2.c(u.a("1", s1, "1", "2"));
    }

}
