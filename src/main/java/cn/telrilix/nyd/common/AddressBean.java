/*
 * Fields mirror the province JSON described below: each province holds a list of CityBean and each
 * city a list of area names, giving the province, city and area levels.
 */
package cn.telrilix.nyd.common;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * assets/province.json 的省份：{"name":"省","city":[{"name":"市","area":["区",...]}]}
 */
public class AddressBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    // 选择器上显示省名
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
