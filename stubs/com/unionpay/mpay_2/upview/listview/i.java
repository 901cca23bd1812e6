// Stand-in for the UnionPay SDK's card list listener: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview.listview;

import android.view.View;

public interface i {

	/** The list of cards was opened or closed (see its visibility). */
	void a(View list);

	/** Card index was picked. */
	void f(int index);
}
