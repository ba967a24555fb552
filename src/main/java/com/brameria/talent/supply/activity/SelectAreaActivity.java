/*
 * Lets the user choose where a supply applies and returns the choice as the "area" extra with
 * RESULT_OK. The choice is either everywhere ("全国") or one city picked through a province spinner
 * and then a city spinner, both filled from AddressDao. The two checkboxes switch between these
 * modes, and checking cb_part shows the spinners. Selecting a province rebuilds the city spinner's
 * adapter and listener, and every city selection overwrites area.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

	private CheckBox cb_all;
	private CheckBox cb_part;
	private LinearLayout ll_area;
	private Spinner sp_province;
	private Spinner sp_city;
	/**
	 * Starts empty. The setChecked(true) call in initView sets it to "全国".
	 */
	private String area = "";
	private AddressDao addressDao;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.layout_select_area);
	}

	@Override
	public void initView()
	{
		addressDao = new AddressDao();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_part = (CheckBox) findViewById(R.id.cb_part);
		cb_all.setOnCheckedChangeListener(this);
		cb_part.setOnCheckedChangeListener(this);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		// The checkbox listeners are attached before this call, so it runs onCheckedChanged, which
		// sets area to "全国" and hides the spinners.
		cb_all.setChecked(true);
		// Names are added in the order of queryProvince, so spinner position i refers to
		// queryProvince.get(i).
		final List<Province> queryProvince = addressDao.queryProvince();
		List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvince)
		{
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(SelectAreaActivity.this, android.R.layout.simple_spinner_item, proList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provAdapter);
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Cities are looked up by the chosen province's getProSort value, not by its name.
				List<City> cities = addressDao.queryCity(queryProvince.get(position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : cities)
				{
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(SelectAreaActivity.this, android.R.layout.simple_spinner_item, cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_city.setAdapter(cityAdapter);
				// The listener is attached again for each province, and it captures that
				// province's cityList so a position maps to the right name.
				sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// Only the city name is kept, and the province is not part of the returned
						// area.
						area = cityList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						area = "";
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.tv_ok:
				ok();
				break;
			default:
				break;
		}
	}

	private void ok()
	{
		Intent intent = getIntent();
		// The starting intent is reused as the result, so any extras the caller passed in travel
		// back along with "area".
		intent.putExtra("area", area);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecking does nothing, so the two boxes behave like a radio pair only through each
		// checking the other off. Switching to "part" takes the city the spinner shows, or keeps
		// "全国" if it shows none.
		if (isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.cb_all:
					cb_part.setChecked(false);
					ll_area.setVisibility(View.GONE);
					area = "全国";
					break;
				case R.id.cb_part:
					cb_all.setChecked(false);
					ll_area.setVisibility(View.VISIBLE);
					if (sp_city.getSelectedItem() != null)
					{
						area = (String) sp_city.getSelectedItem();
					}
					break;

				default:
					break;
			}
		}
	}
}
