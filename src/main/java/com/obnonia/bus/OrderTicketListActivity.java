/*
 * Lists the tickets of one order and lets each ticket be paid for, refunded or opened on its own
 * screen. The tickets and their order arrive through the static fields newOrderTickets and
 * newOrder, which onCreate uses at once. Each row shows either a pay or refund button or a status
 * text, according to the ticket's status. The button's TicketOptionListener either copies the
 * order into BuyTicketConfirmAndPayActivity's static fields and starts that screen, or confirms a
 * refund, sends it and marks the ticket refunded locally.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.NewOrder;
import com.obnonia.busreservationclient.bean.NewOrderTicket;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单车票列表
 * 
 */
public class OrderTicketListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	public static List<NewOrderTicket> newOrderTickets;
	public static NewOrder newOrder;
	
	// 退款手续费
	protected static double rate = 0.1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_tickets_list);
		
		initTitle();
		
		// newOrderTickets must be non-null before this screen is created, since the adapter's
		// getCount calls size() on it.
		adapter = new NewOrderTicketAdapter(this, newOrderTickets);
		aq.id(R.id.lv_list_tickets).adapter(adapter);
		// Row taps go to onItemClick below; the pay and refund button inside each row has its own
		// listener.
		aq.itemClicked(this);
		
	}
	
	/**
	 * Kept in a field so returnTicketSuccess can redraw the list after a refund.
	 */
	NewOrderTicketAdapter adapter;
	
	public class NewOrderTicketAdapter extends BaseAdapter {
		
		private BaseActivity baseActivity;
		
		private List<NewOrderTicket> newOrderTickets;
		
		public NewOrderTicketAdapter(BaseActivity baseActivity, List<NewOrderTicket> newOrderTickets) {
			this.baseActivity = baseActivity;
			this.newOrderTickets = newOrderTickets;
		}

		@Override
		public int getCount() {
			return newOrderTickets.size();
		}

		@Override
		public Object getItem(int position) {
			return newOrderTickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewOrderTicket not = newOrderTickets.get(position);
			
			if(convertView == null){
				convertView = View.inflate(baseActivity, R.layout.new_item_tickets_list, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_seat_no = (TextView) convertView.findViewById(R.id.tv_seat_no);
				holder.btn_return_txt = (TextView) convertView.findViewById(R.id.btn_return_txt);
				holder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
				holder.btn_return = (LinearLayout) convertView.findViewById(R.id.btn_return);
				
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			holder.tv_type.setText("类型：" + not.getTicketType());
			holder.tv_seat_no.setText("座位号：" + not.seat);
			// A new listener on each bind ties the button to this row's ticket even when the view
			// is recycled.
			holder.btn_return.setOnClickListener(new TicketOptionListener(not));
			holder.btn_return.setBackgroundResource(R.drawable.new_global_button_orange_selector);
			
			// Both views start hidden on every bind, so a recycled row keeps nothing from its
			// previous ticket. The switch then shows at most one of them, and a status outside 0
			// to 4 leaves both hidden.
			holder.status_txt.setVisibility(View.GONE);
			holder.btn_return.setVisibility(View.GONE);
			
			System.out.println("not.status:"+not.status);
			
			/*
			 * 状态 0-未付款 1-待乘车 2-出票失败 3-已退票 4－已退款
			 */
			switch (not.status) {
			case 0:
				holder.btn_return.setVisibility(View.VISIBLE);
				holder.btn_return_txt.setText("付款");
				
				break;
			case 1:
				holder.btn_return.setVisibility(View.VISIBLE);
				holder.btn_return_txt.setText("退票");
				
				break;
			case 2:
				holder.status_txt.setVisibility(View.VISIBLE);
				holder.status_txt.setText("出票失败");
				
				break;
			case 3:
				holder.status_txt.setVisibility(View.VISIBLE);
				holder.status_txt.setText("已退票");
				
				break;
			case 4:
				holder.status_txt.setVisibility(View.VISIBLE);
				holder.status_txt.setText("已退款");
				
				break;
			default:
				break;
			}
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView tv_type;
			public TextView tv_seat_no;
			public LinearLayout btn_return;
			public TextView btn_return_txt;
			public TextView status_txt;
		}
		
	}
	
	
	/**
	 * 退票列表操作
	 *
	 */
	class TicketOptionListener implements View.OnClickListener{
		private NewOrderTicket not;
		
		public TicketOptionListener(NewOrderTicket not){
			this.not = not;
		}
		
		public void returnTicketSuccess(){
			// Only the local ticket changes; notifying the adapter rebinds the row, which then
			// hides the button and shows the refunded text.
			not.status = 3;
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onClick(View v) {
			/*
			 * 状态 0-未付款 时继续支付订单，1-待乘车 时可退票
			 */
			switch (not.status) {
			case 0:
				// The pay screen takes its input from static fields, all filled from this class's
				// newOrder rather than from the tapped ticket, before it is started.
				BuyTicketConfirmAndPayActivity.stname = newOrder.station_name;
				BuyTicketConfirmAndPayActivity.nddstname = newOrder.sch_dstnodename;
				BuyTicketConfirmAndPayActivity.stcode = newOrder.start_station;
				BuyTicketConfirmAndPayActivity.ndtktransid = newOrder.trans_id;
				BuyTicketConfirmAndPayActivity.ticketCount = newOrder.ticket_count;
				BuyTicketConfirmAndPayActivity.ndschdate = newOrder.sch_date;
				BuyTicketConfirmAndPayActivity.ndschtime = newOrder.sch_time;
				BuyTicketConfirmAndPayActivity.personName = newOrder.cust_name;
				BuyTicketConfirmAndPayActivity.personTel = newOrder.cust_tel;
				BuyTicketConfirmAndPayActivity.personIdcard = newOrder.cust_cerno;
				gotoActivity(BuyTicketConfirmAndPayActivity.class, false);
				break;
			case 1:
				
				// The fee text is rate*100 percent and not.price * rate / 100 yuan, so with rate
				// 0.1 a price of 2500 shows 10.0% and 2.5元.
				OrderTicketListActivity.this.openDialog("退票提示", 
						"退票需要扣除" + rate*100 + "%（" + not.price * rate / 100 +"元）的手续费,是否需要退票？", "确定", "取消", new DialogCallback() {
							
							@Override
							public void yes() {
								
								// The request names the ticket by the order's station, transaction
								// id, date and schedule code plus the seat number as text. Only
								// onMySuccess is overridden, so local state changes just after a
								// success.
								NetworkRequest.returnTicket(OrderTicketListActivity.this, 
										newOrder.start_station, 
										newOrder.trans_id, 
										newOrder.sch_date, 
										newOrder.sch_code, 
										String.valueOf(not.seat), 
										"", 
										new NetWorkCallback(OrderTicketListActivity.this) {
											
											@Override
											public void onMySuccess(JSONObject resultJsonObject) {
												
												returnTicketSuccess();
												OrderTicketListActivity.this.showToast("退票成功！");
											}
										});
									
							}
							
							@Override
							public void no() {
								
							}
						});
				
				break;
			default:
				break;
			}
			
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The ticket id is passed to ZXingActivity as text through its static content field, which
		// is set before that activity starts.
		NewOrderTicket not = (NewOrderTicket) parent.getAdapter().getItem(position);
		
		ZXingActivity.content = not.id+"";
		
		gotoActivity(ZXingActivity.class, false);
		
	}
	
	
	
}
