/*
 * Shows an address-entry screen. onCreate drops the window title, inflates the layout and calls
 * initView, which binds four text fields and three wheel pickers and gives each wheel an
 * ArrayWheelAdapter over its own list of three fixed entries.
 */
package com.example.huoban.activity.parent;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import com.example.huoban.R;
import com.example.huoban.wheel.WheelView;
import com.example.huoban.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class AddressAddActivity extends Activity {
	
	private EditText userName,userAddress,userZipCode,userDetailAddress;
	private WheelView area;
	private WheelView block;
	private WheelView city;
	private ArrayList<String> citys = new ArrayList<String>();
	private ArrayList<String> areas = new ArrayList<String>();
	private ArrayList<String> blocks = new ArrayList<String>();
	public static final String TAG = "AddressAddActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.address_add);
		
		initView();
		
		
		
	}
	
	private void initView() {
		userName = (EditText) findViewById(R.id.user_name);
		userAddress = (EditText) findViewById(R.id.user_address);
		userZipCode = (EditText) findViewById(R.id.user_zip_code);
		userDetailAddress = (EditText) findViewById(R.id.user_detail_address);
		
		area = (WheelView) findViewById(R.id.area);
		block = (WheelView) findViewById(R.id.block);
		city = (WheelView) findViewById(R.id.city);
		
		// initView runs once per onCreate on a new instance, so each list holds exactly these
		// three entries when it is wrapped below.
		citys.add("1");
		citys.add("2");
		citys.add("3");
		
		areas.add("4");
		areas.add("5");
		areas.add("6");
		
		blocks.add("7");
		blocks.add("8");
		blocks.add("9");
		
		// Each wheel gets the adapter built over its own list, so the city wheel shows citys, area
		// shows areas and block shows blocks.
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(this, areas );
		ArrayWheelAdapter<String> blockAdapter = new ArrayWheelAdapter<String>(this, blocks );
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(this, citys );
		
		area.setViewAdapter(areaAdapter);
		block.setViewAdapter(blockAdapter);
		city.setViewAdapter(cityAdapter);

	}

}
