// Small working replacement for the city picker (com.lljjcoder.city_fuyou), not served by the
// registry: only the members this app calls. A bottom panel over a dimmed screen with wheels for
// province, city and district (res/raw/cityselect_cities.json); the choice goes to the listener.
package com.lljjcoder.city_fuyou;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lljjcoder.city_fuyou.bean.CityBean;
import com.lljjcoder.city_fuyou.bean.DistrictBean;
import com.lljjcoder.city_fuyou.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CitySelectView {

    /** Told the chosen province and city (and district, null when districts are hidden). */
    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private final Builder options;
    private final List<ProvinceBean> provinces;
    private OnCityItemClickListener listener;
    private String provinceName;
    private String cityName;

    private Dialog dialog;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker districtWheel;
    /** The province and city the lower wheels were filled for. */
    private int filledProvince = -1;
    private int filledCity = -1;

    private CitySelectView(Builder options) {
        this.options = options;
        this.provinces = loadProvinces(options.context);
        this.provinceName = options.province;
        this.cityName = options.city;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Opens the panel on the last choice (at first the builder's province and city). */
    public void show() {
        final Context context = options.context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.cityselect_pop);
        View root = dialog.findViewById(R.id.cityselect_root);
        root.setBackgroundColor(options.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        View titleBar = dialog.findViewById(R.id.cityselect_title_bar);
        titleBar.setBackgroundColor(Color.parseColor(options.titleBackgroundColor));
        TextView title = (TextView) dialog.findViewById(R.id.cityselect_title);
        title.setText(options.title);
        title.setTextColor(Color.parseColor(options.titleTextColor));
        TextView cancel = (TextView) dialog.findViewById(R.id.cityselect_cancel);
        cancel.setTextColor(Color.parseColor(options.cancelTextColor));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView confirm = (TextView) dialog.findViewById(R.id.cityselect_confirm);
        confirm.setTextColor(Color.parseColor(options.confirmTextColor));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        provinceWheel = setUpWheel(R.id.cityselect_province);
        cityWheel = setUpWheel(R.id.cityselect_city);
        districtWheel = setUpWheel(R.id.cityselect_district);
        districtWheel.setVisibility(options.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLowerWheels();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLowerWheels();
            }
        });

        int p = Math.max(0, indexOfProvince(provinceName));
        fill(provinceWheel, provinceNames(), p, options.provinceCyclic);
        filledProvince = -1;
        fillLowerWheels();
        int c = indexOfCity(provinces.get(p), cityName);
        if (c >= 0) {
            cityWheel.setValue(c);
            fillLowerWheels();
        }
        dialog.show();
    }

    private NumberPicker setUpWheel(int id) {
        NumberPicker wheel = (NumberPicker) dialog.findViewById(id);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has text size and colour setters only from API 29, so on older devices this
        // stub ignores textColor and uses textSize only for the row height, while the library's
        // wheels apply both.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSize,
                    options.context.getResources().getDisplayMetrics()));
            wheel.setTextColor(options.textColor);
        }
        // A wheel shows three rows; the requested row count and padding set its height.
        float rowDp = options.textSize + 2 * options.itemPadding;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wheel.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rowDp * options.visibleItemsCount, options.context.getResources().getDisplayMetrics());
        wheel.setLayoutParams(params);
        return wheel;
    }

    /** Refills the city wheel for the shown province and the district wheel for the shown city. */
    private void fillLowerWheels() {
        ProvinceBean province = provinces.get(provinceWheel.getValue());
        if (filledProvince != provinceWheel.getValue()) {
            filledProvince = provinceWheel.getValue();
            List<String> names = new ArrayList<String>();
            for (CityBean city : province.getCityList()) {
                names.add(city.getCityName());
            }
            fill(cityWheel, names, Math.min(cityWheel.getValue(), names.size() - 1), options.cityCyclic);
            filledCity = -1;
        }
        CityBean city = province.getCityList().get(cityWheel.getValue());
        if (filledCity != cityWheel.getValue()) {
            filledCity = cityWheel.getValue();
            List<String> names = new ArrayList<String>();
            for (DistrictBean district : city.getDistrictList()) {
                names.add(district.getDistrictName());
            }
            fill(districtWheel, names, Math.min(districtWheel.getValue(), names.size() - 1),
                    options.districtCyclic);
        }
    }

    private void confirm() {
        // A wheel value set without a scroll does not fire the change listener.
        fillLowerWheels();
        ProvinceBean province = provinces.get(provinceWheel.getValue());
        CityBean city = province.getCityList().get(cityWheel.getValue());
        DistrictBean district = options.onlyShowProvinceAndCity
                ? null : city.getDistrictList().get(districtWheel.getValue());
        provinceName = province.getProvinceName();
        cityName = city.getCityName();
        dialog.dismiss();
        if (listener != null) {
            listener.onSelected(province, city, district);
        }
    }

    private static void fill(NumberPicker wheel, List<String> names, int value, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[names.size()]));
        wheel.setValue(Math.max(0, value));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<String>();
        for (ProvinceBean province : provinces) {
            names.add(province.getProvinceName());
        }
        return names;
    }

    private int indexOfProvince(String name) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfCity(ProvinceBean province, String name) {
        for (int i = 0; i < province.getCityList().size(); i++) {
            if (province.getCityList().get(i).getCityName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static List<ProvinceBean> loadProvinces(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.cityselect_cities);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            JSONArray provinceArray = new JSONArray(bytes.toString("UTF-8"));
            List<ProvinceBean> result = new ArrayList<ProvinceBean>();
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.getString("name"), p.getString("code"));
                JSONArray cityArray = p.getJSONArray("cities");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    CityBean city = new CityBean(c.getString("name"), c.getString("code"));
                    JSONArray districtArray = c.getJSONArray("districts");
                    for (int k = 0; k < districtArray.length(); k++) {
                        JSONObject d = districtArray.getJSONObject(k);
                        city.getDistrictList().add(new DistrictBean(d.getString("name"), d.getString("code")));
                    }
                    province.getCityList().add(city);
                }
                result.add(province);
            }
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("city data unreadable", e);
        } catch (JSONException e) {
            throw new IllegalStateException("city data malformed", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int textSize = 15;
        private String title = "";
        private int backgroundPop = 0xa0000000;
        private String titleBackgroundColor = "#E9E9E9";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#0000FF";
        private int textColor = Color.BLACK;
        private String province;
        private String city;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel text size in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the dimmed screen around the panel. */
        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** The province shown first, by name. */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        /** The city shown first, by name. */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** Padding above and below each wheel row, in dp. */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        /** Hides the district wheel; the listener then gets a null district. */
        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CitySelectView build() {
            return new CitySelectView(this);
        }
    }
}
