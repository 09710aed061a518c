/*
 * Lets the user pick a province, city and district from three linked single-choice lists.
 * readRegions loads the raw file into an ordered map from province to city to district list. The
 * province list is built once; each province choice rebuilds the city list, and each city choice
 * rebuilds the district list, selecting matches from the default address or else the first entry.
 * mProvinces, mCities and mDistricts back the current adapters, so checked positions index into
 * them. The sure button passes the three checked names to the listener, if one is set, and
 * dismisses.
 */
package com.norvatro.adress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省、市、区三级联动的地址选择对话框, 地区表在 res/raw/regions.txt
 * (每行: 省 市 区 区 ...)
 */
public class AddressDialog extends Dialog {

	/**
	 * Insertion order follows the file; a later line with the same province and city replaces that
	 * city's district list.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> mRegions = new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();
	private ListView mProvinceLV, mCityLV, mDistrictLV;
	private List<String> mProvinces, mCities, mDistricts;
	private OnSureAddressListener mListener;

	public interface OnSureAddressListener {
		void onClick(String province, String city, String district);
	}

	/**
	 * @param address 默认选中的地址 "省 市 区", 空串则选第一项
	 * @param title 标题
	 */
	public AddressDialog(Context context, String address, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.address_dialog_title)).setText(title);
		mProvinceLV = (ListView) findViewById(R.id.address_dialog_province);
		mCityLV = (ListView) findViewById(R.id.address_dialog_city);
		mDistrictLV = (ListView) findViewById(R.id.address_dialog_district);

		readRegions();
		// The file must yield at least one valid line, since the constructor then selects index 0
		// of this list.
		mProvinces = new ArrayList<String>(mRegions.keySet());
		setList(mProvinceLV, mProvinces);

		mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showProvince(position, null);
			}
		});
		mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCity(position, null);
			}
		});
		findViewById(R.id.address_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Reads names by checked position, relying on each list being checked as soon
					// as it is filled.
					mListener.onClick(mProvinces.get(mProvinceLV.getCheckedItemPosition()),
							mCities.get(mCityLV.getCheckedItemPosition()),
							mDistricts.get(mDistrictLV.getCheckedItemPosition()));
				}
				dismiss();
			}
		});

		// Example: "P C D" splits into three names; null, or a name not found, falls back to the
		// first entry at that level.
		String[] names = address == null ? new String[0] : address.trim().split("\\s+");
		showProvince(pick(mProvinces, names, 0), names);
	}

	public void setAddressSureListener(OnSureAddressListener listener) {
		mListener = listener;
	}

	// 选中省, 刷新市列表
	private void showProvince(int position, String[] names) {
		mProvinceLV.setItemChecked(position, true);
		mCities = new ArrayList<String>(mRegions.get(mProvinces.get(position)).keySet());
		setList(mCityLV, mCities);
		// names is null for clicks, so a newly picked province selects its first city.
		showCity(pick(mCities, names, 1), names);
	}

	// 选中市, 刷新区列表
	private void showCity(int position, String[] names) {
		mCityLV.setItemChecked(position, true);
		// The province comes from the checked position, so showProvince must check it before
		// calling here.
		String province = mProvinces.get(mProvinceLV.getCheckedItemPosition());
		mDistricts = mRegions.get(province).get(mCities.get(position));
		setList(mDistrictLV, mDistricts);
		mDistrictLV.setItemChecked(pick(mDistricts, names, 2), true);
	}

	private void setList(ListView listView, List<String> items) {
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, items));
	}

	/**
	 * Returns the index of names[i] in items, or 0; e.g. items [X, Y] with names [Q, Y] gives 1
	 * for i = 1 and 0 for i = 2, because there is no third name.
	 */
	private static int pick(List<String> items, String[] names, int i) {
		if (names != null && names.length > i) {
			int index = items.indexOf(names[i]);
			if (index >= 0) {
				return index;
			}
		}
		return 0;
	}

	private void readRegions() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getContext().getResources().openRawResource(R.raw.regions), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with fewer than three tokens, including blank lines, are skipped.
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 3) {
					continue;
				}
				LinkedHashMap<String, List<String>> cities = mRegions.get(parts[0]);
				if (cities == null) {
					cities = new LinkedHashMap<String, List<String>>();
					mRegions.put(parts[0], cities);
				}
				// The district list is a fixed-size view over the split line, from the third token
				// on.
				cities.put(parts[1], Arrays.asList(parts).subList(2, parts.length));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
