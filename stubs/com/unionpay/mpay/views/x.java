// Stand-in for the UnionPay SDK's screen base view: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** A screen of the payment plug-in: title bar k over content m, built by b(int). */
public abstract class x extends RelativeLayout {

	/** The payment the screens share; whoever opens the plug-in (here: a test) fills it in. */
	public static Session session = new Session();

	protected Context e_2;
	/** This screen's number (12 an, 13 ai). */
	protected int g_2;
	/** True while no request awaits its reply. */
	protected boolean j = true;
	protected RelativeLayout k, m;
	protected Progress c_2;
	protected Channel f_2 = new Channel();
	protected Session b_3 = session;
	protected Res d_2 = new Res();
	/** The screen number asked for last with e(int). */
	public int next;

	protected x(Context context) {
		super(context);
		e_2 = context;
		c_2 = new Progress(context);
	}

	/** Fills the title bar k. */
	protected abstract void a();

	/** Fills the content m. */
	protected abstract void b();

	/** A reply of the payment server to this screen's last request. */
	public abstract void a(JSONObject reply);

	/** Builds the screen; style 1 lets the content scroll. */
	protected final void b(int style) {
		removeAllViews();
		k = new RelativeLayout(e_2);
		k.setId(generateViewId());
		k.setBackgroundColor(0xFF2E7DD7);
		addView(k, -1, -2);
		m = new RelativeLayout(e_2);
		LayoutParams params = new LayoutParams(-1, -1);
		params.addRule(BELOW, k.getId());
		ScrollView scroll = new ScrollView(e_2);
		if (style == 1) {
			scroll.addView(m, -1, -2);
		}
		addView(style == 1 ? scroll : m, params);
		LayoutParams centre = new LayoutParams(-2, -2);
		centre.addRule(CENTER_IN_PARENT);
		addView(c_2, centre);
		a();
		b();
	}

	/** A row "label: value" of an order detail {label, value}; null for none. */
	protected final com.unionpay.mpay.widgets.aa b(JSONObject item) {
		return item == null ? null : new com.unionpay.mpay.widgets.aa(e_2, item.optString("label"), item.optString("value"));
	}

	/** A request failed: the screen handles it in b(String), or the message is shown. */
	public final void fail(String message) {
		if (!b(message)) {
			j();
			c(message);
		}
	}

	protected boolean b(String message) {
		return false;
	}

	/** The awaited reply came. */
	protected final void j() {
		j = true;
		c_2.setVisibility(GONE);
	}

	protected final void c(int code) {
		c("操作失败（错误码" + code + "）");
	}

	protected final void c(String message) {
		Toast.makeText(e_2, message, Toast.LENGTH_SHORT).show();
	}

	/** Goes on to screen id; the stand-in has no further screens, so it is only kept in next. */
	protected final void e(int id) {
		next = id;
	}

	/** Back: leaves the plug-in. */
	public void c() {
		m();
	}

	/** Asks b_3.k before leaving. */
	protected final void l() {
		new AlertDialog.Builder(e_2).setMessage(b_3.k).setPositiveButton("确定", (d, w) -> m())
				.setNegativeButton("取消", null).show();
	}

	/** Leaves the plug-in: the host gets pay_result "cancel". */
	protected final void m() {
		if (e_2 instanceof Activity) {
			((Activity) e_2).setResult(Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
			((Activity) e_2).finish();
		}
	}

	/** The payment as the server describes it. */
	public static final class Session {
		/** an: form fields, link below them. */
		public JSONArray G;
		public JSONObject H;
		/** ai: notice link (with cards), link below the card form. */
		public JSONObject I, J;
		/** The bound cards {pan, ...}. */
		public List<JSONObject> K = new ArrayList<JSONObject>();
		/** Order details {label, value}; the chosen card's form fields. */
		public JSONArray L, n;
		/** Commands: O asks for a qn, v pays with the card form. */
		public String O = "qn", v = "pay";
		/** When not empty, asked before leaving. */
		public String k;
		/** The result and what came with it. */
		public JSONObject s;
		public String y, z, A, E, F;
	}

	/** Requests: no server is behind the stand-in, so each is kept in sent as a JSON array text. */
	public static final class Channel {
		public final List<String> sent = new ArrayList<String>();
		private final String sid = UUID.randomUUID().toString();

		private void send(String... parts) {
			sent.add(new JSONArray(Arrays.asList(parts)).toString());
		}

		/** The session id the forms carry. */
		public String b() {
			return sid;
		}

		public void i(String form) {
			send("submit", form);
		}

		public void b(String command, String form) {
			send(command, form);
		}

		public void c(String request) {
			send("rules", request);
		}

		public void a(String command, String a, String b, String c) {
			send(command, a, b, c);
		}

		public void d(String qn, String type) {
			send("query", qn, type);
		}
	}

	/** The note shown while a request is out. */
	public static final class Progress extends TextView {
		Progress(Context context) {
			super(context);
			setBackgroundColor(0xCC000000);
			setTextColor(0xFFFFFFFF);
			setVisibility(GONE);
		}

		public void a(String message) {
			setText(message);
			setVisibility(VISIBLE);
		}

		public void c() {
			setVisibility(GONE);
		}
	}

	/** Placeholder art: 2009 the button, else a link's mark. */
	public static final class Res {
		public Drawable a(int id) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(id == 2009 ? 0xFF2E7DD7 : 0xFF9E9E9E);
			drawable.setSize(24, 24);
			return drawable;
		}
	}
}
