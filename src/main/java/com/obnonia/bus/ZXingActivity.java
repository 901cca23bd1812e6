/*
 * Shows content, a static string set before launch, as a 400-pixel QR code, and hides the tips
 * view only when zxingStr equals "ok" ignoring case.
 */
package com.obnonia.bus;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.WriterException;
import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.zxing.EncodingHandler;

public class ZXingActivity extends BaseActivity {
	
	public static String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView( R.layout.activity_zxing);
		
		
		
		// When content is null the layout appears with no code drawn.
		if(content!=null){
			try {
				Bitmap bitmap = EncodingHandler.createQRCode(content, 400);
				aq.id(R.id.zxing).image(bitmap);
				if(zxingStr!=null && zxingStr.equalsIgnoreCase("ok")){
					aq.id(R.id.zxing_tips).gone();
				}else{
					aq.id(R.id.zxing_tips).visible();
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
			
		}
	}
	
}
